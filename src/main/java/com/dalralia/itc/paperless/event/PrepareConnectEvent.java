/*
 * Screen broadcast request. The type constructor asks to start recording; the empty constructor
 * leaves connect false, which ends the broadcast.
 */
package com.dalralia.itc.paperless.event;

// 屏幕广播: connect 为 true 时按 type 申请录屏, 否则结束广播
public class PrepareConnectEvent {
    public boolean connect;
    public int type;

    public PrepareConnectEvent() {
    }

    public PrepareConnectEvent(int type) {
        this.connect = true;
        this.type = type;
    }
}

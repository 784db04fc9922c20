/*
 * Signals that sign-in started (true) or ended (false).
 */
package com.dalralia.itc.paperless.event;

// 签到开始 (true) 或结束 (false)
public class SignStateEvent {
    public final boolean signing;

    public SignStateEvent(boolean signing) {
        this.signing = signing;
    }
}

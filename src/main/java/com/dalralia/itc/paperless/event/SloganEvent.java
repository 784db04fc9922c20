/*
 * Carries a central control type from "1" to "10", sent with messages 23 and 44.
 */
package com.dalralia.itc.paperless.event;

// 集中控制类型 "1".."10" (服务器消息 23, 44)
public class SloganEvent {
    public final String type;

    public SloganEvent(String type) {
        this.type = type;
    }
}

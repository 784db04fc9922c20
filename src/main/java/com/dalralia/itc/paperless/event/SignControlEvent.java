/*
 * Wraps the JSON of server message 14, sign-in control.
 */
package com.dalralia.itc.paperless.event;

// 服务器消息 14 (签到控制)
public class SignControlEvent {
    public final String json;

    public SignControlEvent(String json) {
        this.json = json;
    }
}

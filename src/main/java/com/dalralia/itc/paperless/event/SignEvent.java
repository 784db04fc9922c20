/*
 * Wraps the text of server message 15, sign-in information.
 */
package com.dalralia.itc.paperless.event;

// 服务器消息 15 (签到信息)
public class SignEvent {
    public final String message;

    public SignEvent(String message) {
        this.message = message;
    }
}

/*
 * Wraps the JSON of server messages 19 and 48, the attendance count.
 */
package com.dalralia.itc.paperless.event;

// 服务器消息 19 和 48 (实到人数)
public class MessageEvent {
    public final String json;

    public MessageEvent(String json) {
        this.json = json;
    }
}

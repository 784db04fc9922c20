/*
 * Wraps the JSON of server message 24, a meeting chat message.
 */
package com.dalralia.itc.paperless.event;

// 服务器消息 24 (会议交流)
public class ChatEvent {
    public final String json;

    public ChatEvent(String json) {
        this.json = json;
    }
}

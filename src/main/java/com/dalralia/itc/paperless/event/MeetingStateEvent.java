/*
 * Wraps the JSON of server message 30, the meeting state.
 */
package com.dalralia.itc.paperless.event;

// 服务器消息 30 (会议状态)
public class MeetingStateEvent {
    public final String json;

    public MeetingStateEvent(String json) {
        this.json = json;
    }
}

/*
 * Wraps the JSON of server message 7, the meeting information.
 */
package com.dalralia.itc.paperless.event;

// 服务器消息 7 (会议信息)
public class MeetingInfoEvent {
    public final String json;

    public MeetingInfoEvent(String json) {
        this.json = json;
    }
}

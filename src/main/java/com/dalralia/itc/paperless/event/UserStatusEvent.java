/*
 * Wraps the JSON of server message 51, attendee speaking status.
 */
package com.dalralia.itc.paperless.event;

// 服务器消息 51 (人员发言状态)
public class UserStatusEvent {
    public final String json;

    public UserStatusEvent(String json) {
        this.json = json;
    }
}

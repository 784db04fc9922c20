/*
 * Wraps the JSON of server message 9, the attendee list.
 */
package com.dalralia.itc.paperless.event;

// 服务器消息 9 (参会人员列表)
public class UserListEvent {
    public final String json;

    public UserListEvent(String json) {
        this.json = json;
    }
}

/*
 * Wraps the JSON of server message 16, an issue update.
 */
package com.dalralia.itc.paperless.event;

// 服务器消息 16 (议题更新)
public class IssueUpdateEvent {
    public final String json;

    public IssueUpdateEvent(String json) {
        this.json = json;
    }
}

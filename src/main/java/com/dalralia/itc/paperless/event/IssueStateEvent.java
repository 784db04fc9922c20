/*
 * Wraps the JSON of server message 17, an issue state.
 */
package com.dalralia.itc.paperless.event;

// 服务器消息 17 (议题状态)
public class IssueStateEvent {
    public final String json;

    public IssueStateEvent(String json) {
        this.json = json;
    }
}

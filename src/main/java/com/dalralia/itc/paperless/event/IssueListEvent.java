/*
 * Wraps the JSON of server message 11, the issue list.
 */
package com.dalralia.itc.paperless.event;

// 服务器消息 11 (议题列表)
public class IssueListEvent {
    public final String json;

    public IssueListEvent(String json) {
        this.json = json;
    }
}

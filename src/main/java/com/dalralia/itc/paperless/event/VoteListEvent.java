/*
 * Wraps the JSON of server message 12, the vote list.
 */
package com.dalralia.itc.paperless.event;

// 服务器消息 12 (投票列表)
public class VoteListEvent {
    public final String json;

    public VoteListEvent(String json) {
        this.json = json;
    }
}

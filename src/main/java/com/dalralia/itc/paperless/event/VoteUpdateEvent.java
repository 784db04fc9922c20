/*
 * Wraps the JSON of server message 18, a vote update.
 */
package com.dalralia.itc.paperless.event;

// 服务器消息 18 (投票更新)
public class VoteUpdateEvent {
    public final String json;

    public VoteUpdateEvent(String json) {
        this.json = json;
    }
}

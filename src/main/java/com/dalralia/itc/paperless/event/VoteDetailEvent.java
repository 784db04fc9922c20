/*
 * Wraps the JSON of server message 38, the vote details.
 */
package com.dalralia.itc.paperless.event;

// 服务器消息 38 (投票详情)
public class VoteDetailEvent {
    public final String json;

    public VoteDetailEvent(String json) {
        this.json = json;
    }
}

/*
 * Vote results: JSON from message 13, or the refreshed vote list. When posted without an id,
 * voteId stays 0.
 */
package com.dalralia.itc.paperless.event;

// 服务器消息 13 (投票结果), 或投票结果界面刷新后的投票列表
public class VoteResultEvent {
    public final String json;
    public int voteId;

    public VoteResultEvent(String json) {
        this.json = json;
    }

    public VoteResultEvent(String json, int voteId) {
        this.json = json;
        this.voteId = voteId;
    }
}

/*
 * Carries the id of a vote that has been submitted.
 */
package com.dalralia.itc.paperless.event;

// 已提交的投票
public class VoteSubmitEvent {
    public final int voteId;

    public VoteSubmitEvent(int voteId) {
        this.voteId = voteId;
    }
}

/*
 * Shows the vote list under the member-vote title and, after each submitted vote, asks ClientSdk
 * for the list again.
 */
package com.dalralia.itc.paperless.fragment;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.event.VoteSubmitEvent;
import com.paperless.clientsdk.ClientSdk;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会议投票: 成员的投票列表, 显示与打开同 VoteListFragment; 提交一个投票 (VoteSubmitEvent) 后向服务器重取列表.
 */
public class VoteFragment extends VoteListFragment {

    @Override
    int titleId() {
        return R.string.ui_title_vote;
    }

    // MAIN_ORDERED: runs after the submit that posted it, so the list is asked for after the vote went out
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEventMainThread(VoteSubmitEvent event) {
        // Registration is inherited and lasts only while the view exists, so submissions made with
        // no view do not trigger a request.
        ClientSdk.requestVoteList();
    }
}

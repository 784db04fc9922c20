/*
 * Draws the result of one vote as rows of text plus a horizontal bar, rebuilt each time a
 * VoteResultEvent arrives on the main thread. The fragment registers with the default EventBus
 * when its view is created and unregisters when the view is destroyed, so events are handled only
 * while listLayout exists. findVote picks the vote whose ID is stored in DataStore under "voteID",
 * and votes counts an option's ballots. Both are static and VoteDetailFragment uses them too.
 */
package com.dalralia.itc.paperless.fragment.vote;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.event.VoteResultEvent;
import com.dalralia.itc.paperless.model.TouPiaoListInfo;
import com.dalralia.itc.paperless.store.DataStore;
import com.dalralia.itc.paperless.util.ApiClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 投票结果图表: one bar per option, votes out of all participants.
 */
public class VoteChartFragment extends Fragment {
    private LinearLayout listLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vote_result, container, false);
        listLayout = (LinearLayout) view.findViewById(R.id.vote_result_list);
        // Registration happens here and is undone in onDestroyView, so every handled event finds
        // listLayout already set.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /** The vote shown by VoteResultActivity out of the list the event carries, or null. */
    static TouPiaoListInfo.LstVoteBean findVote(VoteResultEvent event) {
        // The event JSON is parsed anew on every call; a missing vote list gives null, as does a
        // list that lacks the stored ID.
        TouPiaoListInfo info = ApiClient.parseVoteList(event.json);
        if (info == null || info.getLstVote() == null) {
            return null;
        }
        // The target ID is read from DataStore at call time, not taken from the event.
        int voteId = DataStore.getInstance().getInt("voteID");
        for (TouPiaoListInfo.LstVoteBean vote : info.getLstVote()) {
            if (vote.getIVoteID() == voteId) {
                return vote;
            }
        }
        return null;
    }

    static int votes(TouPiaoListInfo.LstVoteBean.LstOptionBean option) {
        // Prefers the size of the voter-ID list when one is present and falls back to iNum
        // otherwise; an option with voters [3, 8] counts 2 whatever iNum holds.
        return option.getaVotedUserID() != null ? option.getaVotedUserID().size() : option.getiNum();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VoteResultEvent event) {
        TouPiaoListInfo.LstVoteBean vote = findVote(event);
        if (vote == null || vote.getLstOption() == null) {
            return;
        }
        // total counts all participants, not votes cast, so each bar shows the share of everyone;
        // 3 votes out of 10 participants fills 30% of the bar.
        int total = vote.getAiAllUserID() == null ? 0 : vote.getAiAllUserID().size();
        // Old rows are cleared first so a repeated event replaces the chart instead of appending
        // to it.
        listLayout.removeAllViews();
        for (TouPiaoListInfo.LstVoteBean.LstOptionBean option : vote.getLstOption()) {
            TextView name = new TextView(getActivity());
            name.setText(option.getStrOptionName() + "  " + votes(option) + "票");
            // Passing progressBarStyleHorizontal as the default style attribute gives a horizontal
            // bar rather than the default spinner.
            ProgressBar bar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
            // The max is at least 1 so an empty participant list still gives a usable bar; with
            // total 0, ProgressBar clamps any vote count to that max and the bar shows full.
            bar.setMax(Math.max(total, 1));
            bar.setProgress(votes(option));
            listLayout.addView(name);
            listLayout.addView(bar);
        }
    }
}

/*
 * Lists, for the same vote VoteChartFragment finds, each option's count and the names of the users
 * who chose it, then one line naming users who have not voted. The list is rebuilt on each
 * VoteResultEvent on the main thread while the view exists, and VoteChartFragment's static
 * findVote and votes are reused. Names come from MessageFragment.userName and are joined with 、.
 * The non-voter IDs are read from the shared GlobalData.notVotedUserIds, not from the event.
 */
package com.dalralia.itc.paperless.fragment.vote;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.event.VoteResultEvent;
import com.dalralia.itc.paperless.fragment.MessageFragment;
import com.dalralia.itc.paperless.model.TouPiaoListInfo;
import com.dalralia.itc.paperless.util.GlobalData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票详情 (named votes): who chose each option, and who has not voted.
 */
public class VoteDetailFragment extends Fragment {
    private LinearLayout listLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vote_result, container, false);
        listLayout = (LinearLayout) view.findViewById(R.id.vote_result_list);
        // Paired with unregister in onDestroyView, so events reach this fragment only while
        // listLayout is valid.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VoteResultEvent event) {
        TouPiaoListInfo.LstVoteBean vote = VoteChartFragment.findVote(event);
        if (vote == null || vote.getLstOption() == null) {
            return;
        }
        // Cleared before adding so a repeated event replaces the lines instead of appending to
        // them.
        listLayout.removeAllViews();
        for (TouPiaoListInfo.LstVoteBean.LstOptionBean option : vote.getLstOption()) {
            // The count comes from votes(option), which uses iNum when no voter list exists; in
            // that case the names part stays empty.
            addLine(option.getStrOptionName() + "（" + VoteChartFragment.votes(option) + "票）："
                    + (option.getaVotedUserID() == null ? "" : names(option.getaVotedUserID())));
        }
        // The not-voted line is added only while that global list is set; an empty list gives the
        // label with no names after it.
        if (GlobalData.notVotedUserIds != null) {
            addLine("未投票：" + names(GlobalData.notVotedUserIds));
        }
    }

    /** The users' names (AppPrefs "userlist"), joined with 、. */
    private static String names(List<Integer> userIds) {
        // Names keep the order of the IDs, and an empty ID list joins to an empty string.
        List<String> names = new ArrayList<>();
        for (int userId : userIds) {
            names.add(MessageFragment.userName(userId));
        }
        return TextUtils.join("、", names);
    }

    private void addLine(String text) {
        // Each line is a plain TextView built in code with the activity as context and appended
        // below the earlier ones.
        TextView line = new TextView(getActivity());
        line.setText(text);
        listLayout.addView(line);
    }
}

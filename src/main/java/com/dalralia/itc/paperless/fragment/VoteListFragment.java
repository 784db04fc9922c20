/*
 * Shows the meeting's votes as a list of titles and opens a tapped vote in StartVoteNewActivity.
 * The first list comes from the cached AppPrefs "toupiaolist" JSON. Later lists and removals
 * arrive as events while the view exists. Each change rebuilds the adapter from voteInfo, and the
 * click handler relies on voteInfo's vote order.
 */
package com.dalralia.itc.paperless.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.activity.StartVoteNewActivity;
import com.dalralia.itc.paperless.event.VoteListEvent;
import com.dalralia.itc.paperless.event.VoteUpdateEvent;
import com.dalralia.itc.paperless.model.TouPiaoListInfo;
import com.dalralia.itc.paperless.prefs.AppPrefs;
import com.dalralia.itc.paperless.util.ApiClient;
import com.dalralia.itc.paperless.util.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票管理: the meeting's votes (the last list of message 12); a tap opens the vote.
 */
public class VoteListFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ListView listView;
    /**
     * The last parsed list: null until a non-empty JSON arrives, and edited in place when votes
     * are removed.
     */
    private TouPiaoListInfo voteInfo;

    int titleId() {
        return R.string.ui_title_vote_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = (TextView) inflater.inflate(R.layout.fragment_feature, root, false);
        title.setText(titleId());
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView = new ListView(getActivity());
        listView.setOnItemClickListener(this);
        // A height of 0 with weight 1 lets the list take all the space below the title.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // The cached list is loaded before registering, so the first rows appear without waiting
        // for an event.
        showVotes(AppPrefs.getInstance().getString("toupiaolist"));
        // Registering here and unregistering in onDestroyView tie event delivery to the view's
        // life, so listView exists whenever a handler runs.
        EventBus.getDefault().register(this);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VoteListEvent event) {
        showVotes(event.json);
    }

    /** A vote the server removed (message 18, iUpdateType 3) leaves the list. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VoteUpdateEvent event) {
        TouPiaoListInfo.LstVoteBean vote = ApiClient.parseVote(event.json);
        // Only removals are handled, and only after a list has been parsed; other update types
        // leave the list unchanged.
        if (voteInfo != null && vote.getiUpdateType() == 3) {
            // Walking backwards keeps indices valid while every vote with that id is removed.
            for (int i = voteInfo.getLstVote().size() - 1; i >= 0; i--) {
                if (voteInfo.getLstVote().get(i).getIVoteID() == vote.getIVoteID()) {
                    voteInfo.getLstVote().remove(i);
                }
            }
            showVotes();
        }
    }

    private void showVotes(String json) {
        // Empty or missing JSON is ignored, and the previous list stays shown.
        if (StringUtils.isEmpty(json)) {
            return;
        }
        voteInfo = ApiClient.parseVoteList(json);
        showVotes();
    }

    private void showVotes() {
        List<String> titles = new ArrayList<>();
        for (TouPiaoListInfo.LstVoteBean vote : voteInfo.getLstVote()) {
            // A vote the user has already cast (iIsVote 1) gets a suffix that marks it as voted.
            titles.add(vote.getStrVoteTitle() + (vote.getiIsVote() == 1 ? "（已投票）" : ""));
        }
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), StartVoteNewActivity.class);
        // The position indexes lstVote because the titles were built in the same order; the whole
        // list goes along with the chosen vote's id.
        intent.putExtra("meetingPosition", position);
        intent.putExtra("touPiaoListInfo", voteInfo);
        intent.putExtra("voteID", voteInfo.getLstVote().get(position).getIVoteID());
        startActivity(intent);
    }
}

/*
 * Tracks each member's latest speaking status from user-status events and lists them as "name
 * status" rows. The statuses build up in a map kept for the fragment's whole life, with
 * registration from onCreate to onDestroy, so a rebuilt view shows every status seen so far.
 */
package com.dalralia.itc.paperless.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.event.UserStatusEvent;
import com.dalralia.itc.paperless.model.UserStatusInfo;
import com.dalralia.itc.paperless.util.ApiClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 发言控制: 成员的发言状态 (服务器消息 51, UserStatusEvent), 每人一行; iStatus 2 为发言中.
 */
public class SpeakFragment extends Fragment {
    /** 用户 ID -> 最近的 iStatus, 按先到的顺序 */
    private final Map<Integer, Integer> states = new LinkedHashMap<>();
    private ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file, container, false);
        ((TextView) view.findViewById(R.id.file_title)).setText(R.string.ui_title_speak);
        adapter = new ArrayAdapter<>(getActivity(), R.layout.file_list_item);
        ((ListView) view.findViewById(R.id.file_list)).setAdapter(adapter);
        // Shows the statuses gathered before this view existed.
        refresh();
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserStatusEvent event) {
        UserStatusInfo status = ApiClient.parseUserStatus(event.json);
        // put() on an existing id replaces the value but keeps its original position; events
        // (3,2), (5,1), (3,0) leave rows for user 3 then user 5, both not speaking.
        states.put(status.getiUserID(), status.getiStatus());
        refresh();
    }

    private void refresh() {
        if (adapter != null) {
            adapter.clear();
            for (Map.Entry<Integer, Integer> state : states.entrySet()) {
                // Any status other than 2 shows as not speaking; names resolve through
                // MessageFragment.userName, which falls back to the id.
                adapter.add(MessageFragment.userName(state.getKey()) + "  "
                        + getString(state.getValue() == 2 ? R.string.ui_speaking : R.string.ui_not_speaking));
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

/*
 * Lists signed-in attendees, one "name  time" row each, read from MeetingDataStore. The fragment
 * registers in onCreate and unregisters in onDestroy, so sign events that arrive while no view
 * exists still reach refresh(). refresh() does nothing until onCreateView has made the adapter.
 * Each refresh rebuilds the rows from the store rather than applying the event.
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
import com.dalralia.itc.paperless.event.SignEvent;
import com.dalralia.itc.paperless.event.SignStateEvent;
import com.dalralia.itc.paperless.model.SignInfoDao;
import com.dalralia.itc.paperless.util.MeetingDataStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会议签到: 已签到的人和时间 (MeetingDataStore 存的服务器消息 15), 每人一行; 有人签到 (SignEvent) 或签到开始、结束
 * (SignStateEvent, 结束时记录已清空) 时重读.
 */
public class SignFragment extends Fragment {
    private ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file, container, false);
        ((TextView) view.findViewById(R.id.file_title)).setText(R.string.ui_title_sign);
        adapter = new ArrayAdapter<>(getActivity(), R.layout.file_list_item);
        ((ListView) view.findViewById(R.id.file_list)).setAdapter(adapter);
        // Fills the new view from the store, which covers sign-ins that happened before the view
        // existed.
        refresh();
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SignEvent event) {
        // The event payload is ignored, because the store already holds the current records.
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SignStateEvent event) {
        refresh();
    }

    private void refresh() {
        if (adapter != null) {
            // Clearing first means a store emptied when sign-in ends leaves an empty list.
            adapter.clear();
            for (SignInfoDao record : MeetingDataStore.getSignInfoList()) {
                adapter.add(record.getStrUserName() + "  " + record.getStrSignTime());
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

/*
 * Shows the live-video title; a tap scans SettingsStore for a stream marked live and plays it in
 * LivePlayActivity.
 */
package com.dalralia.itc.paperless.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.activity.LivePlayActivity;
import com.dalralia.itc.paperless.prefs.SettingsStore;

import java.util.Map;

/**
 * 视频直播: 点击播放正在直播的流 (消息 42 在 SettingsStore 记下 strUrl -> iStatus, "1" 播放)
 */
public class LookFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = (TextView) inflater.inflate(R.layout.fragment_feature, container, false);
        view.setText(R.string.ui_title_look);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keys are stream URLs and values are their status. The first entry the map yields
                // whose value equals the string "1" is played, and if none matches, the tap does
                // nothing.
                for (Map.Entry<String, ?> stream : SettingsStore.getInstance().getAll().entrySet()) {
                    // equals() on the literal matches only a String value "1", not a stored
                    // number.
                    if ("1".equals(stream.getValue())) {
                        Intent intent = new Intent(getActivity(), LivePlayActivity.class);
                        intent.putExtra("path", stream.getKey());
                        intent.putExtra("type", "0");
                        intent.putExtra("isLive", true);
                        intent.putExtra("name", getString(R.string.ui_title_look));
                        startActivity(intent);
                        return;
                    }
                }
            }
        });
        return view;
    }
}

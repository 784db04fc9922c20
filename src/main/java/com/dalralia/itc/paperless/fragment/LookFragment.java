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
import com.dalralia.itc.paperless.event.PlayStatusEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频直播: 点击播放服务器最近开始的直播 (消息 42, iStatus 1)
 */
public class LookFragment extends Fragment {
    private String liveUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = (TextView) inflater.inflate(R.layout.fragment_feature, container, false);
        view.setText(R.string.ui_title_look);
        EventBus.getDefault().register(this);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (liveUrl != null) {
                    Intent intent = new Intent(getActivity(), LivePlayActivity.class);
                    intent.putExtra("path", liveUrl);
                    intent.putExtra("type", "0");
                    intent.putExtra("isLive", true);
                    intent.putExtra("name", getString(R.string.ui_title_look));
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    @Subscribe
    public void onEventMainThread(PlayStatusEvent event) {
        try {
            JSONObject json = new JSONObject(event.message);
            // 0停止 1播放
            if ("1".equals(json.getString("iStatus"))) {
                liveUrl = json.getString("strUrl");
            } else if (json.getString("strUrl").equals(liveUrl)) {
                liveUrl = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}

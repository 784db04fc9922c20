package com.dalralia.itc.paperless.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.event.ChatEvent;
import com.dalralia.itc.paperless.model.JiaoLiuUserInfo;
import com.dalralia.itc.paperless.model.JiaoliuMsgInfo;
import com.dalralia.itc.paperless.prefs.AppPrefs;
import com.dalralia.itc.paperless.util.ApiClient;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会议交流: 标题下逐行显示收到的消息 (服务器消息 24, JiaoliuMsgInfo)
 */
public class MessageFragment extends Fragment {
    private TextView view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = (TextView) inflater.inflate(R.layout.fragment_feature, container, false);
        view.setText(R.string.ui_title_message);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatEvent event) {
        JiaoliuMsgInfo msg = new Gson().fromJson(event.json, JiaoliuMsgInfo.class);
        view.append("\n" + userName(msg.getiSendUserID()) + " " + msg.getStrSendTime() + "\n" + msg.getStrContent());
    }

    public static String userName(int userId) {
        String name = String.valueOf(userId);
        JiaoLiuUserInfo users = ApiClient.parseUserList(AppPrefs.getInstance().getString("userlist"));
        for (int i = 0; users != null && i < users.getLstUser().size(); i++) {
            if (users.getLstUser().get(i).getIUserID() == userId) {
                name = users.getLstUser().get(i).getStrUserName();
            }
        }
        return name;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Chat panel in which incoming chat events and the user's own sends each append one line of
 * sender, time and text. Sends go out through ClientSdk as message 24, with the JSON encoded in
 * UTF-8, and are also shown locally at once. Sender names come from the cached user list in
 * AppPrefs.
 */
package com.dalralia.itc.paperless.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.event.ChatEvent;
import com.dalralia.itc.paperless.model.JiaoLiuUserInfo;
import com.dalralia.itc.paperless.model.JiaoliuMsgInfo;
import com.dalralia.itc.paperless.prefs.AppPrefs;
import com.dalralia.itc.paperless.util.ApiClient;
import com.dalralia.itc.paperless.util.TimeUtils;
import com.google.gson.Gson;
import com.paperless.clientsdk.ClientSdk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.nio.charset.StandardCharsets;

/**
 * 会议交流: 每条消息一行 (服务器消息 24, JiaoliuMsgInfo); 输入框的消息发给会议的其他人 (消息 24), 空消息不发.
 */
public class MessageFragment extends Fragment {
    private ArrayAdapter<String> adapter;
    private EditText edit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        adapter = new ArrayAdapter<>(getActivity(), R.layout.file_list_item);
        ((ListView) view.findViewById(R.id.message_list)).setAdapter(adapter);
        edit = (EditText) view.findViewById(R.id.message_edit);
        view.findViewById(R.id.message_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        // The guard stops EventBus from rejecting a second register when the view is rebuilt.
        // Registration lasts only until onDestroyView, so messages that arrive while there is no
        // view are not shown.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatEvent event) {
        show(new Gson().fromJson(event.json, JiaoliuMsgInfo.class));
    }

    private void send() {
        String text = edit.getText().toString();
        // Whitespace-only text is skipped, but any other text is sent unchanged, including leading
        // and trailing spaces.
        if (text.trim().isEmpty()) {
            return;
        }
        JiaoliuMsgInfo msg = new JiaoliuMsgInfo(24, 0, text, TimeUtils.getCurrentTime());
        msg.setiSendUserID(AppPrefs.getInstance().getInt("userID"));
        ClientSdk.send(24, new Gson().toJson(msg).getBytes(StandardCharsets.UTF_8));
        // The local echo is added right after sending, without waiting for any server reply.
        show(msg);
        edit.setText("");
    }

    private void show(JiaoliuMsgInfo msg) {
        // A row is the name, a space, the send time, a newline and the content; a sender id 7
        // missing from the user list shows as "7".
        adapter.add(userName(msg.getiSendUserID()) + " " + msg.getStrSendTime() + "\n" + msg.getStrContent());
    }

    /** The user's strUserName in the meeting's user list (AppPrefs "userlist"), or the id when not found. */
    public static String userName(int userId) {
        // The id string is the fallback when the user list is missing or has no matching entry.
        String name = String.valueOf(userId);
        JiaoLiuUserInfo users = ApiClient.parseUserList(AppPrefs.getInstance().getString("userlist"));
        // The list is parsed again on every call, and the loop does not stop at a match, so with
        // duplicate ids the last one wins.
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

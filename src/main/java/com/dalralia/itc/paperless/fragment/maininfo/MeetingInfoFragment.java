/*
 * Lists the current meeting's details from the stored "meetinginfo" JSON: the text is parsed once
 * per view creation, and four formatted lines go into a plain ArrayAdapter backing the list. With
 * no stored JSON the list is just empty. Later changes to the preference show only when the view
 * is created again.
 */
package com.dalralia.itc.paperless.fragment.maininfo;

import android.support.v4.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.model.ServiceSendMeetingInfo;
import com.dalralia.itc.paperless.prefs.AppPrefs;
import com.dalralia.itc.paperless.util.ApiClient;
import com.dalralia.itc.paperless.util.StringUtils;

/**
 * 会议信息: 主界面收到的会议信息 (服务器消息 7, AppPrefs "meetinginfo"): 名称, 时间, 会议室, 描述, 各一行.
 */
public class MeetingInfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file, container, false);
        ((TextView) view.findViewById(R.id.file_title)).setText(R.string.ui_title_info);
        // The adapter uses file_list_item for each row, so every formatted line becomes one list
        // row in insertion order.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.file_list_item);
        String json = AppPrefs.getInstance().getString("meetinginfo");
        if (!StringUtils.isEmpty(json)) {
            ServiceSendMeetingInfo info = ApiClient.parseMeetingInfo(json);
            // Each getString call fills the placeholders of the named format resource with the
            // arguments in the order passed; the time line takes both start and end.
            adapter.add(getString(R.string.ui_info_name, info.getStrName()));
            adapter.add(getString(R.string.ui_info_time, info.getStrStartTime(), info.getStrEndTime()));
            // The room appears as its numeric ID, not a room name.
            adapter.add(getString(R.string.ui_info_room, info.getiMeetingRoomID()));
            adapter.add(getString(R.string.ui_info_describe, info.getStrMeetingDiscribe()));
        }
        ((ListView) view.findViewById(R.id.file_list)).setAdapter(adapter);
        return view;
    }
}

/*
 * Lists the meeting's participants from the stored "userlist" JSON, one row per user in the order
 * of the parsed list. Each row joins name, company and post with two spaces. An empty or missing
 * preference leaves the list empty, and the data is read again only when the view is recreated.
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
import com.dalralia.itc.paperless.model.JiaoLiuUserInfo;
import com.dalralia.itc.paperless.prefs.AppPrefs;
import com.dalralia.itc.paperless.util.ApiClient;
import com.dalralia.itc.paperless.util.StringUtils;

/**
 * 人员信息: 会议的人员 (服务器消息 9, AppPrefs "userlist"), 每人一行: 姓名, 单位, 职务.
 */
public class PersonInfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file, container, false);
        ((TextView) view.findViewById(R.id.file_title)).setText(R.string.ui_title_person);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.file_list_item);
        String json = AppPrefs.getInstance().getString("userlist");
        if (!StringUtils.isEmpty(json)) {
            // The parsed user list is iterated directly whenever the JSON is non-empty.
            for (JiaoLiuUserInfo.LstUserBean user : ApiClient.parseUserList(json).getLstUser()) {
                // Plain string concatenation, so a null name, company or post appears as the text
                // "null" in the row.
                adapter.add(user.getStrUserName() + "  " + user.getStrCompany() + "  " + user.getStrPost());
            }
        }
        ((ListView) view.findViewById(R.id.file_list)).setAdapter(adapter);
        return view;
    }
}

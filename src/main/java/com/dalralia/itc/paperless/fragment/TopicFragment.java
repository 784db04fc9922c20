/*
 * Lists the host activity's issues with their files indented beneath, and opens a tapped file
 * through FileFragment. Issue data lives in MainNewActivity.issues, so the host must be that
 * activity. List, update and status events edit that shared list in place, then rebuild the rows.
 * rows holds one entry per adapter row in the same order, which lets a click position find the
 * issue or file behind it.
 */
package com.dalralia.itc.paperless.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.activity.MainNewActivity;
import com.dalralia.itc.paperless.event.IssueListEvent;
import com.dalralia.itc.paperless.event.IssueStateEvent;
import com.dalralia.itc.paperless.event.IssueUpdateEvent;
import com.dalralia.itc.paperless.model.CommentUploadListInfo;
import com.dalralia.itc.paperless.model.YitiInfo;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议议题: 会议的议题 (MainNewActivity.issues, 服务器消息 11), 每个议题一行 (名称, 状态), 其下一行一个它的文件;
 * 点击文件, 在会议文件中找到它 (同 iFileID), 像会议文件一样打开.
 */
public class TopicFragment extends Fragment {
    private ArrayAdapter<String> adapter;
    /** 每一行的议题 (LstIssue) 或文件 (LstFile) */
    private final List<Object> rows = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file, container, false);
        ((TextView) view.findViewById(R.id.file_title)).setText(R.string.ui_title_topic);
        adapter = new ArrayAdapter<>(getActivity(), R.layout.file_list_item);
        ListView list = (ListView) view.findViewById(R.id.file_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Issue rows are ignored; only file rows open anything.
                if (rows.get(position) instanceof YitiInfo.LstIssue.LstFile) {
                    int fileId = ((YitiInfo.LstIssue.LstFile) rows.get(position)).getiFileID();
                    // The file is matched by id in the shared meeting file list. A file missing
                    // from that list opens nothing, and every entry with that id is opened.
                    for (CommentUploadListInfo.LstFileBean file : FileFragment.files) {
                        if (file.getIFileID() == fileId) {
                            FileFragment.open(getActivity(), file);
                        }
                    }
                }
            }
        });
        refresh();
        return view;
    }

    private List<YitiInfo.LstIssue> issues() {
        // The cast fails if the fragment is hosted by any other activity.
        return ((MainNewActivity) getActivity()).issues;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IssueListEvent event) {
        // The event payload is not read; the rows are rebuilt from the activity's list.
        refresh();
    }

    /** 消息 16: 一个议题, iUpdataType 1 新增, 2 变更, 3 删除 (同投票的 iUpdateType) */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IssueUpdateEvent event) {
        YitiInfo.LstIssue update = new Gson().fromJson(event.json, YitiInfo.LstIssue.class);
        List<YitiInfo.LstIssue> issues = issues();
        // A new issue is appended at the end, and the loop below leaves it alone because it acts
        // only on types 2 and 3.
        if (update.getiUpdataType() == 1) {
            issues.add(update);
        }
        // Walking backwards keeps indices valid after remove(); ids [4, 9, 4] with a type-3 update
        // for 4 remove index 2, keep 9, then remove index 0, leaving [9].
        for (int i = issues.size() - 1; i >= 0; i--) {
            if (issues.get(i).getIssueId() == update.getIssueId() && update.getiUpdataType() == 2) {
                // The stored issue is swapped for the parsed update object as a whole, not merged
                // field by field.
                issues.set(i, update);
            } else if (issues.get(i).getIssueId() == update.getIssueId() && update.getiUpdataType() == 3) {
                issues.remove(i);
            }
        }
        refresh();
    }

    /** 消息 17: 一个议题的状态 (iIssueId, iStatus) */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IssueStateEvent event) {
        YitiInfo.LstIssue state = new Gson().fromJson(event.json, YitiInfo.LstIssue.class);
        for (YitiInfo.LstIssue issue : issues()) {
            if (issue.getIssueId() == state.getIssueId()) {
                // Only iStatus is copied; the rest of each matching issue is kept.
                issue.setiStatus(state.getiStatus());
            }
        }
        refresh();
    }

    private void refresh() {
        if (adapter != null) {
            rows.clear();
            adapter.clear();
            for (YitiInfo.LstIssue issue : issues()) {
                rows.add(issue);
                // Issue rows use the ui_topic_row format with the name and numeric status; file
                // rows are the file name after four spaces.
                adapter.add(getString(R.string.ui_topic_row, issue.getStrName(), issue.getiStatus()));
                for (YitiInfo.LstIssue.LstFile file : issue.getLstFile()) {
                    rows.add(file);
                    adapter.add("    " + file.getStrFileName());
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

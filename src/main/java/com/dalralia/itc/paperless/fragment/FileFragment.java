/*
 * Lists the meeting's files by name and opens a tapped one either as a streamed video or in the
 * document viewer. File lists arrive as events and are parsed into a static list shared with
 * DataFragment and TopicFragment. refresh() copies the names into the adapter in the same order,
 * so a list position indexes that static list. The fragment stays registered from onCreate to
 * onDestroy, so the list keeps updating while no view exists and is shown on the next
 * onCreateView.
 */
package com.dalralia.itc.paperless.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.activity.BaiBanCheckImageActivity;
import com.dalralia.itc.paperless.activity.VideoPlayActivity;
import com.dalralia.itc.paperless.event.FileListEvent;
import com.dalralia.itc.paperless.model.CommentUploadListInfo;
import com.dalralia.itc.paperless.model.ItemModel;
import com.dalralia.itc.paperless.util.ApiClient;
import com.dalralia.itc.paperless.util.StyleConfig;
import com.dalralia.itc.paperless.util.task.FileDownloadTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议文件: 服务器消息 10 的文件列表; 点击在 BaiBanCheckImageActivity 中打开 (页面图片见 FileDownloadTask).
 */
public class FileFragment extends Fragment {
    /** 会议的文件 (最近一次的列表), 后建的 DataFragment 也用它 */
    static final List<CommentUploadListInfo.LstFileBean> files = new ArrayList<>();
    /**
     * Null until onCreateView; refresh() skips its work while it is null.
     */
    private ArrayAdapter<String> adapter;

    /**
     * Subclasses override this to reuse the same layout under another title.
     */
    int titleId() {
        return R.string.ui_title_file;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file, container, false);
        ((TextView) view.findViewById(R.id.file_title)).setText(titleId());
        adapter = new ArrayAdapter<>(getActivity(), R.layout.file_list_item);
        ListView list = (ListView) view.findViewById(R.id.file_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position maps directly into files because refresh() adds the names in list
                // order.
                open(getActivity(), files.get(position));
            }
        });
        // Fills the new adapter from whatever list arrived before the view existed.
        refresh();
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileListEvent event) {
        if (event.json != null) {
            show(event.json);
        }
    }

    void show(String json) {
        // The list is replaced, not merged, so a new message drops every earlier file.
        files.clear();
        files.addAll(ApiClient.parseFileList(json).getLstFile());
        refresh();
    }

    private void refresh() {
        if (adapter != null) {
            adapter.clear();
            for (CommentUploadListInfo.LstFileBean file : files) {
                adapter.add(file.getStrFileName());
            }
        }
    }

    /** 视频文件从文件服务器播放; 其余打开文档, 带上切换文档 (SwitchFileActivity) 要的整个列表; 议题的文件也这样打开 */
    static void open(Activity activity, CommentUploadListInfo.LstFileBean file) {
        // The check is case-sensitive, so a name ending in ".MP4" goes to the document viewer
        // instead.
        if (file.getStrFileName().endsWith(".mp4")) {
            activity.startActivity(new Intent(activity, VideoPlayActivity.class)
                    .putExtra("path", "http://" + StyleConfig.fileServerIp + ":" + StyleConfig.fileServerPort + "/" + file.getStrSourceFilePath())
                    .putExtra("type", "1").putExtra("name", file.getStrFileName()));
            return;
        }
        // The viewer receives every file in the shared list, not just the tapped one, so it can
        // switch documents; each entry pairs the server path, the name and the local download
        // path.
        ArrayList<ItemModel> items = new ArrayList<>();
        for (CommentUploadListInfo.LstFileBean f : files) {
            items.add(new ItemModel(f.getStrFilePath(), f.getStrFileName(), FileDownloadTask.downPath(f)));
        }
        Intent intent = new Intent(activity, BaiBanCheckImageActivity.class);
        intent.putExtra("in", true);
        intent.putExtra("filepath", file.getStrFilePath());
        intent.putExtra("filename", file.getStrFileName());
        intent.putExtra("downfilepath", FileDownloadTask.downPath(file));
        intent.putExtra("item", items);
        activity.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

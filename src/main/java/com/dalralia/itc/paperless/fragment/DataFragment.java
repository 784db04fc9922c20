/*
 * Reuses FileFragment's list and tap-to-open behavior under another title, and fills the shared
 * static file list from document-list events; the inherited file-list handler still applies too.
 */
package com.dalralia.itc.paperless.fragment;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.event.DocumentListEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会议资料: 文档列表 (DocumentListEvent), 显示与打开同 FileFragment
 */
public class DataFragment extends FileFragment {

    @Override
    int titleId() {
        return R.string.ui_title_data;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DocumentListEvent event) {
        show(event.json);
    }
}

/*
 * Shows the room-control title as one text label; tapping it opens MeetingSloganActivity.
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
import com.dalralia.itc.paperless.activity.MeetingSloganActivity;

/**
 * 会场控制
 */
public class RoomFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires fragment_feature's root view to be a TextView.
        TextView view = (TextView) inflater.inflate(R.layout.fragment_feature, container, false);
        view.setText(R.string.ui_title_room);
        // 点击打开MeetingSloganActivity
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts the activity with an empty intent, so no meeting data is passed
                // from here.
                startActivity(new Intent(getActivity(), MeetingSloganActivity.class));
            }
        });
        return view;
    }
}

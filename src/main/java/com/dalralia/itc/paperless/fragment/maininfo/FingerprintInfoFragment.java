/*
 * Shows one text-only screen: the shared fragment_feature layout is inflated as a TextView and
 * given the fingerprint title, and no data is loaded.
 */
package com.dalralia.itc.paperless.fragment.maininfo;

import android.support.v4.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Meeting.itc.paperless.R;

/**
 * 指纹信息
 */
public class FingerprintInfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast relies on the layout's root being a TextView; the view is not attached here,
        // since the returned view is attached by the fragment manager.
        TextView view = (TextView) inflater.inflate(R.layout.fragment_feature, container, false);
        view.setText(R.string.ui_title_fingerprint);
        return view;
    }
}

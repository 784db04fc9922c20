/*
 * Shows three whiteboard buttons, and each one starts BaiBanActivity with different extras. The
 * plain board gets no extras and the mutual board gets an "introduction" string. The annotation
 * button first saves a screenshot of the current window, then passes the file's path.
 */
package com.dalralia.itc.paperless.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.activity.BaiBanActivity;
import com.dalralia.itc.paperless.util.BitmapUtils;
import com.dalralia.itc.paperless.util.FileUtils;
import com.dalralia.itc.paperless.util.StyleConfig;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 电子白板: 白板, 交互白板 ("introduction" = baiban_itc_mutual), 屏幕批注 (当前屏幕存为临时图片,
 * "filePath" + "pizhuIn"; BaiBanActivity 退出时删除它)
 */
public class BaibanFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_baiban, container, false);
        view.findViewById(R.id.baiban_own).setOnClickListener(this);
        view.findViewById(R.id.baiban_mutual).setOnClickListener(this);
        view.findViewById(R.id.baiban_pizhu).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // One intent serves all three buttons; a click on baiban_own falls through both branches
        // and starts the board with no extras.
        Intent intent = new Intent(getActivity(), BaiBanActivity.class);
        if (v.getId() == R.id.baiban_mutual) {
            intent.putExtra("introduction", getString(R.string.baiban_itc_mutual));
        } else if (v.getId() == R.id.baiban_pizhu) {
            // Every annotation writes to the same temporary file name, so a new screenshot
            // overwrites the previous one.
            String path = FileUtils.getStoragePath(getActivity(), "/temporary/") + StyleConfig.tempFileName;
            // The decor view is captured before the board starts, so the image shows this screen
            // rather than the whiteboard.
            Bitmap screen = BitmapUtils.captureView(getActivity().getWindow().getDecorView());
            try (FileOutputStream out = new FileOutputStream(path)) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                // A failed write ends the click here, so the board is never opened without its
                // image.
                return;
            }
            intent.putExtra("filePath", path);
            intent.putExtra("pizhuIn", true);
        }
        startActivity(intent);
    }
}

/*
 * Shows the start animation layout and closes itself 1500 ms later.
 */
package com.dalralia.itc.paperless.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.Meeting.itc.paperless.R;

/**
 * 启动画面: 显示片刻后关闭, 回到登录页
 */
public class StartAnimateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_animate);
        // Handler() binds to the looper of the calling thread, here the UI thread, so finish runs
        // there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1500);
    }
}

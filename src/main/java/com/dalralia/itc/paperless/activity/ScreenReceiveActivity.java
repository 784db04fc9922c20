/*
 * Shows screen-broadcast frames as images. On creation it shows the newest frame already in
 * StyleConfig.packetCache. It then registers with EventBus, shows each ScreenDataEvent on the main
 * thread and unregisters in onDestroy.
 */
package com.dalralia.itc.paperless.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.event.ScreenDataEvent;
import com.dalralia.itc.paperless.util.StyleConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 接收屏幕广播: 每个帧包 (5 字节头 + JPEG, 见 ScreenRecordHelper) 显示在 ImageView 中
 */
public class ScreenReceiveActivity extends Activity {
    private ImageView screenImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_receive);
        screenImage = (ImageView) findViewById(R.id.screen_receive_image);
        // 打开前已缓存的帧: 先显示最新的一帧
        if (!StyleConfig.packetCache.isEmpty()) {
            showFrame(StyleConfig.packetCache.get(StyleConfig.packetCache.size() - 1));
        }
        // Registered only after screenImage is found and the cached frame is shown, so events
        // never arrive before the view exists.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScreenDataEvent event) {
        showFrame(event.data);
    }

    private void showFrame(byte[] data) {
        // Skips the 5-byte header and decodes the rest. For example, a 1005-byte frame decodes
        // bytes 5 through 1004 as the JPEG.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 5, data.length - 5);
        // Data that cannot be decoded gives null, and the previous image stays on screen.
        if (bitmap != null) {
            screenImage.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

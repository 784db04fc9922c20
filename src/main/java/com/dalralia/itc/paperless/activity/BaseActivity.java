/*
 * An activity base that registers the instance on the default EventBus during onCreate and gives
 * subclasses baseHandler, whose only handled message, 120, shows a toast built from msg.obj.
 */
package com.dalralia.itc.paperless.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.dalralia.itc.paperless.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 会议界面基类: 注册 EventBus (子类在 onDestroy 中注销), baseHandler 显示公共提示.
 */
public class BaseActivity extends AppCompatActivity {

    protected Handler baseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 120: // 其他参会人开启了白板, obj 为开启人
                    ToastUtils.show(BaseActivity.this, msg.obj + " 开启了白板");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus register throws when the class has no @Subscribe method, so each activity built
        // on this base needs at least one subscriber method.
        EventBus.getDefault().register(this);
    }
}

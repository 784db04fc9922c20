/*
 * Plays a live or recorded video stream full screen and reacts to its end, to errors and to server
 * notices. onCreate reads the path, type and name extras, sets up SuperPlayer with completion and
 * error callbacks that offer replay or exit dialogs, and starts playback. The lifecycle methods
 * forward pause, resume and destroy to the player. EventBus delivers PlayStatusEvent and
 * PlaybackEndEvent, and one naming this stream opens a dialog whose dismissal finishes the
 * activity.
 */
package com.dalralia.itc.paperless.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.store.PlaybackPermissionManager;
import com.dalralia.itc.paperless.event.PlayStatusEvent;
import com.dalralia.itc.paperless.event.PlaybackEndEvent;
import com.dalralia.itc.paperless.util.DeviceUtils;
import com.dalralia.itc.paperless.util.ActivityTracker;
import com.dalralia.itc.paperless.util.ToastUtils;
import com.dalralia.itc.paperless.widget.custom.ConfirmDialog;
import com.superplayer.library.SuperPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播页
 */

public class LivePlayActivity extends Activity{
    /**
     * path is set once in onCreate and is the key for permission checks, replays and event
     * matching.
     */
    public SuperPlayer player;
    private boolean isLive;
    private Intent intent;
    String path;
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window=getWindow();
        WindowManager.LayoutParams params=window.getAttributes();
        // Hides the navigation bar; the immersive flag keeps it hidden until the user swipes in
        // from the screen edge.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE;//隐藏虚拟按键（沉浸模式）
        window.setAttributes(params);
        setContentView(R.layout.activity_live_play);
        //真全面屏
        if (DeviceUtils.isFullScreenDevice(this)){
            DeviceUtils.adaptFullScreen(this);
        }
        // 加入栈
        ActivityTracker.addActivity("LivePlayActivity",this);
        //注册
        EventBus.getDefault().register(this);
        intent = getIntent();
        path = intent.getStringExtra("path");
        // The type extra must be present, since equals is called on it. Type "0" treats the stream
        // as live unless isLive says otherwise. Any other type defaults to recorded and stores
        // false for this path in the permission store, which the completion dialog checks through
        // hasNoPermission before a replay.
        if (intent.getStringExtra("type").equals("0")) {
            isLive =getIntent().getBooleanExtra("isLive", true);
        } else {
            isLive =getIntent().getBooleanExtra("isLive", false);
            PlaybackPermissionManager.getInstance().setPermission(path, false);
        }

        player = (SuperPlayer) findViewById(R.id.view_super_player_live);
        // Live mode only for a live stream; a recorded one keeps its seeking and progress.
        player.setLive(isLive);
        // 设置播放结束回调
        player.onComplete ( new Runnable(){@Override
            public final void run (){
                // 设置dialog
                ConfirmDialog dialog=new ConfirmDialog(LivePlayActivity.this).setMessage("视频已结束");
                dialog.setCanceledOnTouchOutside(false);
                dialog.confirmText = "重新播放";
                dialog.cancelText = "退出";
                dialog.confirmListener = new
                         ConfirmDialog.ConfirmListener(){@Override
                    public final void onConfirm (){// 判断是否有权限
                    // Replay after a normal end checks the permission store for this path first;
                    // the error dialog's replay below restarts without that check.
                    if(PlaybackPermissionManager.getInstance().hasNoPermission(path)){
                        ToastUtils.show(LivePlayActivity.this,"没有观看权限",Toast.LENGTH_LONG);
                    }else{
                        //重新播放
                        player.reStart(path);}}
                };
                dialog.cancelListener = new ConfirmDialog.OnCancelListener(){@Override
                    public final void onCancel (){
                    finish();
                }
                };
                dialog.show();
            }
        }).onError(new SuperPlayer.OnErrorListener(){@Override
            public final void onError (int what,int extra){
                ConfirmDialog dialog=new ConfirmDialog(LivePlayActivity.this).setMessage("视频错误");
                dialog.setCanceledOnTouchOutside(false);
                dialog.confirmText = "重新播放";
                dialog.cancelText = "退出";
                dialog.confirmListener = new
                         ConfirmDialog.ConfirmListener(){
                             @Override
                             public final void onConfirm()
                             {
                                 //重新播放
                                 player.reStart(path);
                             }
                         };
                dialog.cancelListener = new ConfirmDialog.OnCancelListener(){
                    @Override
                    public final void onCancel ()
                    {
                        finish();}
                };
                dialog.show();
            }
        }).setTitle(intent.getStringExtra("name")).play(path);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.onDestroy();
        }
        // Matches the register call in onCreate; without it EventBus would keep a reference to
        // this finished activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    //订阅方法，线程为主线程
    @Subscribe
    public void onEventMainThread(PlayStatusEvent event) {
        // event.message is JSON. Only a status whose strUrl equals this stream's path and whose
        // iStatus is "0" shows the stopped dialog; other streams or statuses are ignored. The
        // dialog is posted with runOnUiThread because a @Subscribe method with no thread mode runs
        // on the posting thread.
        try {
            JSONObject jb = new JSONObject(event.message);
            if (getIntent().getStringExtra("path").equals(jb.getString("strUrl"))) {
                if (jb.getString("iStatus").equals("0")) {
                    //执行相应操作
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ConfirmDialog dialog = new ConfirmDialog(LivePlayActivity.this).setMessage("直播已停止");
                            dialog.cancelText = "我知道了";
                            dialog.cancelListener = new ConfirmDialog.OnCancelListener() {
                                @Override
                                public final void onCancel() {
                                    finish();
                                }
                            };
                            dialog.show();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing key is only logged, and no dialog appears.
            e.printStackTrace();
        }
    }

    //订阅方法，线程为主线程
    @Subscribe
    public void onEventMainThread(PlaybackEndEvent event) {
        // Only an event whose url equals this path applies. The player is released before the
        // dialog so playback stops while it is shown.
        if (event.url.equals(path)) {
            player.onDestroy();
            ConfirmDialog dialog = new ConfirmDialog(LivePlayActivity.this).setMessage("直播已结束");
            dialog.cancelText = "我知道了";
            dialog.cancelListener = new ConfirmDialog.OnCancelListener() {
                @Override
                public final void onCancel() {
                    finish();
                }
            };
            dialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed here by finishing the activity directly and returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the lifecycle so the player pauses and resumes together with the activity.
        player.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.onResume();
    }
}

/*
 * Plays one video file or live stream full screen in a SuperPlayer and reacts to server events
 * about it. The "path" extra is both what is played and the key for access checks; it is held in a
 * field used by every callback. Completion or a playback error opens a dialog to replay, which is
 * allowed only when FileAccessStore does not restrict the path, or to exit. Stream-stopped and
 * access-revoked events that name the same path show a dialog whose dismissal closes the screen.
 * Lifecycle calls are forwarded to the player, and live content is restarted rather than resumed
 * on return.
 */
package com.dalralia.itc.paperless.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.event.PlayControlEvent;
import com.dalralia.itc.paperless.event.PlayStatusEvent;
import com.dalralia.itc.paperless.model.CommentUploadListInfo;
import com.dalralia.itc.paperless.store.FileAccessStore;
import com.dalralia.itc.paperless.util.ActivityTracker;
import com.dalralia.itc.paperless.util.ApiClient;
import com.dalralia.itc.paperless.util.StringUtils;
import com.dalralia.itc.paperless.util.SystemUiUtil;
import com.dalralia.itc.paperless.util.ToastUtils;
import com.dalralia.itc.paperless.widget.custom.ConfirmDialog;
import com.superplayer.library.SuperPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayActivity extends Activity implements View.OnClickListener {

    // 视频播放控件
    SuperPlayer player;

    /**
     * Chooses the onResume behaviour: true restarts playback from the path, false forwards to the
     * player's own resume.
     */
    private boolean isLive;
    private Intent intent;
    /**
     * The address played, replayed and compared against incoming events; it is set once in
     * onCreate.
     */
    String path;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
           Window window = this.getWindow();
           WindowManager.LayoutParams params = window.getAttributes();
           // The navigation bar is hidden through window flags before the layout is set, and again
           // through SystemUiUtil when the device has one.
           params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
           window.setAttributes(params);

        setContentView(R.layout.activity_video_play);
        if (SystemUiUtil.hasNavigationBar(this)) {
            SystemUiUtil.hideNavigationBar(this);
        }
        ActivityTracker.addActivity("VideoPlayActivity",this);
        EventBus.getDefault().register(this);

        intent = getIntent();
        path=intent.getStringExtra("path");
        // The "type" extra must be present. Type "0" treats the content as live unless "isLive"
        // says otherwise; any other type defaults to non-live and records false for this path in
        // FileAccessStore.
        if (intent.getStringExtra("type").equals("0")) {
            isLive = getIntent().getBooleanExtra("isLive", true);
        } else {
            isLive = getIntent().getBooleanExtra("isLive", false);
            FileAccessStore.getInstance().setState(path, false);
        }

        player = (SuperPlayer) findViewById(R.id.view_super_player);

        // The player is always set up as non-live here; isLive only affects onResume.
        player.setLive(false);
        // The listeners and title are set before play(path) at the end of the chain, so completion
        // and errors of the first playback are already handled.
        player.onComplete(new Runnable() {
            @Override
            public void run() {
                ConfirmDialog dialog;
                dialog = new ConfirmDialog(VideoPlayActivity.this).setMessage("视频已结束");
                dialog.setCanceledOnTouchOutside(false);
                dialog.confirmText = "重新播放";
                dialog.cancelText = "退出";
                // 重新播放
                dialog.confirmListener = new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Access is checked when the user confirms, not when the dialog opens, so
                        // a restriction set in between blocks the replay with a toast.
                        boolean restricted = FileAccessStore.getInstance().isRestricted(path);
                        if (restricted) {
                            ToastUtils.show(VideoPlayActivity.this, "没有观看权限", Toast.LENGTH_LONG);
                        } else {
                            player.reStart(path);
                        }
                    }
                };
                //  退出
                dialog.cancelListener = new ConfirmDialog.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        finish();
                    }
                };
                dialog.show();
            }
        }).onError(new SuperPlayer.OnErrorListener() {
            @Override
            public void onError(int what, int extra) {
                ConfirmDialog dialog;
                dialog = new ConfirmDialog(VideoPlayActivity.this).setMessage("视频错误");
                dialog.setCanceledOnTouchOutside(false);
                dialog.confirmText = "重新播放";
                dialog.cancelText = "退出";
                // 重新播放
                dialog.confirmListener = new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        boolean restricted = FileAccessStore.getInstance().isRestricted(path);
                        if (restricted) {
                            ToastUtils.show(VideoPlayActivity.this, "没有观看权限", Toast.LENGTH_LONG);
                        } else {
                            player.reStart(path);
                        }
                    }
                };
                //  退出
                dialog.cancelListener = new ConfirmDialog.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        finish();
                    }
                };
                dialog.show();
            }
        }).setTitle(intent.getStringExtra("name")).play(path);
    }


    @Override
    protected void onDestroy() {
        // The player is released after the activity's own teardown, and the null check covers a
        // failure before it was found in onCreate.
        super.onDestroy();
        if (player != null) {
            player.onDestroy();
        }

        EventBus.getDefault().unregister(this);
    }


    //直播停止推流
    @Subscribe
    public void onEventMainThread(final PlayStatusEvent msg) {
        // Without a thread mode EventBus calls this on the posting thread, which is why the dialog
        // is built inside runOnUiThread.
        String message = msg.message;
        try {
            JSONObject jsonObject = new JSONObject(message);
            String strUrl = jsonObject.getString("strUrl");
            // Only events for this screen's stream count, and an "iStatus" of "0" is the one
            // status acted on. A missing key throws JSONException, which is printed, and nothing
            // is shown.
            if (intent.getStringExtra("path").equals(jsonObject.getString("strUrl"))) {
                if (jsonObject.getString("iStatus").equals("0")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ConfirmDialog dialog;
                            dialog = new ConfirmDialog(VideoPlayActivity.this)
                                    .setMessage("直播已停止");
                            // Only a cancel text is set, and cancelling finishes the activity.
                            dialog.cancelText = "我知道了";
                            //  退出
                            dialog.cancelListener = new ConfirmDialog.OnCancelListener() {
                                @Override
                                public void onCancel() {
                                    finish();
                                }
                            };
                            dialog.show();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //文件权限 (服务器消息 43 播放控制)
    @Subscribe
    public void onEventMainThread(PlayControlEvent msg) {
        String info = msg.json;
        if (!StringUtils.isEmpty(info)) {
            CommentUploadListInfo.LstFileBean lstFileBean = ApiClient.parseFileBean(info);
            // Only type 2 events naming the current path pause playback and show the no-permission
            // dialog; other types and paths are ignored.
            if (lstFileBean.getiType() == 2) {
                if (lstFileBean.getStrFilePath().equals(path)) {
                       player.pause();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ConfirmDialog dialog;
                            dialog = new ConfirmDialog(VideoPlayActivity.this)
                                    .setMessage("没有观看权限");
                            dialog.cancelText = "我知道了";
                            //  退出
                            dialog.cancelListener = new ConfirmDialog.OnCancelListener() {
                                @Override
                                public void onCancel() {
                                    finish();
                                }
                            };
                            dialog.show();
                        }
                    });

                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            // The null check keeps a pause that comes before the player is found from failing.
            player.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            // 重启
            if (isLive) {
                // Live content is played again from the path, while other content is handed to the
                // player's resume.
                player.play(path);
            } else {
                player.onResume();
            }
        }
    }
}

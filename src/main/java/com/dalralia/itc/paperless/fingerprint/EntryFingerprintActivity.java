/*
 * Runs fingerprint enrolment: the module reads the finger three times, and the captured template
 * is encrypted, Base64-encoded and sent to the server under the stored user ID. Module events
 * arrive through EventBus on the main thread, and each one drives the next step. Server replies
 * come through a result callback swapped into CmsLoginManager and are posted to a Handler, whose
 * reply decides the final dialog. The callback swap and the EventBus registration are both undone
 * in onDestroy.
 */
package com.dalralia.itc.paperless.fingerprint;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.prefs.AppPrefs;
import com.dalralia.itc.paperless.callback.ResultCallback;
import com.dalralia.itc.paperless.util.ApiClient;
import com.dalralia.itc.paperless.util.CryptoUtil;
import com.dalralia.itc.paperless.model.CMSLoginInfo;
import com.dalralia.itc.paperless.widget.custom.ConfirmDialog;
import com.paperless.clientsdk.manager.CmsLoginManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EntryFingerprintActivity extends Activity implements View.OnClickListener {

    private TextView cancelButton;
    private ImageView fingerprintIcon;
    // The screen below's callback, handed back at onDestroy.
    private ResultCallback previousCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_entry_fingerprint);

        previousCallback = CmsLoginManager.getInstance().resultCallback;
        // Each result becomes a Message, with what carrying the command code and obj the reply
        // text. It is posted to the handler so that view changes run on the handler's thread.
        CmsLoginManager.getInstance().resultCallback = new ResultCallback() {
            @Override
            public void onResult(int cmd, String result) {
                Message message = new Message();
                message.obj = result;
                message.what = cmd;
                handler.sendMessage(message);
            }
        };
        CmsLoginManager.getInstance().init(AppPrefs.getInstance().getString("userID"));

        EventBus.getDefault().register(this);

        fingerprintIcon = (ImageView) findViewById(R.id.img_entryfinger_icon);
        cancelButton = (TextView) findViewById(R.id.tv_entryfinger_cancle);
        cancelButton.setOnClickListener(this);

        // Enrolment proceeds from the events the module sends after this restart; a CMD_START
        // event is answered with the first capture command.
        FingerprintManager.getInstance().restart();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        CmsLoginManager.getInstance().resultCallback = previousCallback;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventMain(FingerprintEvent event) {
        // CMD_START sends command 1. A successful first read sends 2 and shows icon one, a
        // successful second read sends 3 and shows icon two, and a successful third read cancels
        // the module. Result code 0 is success, 8 is timeout, and any other code opens the failure
        // dialog.
        FingerprintMessage data = event.message;
        int command = data.cmdId;
        // A failed retry event restarts the module; because this is a separate if, the command is
        // then also tested against the chain below.
        if (command == FingerprintManager.CMD_RETRY) {
            if (data.resultCode != 0) {//不成功
                FingerprintManager.getInstance().restart();
            }
        }
        if (command == FingerprintManager.CMD_FINGER_1) {
            if (data.resultCode == 0) {//成功
                FingerprintManager.getInstance().sendCommand(2, 0);
                fingerprintIcon.setBackgroundResource(R.drawable.fingerprint1);
            } else if (data.resultCode == 8) {//超时
                showTimeoutDialog();

            } else {//失败
                showFailedDialog();
            }
        } else if (command == FingerprintManager.CMD_FINGER_2) {
            if (data.resultCode == 0) {//成功
                FingerprintManager.getInstance().sendCommand(3, 0);
                fingerprintIcon.setBackgroundResource(R.drawable.fingerprint2);
            } else if (data.resultCode == 8) {//超时
                showTimeoutDialog();
            } else {//失败
                showFailedDialog();
            }
        } else if (command == FingerprintManager.CMD_FINGER_3) {
            if (data.resultCode == 0) {//成功
                FingerprintManager.getInstance().cancel();
            } else if (data.resultCode == 8) {//超时
                showTimeoutDialog();
            } else {//失败
                showFailedDialog();
            }
        } else if (command == FingerprintManager.CMD_START) {
            FingerprintManager.getInstance().sendCommand(1, 1);
        } else if (command == FingerprintManager.CMD_SAVE) {
            // The template is encrypted before encoding and stored under the same user ID that
            // onCreate passed to init.
            byte[] temp = data.data;
            // The return value is not used, so what gets encoded is temp after encrypt has run on
            // it.
            CryptoUtil.encrypt(temp);
            String encodeStr = Base64.encodeToString(temp, Base64.DEFAULT);
            CmsLoginManager.getInstance().saveFingerprint(AppPrefs.getInstance().getString("userID"), encodeStr);
        }
    }

    /**
     * Outside-touch dismissal is off, so the user must choose. Cancel closes the screen, while
     * confirm resets the icon to the blank state and restarts the module to enrol again from the
     * first read.
     */
    private void showTimeoutDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this)
                .setMessage("录入超时，需要重新录入吗?");
        dialog.confirmText = "确定";
        dialog.cancelText = "取消";
        dialog.setCanceledOnTouchOutside(false);
        dialog.cancelListener = new ConfirmDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                finish();
            }
        };
        dialog.confirmListener = new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                fingerprintIcon.setBackgroundResource(R.drawable.fingerprint0);
                FingerprintManager.getInstance().restart();
            }
        };
        dialog.show();
    }

    /**
     * Same choices as the timeout dialog with a failure message; also shown when the server's
     * reply to the saved template is not 200.
     */
    private void showFailedDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this)
                .setMessage("录入失败，需要重新录入吗?");
        dialog.confirmText = "确定";
        dialog.cancelText = "取消";
        dialog.setCanceledOnTouchOutside(false);
        dialog.cancelListener = new ConfirmDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                finish();
            }
        };
        dialog.confirmListener = new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                fingerprintIcon.setBackgroundResource(R.drawable.fingerprint0);
                FingerprintManager.getInstance().restart();
            }
        };
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_entryfinger_cancle:
                this.finish();
                break;
        }
    }

    /**
     * Created while the activity object is constructed, so it is bound to that thread's looper and
     * runs handleMessage there.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Code 8 switches to the last icon and parses the reply. iResult 200 shows the
                // success dialog; any other result offers to enrol again.
                case 8:
                    fingerprintIcon.setBackgroundResource(R.drawable.fingerprint3);
                    CMSLoginInfo info = ApiClient.parseLoginInfo((String) msg.obj);
                    if (info.getiResult() == 200) {
                        ConfirmDialog dialog = new ConfirmDialog(EntryFingerprintActivity.this)
                                .setMessage("录入成功\n下次可用指纹进行登陆");
                        dialog.cancelText = "我知道了";
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.cancelListener = new ConfirmDialog.OnCancelListener() {
                            @Override
                            public void onCancel() {
                                finish();
                            }
                        };
                        dialog.show();
                    } else {
                        showFailedDialog();
                    }
                    break;
            }
            // Returning false marks the message as not consumed, so the Handler's own
            // handleMessage also runs.
            return false;
        }
    });
}

/*
 * Edits and saves the server address, port and terminal number used to log in, then starts a login
 * through ClientSdk. The fields are prefilled from AppPrefs under the keys serverip, nport and
 * nterminalid, and the same keys are written back once a login is started, so the next visit shows
 * the last values. One TextWatcher and one click listener serve all three fields, telling them
 * apart by focus and by view id. A login shows a shared loading dialog and arms a 10-second timer.
 * The page closes when that timer ends, when a CloseActivityEvent arrives, or on back.
 */
package com.dalralia.itc.paperless.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.event.CloseActivityEvent;
import com.dalralia.itc.paperless.event.ExternalExceptionEvent;
import com.dalralia.itc.paperless.event.PrepareConnectEvent;
import com.dalralia.itc.paperless.prefs.AppPrefs;
import com.dalralia.itc.paperless.util.ActivityTracker;
import com.dalralia.itc.paperless.util.DeviceUtils;
import com.dalralia.itc.paperless.util.StringUtils;
import com.dalralia.itc.paperless.util.ToastUtils;
import com.dalralia.itc.paperless.widget.custom.LoadingDialog;
import com.paperless.clientsdk.ClientSdk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginNewActivity extends Activity implements TextWatcher, View.OnClickListener {
    private Context context;
    private EditText serverEdit;
    private EditText portEdit;
    private EditText terminalEdit;
    ImageView saveButton;
    private ImageView serverClearIcon;
    private ImageView portClearIcon;
    private ImageView terminalClearIcon;

    private ImageView backIcon;
    private String serverIp;
    private String port;
    private String terminalId;
    /**
     * Static, so every instance shares one dialog. onStop dismisses it and clears the field, and
     * the next login builds a new one bound to the activity that shows it.
     */
    public static LoadingDialog loadingDialog;

    /*
     * 点击登录后启动的10s超时计时器，超时后关闭页面，
     * 并按当前网络状态发送异常事件。
     */
    CountDownTimer loginTimer = new CountDownTimer(10000, 1000) {

        // Only the end of the countdown matters, so the one-second ticks are ignored.
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // If nothing cancels the timer within 10 s, the page closes first. The event code that
            // follows depends only on whether the network is reachable at that moment.
            LoginNewActivity.this.finish();
            if (DeviceUtils.isNetworkAvailable(context)) {
                EventBus.getDefault().post(new ExternalExceptionEvent(1001));
            } else {
                EventBus.getDefault().post(new ExternalExceptionEvent(1002));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_set_new);
        context = LoginNewActivity.this;
        // Registered here and unregistered in onDestroy, so a CloseActivityEvent can close this
        // page for its whole lifetime.
        EventBus.getDefault().register(this);
        ActivityTracker.addActivity("LoginNewActivity", this);
        this.serverEdit = findViewById(R.id.main_login_set_server_edit);
        this.serverEdit = findViewById(R.id.main_login_set_server_edit);
        this.portEdit = findViewById(R.id.main_login_set_port_edit);
        this.terminalEdit = findViewById(R.id.main_login_set_terminal_edit);
        this.serverClearIcon = findViewById(R.id.main_login_set_server_edit_del);
        this.portClearIcon = findViewById(R.id.main_login_set_port_edit_del);
        this.terminalClearIcon = findViewById(R.id.main_login_set_terminal_edit_del);
        this.saveButton = findViewById(R.id.main_login_set_btn_save);
        this.backIcon = findViewById(R.id.main_login_sys_back);
        TextView versionView = findViewById(R.id.main_login_set_app_version);
        versionView.setText(DeviceUtils.getVersionName(context));
        this.serverEdit.addTextChangedListener(this);
        this.portEdit.addTextChangedListener(this);
        this.terminalEdit.addTextChangedListener(this);
        this.serverClearIcon.setOnClickListener(this);
        this.portClearIcon.setOnClickListener(this);
        this.terminalClearIcon.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        // Tapping anywhere on the root view hides the soft keyboard. peekDecorView returns null
        // while the window has no decor, and then there is no window token to pass.
        findViewById(R.id.main_login_all_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });

        this.terminalEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // 隐藏键盘， 收回软键盘
                    ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // Pressing Done on the terminal field, the last of the three, takes the same
                    // path as tapping save, because onClick dispatches on the id of saveButton.
                    LoginNewActivity.this.onClick(saveButton);
                    return true;
                }
                return false;
            }
        });

        // Filling the fields fires afterTextChanged, which only updates the icon of the focused
        // field, so the clear icons are set explicitly further down.
        this.serverEdit.setText(AppPrefs.getInstance().getString("serverip"));
        this.portEdit.setText(AppPrefs.getInstance().getString("nport"));
        this.terminalEdit.setText(AppPrefs.getInstance().getString("nterminalid"));
        this.saveButton.setVisibility(View.VISIBLE);
        this.serverEdit.setPadding(5, 0, 0, 0);
        this.portEdit.setPadding(5, 0, 0, 0);
        this.terminalEdit.setPadding(5, 0, 0, 0);
        //三星设备或非平板设备时，服务器地址输入框使用普通文本输入
        if ("samsung".equals(Build.BRAND)) {
            serverEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            // Tablets of other brands keep whatever input type the layout declares for this field.
            if (!DeviceUtils.isTablet(context)) {
                serverEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        }

        // Only the server icon is shown here; it is not hidden when the field is empty. The port
        // and terminal icons below are set both ways.
        if (serverEdit.getText().toString().length() > 0) {
            serverClearIcon.setVisibility(View.VISIBLE);
        }
        serverEdit.setFocusable(true);
        serverEdit.setFocusableInTouchMode(true);
        serverEdit.requestFocus();

        //将光标移到最后
        serverEdit.setSelection(serverEdit.getText().toString().length());

        portEdit.setSelection(portEdit.getText().toString().length());
        terminalEdit.setSelection(terminalEdit.getText().toString().length());

        if (portEdit.length() > 0) {
            portClearIcon.setVisibility(View.VISIBLE);
        } else {
            portClearIcon.setVisibility(View.INVISIBLE);
        }

        if (terminalEdit.length() > 0) {
            terminalClearIcon.setVisibility(View.VISIBLE);
        } else {
            terminalClearIcon.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable edit) {

        // Editable does not say which of the three fields changed, so the focused field decides
        // which clear icon follows the new length. A change to a field without focus leaves every
        // icon as it is.
        if (serverEdit.hasFocus()) {
            if (edit.length() > 0) {
                serverClearIcon.setVisibility(View.VISIBLE);
            } else {
                serverClearIcon.setVisibility(View.INVISIBLE);
            }
        } else if (portEdit.hasFocus()) {
            if (edit.length() > 0) {
                portClearIcon.setVisibility(View.VISIBLE);
            } else {
                portClearIcon.setVisibility(View.INVISIBLE);
            }
        } else if (terminalEdit.hasFocus()) {
            if (edit.length() > 0) {
                terminalClearIcon.setVisibility(View.VISIBLE);
            } else {
                terminalClearIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_login_set_server_edit_del:
                // Focus moves before clearing so that afterTextChanged, which is keyed on focus,
                // sees this field and hides its icon once the text is empty.
                serverEdit.setFocusable(true);
                serverEdit.setFocusableInTouchMode(true);
                serverEdit.requestFocus();
                serverEdit.setText("");
                break;

            case R.id.main_login_set_port_edit_del:
                portEdit.setFocusable(true);
                portEdit.setFocusableInTouchMode(true);
                portEdit.requestFocus();
                portEdit.setText("");
                break;

            case R.id.main_login_set_terminal_edit_del:
                terminalEdit.setFocusable(true);
                terminalEdit.setFocusableInTouchMode(true);
                terminalEdit.requestFocus();
                terminalEdit.setText("");
                break;

            case R.id.main_login_set_btn_save:
                // The checks run in order (server, port, terminal, IP format, then port and
                // terminal as numbers), and only the first failure is toasted. The formats are
                // checked only when all three fields are non-empty.
                boolean invalidInput = false;
                serverIp = serverEdit.getText().toString();
                if (StringUtils.isEmpty(serverIp)) {
                    ToastUtils.show(context, "请输入服务器IP地址");
                    invalidInput = true;
                } else {
                    port = portEdit.getText().toString();
                    if (StringUtils.isEmpty(port)) {
                        ToastUtils.show(context, "请输入服务器端口号");
                        invalidInput = true;
                    } else {
                        terminalId = terminalEdit.getText().toString();
                        if (StringUtils.isEmpty(terminalId)) {
                            ToastUtils.show(context, "请输入终端号");
                            invalidInput = true;
                        } else {
                            // Port and terminal must then be 1 to 9 digits. Nine digits keep the
                            // value below Integer.MAX_VALUE (999999999 < 2147483647), while a
                            // sign, a space or ten digits such as 1234567890 fail.
                            if (!DeviceUtils.isValidIp(serverIp)) {
                                ToastUtils.show(context, "请输入正确的服务器IP地址");
                                invalidInput = true;
                            } else if (!port.matches("\\d{1,9}")) {
                                ToastUtils.show(context, "请输入正确的服务器端口号");
                                invalidInput = true;
                            } else if (!terminalId.matches("\\d{1,9}")) {
                                ToastUtils.show(context, "请输入正确的终端号");
                                invalidInput = true;
                            }
                        }
                    }
                }

                if (!invalidInput) {
                    //判断当前网络状态True:有网络，False:无网络
                    if (DeviceUtils.isNetworkAvailable(context)) {
                        // The flag is written to AppPrefs and then read back, so it is refreshed
                        // on every save attempt, including one stopped here for lack of network.
                        AppPrefs.getInstance().putBoolean("isHasNetwork", true);
                    } else {
                        AppPrefs.getInstance().putBoolean("isHasNetwork", false);
                    }
                    //判断网络状态,如若无网络则提示并返回
                    if (!AppPrefs.getInstance().getBoolean("isHasNetwork")) {
                        ToastUtils.show(context, "您的网络异常,请检查.");
                        return;
                    }

                    EventBus.getDefault().post(new PrepareConnectEvent());
                    AppPrefs.getInstance().putBoolean("isStartBaiban", false);
                    // Reused across taps while the page stays visible. onStop nulls it, so a fresh
                    // dialog is built after the page comes back.
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(LoginNewActivity.this);
                    }
                    //设置点击屏幕之外的地方对话框不会消失
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.setCancelable(false);
                    loadingDialog.show();

                    //启动10S超时计时器
                    if (loginTimer != null) {
                        // Cancelling first clears a countdown started by an earlier tap, so only
                        // one runs and it restarts from 10 s.
                        loginTimer.cancel();
                        loginTimer.start();
                    }
                    //重置是否进入过会议的标志位
                    AppPrefs.getInstance().putBoolean("isEnterMeeting", false);
                    // Any existing connection is dropped before logging in with the validated
                    // values.
                    ClientSdk.disconnect();
                    // Port and terminal were checked above as up to nine digits, so they parse
                    // as decimal ints (e.g. "8080" gives 8080).
                    ClientSdk.login(Integer.parseInt(terminalId), serverIp.getBytes(), Integer.parseInt(port));
                    // Values are stored only after login is called, and only when every check
                    // passed, so rejected input never overwrites the saved settings.
                    AppPrefs.getInstance().putString("nterminalid", terminalId);
                    AppPrefs.getInstance().putString("serverip", serverIp);
                    AppPrefs.getInstance().putString("nport", port);
                }
                break;

            case R.id.main_login_sys_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Closes this page whichever component posts the event.
     */
    @Subscribe
    public void onEventMainThread(CloseActivityEvent closeActivityRes) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the foreground cancels a running login timeout, so a countdown started
        // before the page was left does not close it later.
        if (loginTimer != null) {
            loginTimer.cancel();
        }
    }

    @Override
    protected void onStop() {

        super.onStop();
        // The dialog is dismissed once this page is no longer visible.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending countdown so onFinish cannot call finish or post an exception event for
        // a destroyed page.
        if (loginTimer != null) {
            loginTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
    }
}

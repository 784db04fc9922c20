/*
 * Drives the login screen: account and password login, fingerprint login, and an IP/port settings
 * panel that swaps places with the login panel. Both login paths first store or read the server
 * address from AppPrefs, call loadServerConfig to connect, and then react to server results.
 * CmsLoginManager reports those results through CmsResultCallback, which posts them to the handler
 * field so they are processed on the main looper. Fingerprint reader events arrive over EventBus
 * in onMessageEventMain, and each event starts the next step. The accountLoginMode flag, set
 * before connecting, decides which login request is sent once the connection is up.
 */
package com.dalralia.itc.paperless.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.adapter.DropdownAdapter;
import com.dalralia.itc.paperless.callback.ResultCallback;
import com.dalralia.itc.paperless.fingerprint.FingerprintEvent;
import com.dalralia.itc.paperless.fingerprint.FingerprintManager;
import com.dalralia.itc.paperless.fingerprint.FingerprintMessage;
import com.dalralia.itc.paperless.listener.ItemSelectListener;
import com.dalralia.itc.paperless.model.CMSLoginInfo;
import com.dalralia.itc.paperless.model.FingerprintListInfo;
import com.dalralia.itc.paperless.prefs.AppPrefs;
import com.dalralia.itc.paperless.util.CryptoUtil;
import com.dalralia.itc.paperless.util.DeviceUtils;
import com.dalralia.itc.paperless.util.DrawableUtils;
import com.dalralia.itc.paperless.util.ApiClient;
import com.dalralia.itc.paperless.util.SavedLists;
import com.dalralia.itc.paperless.util.StringUtils;
import com.dalralia.itc.paperless.util.ToastUtils;
import com.dalralia.itc.paperless.widget.custom.ClearEditText;
import com.dalralia.itc.paperless.widget.custom.ConfirmDialog;
import com.dalralia.itc.paperless.widget.custom.LoadingDialog;
import com.paperless.clientsdk.bean.Packet;
import com.paperless.clientsdk.manager.CmsLoginManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, ItemSelectListener {
    private Context context;
    private boolean startAnimation = true;
    private RelativeLayout backgroundLayout;
    RelativeLayout loginLayout;
    RelativeLayout settingIpLayout;
    private RelativeLayout accountListLayout, ipAddressLayout, portLayout, fingerprintTipLayout;
    private ClearEditText accountEdit, passwordEdit, ipEdit, portEdit;
    private TextView ipListButton, portListButton, accountListButton;
    private boolean ipListMode = false, portListMode = false;
    private DropdownAdapter dropdownAdapter;
    private TextView loginButton, backToLoginButton, settingSureButton;
    TextView ipSettingText;
    private ImageView accountImage, passwordImage, fingerprintImage;
    private ArrayList<String> accountHistoryList, ipHistoryList, portHistoryList;
    private PopupWindow dropdownPopup;
    private String account;
    private String password;
    private String ipAddress;
    private String port;
    private boolean darkTheme;
    private boolean accountLoginMode = true;
    private LoadingDialog loadingDialog;
    private FingerprintListInfo fingerprintList;
    private String fingerprintData = null;
    private boolean pendingFlag = false;
    Message pendingMessage;
    private int fingerprintIndex = 0;
    private boolean fingerprintPassed = false;
    private int userId;
    /**
     * Receives every CmsLoginManager result as a Message whose what is the result code and whose
     * obj is the JSON text. The Handler is built while the activity is constructed on the main
     * thread, so it runs on the main looper and may touch views.
     */
    Handler handler = new Handler(new Handler.Callback() {
        // Returning false means the message is not marked as consumed. Codes other than 2, 3, 4,
        // 5, 7 and 11 fall through with no action except closing the loading dialog.
        @Override
        public final boolean handleMessage(Message message) {
            // Every result ends the wait, so the loading dialog shown by the login button or by
            // fingerprint list handling is closed first, whatever the code is.
            if (LoginActivity.this.loadingDialog != null && LoginActivity.this.loadingDialog.isShowing()) {
                LoginActivity.this.loadingDialog.dismiss();
            }
            switch (message.what) {
                // Code 2 shows an error toast. On non-fingerprint devices it drops the connection;
                // on fingerprint devices in fingerprint mode it stops the reader instead.
                case 2:
                    ToastUtils.show(LoginActivity.this.context,
                            "\u8bf7\u8f93\u5165\u6b63\u786e\u7684IP\u5730\u5740\u548c\u7aef\u53e3\u53f7");
                    if (!DeviceUtils.isFingerprintSupported()) {
                        CmsLoginManager.getInstance().disconnect();
                    }
                    if (!LoginActivity.this.accountLoginMode && DeviceUtils.isFingerprintSupported()) {
                        FingerprintManager.getInstance().stopVerify();
                    }
                    break;
                // Code 3 follows a successful connect. The mode flag chooses between an account
                // login with the saved fields and a request for the stored fingerprint list.
                case 3:
                    if (LoginActivity.this.accountLoginMode) {
                        if (!StringUtils.isEmpty(LoginActivity.this.account) && !StringUtils.isEmpty(LoginActivity.this.password)) {
                            CmsLoginManager.getInstance().login(LoginActivity.this.account, LoginActivity.this.password);
                            break;
                        }
                        ToastUtils.show(LoginActivity.this.context, "\u8d26\u53f7\u6216\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
                        break;
                    }
                    // fingerprint login: request the fingerprint list from the server (command 609)
                    CmsLoginManager manager = CmsLoginManager.getInstance();
                    // The request body is a JSON object whose only key is the command number,
                    // encoded as GBK bytes. The packet length given is the payload byte count plus
                    // 24.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("iCmdEnum", 609);
                        byte[] bytes = object.toString().getBytes("GBK");
                        manager.sendPacket(new Packet((short) 609, manager.sessionId, bytes.length + 24, bytes));
                    } catch (JSONException | UnsupportedEncodingException exception) {
                        exception.printStackTrace();
                    }
                    break;
                // Code 4 carries the login reply. userId is recorded before the result is checked,
                // so it also holds the value from a failed reply.
                case 4:
                    CMSLoginInfo info = ApiClient.parseLoginInfo((String) message.obj);
                    LoginActivity.this.userId = info.getiUserID();
                    // On result 200 the credentials are saved for prefilling next time, the
                    // account is added to the history, the user ID is stored and the meeting list
                    // opens.
                    if (info.getiResult() == 200) {
                        AppPrefs.getInstance().putValue("CmsAccount", LoginActivity.this.account);
                        AppPrefs.getInstance().putValue("CmsPassword", LoginActivity.this.password);
                        SavedLists savedLists = SavedLists.getInstance();
                        if (savedLists.accountList == null) {
                            savedLists.accountList = new ArrayList<>();
                        }
                        savedLists.accountList = AppPrefs.getInstance().getList("saveAccountStrList");
                        // The account history holds at most 4 entries. A new account is not added
                        // once 4 are stored, so nothing is evicted, unlike the IP history.
                        if (!savedLists.accountList.contains(LoginActivity.this.account) && savedLists.accountList.size() < 4) {
                            savedLists.accountList.add(LoginActivity.this.account);
                            AppPrefs.getInstance().putValue("saveAccountStrList", savedLists.accountList);
                        }
                        // The list is persisted before it is reversed, so AppPrefs keeps the
                        // oldest entry first while the in-memory SavedLists copy has the newest
                        // first. For example, a stored [a, b] plus c is saved as [a, b, c] and
                        // held as [c, b, a].
                        Collections.reverse(savedLists.accountList);
                        AppPrefs.getInstance().putValue("userID", info.getiUserID());
                        LoginActivity.this.gotoMeetingList();
                        break;
                    }
                    // On result 400 the server error text is compared exactly against two known
                    // messages. Any other text shows a generic failure toast.
                    if (info.getiResult() == 400) {
                        switch (info.getStrErrorMsg()) {
                            case "\u8d26\u53f7\u4e0d\u5b58\u5728":
                                ToastUtils.show(LoginActivity.this.context,
                                        "\u6b64\u8d26\u53f7\u5df2\u4e0d\u5b58\u5728\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
                                break;
                            case "\u5bc6\u7801\u4e0d\u6b63\u786e":
                                ToastUtils.show(LoginActivity.this.context,
                                        "\u5bc6\u7801\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
                                break;
                            default:
                                ToastUtils.show(LoginActivity.this.context,
                                        "\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                                break;
                        }
                        break;
                    }
                    // Result 403 shows its own toast. Any other result code leaves the screen
                    // unchanged apart from the dialog already closed above.
                    if (info.getiResult() == 403) {
                        ToastUtils.show(LoginActivity.this.context, "\u6b64\u8d26\u53f7\u5df2\u767b\u5f55");
                    }
                    break;
                // Code 5 passes the raw meeting-list JSON to MeetingListActivity as the
                // meetingList extra and closes this screen.
                case 5:
                    Intent intent = new Intent(LoginActivity.this.context, MeetingListActivity.class);
                    intent.putExtra("meetingList", (String) message.obj);
                    LoginActivity.this.startActivity(intent);
                    LoginActivity.this.finish();
                    break;
                // Code 7 is the reply to the fingerprint list request. A non-empty list starts the
                // reader with a loading dialog, and the entries are later tried one by one through
                // fingerprintIndex.
                case 7:
                    LoginActivity.this.fingerprintList = ApiClient.parseFingerprintList((String) message.obj);
                    // An empty list means no enrolled fingerprints, so the reader is stopped and
                    // the error toast is shown instead.
                    if (LoginActivity.this.fingerprintList.getLstPass().size() > 0) {
                        LoginActivity.this.loadingDialog = new LoadingDialog(LoginActivity.this.context);
                        LoginActivity.this.loadingDialog.show();
                        FingerprintManager.getInstance().startVerify();
                        break;
                    }
                    ToastUtils.show(LoginActivity.this.context,
                            "\u6307\u7eb9\u9a8c\u8bc1\u5931\u8d25\uff0c\u8bf7\u5148\u5f55\u5165\u6307\u7eb9\uff01");
                    FingerprintManager.getInstance().stopVerify();
                    break;
                case 11:
                    ToastUtils.show(LoginActivity.this.context, "\u7aef\u53e3\u5f02\u5e38\uff01");
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Called when the dropdown adapter reports a change. It writes the same list instance that
     * showDropdown gave DropdownAdapter, so the adapter's current contents are persisted under the
     * given key. When remaining is 0, the empty popup is closed first.
     */
    private void saveHistory(ArrayList<String> list, String key, int remaining) {
        if (remaining == 0) {
            this.dropdownPopup.dismiss();
        }
        AppPrefs.getInstance().putValue(key, list);
    }

    /**
     * Builds a fresh ListView and PopupWindow each time it is called and stores the popup in
     * dropdownPopup. The arrow icon on listButton flips up while the popup is open and back down
     * when it is dismissed.
     */
    private void showDropdown(final List<String> list, final ClearEditText edit, final TextView listButton, RelativeLayout anchor) {
        DrawableUtils.setDrawable(this.context, 2, listButton, this.darkTheme ? R.drawable.icon_top_n_z : R.drawable.icon_top_n_m);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        ListView listView = new ListView(this.context);
        listView.setPadding(10, 0, 10, 0);
        listView.setBackground(ContextCompat.getDrawable(this.context, R.drawable.bg_login_editbox));
        listView.setDividerHeight(1);
        listView.setLayoutParams(layoutParams);
        // A null history list leaves the ListView without an adapter, so the popup still opens but
        // shows no rows.
        if (list != null) {
            this.dropdownAdapter = new DropdownAdapter(this.context, list);
            listView.setAdapter(this.dropdownAdapter);
            this.dropdownAdapter.itemSelectListener = this;
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Picking a row copies its text into the matching edit field and closes the
                    // popup. The size check skips this once the list has been emptied.
                    if (list.size() != 0) {
                        edit.setText((CharSequence) list.get(position));
                        LoginActivity.this.dropdownPopup.dismiss();
                    }
                }
            });
        }
        // The popup takes the measured width of the login panel, so it lines up with the input
        // boxes rather than with the anchor row.
        this.dropdownPopup = new PopupWindow(listView, this.loginLayout.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        this.dropdownPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        this.dropdownPopup.setOutsideTouchable(true);
        this.dropdownPopup.setFocusable(true);
        // The vertical offset is 40 pixels when darkTheme is true and 20 otherwise.
        this.dropdownPopup.showAsDropDown(anchor, 0, this.darkTheme ? 40 : 20);
        // The dismiss listener covers every way the popup closes, including outside touches and
        // row picks, so the arrow always returns to its down state.
        this.dropdownPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public final void onDismiss() {
                DrawableUtils.setDrawable(LoginActivity.this.context, 2, listButton, LoginActivity.this.darkTheme ? R.drawable.icon_bottom_n_z : R.drawable.icon_bottom_n_m);
            }
        });
    }

    /**
     * Only when darkTheme is true and some view has focus, a touch that reaches the activity hides
     * the soft keyboard. It returns whether hiding succeeded instead of passing the event on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (getCurrentFocus() == null || !this.darkTheme) {
            return super.onTouchEvent(motionEvent);
        }
        return ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Called by DropdownAdapter. The two mode flags set by the list buttons in onClick decide
     * which history list and which preference key are saved; with both false, the account list is
     * used.
     */
    @Override
    public final void onItemClick(int position, int remaining) {
        if (this.ipListMode) {
            saveHistory(this.ipHistoryList, "saveIpStrList", remaining);
        } else if (this.portListMode) {
            saveHistory(this.portHistoryList, "savePortStrList", remaining);
        } else {
            saveHistory(this.accountHistoryList, "saveAccountStrList", remaining);
        }
    }

    /**
     * Handles every button on both panels. The login button validates input and starts the account
     * login, the settings buttons switch panels and save the address, and the list buttons open
     * history dropdowns.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // hidden shortcut to the system settings
                if (accountEdit.getText().toString().equals("setting") && passwordEdit.getText().toString().equals("666666")) {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                    return;
                } else if (!DeviceUtils.isNetworkAvailable(this.context)) {
                    ToastUtils.show(this.context, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01");
                    return;
                } else {
                    boolean canLogin = false;
                    this.account = accountEdit.getText().toString();
                    this.password = passwordEdit.getText().toString();
                    // The server address comes from AppPrefs, not from the settings fields, so
                    // only values saved with the confirm button are used.
                    this.ipAddress = AppPrefs.getInstance().getString("CMSIP");
                    this.port = AppPrefs.getInstance().getString("CMSPort");
                    if (!TextUtils.isEmpty(this.ipAddress) && !TextUtils.isEmpty(this.port)) {
                        if (TextUtils.isEmpty(this.account)) {
                            ToastUtils.show(this.context, "\u8d26\u53f7\u4e3a\u7a7a\uff0c\u8bf7\u5148\u586b\u5199\u8d26\u53f7!");
                        } else if (TextUtils.isEmpty(this.password)) {
                            ToastUtils.show(this.context, "\u5bc6\u7801\u4e3a\u7a7a\uff0c\u8bf7\u5148\u586b\u5199\u5bc6\u7801!");
                        } else {
                            canLogin = true;
                        }
                    } else {
                        // When no address is saved, the dialog's confirm button runs
                        // SetIpNowListener, which opens the settings panel.
                        ConfirmDialog confirmDialog = new ConfirmDialog(this)
                                .setMessage("\u767b\u5f55\u5931\u8d25\n\u8bf7\u8bbe\u7f6eIP\u53f7\u548c\u7aef\u53e3\u53f7");
                        confirmDialog.confirmText = "\u73b0\u5728\u8bbe\u7f6e";
                        confirmDialog.confirmListener = new SetIpNowListener(this);
                        confirmDialog.show();
                    }
                    if (canLogin) {
                        // The network is checked again before the loading dialog is shown. The
                        // mode flag is then set to account login so code 3 sends the account
                        // login.
                        if (!DeviceUtils.isNetworkAvailable(this.context)) {
                            ToastUtils.show(this.context, "\u7f51\u7edc\u672a\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
                            return;
                        }
                        this.loadingDialog = new LoadingDialog(this.context);
                        this.loadingDialog.show();
                        this.accountLoginMode = true;
                        loadServerConfig();
                    }
                    return;
                }
            // Entering settings reloads both histories from AppPrefs. This is the only place
            // ipHistoryList and portHistoryList are refreshed, and both list modes are reset.
            case R.id.text_ip_setting:
                this.ipHistoryList = AppPrefs.getInstance().getList("saveIpStrList");
                this.portHistoryList = AppPrefs.getInstance().getList("savePortStrList");
                this.ipListMode = false;
                this.portListMode = false;
                this.loginLayout.setVisibility(View.GONE);
                this.ipSettingText.setVisibility(View.GONE);
                this.settingIpLayout.setVisibility(View.VISIBLE);
                return;
            case R.id.tv_ip_list:
                this.ipListMode = true;
                this.portListMode = false;
                // Each list button sets the mode flags first, because onItemClick reads them later
                // to pick the list and key to save.
                showDropdown(this.ipHistoryList, this.ipEdit, this.ipListButton, this.ipAddressLayout);
                return;
            case R.id.tv_port_list:
                this.ipListMode = false;
                this.portListMode = true;
                showDropdown(this.portHistoryList, this.portEdit, this.portListButton, this.portLayout);
                return;
            case R.id.tv_account_list:
                this.ipListMode = false;
                this.portListMode = false;
                showDropdown(this.accountHistoryList, this.accountEdit, this.accountListButton, this.accountListLayout);
                return;
            case R.id.tv_back_to_login:
                this.loginLayout.setVisibility(View.VISIBLE);
                this.ipSettingText.setVisibility(View.VISIBLE);
                this.settingIpLayout.setVisibility(View.GONE);
                return;
            case R.id.tv_setting_sure:
                // Checks run in order: IP present, port present, IP valid, port numeric. Only the
                // first failure is shown.
                boolean invalidInput = true;
                this.ipAddress = this.ipEdit.getText().toString();
                if (StringUtils.isEmpty(this.ipAddress)) {
                    ToastUtils.show(this.context, "\u8bf7\u8f93\u5165\u670d\u52a1\u5668IP\u5730\u5740");
                } else {
                    this.port = this.portEdit.getText().toString();
                    if (StringUtils.isEmpty(this.port)) {
                        ToastUtils.show(this.context, "\u8bf7\u8f93\u5165\u670d\u52a1\u5668\u7aef\u53e3\u53f7");
                    } else if (!DeviceUtils.isValidIp(this.ipAddress)) {
                        ToastUtils.show(this.context, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u670d\u52a1\u5668IP\u5730\u5740");
                    } else if (!this.port.matches("\\d{1,9}")) { // loadServerConfig parses it as an int
                        ToastUtils.show(this.context, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u670d\u52a1\u5668\u7aef\u53e3\u53f7");
                    } else {
                        invalidInput = false;
                    }
                }
                // Valid input is saved as the active address and added to the histories before the
                // panel returns to login.
                if (!invalidInput) {
                    AppPrefs.getInstance().putValue("CMSIP", this.ipAddress);
                    AppPrefs.getInstance().putValue("CMSPort", this.port);
                    SavedLists savedLists = SavedLists.getInstance();
                    if (savedLists.ipList == null) {
                        savedLists.ipList = new ArrayList<>();
                    }
                    savedLists.ipList = AppPrefs.getInstance().getList("saveIpStrList");
                    // The IP history keeps at most 4 entries and evicts the oldest at index 0. For
                    // example, [a, b, c, d] plus e becomes [b, c, d, e]; an IP already in the list
                    // changes nothing.
                    if (!savedLists.ipList.contains(this.ipAddress) && savedLists.ipList.size() < 4) {
                        savedLists.ipList.add(this.ipAddress);
                    } else if (!savedLists.ipList.contains(this.ipAddress) && savedLists.ipList.size() >= 4) {
                        savedLists.ipList.remove(0);
                        savedLists.ipList.add(this.ipAddress);
                    }
                    AppPrefs.getInstance().putValue("saveIpStrList", savedLists.ipList);
                    // As with accounts, the list is reversed only after saving, so SavedLists
                    // holds it newest first.
                    Collections.reverse(savedLists.ipList);
                    if (savedLists.portList == null) {
                        savedLists.portList = new ArrayList<>();
                    }
                    savedLists.portList = AppPrefs.getInstance().getList("savePortStrList");
                    // The port history keeps at most 2 entries with no eviction. It is only
                    // written back when a new port is added.
                    if (!savedLists.portList.contains(this.port) && savedLists.portList.size() < 2) {
                        savedLists.portList.add(this.port);
                        AppPrefs.getInstance().putValue("savePortStrList", savedLists.portList);
                    }
                    Collections.reverse(savedLists.portList);
                    ToastUtils.show(this.context, "\u4fdd\u5b58\u6210\u529f");
                    this.loginLayout.setVisibility(View.VISIBLE);
                    this.ipSettingText.setVisibility(View.VISIBLE);
                    this.settingIpLayout.setVisibility(View.GONE);
                }
                return;
            default:
                return;
        }
    }

    /**
     * Opens the meeting list without extras and finishes this activity, so Back does not return to
     * the login screen.
     */
    public final void gotoMeetingList() {
        startActivity(new Intent(this.context, MeetingListActivity.class));
        finish();
    }

    /**
     * Sets up views, prefills fields from AppPrefs, registers for EventBus and installs the
     * CmsLoginManager result callback. Later results depend on both registrations.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_login);
        this.context = this;
        this.startAnimation = getIntent().getBooleanExtra("isStartAnimation", true);
        // The start animation is launched only on devices without fingerprint support and when the
        // caller did not pass false for isStartAnimation.
        if (!DeviceUtils.isFingerprintSupported() && this.startAnimation) {
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    LoginActivity.this.startActivity(new Intent(LoginActivity.this.context, StartAnimateActivity.class));
                }
            }).start();
        }
        this.backgroundLayout = (RelativeLayout) findViewById(R.id.login_view_background);
        this.loginLayout = (RelativeLayout) findViewById(R.id.rl_login);
        this.settingIpLayout = (RelativeLayout) findViewById(R.id.rl_setting_ip);
        this.accountListLayout = (RelativeLayout) findViewById(R.id.rel_login_account);
        this.ipAddressLayout = (RelativeLayout) findViewById(R.id.rl_ip_address);
        this.portLayout = (RelativeLayout) findViewById(R.id.rl_port);
        this.fingerprintImage = (ImageView) findViewById(R.id.img_login_zhiwen);
        this.ipSettingText = (TextView) findViewById(R.id.text_ip_setting);
        this.passwordEdit = (ClearEditText) findViewById(R.id.edit_password);
        this.accountEdit = (ClearEditText) findViewById(R.id.edit_account);
        this.ipEdit = (ClearEditText) findViewById(R.id.edit_ip_address);
        this.portEdit = (ClearEditText) findViewById(R.id.edit_port_num);
        this.loginButton = (TextView) findViewById(R.id.btn_login);
        this.backToLoginButton = (TextView) findViewById(R.id.tv_back_to_login);
        this.settingSureButton = (TextView) findViewById(R.id.tv_setting_sure);
        this.accountListButton = (TextView) findViewById(R.id.tv_account_list);
        this.ipListButton = (TextView) findViewById(R.id.tv_ip_list);
        this.portListButton = (TextView) findViewById(R.id.tv_port_list);
        this.accountImage = (ImageView) findViewById(R.id.img_account);
        this.passwordImage = (ImageView) findViewById(R.id.img_password);
        this.fingerprintTipLayout = (RelativeLayout) findViewById(R.id.rel_fingerprint_login_tip);
        // Account, password and IP are prefilled from the last saved values, but the port field is
        // always set to 88 rather than the saved port.
        this.accountEdit.setText(AppPrefs.getInstance().getString("CmsAccount"));
        this.passwordEdit.setText(AppPrefs.getInstance().getString("CmsPassword"));
        this.ipEdit.setText(AppPrefs.getInstance().getString("CMSIP"));
        this.portEdit.setText("88");
        this.loginButton.setOnClickListener(this);
        this.ipSettingText.setOnClickListener(this);
        this.backToLoginButton.setOnClickListener(this);
        this.settingSureButton.setOnClickListener(this);
        this.accountListButton.setOnClickListener(this);
        this.ipListButton.setOnClickListener(this);
        this.portListButton.setOnClickListener(this);
        // Registration here is paired with unregister in onDestroy. Without it, onMessageEventMain
        // would get no fingerprint events.
        EventBus.getDefault().register(this);
        this.darkTheme = DeviceUtils.isTablet(this.context);
        this.accountHistoryList = AppPrefs.getInstance().getList("saveAccountStrList");
        this.accountImage.setBackgroundResource(this.darkTheme ? R.drawable.icon_user_mz : R.drawable.icon_user_m);
        this.passwordImage.setBackgroundResource(this.darkTheme ? R.drawable.icon_password_mz : R.drawable.icon_password_m);
        DrawableUtils.setDrawable(this.context, 2, this.accountListButton, this.darkTheme ? R.drawable.icon_bottom_n_z : R.drawable.icon_bottom_n_m);
        DrawableUtils.setDrawable(this.context, 2, this.ipListButton, this.darkTheme ? R.drawable.icon_bottom_n_z : R.drawable.icon_bottom_n_m);
        DrawableUtils.setDrawable(this.context, 2, this.portListButton, this.darkTheme ? R.drawable.icon_bottom_n_z : R.drawable.icon_bottom_n_m);
        DrawableUtils.setDrawable(this.context, 2, this.ipSettingText, this.darkTheme ? R.drawable.icon_set_n_z : R.drawable.icon_set_n_m);
        // Replacing the manager's callback sends all connection and login results to this
        // activity's handler.
        CmsLoginManager.getInstance().resultCallback = new CmsResultCallback(this);
        // On fingerprint devices the reader is stopped so no verify runs before the fingerprint
        // list is loaded, and the fingerprint login hint is shown.
        if (DeviceUtils.isFingerprintSupported()) {
            FingerprintManager.getInstance().stopVerify();
            this.fingerprintTipLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes a loading dialog still showing so it does not outlive the activity window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * Every resume drops the current CMS connection, so each login attempt starts with a fresh
     * connect in loadServerConfig.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        CmsLoginManager.getInstance().disconnect();
    }

    /**
     * Shared by both login paths. It reads the saved address and connects, and the outcome arrives
     * later as handler code 2 or 3.
     */
    private void loadServerConfig() {
        this.ipAddress = AppPrefs.getInstance().getString("CMSIP");
        this.port = AppPrefs.getInstance().getString("CMSPort");
        // Only the case where both values are empty is rejected here. Otherwise the port text is
        // passed to Integer.parseInt.
        if (this.port.equals("") && this.ipAddress.equals("")) {
            ToastUtils.show(this.context, "ip\u5730\u5740\u548c\u7aef\u53e3\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
            FingerprintManager.getInstance().stopVerify();
        } else {
            CmsLoginManager.getInstance().connect(this.ipAddress, Integer.parseInt(this.port));
        }
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN, so it may touch views and dialogs. It
     * branches on the event's cmdId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventMain(FingerprintEvent event) {
        FingerprintMessage fingerprintMessage = event.message;
        int type = fingerprintMessage.cmdId;
        // A captured finger with result 0 switches to fingerprint mode, stores the sample as
        // Base64 and connects. The connection then requests the fingerprint list through handler
        // code 3.
        if (type == FingerprintManager.EVENT_FINGER_CAPTURED) {
            if (fingerprintMessage.resultCode == 0) {
                CryptoUtil.encrypt(fingerprintMessage.data);
                // The flag must be cleared before connecting, because handler code 3 reads it to
                // choose the fingerprint list request.
                this.accountLoginMode = false;
                this.fingerprintData = Base64.encodeToString(fingerprintMessage.data, Base64.DEFAULT);
                loadServerConfig();
            } else {
                FingerprintManager.getInstance().stopVerify();
            }
        } else if (type == FingerprintManager.EVENT_FINGER_SEND) {
            // 508-byte device frame carrying the captured fingerprint (command 65)
            FingerprintManager manager = FingerprintManager.getInstance();
            // Rebuilds a frame from the sample saved at capture time, so a capture event must have
            // come first. The frame layout matches sendFingerprintVerify except for byte 1.
            byte[] template = Base64.decode(this.fingerprintData, Base64.DEFAULT);
            // Two bytes are read from this result, at indexes 0 and 1.
            byte[] randomBytes = CryptoUtil.randomBytes((short) 1);
            // Bytes 0 to 5 form a header, byte 6 is its check byte, bytes 7 and 8 repeat the byte
            // 0 value, bytes 9 to 10 are random, and byte 11 is fixed.
            byte[] bArr = new byte[508];
            bArr[0] = -11;
            bArr[1] = 65;
            bArr[2] = 1;
            bArr[3] = -15;
            bArr[4] = 0;
            bArr[5] = 0;
            // The header check byte is computed from the header bytes, starting at offset 1,
            // before anything else is written.
            bArr[6] = CryptoUtil.toCheckByte(CryptoUtil.checksum(bArr, 1, 5));
            bArr[7] = -11;
            bArr[8] = -11;
            bArr[9] = randomBytes[0];
            bArr[10] = randomBytes[1];
            bArr[11] = 1;
            // The template begins at byte 12 and must end before the check byte at 506, which
            // leaves 494 bytes for it.
            System.arraycopy(template, 0, bArr, 12, template.length);
            // The body check byte is computed from offset 9 onward, after the random bytes and the
            // template are in place, so it covers them.
            bArr[506] = CryptoUtil.toCheckByte(CryptoUtil.checksum(bArr, 9, 497));
            bArr[507] = -11;
            // The whole frame, including both check bytes, is passed to encrypt before it is sent.
            CryptoUtil.encrypt(bArr);
            manager.sendData(bArr);
        } else if (type == FingerprintManager.EVENT_FINGER_VERIFY) {
            // A successful verify step sends the stored template at the current fingerprintIndex
            // for comparison.
            if (fingerprintMessage.resultCode == 0) {
                sendFingerprintVerify();
            }
        } else if (type == FingerprintManager.EVENT_FINGER_RESULT) {
            // A match logs in as the user whose entry is at fingerprintIndex, then resets the
            // index for the next attempt.
            if (fingerprintMessage.resultCode == 0) {
                this.fingerprintPassed = true;
                AppPrefs.getInstance()
                        .putValue("userID", this.fingerprintList.getLstPass().get(this.fingerprintIndex).getiUserID());
                gotoMeetingList();
                this.fingerprintIndex = 0;
                if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                    this.loadingDialog.dismiss();
                }
            } else {
                // A mismatch moves to the next stored entry. For example, with 3 entries, failures
                // at 0 and 1 try 1 and 2, and a failure at 2 gives index 3, which equals the size,
                // so the attempt ends.
                this.fingerprintIndex++;
                if (this.fingerprintIndex < this.fingerprintList.getLstPass().size()) {
                    sendFingerprintVerify();
                    return;
                }
                // When all entries fail, the index is reset, the reader is stopped and the loading
                // dialog is closed.
                ToastUtils.show(this.context, "\u6307\u7eb9\u9a8c\u8bc1\u5931\u8d25\uff0c\u8bf7\u5148\u5f55\u5165\u6307\u7eb9\uff01");
                this.fingerprintIndex = 0;
                FingerprintManager.getInstance().stopVerify();
                if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                    this.loadingDialog.dismiss();
                }
            }
        }
    }

    // 508-byte device frame carrying the stored fingerprint at fingerprintIndex (command 66)
    private void sendFingerprintVerify() {
        FingerprintManager manager = FingerprintManager.getInstance();
        // Takes the template from the fingerprint list entry at fingerprintIndex. The list must
        // have been loaded through handler code 7, and the index must be in range.
        byte[] template = Base64.decode(this.fingerprintList.getLstPass().get(this.fingerprintIndex).getsPass(), Base64.DEFAULT);
        byte[] randomBytes = CryptoUtil.randomBytes((short) 1);
        byte[] bArr = new byte[508];
        bArr[0] = -11;
        bArr[1] = 66;
        bArr[2] = 1;
        bArr[3] = -15;
        bArr[4] = 0;
        bArr[5] = 0;
        bArr[6] = CryptoUtil.toCheckByte(CryptoUtil.checksum(bArr, 1, 5));
        bArr[7] = -11;
        bArr[8] = -11;
        bArr[9] = randomBytes[0];
        bArr[10] = randomBytes[1];
        bArr[11] = 1;
        System.arraycopy(template, 0, bArr, 12, template.length);
        bArr[506] = CryptoUtil.toCheckByte(CryptoUtil.checksum(bArr, 9, 497));
        bArr[507] = -11;
        CryptoUtil.encrypt(bArr);
        manager.sendData(bArr);
    }

    /**
     * Connects CmsLoginManager to the activity: it turns each result into a Message for the
     * handler instead of touching the activity from the caller's thread.
     */
    static final class CmsResultCallback implements ResultCallback {
        final LoginActivity activity;

        CmsResultCallback(LoginActivity loginActivity) {
            this.activity = loginActivity;
        }

        @Override
        public final void onResult(int code, String json) {
            // pendingMessage is replaced on every result, so it always refers to the latest
            // message sent.
            this.activity.pendingMessage = new Message();
            this.activity.pendingMessage.obj = json;
            this.activity.pendingMessage.what = code;
            this.activity.handler.sendMessage(this.activity.pendingMessage);
        }
    }

    /**
     * Confirm action of the missing-address dialog. It shows the settings panel the same way the
     * IP settings text does, but without reloading the history lists.
     */
    static final class SetIpNowListener implements ConfirmDialog.ConfirmListener {
        final LoginActivity activity;

        SetIpNowListener(LoginActivity loginActivity) {
            this.activity = loginActivity;
        }

        @Override
        public final void onConfirm() {
            this.activity.loginLayout.setVisibility(View.GONE);
            this.activity.ipSettingText.setVisibility(View.GONE);
            this.activity.settingIpLayout.setVisibility(View.VISIBLE);
        }
    }
}

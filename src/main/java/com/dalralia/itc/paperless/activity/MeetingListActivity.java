/*
 * Shows the signed-in user's meetings in a grid and lets the user open one, refresh the list or
 * log out. Requests go out through the CmsLoginManager singleton. Replies come back through a
 * callback that posts each reply into a Handler, keyed by request code. The handler parses the
 * meeting list, sorts it and hands it to the adapter. It also offers fingerprint enrolment and
 * returns to login on disconnect. Picking a meeting writes the server address and user ID to
 * AppPrefs, starts MainNewActivity and finishes this screen.
 */
package com.dalralia.itc.paperless.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Meeting.itc.paperless.R;
import com.google.gson.Gson;
import com.dalralia.itc.paperless.adapter.MeetingListAdapter;
import com.dalralia.itc.paperless.prefs.AppPrefs;
import com.dalralia.itc.paperless.fingerprint.EntryFingerprintActivity;
import com.dalralia.itc.paperless.listener.ItemSelectListener;
import com.dalralia.itc.paperless.callback.ResultCallback;
import com.dalralia.itc.paperless.util.ActivityTracker;
import com.dalralia.itc.paperless.util.ApiClient;
import com.dalralia.itc.paperless.util.DeviceUtils;
import com.dalralia.itc.paperless.util.DrawableUtils;
import com.dalralia.itc.paperless.util.StringUtils;
import com.dalralia.itc.paperless.util.TimeUtils;
import com.dalralia.itc.paperless.util.ToastUtils;
import com.dalralia.itc.paperless.model.FingerprintListInfo;
import com.dalralia.itc.paperless.model.MeetingListInfo;
import com.dalralia.itc.paperless.widget.custom.ConfirmDialog;
import com.dalralia.itc.paperless.widget.custom.LoadingDialog;
import com.paperless.clientsdk.manager.CmsLoginManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MeetingListActivity extends AppCompatActivity implements View.OnClickListener,
        ItemSelectListener {

    private Context context;
    private RecyclerView meetingRecycler;
    private TextView exitLoginText,refreshView;
    private MeetingListAdapter adapter;
    private RelativeLayout noDataLayout;
    private TextView noDataText;
    /**
     * Stays null until a reply that carries a meeting list is applied, so refresh does nothing
     * before then.
     */
    private MeetingListInfo meetingInfo; // 会议列表信息
    /**
     * Holds the raw JSON of the last code 5 reply, kept even when that reply is not applied; it is
     * saved to prefs when a meeting is opened.
     */
    private String meetingListStr;
    /**
     * Starts empty so the size check in onItemClick holds before any reply; later it is the
     * reply's own list object, which the adapter shares.
     */
    private List<MeetingListInfo.lstMeeting> meetings = new ArrayList<>(); // 会议信息

    /**
     * Created only by the refresh button; every handler message dismisses it if it is showing.
     */
    private LoadingDialog loadingDialog; // 加载等待对话框
    private FingerprintListInfo fingerprintInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while the list is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_meeting_list);
        context = MeetingListActivity.this;
        ActivityTracker.addActivity("MeetingListActivity", this);
        // 初始化控件
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_no_data);
        noDataText = (TextView) findViewById(R.id.text_no_data);
        exitLoginText = (TextView) findViewById(R.id.text_exit_login);
        meetingRecycler = (RecyclerView) findViewById(R.id.recyc_meetinglist);
        refreshView = (TextView) findViewById(R.id.meeting_list_shuaxian);

        // 设置会议列表样式
        GridLayoutManager manager1 = new GridLayoutManager(context,4);
        GridLayoutManager manager2 = new GridLayoutManager(context,5);
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(size);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Diagonal in inches from pixel size over dpi. For example, 1920x1200 at 224 dpi gives
        // 8.57 and 5.36 inches, about 10.1 overall, so the five-column grid is used.
        double diag = Math.sqrt(Math.pow(size.x / dm.xdpi, 2) + Math.pow(size.y / dm.ydpi, 2));
        if(diag > 10){
            meetingRecycler.setLayoutManager(manager2);
        }else{
            meetingRecycler.setLayoutManager(manager1);
        }
        meetingRecycler.setItemAnimator(new DefaultItemAnimator());

        // 添加监听
        exitLoginText.setOnClickListener(this);
        refreshView.setOnClickListener(this);

        // 接收回调
        // The manager is a singleton, so this replaces any callback held before. Results are
        // passed through the handler so the views are only touched on the thread that created it.
        CmsLoginManager.getInstance().resultCallback = new ResultCallback() {

            @Override
            public void onResult(int requestCode, String result) {
                // requestCode becomes msg.what, so the handler branches on the same codes the
                // manager reports.
                Message m = new Message();
                m.obj = result;
                m.what = requestCode;
                handler.sendMessage(m);
            }
        };
        // Requested only once this screen's callback is in place, so the reply reaches this screen.
        CmsLoginManager.getInstance().requestMeetingList(AppPrefs.getInstance().getInt("userID"));

        // 调用指纹登录接口
        if (DeviceUtils.isFingerprintSupported()) {
            // The fingerprint list is only asked for on devices that support it; its reply is
            // handled as code 10.
            CmsLoginManager.getInstance().requestFingerprintList(AppPrefs.getInstance().getInt("userID"));
        }
        ActivityTracker.register(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking repeat count 0 stops a held back key from stacking several logout dialogs.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            ConfirmDialog cd = new ConfirmDialog(context).setMessage("确认退出登录吗?");
            cd.confirmListener = new ConfirmDialog.ConfirmListener() {

                @Override
                public void onConfirm() {
                    // Login is started before disconnecting and finishing, so the user lands on
                    // the login screen.
                    Intent intent = new Intent(context,
                            LoginActivity.class);
                    startActivity(intent);
                    CmsLoginManager.getInstance().disconnect();
                    finish();
                }
            };
            cd.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created with no Looper argument, so it runs on the thread that builds the activity. Codes
     * handled: 5 is the meeting list, 2 is a lost connection, 10 is the fingerprint list, 13 asks
     * for the list again and 12 is the refresh timeout.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (DeviceUtils.isActivityAlive(context)) {
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
            //获取会议数据成功
            if (msg.what == 5) {
                meetingListStr = (String) msg.obj;
                String json = (String) msg.obj;
                // An empty reply string becomes null and changes nothing.
                MeetingListInfo reply = StringUtils.isEmpty(json) ? null : new Gson().fromJson(json, MeetingListInfo.class);
                // A reply without a list leaves the list shown, and the user ID that picking and
                // refresh take from meetingInfo, as they are.
                if (reply != null && reply.getLstMeeting() != null) {
                    meetingInfo = reply;
                    meetings = meetingInfo.getLstMeeting();
                    // An empty list swaps the grid for a placeholder whose icon depends on whether
                    // the device is a tablet.
                    if (meetings.size() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        meetingRecycler.setVisibility(View.GONE);
                        if (DeviceUtils.isTablet(context)) {// ipad
                            DrawableUtils.setDrawable(context, 1, noDataText, R.drawable.ico_why_n_ipad);
                        } else {
                            DrawableUtils.setDrawable(context, 1, noDataText, R.drawable.ico_why_n_iphone);
                        }
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        meetingRecycler.setVisibility(View.VISIBLE);
                        // Higher iStatus sorts first, and equal statuses sort by earlier start
                        // time. Statuses 0, 2, 1 come out as 2, 1, 0, and two status-1 meetings at
                        // 09:00 and 14:00 keep that order. Because the sort works in place on the
                        // shared list, indices in onItemClick refer to this sorted order.
                        Collections.sort(meetings, new Comparator<MeetingListInfo.lstMeeting>() {
                            @Override
                            public int compare(MeetingListInfo.lstMeeting o1, MeetingListInfo.lstMeeting o2) {
                                if (o1.getiStatus() > o2.getiStatus()) {
                                    return -1;
                                } else if (o1.getiStatus() == o2.getiStatus()) {
                                    long t1 = TimeUtils.toMillis(o1.getStrStartTime());
                                    long t2 = TimeUtils.toMillis(o2.getStrStartTime());
                                    return (t1 < t2) ? -1 : ((t1 == t2) ? 0 : 1);
                                }
                                return 1;
                            }
                        });
                        // The adapter is built once; later replies only swap its data.
                        if (adapter == null) {
                            adapter = new MeetingListAdapter(context);
                            meetingRecycler.setAdapter(adapter);
                        }
                        adapter.data = meetings;
                        adapter.notifyDataSetChanged();
                        // When this screen was started with a current meeting, only the item at
                        // curMeetingPosition (default 0) is marked selected. That position must be
                        // below the list size, or get throws.
                        if(getIntent().hasExtra("curMeeting")){
                            int position = getIntent().getIntExtra("curMeetingPosition",0);
                            for (int i = 0; i < meetings.size(); i++) {
                                meetings.get(i).setSelectCurItem(false);
                            }
                            meetings.get(position).setSelectCurItem(true);
                            adapter.notifyDataSetChanged();
                        }
                        // Clicks reach onItemClick only once a non-empty list has been shown.
                        adapter.itemSelectListener = MeetingListActivity.this;
                    }
                }
            }
            // 断开连接
            if (msg.what == 2) {
                // On a lost connection the user is sent back to login and the session is closed.
                ToastUtils.show(context, "服务器断开，请重新登录");
                startActivity(new Intent(context, LoginActivity.class));
                CmsLoginManager.getInstance().disconnect();
                finish();
            }
            // 获取指纹成功
            if (msg.what == 10) {
                // The enrolment prompt appears when iResult is 400 or when sPass is empty. Both
                // branches build the same dialog, which touching outside cannot dismiss.
                fingerprintInfo = ApiClient.parseFingerprintList((String)msg.obj);
                if(fingerprintInfo.getiResult() == 400){
                    ConfirmDialog dialog = new ConfirmDialog(MeetingListActivity.this).setMessage("登陆成功，现在录入指纹?" + "\n" + "指纹可用于下次登陆");
                    dialog.confirmText = "录入";
                    dialog.cancelText = "取消";
                    dialog.setCanceledOnTouchOutside(false);
                    // Cancelling only closes the dialog.
                    dialog.cancelListener = new ConfirmDialog.OnCancelListener() {
                        @Override
                        public void onCancel() {

                        }
                    };
                    dialog.confirmListener = new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            startActivity(new Intent(MeetingListActivity.this, EntryFingerprintActivity.class));
                        }
                    };
                    dialog.show();
                }else if(fingerprintInfo.getsPass().equals("")){
                    ConfirmDialog dialog = new ConfirmDialog(MeetingListActivity.this).setMessage("登陆成功，现在录入指纹?" + "\n" + "指纹可用于下次登陆");
                    dialog.confirmText = "录入";
                    dialog.cancelText = "取消";
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.cancelListener = new ConfirmDialog.OnCancelListener() {
                        @Override
                        public void onCancel() {

                        }
                    };
                    dialog.confirmListener = new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            startActivity(new Intent(MeetingListActivity.this, EntryFingerprintActivity.class));
                        }
                    };
                    dialog.show();
                }
            }
            // 获取会议
            if(msg.what == 13){
                // Asks for the list again with the user ID from the last applied reply.
                CmsLoginManager.getInstance().requestMeetingList(meetingInfo.getiUserID());
            }
            // Sent by refresh with a 3000 ms delay, so the loading dialog closes even if no reply
            // arrives; the dismiss at the top of the handler has already done the same.
            if (msg.what == 12){
                if (DeviceUtils.isActivityAlive(context)) {
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        }
    };

    @Override
    public void onItemClick(int position, int itemId) {
        if (meetings.size() != 0) {
            // Indexes by itemId, not position, so itemId must be an index into the sorted list.
            MeetingListInfo.lstMeeting meeting = meetings.get(itemId);
            // Meetings with status 0 have not started, and meetings with a terminal ID above 0
            // must be joined from a fixed seat; neither opens.
            if(meeting.getiStatus() == 0){
                ToastUtils.show(context,"会议未开始", 2);
            }else if(meeting.getiTerminalID() > 0){
                ToastUtils.show(context,"您已有固定位置，请到固定位置开会",2);
            }else {
                // The whole raw list is saved along with the chosen server, so the next screen can
                // read them from prefs as well as from the extras.
                AppPrefs.getInstance().put("meetingListStr", meetingListStr);
                Intent intent = new Intent(context, MainNewActivity.class);
                // 保存服务器IP和端口
                AppPrefs.getInstance().put("serverip", meeting.getStrServerIP());
                // Port and user ID are stored as strings, while the intent carries them as ints.
                AppPrefs.getInstance().put("nport", String.valueOf(meeting.getiServerPort()));
                // The user ID is stored under the key nterminalid.
                AppPrefs.getInstance().put("nterminalid", String.valueOf(meetingInfo.getiUserID()));
                // 传递所选会议的信息
                intent.putExtra("ip", meeting.getStrServerIP());
                intent.putExtra("port", meeting.getiServerPort());
                intent.putExtra("userID", meetingInfo.getiUserID());
                // The index in the sorted list is passed on as curMeetingPosition.
                intent.putExtra("curMeetingPosition",itemId);
                startActivity(intent);
                // Finishing removes this screen, so back from the meeting does not return here.
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_exit_login: {
                ConfirmDialog cd = new ConfirmDialog(context)
                        .setMessage("确认退出登录吗?");
                cd.confirmListener = new ConfirmDialog.ConfirmListener() {

                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(context,
                                LoginActivity.class);
                        // Unlike the back key path, this tells the login screen not to play its
                        // opening animation.
                        intent.putExtra("isStartAnimation", false);
                        startActivity(intent);
                        CmsLoginManager.getInstance().disconnect();
                        finish();
                    }
                };
                cd.show();
            }
            break;
            case R.id.meeting_list_shuaxian:
                // Refresh works only after a list reply has set meetingInfo. It shows the loading
                // dialog, spins the icon for 250 ms and re-requests the list.
                if(meetingInfo != null){
                    if (DeviceUtils.isActivityAlive(context)) {
                        loadingDialog = new LoadingDialog(context);
                        loadingDialog.show();
                    }
                    ObjectAnimator.ofFloat(refreshView,"rotation",0.0F,360F).setDuration(250).start();
                    CmsLoginManager.getInstance().requestMeetingList(meetingInfo.getiUserID());
                    Message message = new Message();
                    message.what = 12;
                    // Code 12 acts as the timeout that closes the loading dialog.
                    handler.sendMessageDelayed(message,3000);
                }
        }
    }
}

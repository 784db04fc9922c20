/*
 * Shows the meeting's slogans: a list on the right, the picked slogan's image on the left, and
 * buttons that ask the client SDK to switch to a slogan or leave it. onCreate sizes the two panes,
 * puts its own EventCallback into the static ClientSdk.callback, and only then requests the slogan
 * list. Message 43 carries that list: it fills the adapter, sets sloganId to the server's current
 * slogan and loads that slogan's image. Tapping a list item only moves sloganId and
 * selectedPosition. Nothing is sent until the change dialog is confirmed, and the dialog reads
 * those fields together with the screen checkbox state. Every other message goes to the callback
 * that was installed before, and onDestroy puts that callback back.
 */
package com.dalralia.itc.paperless.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Meeting.itc.paperless.R;
import com.bumptech.glide.Glide;
import com.dalralia.itc.paperless.adapter.SloganAdapter;
import com.dalralia.itc.paperless.callback.EventCallback;
import com.dalralia.itc.paperless.util.ApiClient;
import com.dalralia.itc.paperless.util.DeviceUtils;
import com.dalralia.itc.paperless.util.DrawableUtils;
import com.dalralia.itc.paperless.util.LayoutUtils;
import com.dalralia.itc.paperless.util.ScreenUtils;
import com.dalralia.itc.paperless.util.StringUtils;
import com.dalralia.itc.paperless.model.MeetingSloganInfo;
import com.dalralia.itc.paperless.widget.custom.ConfirmDialog;
import com.paperless.clientsdk.ClientSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * 标语投屏界面
 */
public class MeetingSloganActivity extends Activity implements View.OnClickListener {
    /**
     * Set to this in onCreate, and used as the Context by the anonymous listeners and the
     * callback.
     */
    Context context;
    private ImageView backImage;
    private TextView titleText;
    ImageView sloganImage;
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    private TextView showScreenText;
    private TextView changeSloganText;
    private TextView exitSloganText;
    ListView sloganListView;
    SloganAdapter sloganAdapter;
    /**
     * Starts empty, so the dialog's size check works before any list arrives. Each message 43
     * replaces it with the parsed list instead of adding to it.
     */
    List<MeetingSloganInfo.LstSloganBean> sloganList = new ArrayList<>();
    MeetingSloganInfo sloganInfo;
    /**
     * Set from the server's current slogan on each list and moved by item taps. It is sent with
     * every slogan command.
     */
    int sloganId; //标语ID
    /**
     * Starts as the first item's URL on each list. The change dialog compares the chosen URL
     * against it and updates it after loading a new image.
     */
    String selectedUrl; //选中标语图片路径
    /**
     * Index into sloganList. It defaults to 0 and keeps its old value when a new list has no item
     * with the current ID.
     */
    int selectedPosition;   //标语列表选中Item
    private ClientSdk clientSdk;
    /**
     * One dialog is shared by the change and exit buttons, and each tap replaces its listener, so
     * a confirm runs the action of the button pressed last.
     */
    private ConfirmDialog confirmDialog = null;
    /** The meeting's dispatcher, handed the other messages while this screen holds the callback. */
    private EventCallback previousCallback;
    /**
     * The two flags always hold opposite values. isCheckScreen picks the second argument of the
     * change command.
     */
    private boolean screenUnchecked = true, isCheckScreen = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.slogan_back:
                this.finish();
                break;
            case R.id.isShowScreen_text:
                // Each tap flips both flags and swaps the icon; tablets and phones use their own
                // drawables.
                if (screenUnchecked) {
                    if (DeviceUtils.isTablet(context)) {
                        DrawableUtils.setDrawable(context, 0, showScreenText, R.mipmap.ic_xuanzhong05);
                    } else {
                        DrawableUtils.setDrawable(context, 0, showScreenText, R.mipmap.ic_xuanzhong05_mobile);
                    }
                    screenUnchecked = false;
                    isCheckScreen = true;
                } else {
                    if (DeviceUtils.isTablet(context)) {
                        DrawableUtils.setDrawable(context, 0, showScreenText, R.mipmap.ic_weixuanzhong04);
                    } else {
                        DrawableUtils.setDrawable(context, 0, showScreenText, R.mipmap.ic_weixuanzhong04_mobile);
                    }
                    screenUnchecked = true;
                    isCheckScreen = false;
                }
                break;
            case R.id.change_slogan_text:
                // Created on first use and kept for later taps.
                if (confirmDialog == null) {
                    confirmDialog = new ConfirmDialog(context);
                }
                confirmDialog.setMessage("确定要做切换标语的操作吗？");
                confirmDialog.confirmListener = new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // With no list yet, confirming does nothing.
                        if (sloganList.size() > 0) {
                            String strUrl = sloganList.get(selectedPosition).getStrUrl();
                            // The image is reloaded and the command sent only when the chosen URL
                            // differs from the last one loaded, or when item 0 is chosen. An empty
                            // selectedUrl blocks every item but the first. For example, with
                            // selectedUrl still item 0's URL and item 2 picked, the URLs differ,
                            // so item 2 is shown and sent; confirming item 2 again then sends
                            // nothing.
                            if ((!StringUtils.isEmpty(selectedUrl) && !strUrl.equals(selectedUrl)) || selectedPosition == 0) {
                                Glide.with(context).load(strUrl).into(sloganImage);
                                selectedUrl = strUrl;
                                // The second argument is 1 when the screen box is checked and 0
                                // otherwise.
                                if (isCheckScreen) {
                                    ClientSdk.sendSloganCommand(sloganId, 1);
                                } else {
                                    ClientSdk.sendSloganCommand(sloganId, 0);
                                }
                            }
                        }

                    }
                };
                confirmDialog.show();


                break;
            case R.id.exit_slogan_text:
                if (confirmDialog == null) {
                    confirmDialog = new ConfirmDialog(context);
                }
                confirmDialog.setMessage("确定要做退出标语的操作吗？");
                confirmDialog.confirmListener = new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Exit always sends 0 with the current sloganId, whatever the box says,
                        // and leaves the image as it is.
                        ClientSdk.sendSloganCommand(sloganId, 0);
                    }
                };
                confirmDialog.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_meeting_slogan);
        context = this;
        backImage = (ImageView) this.findViewById(R.id.slogan_back);
        titleText = (TextView) this.findViewById(R.id.slogan_title_text);
        sloganImage = (ImageView) this.findViewById(R.id.imageView_show);
        leftLayout = (LinearLayout) this.findViewById(R.id.layout_allView_left);
        rightLayout = (LinearLayout) this.findViewById(R.id.layout_allView_right);
        showScreenText = (TextView) this.findViewById(R.id.isShowScreen_text);
        changeSloganText = (TextView) this.findViewById(R.id.change_slogan_text);
        exitSloganText = (TextView) this.findViewById(R.id.exit_slogan_text);
        sloganListView = (ListView) this.findViewById(R.id.slogan_listView);
        backImage.setOnClickListener(this);
        showScreenText.setOnClickListener(this);
        changeSloganText.setOnClickListener(this);
        exitSloganText.setOnClickListener(this);
        // Tablets split the width 3:1 between image and list, and phones use 67% and 33%. Integer
        // division truncates first: a 1080-pixel phone gives 1080 / 100 * 67 = 670 and 330, which
        // leaves 80 pixels unassigned.
        if (DeviceUtils.isTablet(this.context)) {
            LayoutUtils.setWidth(this.leftLayout, 3 * (ScreenUtils.getScreenWidth(this.context) / 4));
            LayoutUtils.setWidth(this.rightLayout, ScreenUtils.getScreenWidth(this.context) / 4);

            this.backImage.setImageResource(R.mipmap.ic_03_fanhui);
            DrawableUtils.setDrawable(this.context, 0, this.showScreenText, R.mipmap.ic_weixuanzhong04);


        } else {
            LayoutUtils.setWidth(this.leftLayout, ScreenUtils.getScreenWidth(this.context) / 100 * 67);
            LayoutUtils.setWidth(this.rightLayout, ScreenUtils.getScreenWidth(this.context) / 100 * 33);

            this.backImage.setImageResource(R.mipmap.ic_03_fanhui_mobile);
            DrawableUtils.setDrawable(this.context, 0, this.showScreenText, R.mipmap.ic_weixuanzhong04_mobile);
        }
        this.clientSdk = ClientSdk.getInstance();
        // The callback is a static field on ClientSdk: the earlier one gets the other messages and
        // is put back in onDestroy.
        previousCallback = ClientSdk.callback;
        ClientSdk.callback = new EventCallback() {
            @Override
            public void onEvent(int msgId, final String message) {
                switch (msgId) {
                    // 标语列表
                    case 43:
                        // The handler touches views, so the work is posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sloganInfo = ApiClient.parseSloganInfo(message);
                                sloganList = sloganInfo.getLstSlogan();
                                // The adapter is built once, with the first list; later lists
                                // reach it through updateData.
                                if (null == sloganAdapter) {
                                    sloganAdapter = new SloganAdapter(context, sloganList);
                                    sloganListView.setAdapter(sloganAdapter);
                                }
                                if (sloganList.size() > 0) {
                                    // selectedUrl restarts at the first item's URL on every list.
                                    selectedUrl = sloganList.get(0).getStrUrl();
                                }
                                sloganAdapter.updateData(sloganList, true);
                                sloganAdapter.notifyDataSetChanged();
                                //设置背景图和标语ID,以及，选中列表
                                if (sloganInfo != null) {
                                    // Only the first item whose ID matches the server's current
                                    // slogan is loaded and picked, and an empty URL leaves the
                                    // image as it is.
                                    sloganId = sloganInfo.getICurSloganID();
                                    for (int i = 0; i < sloganList.size(); i++) {
                                        if (sloganId == sloganList.get(i).getISloganID()) {
                                            selectedPosition = i;
                                            if (!StringUtils.isEmpty(sloganList.get(i).getStrUrl())) {
                                                Glide.with(context).load(sloganList.get(i).getStrUrl()).into(sloganImage);
                                            }
                                            break;
                                        }
                                    }
                                }
                                //设置listview 的item点击事件
                                sloganListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent,
                                                            View view, int position, long id) {
                                        if (sloganList != null && sloganList.size() > 0) {
                                            // A tap on the slogan already held by sloganId does
                                            // nothing, except on item 0, which always goes
                                            // through. Only the local selection changes; nothing
                                            // is sent until the change dialog is confirmed.
                                            if (sloganId != sloganList.get(position).getISloganID() || position == 0) {
                                                sloganId = sloganList.get(position).getISloganID();
                                                selectedPosition = position;
                                                // Clears every item's mark so that only the tapped
                                                // one stays selected.
                                                for (int i = 0; i < sloganList.size(); i++) {
                                                    sloganList.get(i).setSelectItem(false);
                                                }
                                                sloganList.get(position).setSelectItem(true);
                                                sloganAdapter.updateData(sloganList, false);
                                            }
                                        }
                                    }
                                });
                            }
                        });
                        break;
                    default:
                        // Any other message goes to the earlier callback, if there was one.
                        if (previousCallback != null) previousCallback.onEvent(msgId, message);
                }
            }

            @Override
            public void onBinary(int msgId, byte[] message) {
                // Binary messages are not handled here; they all go to the earlier callback.
                if (previousCallback != null) previousCallback.onBinary(msgId, message);
            }
        };
        // 回调设置后再请求, 以免回复先到
        ClientSdk.requestSloganList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores the earlier callback, so this screen's callback, which holds this activity,
        // stops receiving messages.
        ClientSdk.callback = previousCallback;
    }
}

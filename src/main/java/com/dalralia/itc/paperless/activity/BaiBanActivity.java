/*
 * Runs a full-screen whiteboard: a SketchpadView under a draggable toolbar whose pen, eraser,
 * tool, size and color controls set the pad's stroke state, plus save, look and quit buttons.
 * onCreate picks a mode from the launching intent: a mutual board when the "introduction" extra
 * equals the baiban_itc_mutual string, an image board when only "filePath" is given (annotation
 * mode when "pizhuIn" is true), or a plain board. The mode then selects save folders, send types
 * and exit prompts. Saving writes a PNG of the pad and sends its path through ClientSdk, with
 * FileTransferAckEvent and ChairmanEvent driving a bounded resend counter. EventBus delivers
 * remote strokes, speaker and board commands and screen-share requests between the register in
 * onCreate and the unregister in onDestroy, while the AppPrefs keys isStartBaiban,
 * startBaibanUserId and startBaibanName record who started the mutual board.
 */
package com.dalralia.itc.paperless.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.Meeting.itc.paperless.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalralia.itc.paperless.helper.DrawerPanel;
import com.dalralia.itc.paperless.adapter.StyleGridAdapter;
import com.dalralia.itc.paperless.helper.record.ScreenRecordHelper;
import com.dalralia.itc.paperless.prefs.AppPrefs;
import com.dalralia.itc.paperless.prefs.SettingsStore;
import com.dalralia.itc.paperless.event.FileTransferAckEvent;
import com.dalralia.itc.paperless.event.ChairmanEvent;
import com.dalralia.itc.paperless.event.StrokeDataEvent;
import com.dalralia.itc.paperless.event.SpeakerInfoEvent;
import com.dalralia.itc.paperless.event.PrepareConnectEvent;
import com.dalralia.itc.paperless.sketch.ImageCache;
import com.dalralia.itc.paperless.util.ActivityTracker;
import com.dalralia.itc.paperless.util.ApiClient;
import com.dalralia.itc.paperless.util.BitmapUtils;
import com.dalralia.itc.paperless.util.CryptoUtil;
import com.dalralia.itc.paperless.util.DeviceUtils;
import com.dalralia.itc.paperless.util.FileUtils;
import com.dalralia.itc.paperless.util.ScreenUtils;
import com.dalralia.itc.paperless.util.StringUtils;
import com.dalralia.itc.paperless.util.StyleConfig;
import com.dalralia.itc.paperless.util.TimeUtils;
import com.dalralia.itc.paperless.util.ToastUtils;
import com.dalralia.itc.paperless.util.task.ImageSaveTask;
import com.dalralia.itc.paperless.model.BaibanShowInfo;
import com.dalralia.itc.paperless.model.SpeakerInfo;
import com.dalralia.itc.paperless.model.StyleObjAttr;
import com.dalralia.itc.paperless.widget.display.DrawerOverlayHelper;
import com.dalralia.itc.paperless.widget.custom.ConfirmDialog;
import com.dalralia.itc.paperless.widget.custom.SketchpadView;
import com.paperless.clientsdk.ClientSdk;
import com.paperless.clientsdk.net.ClientChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The activity itself is the click target for every toolbar control wired in onCreate, and
 * dispatches on the view id in onClick.
 */
public class BaiBanActivity extends AppCompatActivity
        implements View.OnClickListener {
    /**
     * Left package-private; onDestroy resets it and then sets it to null, so nothing may touch it
     * after destruction.
     */
    SketchpadView sketchpad;
    TextView introView;

    private Context context;
    private LinearLayout controllerLayout;
    private ImageView moveHandle;
    private ImageView penButton;
    private ImageView eraserButton;
    private TextView otherToolsView;
    private TextView penSizeView;
    private TextView penColorView;
    private Button lookButton;
    private DrawerLayout drawerLayout;
    private LinearLayout putLayout;
    private FrameLayout allViewContainer;

    /**
     * Track which of pen and eraser shows its highlighted icon; onClick only swaps icons when the
     * other flag is set. Choosing a tool from the popup sets both true, so the next tap on either
     * button passes its check and highlights it again. The board starts with the pen highlighted.
     */
    private boolean eraserSelected = false;
    private boolean penSelected = true;
    /**
     * Only the fling callback is overridden, to return true; when onTouchEvent reports an event as
     * handled, DragTouchListener skips its own switch, so a fling does not move the toolbar.
     */
    private GestureDetector gestureDetector = new GestureDetector(context,
        new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return true;
            }
        }
    );
    /**
     * Built on the first Back press and reused afterwards; onDestroy dismisses it if still
     * showing. The quit button builds its own dialog instead of using this one.
     */
    private ConfirmDialog exitDialog;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears any entry under this key before this instance is added under the same key further
        // down.
        ActivityTracker.removeActivity("BaiBanActivity");

        // Window flags are set before setContentView inflates the layout; the same check
        // afterwards attaches a DrawerOverlayHelper to the drawer view.
        if (DeviceUtils.isImmersive()) {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE;
            window.setAttributes(params);
        }
        setContentView(R.layout.activity_baiban);
        if (DeviceUtils.isImmersive()) {
            View statusBar = findViewById(R.id.baiban_drawer);
            new DrawerOverlayHelper(statusBar);
        }
        // context is only assigned here, so code before this point cannot use it; the drawables,
        // popups, listeners and dialogs that follow all rely on it.
        context = BaiBanActivity.this;

        //注册事件监听
        EventBus.getDefault().register(this);
        ActivityTracker.addActivity("BaiBanActivity", this);
        controllerLayout = (LinearLayout) findViewById(R.id.ll_style_controller);
        sketchpad = (SketchpadView) findViewById(R.id.sketchpad_view);
        introView = (TextView) findViewById(R.id.sketchpad_tv_introduction);
        moveHandle = (ImageView) findViewById(R.id.iv_style_move);

        // When the activity was opened with pizhuIn, the drag limit keeps the toolbar above a band
        // as tall as the navigation bar.
        moveHandle.setOnTouchListener(new DragTouchListener(
                getIntent().getBooleanExtra("pizhuIn", false)));

        penButton = (ImageView) findViewById(R.id.iv_style_pen);
        eraserButton = (ImageView) findViewById(R.id.iv_style_eraser);
        otherToolsView = (TextView) findViewById(R.id.tv_style_other_tools);
        // Each style text view shows its current choice as a 26 by 26 icon below its text;
        // PopupItemClickListener later replaces that icon with the picked entry.
        setBottomIcon(otherToolsView,
            ContextCompat.getDrawable(context, R.mipmap.pen_icon_tool_int_0_nor)
        );
        penSizeView = (TextView) findViewById(R.id.tv_style_pen_size);
        setBottomIcon(penSizeView,
            ContextCompat.getDrawable(context, R.mipmap.pen_icon_pen_int_1_nor)
        );
        penColorView = (TextView) findViewById(R.id.tv_style_pen_color);
        setBottomIcon(penColorView,
            ContextCompat.getDrawable(context, R.mipmap.pen_icon_cool_int_2_nor)
        );
        Button saveButton = (Button) findViewById(R.id.btn_style_save);
        lookButton = (Button) findViewById(R.id.btn_style_look);
        Button quitButton = (Button) findViewById(R.id.btn_style_shut_down);

        penButton.setOnClickListener(this);
        eraserButton.setOnClickListener(this);
        otherToolsView.setOnClickListener(this);
        penSizeView.setOnClickListener(this);
        penColorView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        lookButton.setOnClickListener(this);
        quitButton.setOnClickListener(this);

        // Raises the toolbar above the pad on API 21 and up, where view elevation exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            controllerLayout.setElevation(9);
        }
        putLayout = (LinearLayout) findViewById(R.id.baiban_put_layout);
        drawerLayout = (DrawerLayout) findViewById(R.id.baiban_drawer);
        allViewContainer = (FrameLayout) findViewById(R.id.fl_baiban_all_view);
        // The drawer listener turns stroke input off while the side panel is open, so touches on
        // the panel do not draw on the board, and turns it back on when the panel closes.
        if (panelManager == null) {
            panelManager = new DrawerPanel(
                context,
                drawerLayout,
                putLayout,
                allViewContainer,
                new DrawerPanel.OnDrawerStateListener() {
                    @Override
                    public void onDrawerStateChanged(boolean isOpen) {
                        if (isOpen) {
                            sketchpad.setDrawStrokeEnable(false);
                        } else {
                            sketchpad.setDrawStrokeEnable(true);
                        }
                    }
                }
            );
        }

        // The pad covers the full screen; an image background is decoded to these same dimensions.
        sketchpad.setSize(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));

        Intent intent = getIntent();
        String filePath = intent.getStringExtra("filePath");
        String introduction = intent.getStringExtra("introduction");

        // introduction takes priority: when it is present, filePath is never read, so a mutual or
        // plain board with an introduction never gets a background image.
        if (introduction != null) {

            // Mutual mode is decided by comparing with the localized resource text, so the caller
            // must pass exactly that string; any other introduction gives a plain board that still
            // shows the fading text.
            isMutual = introduction.equals(getString(R.string.baiban_itc_mutual));
            sketchpad.mutual = isMutual;

            if(isMutual){//交互白板模式

                // A running board (isStartBaiban true) means this user joins it: command 4 is sent
                // with all three content fields null. serializeNulls keeps those null fields in
                // the JSON, so strContent is a one-element list of an object whose iUserID,
                // strFileName and isAllSend are each null; without it the object would serialize
                // as {}.
                if(AppPrefs.getInstance().getBoolean("isStartBaiban")){
                    List<Map<String,Object>> contentList=new ArrayList<>();
                    Map<String,Object> contentMap=new HashMap<>();
                    GsonBuilder gsonBuilder=new GsonBuilder().enableComplexMapKeySerialization();
                    gsonBuilder.serializeNulls();
                    Gson gson=gsonBuilder.create();

                    contentMap.put("iUserID", null);
                    contentMap.put("strFileName", null);
                    contentMap.put("isAllSend", null);

                    contentList.add(contentMap);

                    Map<String,Object> resultMap=new HashMap<>();

                    resultMap.put("iCmdType", 4);
                    resultMap.put("strContent", contentList);

                    String result=gson.toJson(resultMap);

                    ClientSdk.init();
                    ClientSdk.sendJson(result.getBytes());
                } else {
                    // No board is running, so this user starts it: command 2 in the shape of the
                    // close in onDestroy, with isAllSend 1, which the others record as the start.
                    // The starter is recorded as onDestroy reads it, so leaving sends the close.
                    int userId = AppPrefs.getInstance().getInt("userID");
                    String userName = AppPrefs.getInstance().getString("userName");
                    Map<String,Object> contentMap=new HashMap<>();
                    contentMap.put("iUserID", userId);
                    contentMap.put("strFileName", userName);
                    contentMap.put("isAllSend", 1);
                    Map<String,Object> resultMap=new HashMap<>();
                    resultMap.put("iCmdType", 2);
                    resultMap.put("strContent", Collections.singletonList(contentMap));
                    ClientSdk.init();
                    ClientSdk.sendJson(new Gson().toJson(resultMap).getBytes());
                    AppPrefs.getInstance().put("startBaibanName", userName);
                    AppPrefs.getInstance().put("isStartBaiban", true);
                    AppPrefs.getInstance().put("startBaibanUserId", userId);
                }

            }

            // Shows the introduction, fades its alpha from 1 to 0 over 1111 ms, then sets it GONE.
            // Adding the listener after start() still catches the end, because the animation
            // advances on later frames.
            introView.setText(introduction);
            ObjectAnimator animator = ObjectAnimator.ofFloat(introView, "alpha", 1, 0);
            animator.setDuration(1111).start();
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    introView.setVisibility(View.GONE);
                }
            });
        } else if (filePath != null && filePath.length() > 1) {
            // The decoded image is scaled to the screen size and copied as a mutable ARGB_8888
            // bitmap so strokes can be drawn onto it; a file that is gone leaves the board blank.
            isPizhuMode = intent.getBooleanExtra("pizhuIn", false);
            backgroundBitmap = BitmapUtils.decodeFile(
                filePath,
                ScreenUtils.getScreenWidth(context),
                ScreenUtils.getScreenHeight(context)
            );
            if (backgroundBitmap != null) {
                backgroundBitmap = backgroundBitmap.copy(Bitmap.Config.ARGB_8888, true);
                sketchpad.setBkBitmap(backgroundBitmap);
            }
            // Set for every image board; exitBaiban sets it true again and then clears it before
            // finishing.
            panelManager.suppressed = true;
        }
        // Screen capture needs API 21; below that projectionManager stays null and
        // onActivityResult passes null to ScreenRecordHelper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            projectionManager = (MediaProjectionManager) getSystemService
                    (MEDIA_PROJECTION_SERVICE);
        }
    }

    /**
     * Shared exit path of the quit dialog, the Back dialog and a remote end command in mutual
     * mode. suppressed is held true while the pad is reset and its controller set to drawing, then
     * cleared; finish() leads to onDestroy, which sends the end command when this user started a
     * mutual board.
     */
    private void exitBaiban() {
        if (!this.panelManager.suppressed) {
            this.panelManager.suppressed = true;
        }
        sketchpad.reset();
        sketchpad.canvasController.setDrawing(true);
        panelManager.suppressed = false;
        finish();
    }

    /**
     * Builds a drop-down grid of icons under the anchor. popupType 0 (tools) is twice
     * style_select_grid_samll tall, types 1 (sizes) and 2 (colors) three times; the same type is
     * passed to the item listener as its mode. Being focusable and outside-touchable with a
     * background drawable, it closes on an outside touch or Back. It opens 5 pixels below the
     * anchor.
     */
    private void showStylePopup(TextView anchorView, int popupType, int[] icons) {
        View popupContent = LayoutInflater.from(context)
                .inflate(R.layout.style_pupopwindow_grid, null);
        GridView gridView = (GridView) popupContent.findViewById(R.id.list_style_pup);
        gridView.setAdapter(new StyleGridAdapter(context, icons));
        PopupWindow popup;
        if (popupType == 0) {
            popup = new PopupWindow(popupContent,
                (int) getResources().getDimension(R.dimen.style_select_grid),
                (int) getResources().getDimension(R.dimen.style_select_grid_samll) * 2,
                true);
        } else {
            popup = new PopupWindow(popupContent,
                (int) getResources().getDimension(R.dimen.style_select_grid),
                (int) getResources().getDimension(R.dimen.style_select_grid_samll) * 3,
                true);
        }
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(ContextCompat.getDrawable(context,
            R.mipmap.style_popupwindow_bg));
        gridView.setTag(popup);
        gridView.setOnItemClickListener(new PopupItemClickListener(anchorView, popup, icons, popupType));
        popup.showAsDropDown(anchorView, 0, 5);
        popup.update();
    }

    /**
     * setCompoundDrawables draws with the bounds it is given, so they must be set first; 26 by 26
     * pixels matches the size the popup listener uses.
     */
    private static void setBottomIcon(final TextView view, final Drawable icon) {
        icon.setBounds(0, 0, 26, 26);
        view.setCompoundDrawables(null, null, null, icon);
    }

    /**
     * Every path except an empty save ends by refreshing the toolbar layout through
     * SketchpadView.refreshLayout.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Pen selects stroke type 1 and eraser type 2. The tools entry's text color is reset
            // from the pen size view, undoing the pressed tint that a popup tool choice applies.
            case R.id.iv_style_pen:
                if (eraserSelected) {
                    penButton.setImageResource(R.mipmap.pen_icon_pen_hig);
                    eraserButton.setImageResource(R.mipmap.pen_ocon_eraser_nor);
                    otherToolsView.setTextColor(penSizeView.getTextColors());
                    eraserSelected = false;
                    penSelected = true;
                }
                sketchpad.setStrokeType(1);
                break;
            case R.id.iv_style_eraser:
                if (penSelected) {
                    eraserButton.setImageResource(R.mipmap.pen_ocon_eraser_hig);
                    penButton.setImageResource(R.mipmap.pen_icon_pen_nor);
                    otherToolsView.setTextColor(penSizeView.getTextColors());
                    penSelected = false;
                    eraserSelected = true;
                }
                sketchpad.setStrokeType(2);
                break;
            case R.id.tv_style_other_tools:
                showStylePopup(otherToolsView, 0, StyleConfig.toolIcons);
                break;
            case R.id.tv_style_pen_size:
                showStylePopup(penSizeView, 1, StyleConfig.penSizeIcons);
                break;
            case R.id.tv_style_pen_color:
                showStylePopup(penColorView, 2, StyleConfig.colorIcons);
                break;
            case R.id.btn_style_save: {
                // An empty ImageCache.pendingObjects means there is nothing to save: a toast and
                // an early return, which also skips the final layout refresh.
                if (ImageCache.pendingObjects.size() == 0) {
                    ToastUtils.show(context, "没有可以保存的图片", Toast.LENGTH_LONG);
                    return;
                }

                String ip = AppPrefs.getInstance().getString("serverip").replace(".", "");
                String port = AppPrefs.getInstance().getString("nport");
                String terminalId = AppPrefs.getInstance().getString("nterminalid");
                String folder = ip + "/" + port + "/" + terminalId + "/";
                if (isPizhuMode) {
                    savePath = FileUtils.getStoragePath(context, "/snapshot/" + folder);
                } else if (isMutual) {
                    savePath = FileUtils.getStoragePath(context, "/mutual/" + folder);
                } else {
                    savePath = FileUtils.getStoragePath(context, "/images/" + folder);
                }

                // savePath and fileName stay in fields because the ack and chairman handlers match
                // incoming file names against their concatenation; resetting sendCount gives each
                // new file a fresh resend budget.
                fileName = "wb-" + TimeUtils.getTimestamp() + ".png";
                sendCount = 0;
                // The pad view is captured as a bitmap and written by ImageSaveTask; only after
                // the write succeeds is the full path sent, as type 5 for annotation, 13 for
                // mutual and 12 otherwise, the same mapping the ack handler uses for resends.
                snapshotBitmap = BitmapUtils.captureView(sketchpad);
                if (snapshotBitmap != null) {
                    new ImageSaveTask(context, snapshotBitmap, savePath + fileName,
                            new ImageSaveTask.OnSaveListener() {
                                @Override
                                public void onSaveSuccess() {
                                    ToastUtils.show(context,
                                            getString(R.string.save_suc_prompt), Toast.LENGTH_SHORT);
                                    int type;
                                    if (isPizhuMode) {
                                        type = 5;
                                    } else if (isMutual) {
                                        type = 13;
                                    } else {
                                        type = 12;
                                    }
                                    //这儿开始发送文件
                                    ClientSdk.init();
                                    byte[] pathBytes = (savePath + fileName).getBytes();
                                    ClientSdk.sendCommand(pathBytes, type);
                                }
                            }).execute();
                } else {
                    // A failed capture shows its toast through a post on the container view.
                    allViewContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(context, "图片本地保存失败.");
                        }
                    });
                }
            }
            break;
            case R.id.btn_style_look:
                sketchpad.canvasController.showPage(-1, true);
                break;
            case R.id.btn_style_shut_down:

                // The quit prompt depends on mode and a new dialog is made on every tap;
                // confirming runs exitBaiban. Unlike Back, this path has a prompt of its own for
                // mutual boards.
                String file_prompt;

                if(isPizhuMode){
                    file_prompt=getResources().getString(R.string.pizhu_prompt);
                }else if(isMutual){
                    file_prompt=getResources().getString(R.string.file_prompt_mutual);
                }else {
                    file_prompt=getResources().getString(R.string.file_prompt);
                }

                ConfirmDialog dialog = new ConfirmDialog(context)
                    .setMessage(file_prompt);
                dialog.confirmListener = new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            exitBaiban();
                        }
                    };
                dialog.show();
                break;
        }
        SketchpadView.refreshLayout(controllerLayout);
    }

    /**
     * Handles a pick in one of the three style popups. values holds the icon ids shown in the
     * grid, so position indexes them and, for sizes and colors, StyleConfig.penSizes and
     * colorValues, which must be at least as long as the matching icon arrays.
     */
    private final class PopupItemClickListener implements AdapterView.OnItemClickListener {
        private TextView anchorView;
        private PopupWindow popupWindow;
        private int[] values;
        private int mode;

        PopupItemClickListener(TextView anchorView, PopupWindow popupWindow, int[] values, int mode) {
            this.anchorView = anchorView;
            this.popupWindow = popupWindow;
            this.values = values;
            this.mode = mode;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The picked icon replaces the anchor's bottom icon before the popup closes, so the
            // toolbar shows the current choice.
            Drawable icon = ContextCompat.getDrawable(context, values[position]);
            icon.setBounds(0, 0, 26, 26);
            anchorView.setCompoundDrawables(null, null, null, icon);
            popupWindow.dismiss();
            switch (mode) {
                case 0:
                    // Tool grid positions map to stroke types: position 0 gives 3, 1 gives 8, 2
                    // gives 5, 3 gives 4, 4 gives 6 and 5 gives 7; a position past 5 leaves the
                    // stroke type unchanged but still resets the icons below.
                    switch (position) {
                        case 0:
                            sketchpad.setStrokeType(3);
                            break;
                        case 1:
                            sketchpad.setStrokeType(8);
                            break;
                        case 2:
                            sketchpad.setStrokeType(5);
                            break;
                        case 3:
                            sketchpad.setStrokeType(4);
                            break;
                        case 4:
                            sketchpad.setStrokeType(6);
                            break;
                        case 5:
                            sketchpad.setStrokeType(7);
                            break;
                    }
                    // Both flags true with both icons in their normal state, so the next pen or
                    // eraser tap passes its check and re-highlights; the tools entry is tinted
                    // with the pressed color to show it is the active tool.
                    eraserSelected = true;
                    penSelected = true;
                    penButton.setImageResource(R.mipmap.pen_icon_pen_nor);
                    eraserButton.setImageResource(R.mipmap.pen_ocon_eraser_nor);
                    otherToolsView.setTextColor(ContextCompat.getColor(context, R.color.style_all_pressed_color));
                    break;
                case 1:
                    sketchpad.setPenSize(StyleConfig.penSizes[position]);
                    break;
                case 2:
                    sketchpad.setStrokeColor(StyleConfig.colorValues[position]);
                    break;
            }
        }
    }

    /**
     * Set only on an image board, from pizhuIn; selects the snapshot folder, send type 5, the
     * annotation prompts and the temp file removal in onDestroy.
     */
    public boolean isPizhuMode; //批注模式
    /**
     * True only when the introduction matched the mutual text; gates remote stroke handling, the
     * start and end commands, the mutual folder and send type 13.
     */
    private boolean isMutual;

    /**
     * Both are null until the first save, so before then the handlers compare event names against
     * the string "nullnull", since Java concatenation writes null as that text.
     */
    private String savePath, fileName;
    /**
     * Both are recycled in onDestroy; the background is a mutable ARGB_8888 copy handed to the
     * pad.
     */
    private Bitmap snapshotBitmap, backgroundBitmap;

    private MediaProjectionManager projectionManager;
    /**
     * Created in onCreate while null and set to null in onDestroy.
     */
    private DrawerPanel panelManager;

    /**
     * Moves the toolbar by the finger's raw screen delta since the previous event and writes the
     * result into its FrameLayout margins, so the toolbar's parent must be a FrameLayout.
     */
    private final class DragTouchListener implements View.OnTouchListener {
        private int lastX, lastY;
        /**
         * Nonzero only when built with aboveNavigationBar; it is subtracted from the bottom limit
         * of the drag.
         */
        private int topInset = 0;

        private DragTouchListener(boolean aboveNavigationBar) {
            if (aboveNavigationBar) {
                topInset = DeviceUtils.getNavigationBarHeight(context);
            }
        }

        /**
         * Returns true for every event so the handle keeps receiving the MOVE and UP events that
         * follow a DOWN.
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (!gestureDetector.onTouchEvent(event)) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        moveHandle.setImageResource(R.mipmap.pen_icon_move_hig);
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        moveHandle.setImageResource(R.mipmap.pen_icon_move_nor);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) (event.getRawX() - lastX);
                        int dy = (int) (event.getRawY() - lastY);

                        int left = controllerLayout.getLeft();
                        int top = controllerLayout.getTop();
                        int screenWidth = ScreenUtils.getScreenWidth(context);
                        int screenHeight = ScreenUtils.getScreenHeight(context);
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) controllerLayout
                            .getLayoutParams();
                        // Clamped to the screen: a negative value becomes 1, and past the far edge
                        // it becomes screen size minus toolbar size. On a 1920-pixel width with a
                        // 400-pixel toolbar at left 1500 moved by 50, 1550 exceeds 1520 and is set
                        // to 1520. Vertically, the limit also subtracts topInset.
                        left += dx;
                        top += dy;
                        if (left < 0) {
                            left = 1;
                        } else if (left > screenWidth - controllerLayout.getWidth()) {
                            left = screenWidth - controllerLayout.getWidth();
                        }
                        if (top < 0) {
                            top = 1;
                        } else if (top > screenHeight - controllerLayout.getHeight() - topInset) {
                            top = screenHeight - controllerLayout.getHeight() - topInset;
                        }
                        layoutParams.leftMargin = left;
                        layoutParams.topMargin = top;
                        controllerLayout.setLayoutParams(layoutParams);
                        // The reference point moves with each event, so the next delta is measured
                        // from the last MOVE rather than from the DOWN position.
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                }
            }
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 110 is handled, the code the PrepareConnectEvent handler uses for its
        // capture request; any other request, or a refused consent, changes nothing.
        if (requestCode != 110) {
            return;
        }
        if (resultCode == RESULT_OK) {
            // With consent, the projection feeds ScreenRecordHelper, the channel joins under this
            // user's id, and the prefs flags mark screen sharing and the board as started.
            ScreenRecordHelper currentInstance = ScreenRecordHelper.init(
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? projectionManager.getMediaProjection(resultCode, data) : null);
            currentInstance.start();

            ClientChannel.getInstance().join(AppPrefs.getInstance()
                    .getInt("userID"));
            AppPrefs.getInstance().put("isOpenScreen", true);
            AppPrefs.getInstance().put("isStartBaiban", true);
            SettingsStore.getInstance().put("Baibanpublic", true);//开启
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // In annotation mode the file named by StyleConfig.tempFileName under the temporary
        // storage folder is deleted.
        if (isPizhuMode) {
            File tempFile = new File(FileUtils.getStoragePath(context,
                "/temporary/") + StyleConfig.tempFileName);
            FileUtils.delete(tempFile);
        }

        // Only the user stored as starter ends a mutual board: command 3 with the user's id, name
        // and isAllSend 0 is sent, then isStartBaiban is cleared so the next mutual open takes the
        // starter branch in onCreate; joiners leave without sending anything.
        if(isMutual
                &&AppPrefs.getInstance().getInt("startBaibanUserId")==AppPrefs.getInstance().getInt("userID")){

            List<Map<String,Object>> contentList=new ArrayList<>();
            Map<String,Object> contentMap=new HashMap<>();
            GsonBuilder gsonBuilder=new GsonBuilder().enableComplexMapKeySerialization();
            gsonBuilder.serializeNulls();
            Gson gson=gsonBuilder.create();

            contentMap.put("iUserID", AppPrefs.getInstance().getInt("userID"));
            String userName = AppPrefs.getInstance().getString("userName");
            contentMap.put("strFileName", userName);
            contentMap.put("isAllSend", 0);

            contentList.add(contentMap);

            Map<String,Object> resultMap=new HashMap<>();

            resultMap.put("iCmdType", 3);
            resultMap.put("strContent", contentList);

            String result=gson.toJson(resultMap);

            ClientSdk.init();
            ClientSdk.sendJson(result.getBytes());

            AppPrefs.getInstance().put("startBaibanName",userName);
            AppPrefs.getInstance().put("isStartBaiban",false);
            AppPrefs.getInstance().put("startBaibanUserId",AppPrefs.getInstance().getInt("userID"));
        }//通知结束白板

        // Unregistering before the pad is set to null stops the subscriber methods, which use the
        // pad and drawer, from receiving further posts.
        EventBus.getDefault().unregister(this);

        if (snapshotBitmap != null) {
            snapshotBitmap.recycle();
            snapshotBitmap = null;
        }

        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
            exitDialog=null;
        }

        // The pad is reset and its controller set to drawing as in exitBaiban, then the reference
        // is dropped; the bitmaps are recycled and a garbage collection requested.
        panelManager = null;
        sketchpad.reset();
        sketchpad.canvasController.setDrawing(true);
        sketchpad = null;

        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        System.gc();
    }

    /**
     * Counts matching FileTransferAckEvent posts for the current file; a new save and a matching
     * ChairmanEvent set it back to zero.
     */
    private int sendCount = 0;

    @Subscribe
    public void onEventMainThread(FileTransferAckEvent event) {
        // Only events naming the current file count. The first three matches see 0, 1 and 2 and
        // resend the path with the mode's type; the fourth sees 3 and sends nothing, leaving 4,
        // and later matches keep incrementing.
        if ((savePath + fileName).equals(event.fileName)) {
            // 最多重发三次
            if (sendCount < 3) {
                ClientSdk.init();
                byte[] pathBytes = (savePath + fileName).getBytes();
                ClientSdk.sendCommand(pathBytes,
                        isPizhuMode ? 5 : isMutual ? 13 : 12);
            }
            sendCount++;
        }
    }

    @Subscribe
    public void onEventMainThread(ChairmanEvent event) {
        // A matching ChairmanEvent resets the counter, allowing three more resends of the same
        // file.
        if ((savePath + fileName).equals(event.fileName)) {
            sendCount = 0;
        }
    }

    @Subscribe
    public void onEventMainThread(StrokeDataEvent event) {//接收数据
        // Remote strokes apply only on a mutual board: the bytes are parsed by CryptoUtil into a
        // style attribute, applied to the canvas controller and redrawn with postInvalidate, which
        // works off the UI thread; @Subscribe without a thread mode runs on the posting thread.
        if (isMutual) {
            byte[] byteSrc = event.data;
            StyleObjAttr attr = CryptoUtil.parseAttr(context, byteSrc);
            sketchpad.canvasController.applyStyle(attr, true);
            sketchpad.postInvalidate();
        }
    }


    @Subscribe
    public void onEventMainThread(SpeakerInfoEvent event){

        // First pass: command 1 whose first content entry has getIlsSpeak() equal to 0 or 1 closes
        // the start drawer when it is open; the close is posted to the drawer view because the
        // handler may run off the UI thread.
        SpeakerInfo speakerInfo=ApiClient.parseSpeakerInfo(event.json);

        if(speakerInfo.getICmdType()==1){

            List<SpeakerInfo.StrContentBean> strContentBeen = speakerInfo.getStrContent();
            if(strContentBeen!=null){

                SpeakerInfo.StrContentBean strContentBean=strContentBeen.get(0);

                if(strContentBean.getIlsSpeak()==0
                        ||strContentBean.getIlsSpeak()==1){

                    if(drawerLayout.isDrawerOpen(Gravity.START)){

                        drawerLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                drawerLayout.closeDrawers();
                            }
                        });
                    }

                }

            }
        }

        // The same JSON is parsed again as board info. In mutual mode, command 3 ends the board
        // here. Otherwise, command 2 with isAllSend 1 records the
        // starter's name and id, which onDestroy later compares.
        //解析请求白板时返回的数据
        String json = event.json;
        BaibanShowInfo baibanShowInfo = null;
        if (!StringUtils.isEmpty(json)) {
            baibanShowInfo = new Gson().fromJson(json, BaibanShowInfo.class);
        }

        if (isMutual) {//交互白板模式

            if(baibanShowInfo.getICmdType()==3){

                // Clearing isStartBaiban before exiting means the next mutual open takes the
                // starter branch in onCreate; exitBaiban then finishes the activity.
                AppPrefs.getInstance().put("isStartBaiban",false);
                exitBaiban();
            }

        }else{

            if(baibanShowInfo.getICmdType()==2){

                BaibanShowInfo.StrContentBean baibanInfo= baibanShowInfo.getStrContent().get(0);

                if(baibanInfo.getIsAllSend()==1){

                    AppPrefs.getInstance().put("isStartBaiban",true);
                    AppPrefs.getInstance().put("startBaibanName",baibanInfo.getStrFileName());
                    AppPrefs.getInstance().put("startBaibanUserId",baibanInfo.getIUserID());
                }

            }

        }

    }

    @Subscribe
    public void onEventMainThread(PrepareConnectEvent event) {
        // A connect with type 1 asks the user for screen capture consent, and the answer arrives
        // in onActivityResult under request 110; other types are ignored. A disconnect clears the
        // three sharing flags, stops the recorder and closes the drawers on the UI thread.
        if (event.connect) {
            if(event.type==1){
                Intent captureIntent = projectionManager.createScreenCaptureIntent();
                startActivityForResult(captureIntent, 110);
            }
        } else {

            AppPrefs.getInstance().put("isOpenScreen",false);
            AppPrefs.getInstance().put("isStartBaiban",false);
            SettingsStore.getInstance().put("Baibanpublic",false);
            ScreenRecordHelper.getInstance().stop();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    drawerLayout.closeDrawers();
                }
            });

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The prompt is chosen when the dialog is first built and kept for later presses; unlike
        // the quit button, a mutual board gets the plain file prompt here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            String file_prompt;
            if(isPizhuMode){
                file_prompt=getResources().getString(R.string.pizhu_prompt);
            }else {
                file_prompt=getResources().getString(R.string.file_prompt);
            }
            if (exitDialog == null) {
                exitDialog=new ConfirmDialog(context)
                        .setMessage(file_prompt);
                exitDialog.confirmListener = new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                exitBaiban();
                            }
                        };
            }
            exitDialog.show();
            // consumed, or Back would close the board behind the dialog
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



}

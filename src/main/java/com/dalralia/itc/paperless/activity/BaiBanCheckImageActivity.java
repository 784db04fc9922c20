/*
 * Shows the page images of one document in a swipeable pager with a thumbnail strip, and switches
 * to a full-screen sketchpad for drawing over the current page. When the "in" extra is true, pages
 * come from /sdcard/aaa/<filePath>/img/; otherwise they come from the directory given as filePath.
 * While this device presents, page, mode and zoom changes are serialised to JSON and sent through
 * ClientSdk. While it follows, SpeakerInfoEvent and StyleObjEvent messages arrive over EventBus,
 * and the handlers mirror the presenter's page, mode and zoom. Every handler reads and updates the
 * same shared state: the DrawerPanel flags (isPublic, speaker, clickPizhu, clickLiulan),
 * currentPage, and the SettingsStore and AppPrefs keys prefixed "Baiban". StyleSendTask resends
 * the cached strokes when a type 5 command arrives while this device is speaker.
 */
package com.dalralia.itc.paperless.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Meeting.itc.paperless.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dalralia.itc.paperless.helper.DrawerPanel;
import com.dalralia.itc.paperless.adapter.ImagePagerAdapter;
import com.dalralia.itc.paperless.adapter.StyleGridAdapter;
import com.dalralia.itc.paperless.adapter.ThumbnailAdapter;
import com.dalralia.itc.paperless.helper.record.ScreenRecordHelper;
import com.dalralia.itc.paperless.prefs.AppPrefs;
import com.dalralia.itc.paperless.prefs.SettingsStore;
import com.dalralia.itc.paperless.check.ExistingFileChecker;
import com.dalralia.itc.paperless.event.ChairmanEvent;
import com.dalralia.itc.paperless.event.ExitAllEvent;
import com.dalralia.itc.paperless.event.FilePermissionEvent;
import com.dalralia.itc.paperless.event.FileTransferAckEvent;
import com.dalralia.itc.paperless.event.ItemAddEvent;
import com.dalralia.itc.paperless.event.PrepareConnectEvent;
import com.dalralia.itc.paperless.event.SpeakerInfoEvent;
import com.dalralia.itc.paperless.event.StyleObjEvent;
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
import com.dalralia.itc.paperless.model.ItemModel;
import com.dalralia.itc.paperless.model.SpeakerInfo;
import com.dalralia.itc.paperless.model.StyleObjAttr;
import com.dalralia.itc.paperless.widget.custom.ConfirmDialog;
import com.dalralia.itc.paperless.widget.custom.CustomLinearLayoutManager;
import com.dalralia.itc.paperless.widget.custom.PinchImageViewPager;
import com.dalralia.itc.paperless.widget.custom.SketchpadView;
import com.dalralia.itc.paperless.widget.custom.ZoomImageView;
import com.paperless.clientsdk.ClientSdk;
import com.paperless.clientsdk.net.ClientChannel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * All view clicks go through one onClick that dispatches on the view id. Pager page changes go
 * through onPageSelected, which keeps the page label, the thumbnail highlight and currentPage in
 * step.
 */
public class BaiBanCheckImageActivity extends AppCompatActivity implements View.OnClickListener, PinchImageViewPager.OnPageChangeListener {
    public PinchImageViewPager imagePager;
    public DrawerPanel controller;
    public SketchpadView sketchpad;
    /**
     * In "in" mode this is a folder name that gets wrapped as /sdcard/aaa/<filePath>/img/.
     * Otherwise it is a directory, and image paths are formed as filePath + name with no separator
     * added.
     */
    public String filePath;
    /**
     * Filled from ScreenUtils in onCreate. The two sizes are used as the Glide override size, as
     * the sketchpad size and as its centre point, and they are sent in every command so receivers
     * can compute width and height ratios.
     */
    public int screenWidth = 0;
    public int screenHeight = 0;
    /**
     * Sent as strDownFileName. Followers test it with ExistingFileChecker before they follow the
     * presenter.
     */
    public String downFilePath;
    public ImagePagerAdapter pagerAdapter;
    /**
     * Read from the "in" intent extra. It decides the image path layout, whether the page arrows
     * are used, and whether the image order is reversed.
     */
    public boolean inMode;
    Context context;
    RelativeLayout topBar;
    TextView pageNumberView;
    LinearLayout controllerLayout;
    DrawerLayout drawerLayout;
    private String pageLabel = "1/";
    /**
     * Zero-based page index shared by the pager, the sketchpad layers and every outgoing command.
     * Incoming type 1 commands overwrite it.
     */
    public int currentPage = 0;
    /**
     * The previously selected page. The thumbnail adapter uses it to clear the old highlight, and
     * the thumbnail listener uses it to ignore a tap on the page already shown.
     */
    int lastPage = 0;
    /**
     * True means the eraser button is not highlighted, so the next eraser click switches its icon
     * on. It starts true, and an eraser click sets it false and sets penSelected true.
     */
    private boolean eraserSelected = true;
    RecyclerView thumbnailList;
    private ThumbnailAdapter thumbnailAdapter;
    private FrameLayout fullViewFrame;
    private ImageView moveButton;
    private ImageView penButton;
    private ImageView eraserButton;
    private TextView otherToolsView;
    private TextView penSizeView;
    private TextView penColorView;
    private TextView topBackView;
    private TextView topNameView;
    private TextView topSwitchView;
    private ImageView leftArrow;
    private ImageView rightArrow;
    /**
     * Mirror of eraserSelected for the pen button. It starts false, so the first pen click only
     * sets the stroke type and leaves the icons alone.
     */
    private boolean penSelected = false;
    /**
     * One-shot guard, so the thumbnail layout manager is attached only on the first window focus
     * that has images.
     */
    private boolean layoutReady = false;
    /**
     * The list of ItemModel passed in with the "item" extra. It is handed to SwitchFileActivity
     * and edited by ItemAddEvent and FilePermissionEvent.
     */
    private Serializable fileItems;
    private LinearLayout putLayout;
    /**
     * Joined with snapshotName, this gives the full local path of the last saved snapshot. The ack
     * events compare against that joined path.
     */
    private String snapshotPrefix;
    private String snapshotName;
    private ConfirmDialog fileGoneDialog;
    /**
     * Counts FileTransferAckEvent resends for the current snapshot. The save button and
     * ChairmanEvent reset it to 0.
     */
    private int retryCount = 0;
    /**
     * Path of the bitmap now set as the sketchpad background. loadCurrentPage skips the Glide load
     * when the wanted path equals it.
     */
    private String lastLoadedPath;
    /**
     * One file name per page, with the array index as the page number. It is null or empty when
     * the folder has no images.
     */
    private String[] imageNames;
    /**
     * Cleared when SwitchFileActivity is launched and set again in onActivityResult, so a second
     * tap cannot open the switch screen twice.
     */
    private boolean canSwitchFile = true;
    /**
     * Whether the thumbnail strip and top bar are slid off screen by the pager's content-refresh
     * callback.
     */
    boolean panelHidden = false;
    /**
     * Assigned only on API 21 and above. Both the screen capture request and its result read it.
     */
    private MediaProjectionManager projectionManager;


    /**
     * setCompoundDrawables draws nothing without bounds, so a 26 by 26 box is set first. The
     * drawable goes in the fourth (bottom) position, under the text.
     */
    private static void setTopIcon(TextView tv, Drawable dw) {
        dw.setBounds(0, 0, 26, 26);
        tv.setCompoundDrawables(null, null, null, dw);
    }

    /**
     * Opens a grid of icons under the tapped tool view. styleType 0 is used for other tools, 1 for
     * pen size and 2 for colour, matching the callers in onClick. A tap on a grid item is applied
     * and the popup is dismissed by StyleItemClickListener.
     */
    private void showStylePopup(TextView target, final int styleType, final int[] iconArray) {
        StyleGridAdapter adapter;
        GridView styleGrid;

        View contentView = LayoutInflater.from(context).inflate(R.layout.style_pupopwindow_grid, null);

        styleGrid = (GridView) contentView.findViewById(R.id.list_style_pup);
        adapter = new StyleGridAdapter(context, iconArray);
        styleGrid.setAdapter(adapter);

        // 设置好参数之后再show
        int height;
        int width;

        // Type 0 gets two small-grid heights; pen size and colour get three. Only the height
        // differs between the cases, and the width is always style_select_grid.
        if (styleType == 0) {
            width = (int) getResources().getDimension(R.dimen.style_select_grid);
            height = (int) getResources().getDimension(R.dimen.style_select_grid_samll) * 2;
        } else {
            width = (int) getResources().getDimension(R.dimen.style_select_grid);
            height = (int) getResources().getDimension(R.dimen.style_select_grid_samll) * 3;
        }


        // The popup is focusable and outside-touchable and has a background drawable, so a tap
        // outside it dismisses it.
        PopupWindow popupWindow = new PopupWindow(contentView, width, height, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.mipmap.style_popupwindow_bg));

        styleGrid.setTag(popupWindow);
        styleGrid.setOnItemClickListener(new StyleItemClickListener(target, popupWindow, iconArray, styleType));

        // Anchored below the tapped view, shifted 5 pixels further down.
        popupWindow.showAsDropDown(target, 0, 5);
        popupWindow.update();
    }

    /**
     * Rebuilds the pager and the thumbnail adapter for another document and returns to page 0.
     * onActivityResult calls it after a file switch, and the type 7 command handler calls it
     * through a posted runnable. The path is always built in the /sdcard/aaa/<path>/img/ form,
     * whatever inMode is.
     */
    private void loadDocument(String path) {
        String finalPath = "/sdcard/aaa/" + path + "/img/";
        imageNames = FileUtils.listFiles(finalPath);
        filePath = path;
        // The refresh callback toggles the chrome. Hiding slides the thumbnail strip down by its
        // measured height and the top bar up by its own height, over 300 ms each. Showing runs the
        // same animations in reverse.
        pagerAdapter = new ImagePagerAdapter(context, inMode, path, imageNames, imagePager, new ImagePagerAdapter.ContentRefreshListener() {

            @Override
            public void onContentRefresh() {
                if (panelHidden) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(thumbnailList, "translationY", thumbnailList.getMeasuredHeight(), 0.0f);
                    animator.setDuration(300).start();
                    animator = ObjectAnimator.ofFloat(topBar, "translationY", -topBar.getMeasuredHeight(), 0.0f);
                    animator.setDuration(300).start();
                    panelHidden = false;
                    pageNumberView.setVisibility(View.VISIBLE);
                } else {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(thumbnailList, "translationY", 0.0f, thumbnailList.getMeasuredHeight());
                    animator.setDuration(300).start();
                    animator = ObjectAnimator.ofFloat(topBar, "translationY", 0.0f, -topBar.getMeasuredHeight());
                    animator.setDuration(300).start();
                    panelHidden = true;
                    // The page counter hides together with the chrome.
                    pageNumberView.setVisibility(View.GONE);
                }
            }
        });
        imagePager.setAdapter(pagerAdapter);
        currentPage = 0;
        // For a folder of 12 images this gives "1/12".
        pageLabel = (currentPage + 1) + "/" + imageNames.length;
        pageNumberView.setText(pageLabel);
        thumbnailAdapter = new ThumbnailAdapter(context, imageNames, inMode, path);
        thumbnailList.setAdapter(thumbnailAdapter);
        // A tap on the already shown page does nothing. While clickLiulan is set, the pager moves
        // but currentPage keeps its value, so outgoing commands and incoming page checks still use
        // the old page.
        thumbnailAdapter.pageSelectListener = new ThumbnailAdapter.ThumbnailSelectListener() {
            @Override
            public void onThumbnailSelected(int targetPage) {
                if (lastPage != targetPage) {
                    imagePager.setCurrentItem(targetPage);
                    lastPage = targetPage;
                    if (!controller.clickLiulan) {
                        currentPage = targetPage;
                    }
                }
            }
        };
        // Brings the pager, the strip scroll position and the highlight to page 0. -1 is passed in
        // place of a previous index because the adapter was just created.
        imagePager.setCurrentItem(currentPage);
        thumbnailList.scrollToPosition(currentPage);
        thumbnailAdapter.select(currentPage, -1);
    }

    /**
     * Shows or hides the page arrows, but only in "in" mode. With 5 images, page 0 hides the left
     * arrow and page 4 hides the right one. When the flag is true, it also plays a 500 ms flip
     * that scales the sketchpad from 1 to 0 and back on both axes.
     */
    private void refreshPageControls(boolean delayed) {
        if (inMode) {
            if (currentPage <= 0) {
                leftArrow.setVisibility(View.GONE);
            } else {
                leftArrow.setVisibility(View.VISIBLE);
            }
            if (currentPage >= imageNames.length - 1) {
                rightArrow.setVisibility(View.GONE);
            } else {
                rightArrow.setVisibility(View.VISIBLE);
            }
        }
        if (delayed) {
            ObjectAnimator.ofFloat(sketchpad, "scaleX", 1.0F, 0.0F, 1.0F).setDuration(500).start();
            ObjectAnimator.ofFloat(sketchpad, "scaleY", 1.0F, 0.0F, 1.0F).setDuration(500).start();
        }
    }

    /**
     * Puts the current page image behind the sketchpad and shows that page's stroke layer. The
     * work is wrapped in runOnUiThread because this method is also called from EventBus handlers
     * that run on the posting thread.
     */
    private void loadCurrentPage() {
        try {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (imageNames != null && imageNames.length > 0) {
                        String path;
                        if (inMode) {
                            // The page path is built in the same two forms that onCreate uses to
                            // list the files, so names and folder always match.
                            path = "/sdcard/aaa/" + filePath + "/img/" + imageNames[currentPage];
                        } else {
                            path = filePath + imageNames[currentPage];
                        }
                        // When the same image is already the background, only the stroke layer is
                        // switched and no new bitmap is decoded.
                        if (!path.equals(lastLoadedPath)) {
                            // Glide decodes the image to fit within the screen size, with
                            // fitCenter, and delivers it asynchronously to the target below.
                            Glide.with(context).load(path).asBitmap()
                                    .override(screenWidth, screenHeight)
                                    .fitCenter()
                                    .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                                    // The path is rebuilt from currentPage at the moment the
                                    // bitmap arrives, not from the page that was requested.
                                    String newPath;
                                    if (inMode) {
                                        newPath = "/sdcard/aaa/" + filePath + "/img/" + imageNames[currentPage];
                                    } else {
                                        newPath = filePath + imageNames[currentPage];
                                    }
                                    lastLoadedPath = newPath;
                                    sketchpad.setBkBitmap(bitmap);
                                    // Resets the sketchpad zoom to 1 around the screen centre. On
                                    // a 1920 by 1080 screen that centre is (960, 540).
                                    sketchpad.zoomAt(screenWidth / 2, screenHeight / 2, 1.0f);
                                    sketchpad.canvasController.showPage(currentPage, true);
                                    sketchpad.invalidate();
                                }
                            });
                        } else {
                            sketchpad.canvasController.showPage(currentPage, true);
                        }
                    }
                }
            });
        } catch (Exception e) {
            ToastUtils.show(context, "文件异常.");
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            ToastUtils.show(context, "加载文件异常.");
        }
    }

    /**
     * Turns the screen into the follow view. The strip, top bar, switch button and tool panel are
     * hidden, the full-view frame is shown, the sketchpad background becomes transparent and
     * stroke input is turned off.
     */
    final void showFullView() {
        thumbnailList.setVisibility(View.GONE);
        topBar.setVisibility(View.GONE);
        topSwitchView.setVisibility(View.GONE);
        fullViewFrame.setVisibility(View.VISIBLE);
        sketchpad.setBackgroundColor(ContextCompat.getColor(context, R.color.common_transparent));
        controllerLayout.setVisibility(View.GONE);
        sketchpad.setDrawStrokeEnable(false);
    }

    /**
     * Outside "in" mode, the drawing flag is left for onDestroy to set.
     */
    public final void finishDrawing() {
        if (inMode) {
            sketchpad.canvasController.setDrawing(false);
        }
    }

    /**
     * Pager callback. When the user moves to page 3 of 10, the label becomes "4/10" and the strip
     * scrolls there. The highlight then moves from lastPage to 3, and both lastPage and
     * currentPage become 3.
     */
    @Override
    public final void onPageSelected(int position) {
        pageLabel = (position + 1) + "/" + imageNames.length;
        pageNumberView.setText(pageLabel);
        thumbnailList.scrollToPosition(position);
        // With no item animator, the highlight swap appears at once instead of as an animated item
        // change.
        thumbnailList.setItemAnimator(null);
        thumbnailAdapter.select(position, lastPage);
        lastPage = position;
        currentPage = position;
        // A presenter who changes page also tells the followers to reset the zoom to 1 at the
        // screen centre.
        if (controller != null && controller.isPublic && controller.speaker) {
            sendScaleCommand(0, 0, 0, 0, 1.0F, screenWidth / 2, screenHeight / 2);
        }
    }

    /**
     * Sends a type 1 command with the current file, page and speak state. allSend goes out as
     * isAllSend and whetherSpeak as iIsSpeak. The callers pass (1, 0) when presenting stops and
     * (0, 1) for arrow navigation, and the receiving handler treats iIsSpeak 0 as the end of the
     * presentation. The payload has the shape {"iCmdType":1,"strContent":[{...}]}.
     */
    public final void sendPageCommand(final int allSend, final int whetherSpeak) {
        List fileContent = new ArrayList();
        Map file = new HashMap();
        GsonBuilder builder = new GsonBuilder().enableComplexMapKeySerialization();
        // With serializeNulls, a null value such as an unset downFilePath is still written as a
        // key with a null value instead of being left out.
        builder.serializeNulls();
        Gson gson = builder.create();
        file.put("iUserID", AppPrefs.getInstance().getInt("userID"));
        file.put("iUserName", AppPrefs.getInstance().getString("userName"));
        file.put("strFileName", topNameView.getText().toString());
        file.put("iCurrentPage", currentPage);
        file.put("iIsSpeak", whetherSpeak);
        file.put("isAllSend", allSend);
        file.put("strFilePath", filePath);
        file.put("strDownFileName", downFilePath);
        file.put("scaleMode", 0);
        // The flag is inverted on the wire: clickPizhu true sends 0, and false sends 1.
        file.put("isClickPizhu", !controller.clickPizhu ? 1 : 0);
        file.put("centerX", 0);
        file.put("centerY", 0);
        file.put("system", 0);
        // No zoom values are passed in here, so the last zoom stored under BaibanCenterScale is
        // sent, while centerX and centerY stay 0.
        file.put("scaleSize", SettingsStore.getInstance().getFloat("BaibanCenterScale"));
        file.put("screenWidth", screenWidth);
        file.put("screenHeight", screenHeight);
        fileContent.add(file);
        Map jsonObj = new HashMap();
        jsonObj.put("iCmdType", 1);
        jsonObj.put("strContent", fileContent);
        String json = gson.toJson(jsonObj);
        // Marks the sketchpad as broadcasting only while speaking. Baibanpublic is stored with the
        // same truth value.
        sketchpad.broadcasting = whetherSpeak == 1;
        boolean speaking;
        if (whetherSpeak == 1) {
            speaking = true;
        } else {
            speaking = false;
        }
        SettingsStore settingsStore = SettingsStore.getInstance();
        settingsStore.put("Baibanpublic", speaking);
        ClientSdk.init();
        ClientSdk.sendJson(json.getBytes());
    }

    /**
     * Same type 1 message as sendPageCommand, plus the two corner points and the image size, and
     * always sent with iIsSpeak 1 and isAllSend 0. A scaleRate of 0 means the stored
     * BaibanCenterScale is sent instead.
     */
    public final void sendZoomCommand(int centerX, int centerY, int iScaleMode, float scaleRate, int pointCustomX, int pointCustomY, PointF nLeft, PointF nRight, float iWidth, float iHeight) {
        List fileContent = new ArrayList();
        Map file = new HashMap();
        GsonBuilder builder = new GsonBuilder().enableComplexMapKeySerialization();
        builder.serializeNulls();
        Gson gson = builder.create();
        file.put("iUserID", AppPrefs.getInstance().getInt("userID"));
        file.put("iUserName", AppPrefs.getInstance().getString("userName"));
        file.put("strFileName", topNameView.getText().toString());
        file.put("iCurrentPage", currentPage);
        file.put("iIsSpeak", 1);
        file.put("isAllSend", 0);
        file.put("strFilePath", filePath);
        file.put("strDownFileName", downFilePath);
        file.put("scaleMode", iScaleMode);
        file.put("isClickPizhu", !controller.clickPizhu ? 1 : 0);
        file.put("centerX", centerX);
        file.put("centerY", centerY);
        file.put("system", 0);
        file.put("nLeftX", nLeft.x);
        file.put("nLeftY", nLeft.y);
        file.put("nRightX", nRight.x);
        file.put("nRightY", nRight.y);
        file.put("imageWidth", iWidth);
        file.put("imageHeight", iHeight);

        // 判断图片是否放大
        if (scaleRate == 0F) {
            scaleRate = SettingsStore.getInstance().getFloat("BaibanCenterScale");
        } else {
            // At rate 1 with clickPizhu false, the custom point is forced to the screen centre. On
            // a 1280 by 800 screen it becomes (640, 400) whatever the caller passed.
            if (scaleRate == 1F) {
                if (!controller.clickPizhu) {
                    pointCustomX = screenWidth / 2;
                    pointCustomY = screenHeight / 2;
                }
            }
        }
        file.put("scaleSize", scaleRate);
        file.put("screenWidth", screenWidth);
        file.put("screenHeight", screenHeight);
        file.put("pointCustomX", pointCustomX);
        file.put("pointCustomY", pointCustomY);
        file.put("system", 0);

        fileContent.add(file);
        Map jsonObj = new HashMap();
        jsonObj.put("iCmdType", 1);
        jsonObj.put("strContent", fileContent);
        String json = gson.toJson(jsonObj);
        sketchpad.broadcasting = true;
        SettingsStore.getInstance().put("Baibanpublic", true);
        ClientSdk.init();
        ClientSdk.sendJson(json.getBytes());
    }

    /**
     * Same message as sendZoomCommand without the corner points and image size. allSend goes out as
     * isAllSend.
     */
    public final void sendScaleCommand(int allSend, int centerX, int centerY, int scaleMode, float scale, int pointCustomX, int pointCustomY) {
        List fileContent = new ArrayList();
        Map file = new HashMap();
        GsonBuilder builder = new GsonBuilder();
        builder.disableHtmlEscaping();
        GsonBuilder configured = builder.enableComplexMapKeySerialization();
        configured.serializeNulls();
        Gson gson = configured.create();
        file.put("iUserID", AppPrefs.getInstance().getInt("userID"));
        file.put("iUserName", AppPrefs.getInstance().getString("userName"));
        file.put("strFileName", topNameView.getText().toString());
        file.put("iCurrentPage", currentPage);
        file.put("iIsSpeak", 1);
        file.put("isAllSend", allSend);
        file.put("strFilePath", filePath);
        file.put("strDownFileName", downFilePath);
        file.put("scaleMode", scaleMode);
        file.put("isClickPizhu", !controller.clickPizhu ? 1 : 0);
        file.put("centerX", centerX);
        file.put("centerY", centerY);
        file.put("system", 0);
        // The same zero and one rules as sendZoomCommand. A caller passing 0 sends the stored
        // scale, and passing 1 outside clickPizhu pins the custom point to the centre.
        if (scale == 0F) {
            scale = SettingsStore.getInstance().getFloat("BaibanCenterScale");
        } else if (scale == 1F && !controller.clickPizhu) {
            pointCustomX = screenWidth / 2;
            pointCustomY = screenHeight / 2;
        }
        file.put("scaleSize", scale);
        file.put("screenWidth", screenWidth);
        file.put("screenHeight", screenHeight);
        file.put("pointCustomX", pointCustomX);
        file.put("pointCustomY", pointCustomY);
        file.put("system", 0);
        fileContent.add(file);
        Map jsonObj = new HashMap();
        jsonObj.put("iCmdType", 1);
        jsonObj.put("strContent", fileContent);
        String json = gson.toJson(jsonObj);
        sketchpad.broadcasting = true;
        SettingsStore.getInstance().put("Baibanpublic", true);
        ClientSdk.init();
        ClientSdk.sendJson(json.getBytes());
    }

    /**
     * Switches from the pager to the sketchpad for the current page. The page and its strokes are
     * loaded, the zoom is reset, the pager adapter is recycled, the chrome is hidden and the
     * sketchpad fades in over 300 ms. The pager is hidden only when the fade ends, so the two
     * views overlap during the animation. With no images, only a toast is shown.
     */
    public final void showImages() {
        if (imageNames.length > 0) {
            loadCurrentPage();
            sketchpad.zoomAt(screenWidth / 2, screenHeight / 2, 1.0f);
            pagerAdapter.recycle();
            thumbnailList.setVisibility(View.GONE);
            topBar.setVisibility(View.GONE);
            fullViewFrame.setVisibility(View.VISIBLE);
            // In "in" mode both arrows are first made visible. refreshPageControls below then
            // hides whichever one the page bounds rule out.
            if (inMode) {
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
            }
            sketchpad.canvasController.showPage(currentPage, false);
            refreshPageControls(false);
            ObjectAnimator animator = ObjectAnimator.ofFloat(sketchpad, "alpha", 0.0f, 1.0f);
            animator.setDuration(300).addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    sketchpad.setVisibility(View.VISIBLE);
                    imagePager.setVisibility(View.GONE);
                }
            });
            animator.start();
        } else {
            ToastUtils.show(this, "暂无文件图片");
        }
    }

    /**
     * Leaves presenting or following and returns to the local layout. The view changes are posted
     * to drawerLayout so they run on the UI thread even when an event handler calls this. The two
     * sketchpad lines at the end run at once, before the posted block.
     */
    public final void restoreViewState() {
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                boolean clickZhuji;
                // Reads the last mode received from the presenter. 1 means return to the pager,
                // thumbnails and top bar; any other value only refreshes the page arrows and
                // leaves the sketchpad showing.
                if (SettingsStore.getInstance().getInt("BaibanIsClickPizhu") == 1) {
                    clickZhuji = true;
                } else {
                    clickZhuji = false;
                }
                // clickPizhu ends up false when the stored value is 1 (it is set false twice) and
                // true for any other value.
                controller.clickPizhu = !clickZhuji;
                if (clickZhuji) {
                    controller.clickPizhu = false;
                    imagePager.setVisibility(View.VISIBLE);
                    thumbnailList.setVisibility(View.VISIBLE);
                    pageNumberView.setVisibility(View.VISIBLE);
                    putLayout.setVisibility(View.VISIBLE);
                    if (inMode) {
                        if (controller.isPublic) {
                            topBar.setVisibility(View.GONE);
                        } else {
                            topBar.setVisibility(View.VISIBLE);
                        }
                    }
                    topBar.setVisibility(View.VISIBLE);
                    leftArrow.setVisibility(View.GONE);
                    rightArrow.setVisibility(View.GONE);
                    fullViewFrame.setVisibility(View.INVISIBLE);
                    topBar.postInvalidate();
                    imagePager.setCurrentItem(currentPage);
                    thumbnailList.scrollToPosition(currentPage);
                } else {
                    refreshPageControls(false);
                }
                // The tool panel is shown again and the drawers are closed in both branches.
                controllerLayout.setVisibility(View.VISIBLE);
                drawerLayout.closeDrawers();
            }
        });
        sketchpad.broadcasting = false;
        sketchpad.setDrawStrokeEnable(true);
    }

    public final void refreshCurrentPage() {
        loadCurrentPage();
    }

    /**
     * Request 6 is the SwitchFileActivity result, and request 110 is the screen capture consent.
     * canSwitchFile is re-enabled for every result, including a cancelled switch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int isClickPizhu = 1;
        canSwitchFile = true;
        if (data != null && requestCode == 6) {
            String filepath = data.getStringExtra("filepath");
            // Choosing the file already open changes nothing.
            if (!filepath.equals(filePath)) {
                if (fileGoneDialog != null && fileGoneDialog.isShowing()) {
                    fileGoneDialog.dismiss();
                }
                topNameView.setText(FileUtils.getFileName(data.getStringExtra("filename")));
                loadDocument(filepath);
                // A presenter who switches files clears the strokes and sends a type 7 command
                // with the new file. The stored zoom is reset to 1, and a zoom reset is broadcast
                // so followers load the new document unzoomed.
                if (controller.isPublic && controller.speaker) {
                    sketchpad.canvasController.clear(true);
                    downFilePath = data.getStringExtra("downfilepath");
                    List<Map<String, Object>> fileContent = new ArrayList<>();
                    Map<String, Object> file = new HashMap<>();
                    GsonBuilder builder = new GsonBuilder().enableComplexMapKeySerialization();
                    builder.serializeNulls();
                    Gson gson = builder.create();
                    file.put("iUserID", AppPrefs.getInstance().getInt("userID"));
                    file.put("strFileName", topNameView.getText().toString());
                    file.put("iIsSpeak", 1);
                    // The isClickPizhu value sent has the same inverted
                    // encoding as sendPageCommand: 0 while clickPizhu is set.
                    if (controller.clickPizhu) {
                        isClickPizhu = 0;
                    }
                    file.put("isClickPizhu", isClickPizhu);
                    file.put("strFilePath", filePath);
                    file.put("strDownFileName", downFilePath);
                    file.put("iCurrentPage", currentPage);
                    file.put("isAllSend", 0);
                    fileContent.add(file);
                    Map<String, Object> jsonObj = new HashMap<>();
                    jsonObj.put("iCmdType", 7);
                    jsonObj.put("strContent", fileContent);
                    String json = gson.toJson(jsonObj);
                    AppPrefs.getInstance().put("Baibandownfilepath", downFilePath);
                    ClientSdk.init();
                    ClientSdk.sendJson(json.getBytes());
                    // Stored before sending, so that later sendPageCommand calls, which read
                    // BaibanCenterScale, send 1 for the new file.
                    SettingsStore.getInstance().put("BaibanCenterScale", 1.0F);
                    sendScaleCommand(0, 0, 0, 0, 1.0F, screenWidth / 2, screenHeight / 2);
                }
                // Drawing is re-enabled and the sketchpad is cleared and resized for the new
                // document, whether or not this device presents.
                sketchpad.canvasController.setDrawing(true);
                sketchpad.reset();
                sketchpad.setSize(screenWidth, screenHeight);
            }
        } else if (requestCode == 110 && resultCode == RESULT_OK) {
            // MediaProjection needs API 21, and below that
            // the recorder gets null.
            ScreenRecordHelper recorder = ScreenRecordHelper.init(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    ? projectionManager.getMediaProjection(resultCode, data) : null);
            // The recorder starts at once. The device joins the client channel under its own
            // userID, and the three flags record that screen sharing is on.
            recorder.start();
            ClientChannel.getInstance().join(AppPrefs.getInstance().getInt("userID"));
            AppPrefs.getInstance().put("isOpenScreen", true);
            AppPrefs.getInstance().put("isStartBaiban", true);
            SettingsStore.getInstance().put("Baibanpublic", true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dispatches every click by view id. After any case except a save with nothing pending, which
     * returns early, the tool panel layout is refreshed.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A presenter who is in a meeting must confirm; on confirm, local state is restored,
            // presenting ends for everyone and the activity closes. A follower in clickLiulan, or
            // anyone not in a shared meeting, leaves at once. A follower who is neither speaker
            // nor in clickLiulan gets no effect from this button.
            case R.id.baiban_check_top_back:
                // 如果正在主讲, 提示退出主讲
                if (controller.isPublic && AppPrefs.getInstance().getBoolean("isEnterMeeting")) {
                    // true说明需求退出主讲
                    if (!controller.clickLiulan) {
                        if (controller.speaker) {
                            ConfirmDialog dialog = new ConfirmDialog(context).setMessage("请确定是否退出主讲？");
                            dialog.confirmListener = new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    restoreViewState();
                                    controller.isPublic = false;
                                    controller.speaker = false;
                                    sendPageCommand(1, 0);
                                    finish();
                                }
                            };
                            dialog.show();
                        }
                    } else {// 退出观看, 直接退出
                        finishDrawing();
                        finish();
                    }

                } else {// 不涉及共享, 直接结束
                    finishDrawing();
                    finish();
                }
                break;
            // The result comes back to onActivityResult with request code 6 and the chosen file's
            // path, name and download path.
            case R.id.baiban_check_top_switch:
                if (canSwitchFile) {
                    Intent intent = new Intent(this, SwitchFileActivity.class);
                    intent.putExtra("item", fileItems);
                    startActivityForResult(intent, 6);
                    canSwitchFile = false;
                }
                break;
            // Stroke type 1 is the pen and type 2 is the eraser. The icon swap happens only when
            // the flags say the button is not yet highlighted.
            case R.id.iv_check_style_pen:
                if (penSelected) {
                    penButton.setImageResource(R.mipmap.pen_icon_pen_hig);
                    eraserButton.setImageResource(R.mipmap.pen_ocon_eraser_nor);
                    otherToolsView.setTextColor(ContextCompat.getColor(context, R.color.style_all_common_color));
                    penSelected = false;
                    eraserSelected = true;
                }
                sketchpad.setStrokeType(1);
                break;
            case R.id.iv_check_style_eraser:
                if (eraserSelected) {
                    eraserButton.setImageResource(R.mipmap.pen_ocon_eraser_hig);
                    penButton.setImageResource(R.mipmap.pen_icon_pen_nor);
                    otherToolsView.setTextColor(ContextCompat.getColor(context, R.color.style_all_common_color));
                    eraserSelected = false;
                    penSelected = true;
                }
                sketchpad.setStrokeType(2);
                break;
            case R.id.tv_check_style_other_tools:
                showStylePopup(otherToolsView, 0, StyleConfig.toolIcons);
                break;
            case R.id.tv_check_style_pen_size:
                showStylePopup(penSizeView, 1, StyleConfig.penSizeIcons);
                break;
            case R.id.tv_check_style_pen_color:
                showStylePopup(penColorView, 2, StyleConfig.colorIcons);
                break;
            // Saving needs at least one cached stroke object. Otherwise a toast is shown and the
            // method returns before the layout refresh.
            case R.id.btn_check_style_save:
                if (ImageCache.pendingObjects.size() == 0) {
                    ToastUtils.show(context, "没有可以保存的图片", Toast.LENGTH_LONG);
                    return;
                }
                String ip = AppPrefs.getInstance().getString("serverip").replace(".", "");
                String nport = AppPrefs.getInstance().getString("nport");
                String nterminalid = AppPrefs.getInstance().getString("nterminalid");
                String serverPath = ip + "/" + nport + "/" + nterminalid + "/";
                String path = "/snapshot/" + serverPath;
                snapshotPrefix = FileUtils.getStoragePath(context, path) + "wb-";
                snapshotName = TimeUtils.getTimestamp() + ".png";
                // A new snapshot starts its resend count at zero.
                retryCount = 0;
                // The saved image is whatever the sketchpad view shows, captured as a bitmap.
                Bitmap sharedBitmap = BitmapUtils.captureView(sketchpad);
                if (sharedBitmap != null) {
                    final ImageSaveTask saveTask = new ImageSaveTask(context, sharedBitmap, snapshotPrefix + snapshotName, new ImageSaveTask.OnSaveListener() {

                        @Override
                        public void onSaveSuccess() {
                            // After the file is written, its full local path is sent as bytes with
                            // command code 5, and FileTransferAckEvent may resend it later.
                            ToastUtils.show(context, getString(R.string.save_suc_prompt), Toast.LENGTH_SHORT);
                            ClientSdk.init();
                            byte[] bytes = (snapshotPrefix + snapshotName).getBytes();
                            ClientSdk.sendCommand(bytes, 5);
                        }
                    });
                    saveTask.execute();
                } else {
                    // The toast is posted to drawerLayout, so it shows after the current click
                    // handling finishes.
                    drawerLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(context, "图片本地保存失败.");
                        }
                    });
                }
                break;
            case R.id.btn_check_style_clear:
                // Clears the strokes of the current page only. The second argument is true while
                // this device is speaker.
                sketchpad.canvasController.clearPage(currentPage, controller.speaker);
                break;
            // After confirmation, this returns from the sketchpad to the pager and thumbnail view.
            // A presenter also broadcasts a zoom reset to 1 with both centre and custom point at
            // the screen centre.
            case R.id.btn_check_style_shut_down:
                ConfirmDialog dialog = new ConfirmDialog(context).setMessage(getString(R.string.pizhu_prompt));
                dialog.confirmListener = new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (inMode) {
                            imagePager.setCurrentItem(currentPage);
                            thumbnailList.scrollToPosition(currentPage);
                        }
                        controller.clickPizhu = false;
                        imagePager.setVisibility(View.VISIBLE);
                        thumbnailList.setVisibility(View.VISIBLE);
                        pageNumberView.setVisibility(View.VISIBLE);
                        putLayout.setVisibility(View.VISIBLE);
                        // This inner branch picks a top bar state, but the unconditional call
                        // below then makes the top bar visible in every case.
                        if (inMode) {
                            if (controller.isPublic) {
                                topBar.setVisibility(View.GONE);
                            } else {
                                topBar.setVisibility(View.VISIBLE);
                            }
                        }
                        topBar.setVisibility(View.VISIBLE);
                        leftArrow.setVisibility(View.GONE);
                        rightArrow.setVisibility(View.GONE);
                        fullViewFrame.setVisibility(View.INVISIBLE);
                        topBar.postInvalidate();
                        if (controller.isPublic && controller.speaker) {
                            ((BaiBanCheckImageActivity) context).sendScaleCommand(0, screenWidth / 2, screenHeight / 2, 0, 1.0f, screenWidth / 2, screenHeight / 2);
                        }
                    }
                };
                dialog.show();
                break;
            case R.id.iv_style_check_image_left:
                // Pre-decrement, then clamp at 0, so a press on page 0 gives -1 and stays at 0. A
                // presenter sends the page before the local reload, and the arrow state and flip
                // animation follow.
                currentPage = --currentPage <= 0 ? 0 : currentPage;
                if (controller.isPublic && controller.speaker) {
                    sendPageCommand(0, 1);
                }
                refreshCurrentPage();
                refreshPageControls(true);
                break;

            case R.id.iv_style_check_image_right:
                // Pre-increment, then clamp at the last index. With 5 pages, a press on page 4
                // gives 5, which is not below 5, so the page stays 4.
                currentPage = ++currentPage < imageNames.length ? currentPage : imageNames.length - 1;
                if (controller.isPublic && controller.speaker) {
                    sendPageCommand(0, 1);
                }
                refreshCurrentPage();
                refreshPageControls(true);
                break;
        }
        SketchpadView.refreshLayout(controllerLayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On immersive devices, the navigation bar is hidden through the window's
        // systemUiVisibility before the layout is set.
        if (DeviceUtils.isImmersive()) {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
            window.setAttributes(params);
        }
        setContentView(R.layout.style_show_check_image);
        context = this;
        // Any entry under this name is removed first, so the tracker holds only this instance.
        ActivityTracker.removeActivity("BaiBanCheckImageActivity");
        ActivityTracker.addActivity("BaiBanCheckImageActivity", this);
        // Registered here and unregistered in onDestroy. All the @Subscribe methods below depend
        // on this registration.
        EventBus.getDefault().register(this);
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);

        drawerLayout = (DrawerLayout) findViewById(R.id.baiban_check_drawer);
        imagePager = (PinchImageViewPager) findViewById(R.id.vp_style_check_image_view);
        pageNumberView = (TextView) findViewById(R.id.tv_style_check_page_number);
        thumbnailList = (RecyclerView) findViewById(R.id.rv_style_check_pre_view);

        topBar = (RelativeLayout) findViewById(R.id.baiban_check_rl_top_bar);
        topBackView = (TextView) findViewById(R.id.baiban_check_top_back);
        topNameView = (TextView) findViewById(R.id.baiban_check_top_name);
        topSwitchView = (TextView) findViewById(R.id.baiban_check_top_switch);

        fullViewFrame = (FrameLayout) findViewById(R.id.fl_check_baiban_all_view);
        controllerLayout = (LinearLayout) findViewById(R.id.ll_check_style_controller);
        sketchpad = (SketchpadView) findViewById(R.id.sketchpad_check_view);
        leftArrow = (ImageView) findViewById(R.id.iv_style_check_image_left);
        rightArrow = (ImageView) findViewById(R.id.iv_style_check_image_right);

        topBackView.setOnClickListener(this);
        topSwitchView.setOnClickListener(this);
        putLayout = (LinearLayout) findViewById(R.id.baiban_check_put_layout);

        // The drawer listener turns off stroke input while a drawer is open and turns it back on
        // when it closes. In a shared session where this device is neither speaker nor screen
        // sharing, stroke input then follows clickLiulan instead.
        if (controller == null) {
            controller = new DrawerPanel(context, drawerLayout, putLayout, findViewById(R.id.style_check_image_all_view), new DrawerPanel.OnDrawerStateListener() {
                @Override
                public void onDrawerStateChanged(boolean isOpen) {
                    if (isOpen) {
                        sketchpad.setDrawStrokeEnable(false);
                    } else {
                        sketchpad.setDrawStrokeEnable(true);
                    }
                    // 检查是否是分享情况 设置画笔
                    if (SettingsStore.getInstance().getBoolean("Baibanpublic")) {
                        if (controller != null) {
                            if (!controller.speaker && !AppPrefs.getInstance().getBoolean("isOpenScreen")) {
                                sketchpad.setDrawStrokeEnable(controller.clickLiulan);
                            }
                        }
                    }
                }
            });
        }
        Intent sourceIntent = getIntent();

        // 加载图片时传递的参数
        inMode = sourceIntent.getBooleanExtra("in", false);
        if (inMode) {
            fileItems = sourceIntent.getSerializableExtra("item");
            filePath = String.valueOf(sourceIntent.getStringExtra("filepath"));
            downFilePath = sourceIntent.getStringExtra("downfilepath");
            // On phones, the title is shrunk to 15 and kept to a single ellipsised line of at most
            // 28 ems.
            if (!DeviceUtils.isTablet(context)) {
                topNameView.setTextSize(15.0f);
                topNameView.setEllipsize(TextUtils.TruncateAt.END);
                topNameView.setSingleLine();
                topNameView.setMaxEms(28);
            }
            topNameView.setText(FileUtils.getFileName(sourceIntent.getStringExtra("filename")));
            // From here on, imageNames may be null or empty, and the block below tests both cases
            // before building the pager.
            imageNames = FileUtils.listFiles("/sdcard/aaa/" + filePath + "/img/");
        } else {
            filePath = sourceIntent.getStringExtra("filepath");
            topNameView.setVisibility(View.GONE);
            topSwitchView.setVisibility(View.GONE);
            imageNames = FileUtils.listFiles(filePath);
        }
        if (imageNames != null && imageNames.length > 0) {
            if (!inMode) {
                // Arrays.asList is backed by the array, so reversing the list reverses imageNames
                // itself. Names [a, b, c] become [c, b, a], and page 0 then shows c.
                Collections.reverse(Arrays.asList(imageNames));
            }
            // Same chrome-toggle callback as in loadDocument.
            pagerAdapter = new ImagePagerAdapter(context, inMode, filePath, imageNames, imagePager, new ImagePagerAdapter.ContentRefreshListener() {

                @Override
                public void onContentRefresh() {
                    if (panelHidden) {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(thumbnailList, "translationY", thumbnailList.getMeasuredHeight(), 0.0f);
                        animator.setDuration(300).start();
                        animator = ObjectAnimator.ofFloat(topBar, "translationY", -topBar.getMeasuredHeight(), 0.0f);
                        animator.setDuration(300).start();
                        panelHidden = false;
                        pageNumberView.setVisibility(View.VISIBLE);
                    } else {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(thumbnailList, "translationY", 0.0f, thumbnailList.getMeasuredHeight());
                        animator.setDuration(300).start();
                        animator = ObjectAnimator.ofFloat(topBar, "translationY", 0.0f, -topBar.getMeasuredHeight());
                        animator.setDuration(300).start();
                        panelHidden = true;
                        pageNumberView.setVisibility(View.GONE);
                    }
                }
            });
            imagePager.setAdapter(pagerAdapter);
            pageLabel = (currentPage + 1) + "/" + imageNames.length;
            pageNumberView.setText(pageLabel);
        } else {
            Toast.makeText(this, "暂无图片", Toast.LENGTH_SHORT).show();
        }
        // The "public" extra means joining a session that is already shared. It is also stored
        // under "public" in AppPrefs.
        boolean isPublic = sourceIntent.getBooleanExtra("public", false);
        AppPrefs.getInstance().put("public", isPublic);
        // Joining: the local stroke cache is emptied and the start page comes from the "page"
        // extra. The stored mode value 0 means sketchpad and any other value means pager. The view
        // then goes to full-screen follow mode with the current page loaded.
        if (isPublic) {
            ImageCache.pendingObjects.clear();
            currentPage = sourceIntent.getIntExtra("page", 0);
            controller.clickPizhu = SettingsStore.getInstance().getInt("BaibanIsClickPizhu") == 0;
            if (controller.clickPizhu) {
                imagePager.setVisibility(View.INVISIBLE);
                sketchpad.setVisibility(View.VISIBLE);
            } else {
                sketchpad.setVisibility(View.GONE);
                pageNumberView.setVisibility(View.GONE);
                imagePager.setVisibility(View.VISIBLE);
                imagePager.setCurrentItem(currentPage);
            }
            controller.isPublic = true;
            showFullView();
            loadCurrentPage();
            // 控制放大
            final float centerScale = SettingsStore.getInstance().getFloat("BaibanCenterScale");
            // The presenter's zoom is restored only when the stored scale is neither 1 nor 0. Each
            // stored coordinate is multiplied by local size over the presenter's stored size. A
            // local width of 1920 against 1280 gives a ratio of 1.5, so a stored centre x of 400
            // becomes 600.
            if (centerScale != 1.0F && centerScale != 0.0F) {
                final int clickPizhu = SettingsStore.getInstance().getInt("BaibanIsClickPizhu");
                final float Widthratio = ((float) screenWidth) / ((float) AppPrefs.getInstance().getInt("BaibanScreenWidth"));
                final float Heightratio = ((float) screenHeight) / ((float) AppPrefs.getInstance().getInt("BaibanScreenHeight"));
                final int centerX = SettingsStore.getInstance().getInt("BaibanCenterX");
                final int centerY = SettingsStore.getInstance().getInt("BaibanCenterY");
                if (clickPizhu == 0) {
                    imagePager.setVisibility(View.GONE);
                    sketchpad.setVisibility(View.VISIBLE);


                    // Runs 300 ms later on the main looper. Stored scale mode 0 pans the sketchpad
                    // to the scaled centre; other modes call zoomScaled from the stored MoveCenter
                    // point to the scaled centre.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (SettingsStore.getInstance().getInt("BaibanScaleMode") == 0) {
                                sketchpad.panTo(centerX * Widthratio, centerY * Heightratio);
                            } else {
                                sketchpad.zoomScaled(SettingsStore.getInstance().getFloat("BaibanCenterScale"),
                                        SettingsStore.getInstance().getInt("MoveCenterX"),
                                        SettingsStore.getInstance().getInt("MoveCenterY"),
                                        (int) (centerX * Widthratio), (int) (centerY * Heightratio));
                            }
                        }
                    }, 300L);
                } else {
                    imagePager.setVisibility(View.VISIBLE);
                    sketchpad.setVisibility(View.GONE);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // In pager mode, the zoom is applied to the pager's current page view
                            // at the scaled centre.
                            if (pagerAdapter != null) {
                                ZoomImageView bcView = (ZoomImageView) pagerAdapter.currentView;
                                bcView.scaleAt(centerX * Widthratio, centerY * Heightratio, centerScale);
                            }
                        }
                    }, 300L);
                }
            }
            // Announces this device with a type 5 command whose three fields are null.
            // serializeNulls keeps them as keys, giving
            // {"iCmdType":5,"strContent":[{"iUserID":null,...}]} in HashMap key order. A presenter
            // that receives type 5 resends its strokes through StyleSendTask.
            List<Map<String, Object>> fileContent = new ArrayList<>();
            Map<String, Object> file = new HashMap<>();
            GsonBuilder builder = new GsonBuilder().enableComplexMapKeySerialization();
            builder.serializeNulls();
            Gson gson = builder.create();
            file.put("iUserID", null);
            file.put("strFileName", null);
            file.put("isAllSend", null);
            fileContent.add(file);
            Map<String, Object> jsonObj = new HashMap<>();
            jsonObj.put("iCmdType", 5);
            jsonObj.put("strContent", fileContent);
            String json = gson.toJson(jsonObj);
            ClientSdk.init();
            ClientSdk.sendJson(json.getBytes());
            if (inMode) {
                ToastUtils.show(context, new StringBuilder().append(AppPrefs.getInstance().getString("startBaibanName")).append(" 开启的文档主讲").toString(), Toast.LENGTH_LONG);
            }
        } else if (SettingsStore.getInstance().getBoolean("Baibanpublic")) {
            controller.isPublic = true;
            controller.clickLiulan = true;
        }
        imagePager.setOnPageChangeListener(this);
        // Returns true, which consumes the touch and blocks swiping, when there is no controller,
        // or when the session is shared and this device is neither speaker nor in clickLiulan.
        // Outside a shared session it returns false, so the pager scrolls normally.
        imagePager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return controller != null ? (!controller.isPublic ? false : (controller.speaker || controller.clickLiulan ? false : true)) : true;
            }
        });
        // The sketchpad canvas takes the full screen size. The zoom centres used elsewhere are
        // half of these values.
        sketchpad.setSize(screenWidth, screenHeight);
        // The thumbnail adapter is created here, but it is attached only in onWindowFocusChanged,
        // together with its layout manager.
        if (thumbnailAdapter == null) {
            thumbnailAdapter = new ThumbnailAdapter(context, imageNames, inMode, filePath);
            thumbnailAdapter.pageSelectListener = new ThumbnailAdapter.ThumbnailSelectListener() {
                @Override
                public void onThumbnailSelected(int targetPage) {
                    if (lastPage != targetPage) {
                        imagePager.setCurrentItem(targetPage);
                        lastPage = targetPage;
                        if (!controller.clickLiulan) {
                            currentPage = targetPage;
                        }
                    }
                }
            };
        }
        // In local mode, the pager and strip start at the "page" extra, which counts from the
        // reversed order.
        if (!inMode) {
            int localPage = getIntent().getIntExtra("page", 0);
            imagePager.setCurrentItem(localPage);
            thumbnailList.scrollToPosition(localPage);
        }
        // Glide requests are paused while the strip is dragged or flung and resumed when it comes
        // to rest, so thumbnails load only while it is idle.
        thumbnailList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE: // 停止滚动
                        Glide.with(context).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING: // 滚动的时候
                    case RecyclerView.SCROLL_STATE_SETTLING: // 手指做了抛的动作（手指离开屏幕前，用力滑了一下）
                        Glide.with(context).pauseRequests();
                        break;
                }
            }
        });

        moveButton = (ImageView) findViewById(R.id.iv_check_style_move);
        moveButton.setOnTouchListener(new DragTouchListener());
        penButton = (ImageView) findViewById(R.id.iv_check_style_pen);
        eraserButton = (ImageView) findViewById(R.id.iv_check_style_eraser);
        otherToolsView = (TextView) findViewById(R.id.tv_check_style_other_tools);
        // Each tool text view starts with its default icon below the text, at the same 26-pixel
        // size used by the popup.
        setTopIcon(otherToolsView, ContextCompat.getDrawable(context, R.mipmap.pen_icon_tool_int_0_nor));
        penSizeView = (TextView) findViewById(R.id.tv_check_style_pen_size);
        setTopIcon(penSizeView, ContextCompat.getDrawable(context, R.mipmap.pen_icon_pen_int_1_nor));
        penColorView = (TextView) findViewById(R.id.tv_check_style_pen_color);
        setTopIcon(penColorView, ContextCompat.getDrawable(context, R.mipmap.pen_icon_cool_int_2_nor));
        Button saveButton = (Button) findViewById(R.id.btn_check_style_save);
        Button clearButton = (Button) findViewById(R.id.btn_check_style_clear);
        Button shutdownButton = (Button) findViewById(R.id.btn_check_style_shut_down);
        penButton.setOnClickListener(this);
        eraserButton.setOnClickListener(this);
        otherToolsView.setOnClickListener(this);
        penSizeView.setOnClickListener(this);
        penColorView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        shutdownButton.setOnClickListener(this);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        // Elevation is set in pixels and only on API 21 and above, where the method exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            controllerLayout.setElevation(9);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Needed by PrepareConnectEvent to build the capture intent, and by onActivityResult
            // to turn the result into a projection.
            projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
    }

    @Override
    protected void onDestroy() {
        // controller is read before its null check, so it must still be set when the activity is
        // destroyed.
        // As speaker, closing ends the presentation for viewers and resets the stored zoom.
        if (controller.isPublic && controller.speaker) {
            sendPageCommand(1, 0);
            SettingsStore.getInstance().put("BaibanCenterScale", 1.0F);
        }
        EventBus.getDefault().unregister(this);
        // Drawing is re-enabled when leaving, except in "in" mode while clickLiulan is set.
        if (!controller.clickLiulan && inMode) {
            sketchpad.canvasController.setDrawing(true);
        }
        if (!inMode) {
            sketchpad.canvasController.setDrawing(true);
        }
        // The sketchpad is reset after super.onDestroy. The colour goes back to red, and the
        // pen size goes back to the first entry.
        super.onDestroy();
        if (sketchpad != null) {
            sketchpad.setStrokeColor(Color.RED);
            sketchpad.setPenSize(StyleConfig.penSizes[0]);
        }
        // The drawer layout and controller are dropped together, so no posted runnable or event
        // arriving later finds one without the other.
        if (controller != null) {
            drawerLayout = null;
            controller = null;
        }
        if (sketchpad != null) {
            sketchpad.reset();
            sketchpad = null;
        }
        if (pagerAdapter != null) {
            pagerAdapter.recycle();
            pagerAdapter = null;
        }
        // Only a request to the runtime; the collection may or may not run.
        System.gc();
    }

    @Subscribe
    public void onEvenPostThread(SpeakerInfoEvent event) {
        String json = event.json;

        SpeakerInfo speaker = ApiClient.parseSpeakerInfo(json);
        int cmdType = speaker.getICmdType();
        List<SpeakerInfo.StrContentBean> contentBeen = speaker.getStrContent();
        if (contentBeen != null) {
            final SpeakerInfo.StrContentBean localSpeaker = contentBeen.get(0);
            // Command 5 is a viewer joining: the presenter resends the annotations drawn so far.
            if (cmdType == 5 && controller.speaker) {
                // The strokes are sent on a separate thread, so the loop over the cache does not
                // block the event thread.
                new Thread(new StyleSendTask(this)).start();
            }
            if (cmdType != 6) {
                // 用户权限文件改变
                if (speaker.getICmdType() == 7) {
                    String downFileName = localSpeaker.getStrDownFileName();
                    final String realPath = localSpeaker.getStrFilePath();
                    final String realName = localSpeaker.getStrFileName();

                    AppPrefs.getInstance().put("Baibanfilepath", localSpeaker.getStrFilePath());
                    AppPrefs.getInstance().put("Baibanfilename", localSpeaker.getStrFileName());
                    AppPrefs.getInstance().put("Baibandownfilepath", downFileName);

                    if (ExistingFileChecker.exists(downFileName)) {
                        // 未处于浏览状态时加载新文档
                        if (!controller.clickLiulan) {
                            drawerLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    topNameView.setText(realName);
                                    loadDocument(realPath);
                                }
                            });
                            sketchpad.canvasController.setDrawing(true);
                        }
                    } else {
                        restoreViewState();
                        controller.clickLiulan = true;
                        drawerLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    new ConfirmDialog(context).setMessage(getString(R.string.file_gone_permission)).show();
                                }
                            }
                        });
                    }
                } else if (speaker.getICmdType() != 5 && speaker.getICmdType() != 2
                        && speaker.getICmdType() != 3 && speaker.getICmdType() == 1) {
                    // iIsSpeak 1 is an update from an active presenter. It is followed only when
                    // the download file exists here and isAllSend is 0. An update whose file is
                    // missing only closes the drawers.
                    if (localSpeaker.getIlsSpeak() == 1) {
                        String downFileName = localSpeaker.getStrDownFileName();
                        if (downFileName != null && ExistingFileChecker.exists(downFileName)) {
                            //  跟着主讲更新文档或画笔
                            if (localSpeaker.getIsAllSend() == 0) {
                                // 流览不接受主讲信息不接收
                                if (null != controller && !controller.clickLiulan) {
                                    // First of three cases: the presenter is on another page.
                                    // currentPage jumps to it, and isClickPizhu 0 reloads the
                                    // sketchpad background. Any other mode value posts a switch to
                                    // the full-screen pager at that page.
                                    if (currentPage != localSpeaker.getICurrentPage()) {
                                        // 切换主讲的页码
                                        final int page;
                                        final boolean isClickPizhu = localSpeaker.getIsClickPizhu() == 0;
                                        currentPage = localSpeaker.getICurrentPage();
                                        page = localSpeaker.getICurrentPage();
                                        controller.isPublic = true;
                                        sketchpad.broadcasting = true;
                                        controller.clickLiulan = false;

                                        if (isClickPizhu) {
                                            // 只有是批注才会来这里重新加载图片
                                            loadCurrentPage();
                                        } else {// 流览, 则直接显示全屏的pager批注控件
                                            drawerLayout.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    drawerLayout.closeDrawers();
                                                    controllerLayout.setVisibility(View.GONE);
                                                    imagePager.setCurrentItem(page);
                                                    showFullView();
                                                }
                                            });
                                        }
                                        sketchpad.canvasController.showPage(currentPage, true);
                                    } else if ((controller.clickPizhu ? 0 : 1) != localSpeaker.getIsClickPizhu()) {
                                        // 重置缩放
                                        SettingsStore.getInstance().put("BaibanCenterScale", 1.0F);
                                        try {
                                            Thread.sleep(100L);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        currentPage = localSpeaker.getICurrentPage();
                                        if (localSpeaker.getIlsSpeak() == 1) {
                                            if (sketchpad != null) {
                                                drawerLayout.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        sketchpad.setVisibility(View.GONE);
                                                        imagePager.setVisibility(View.VISIBLE);
                                                        imagePager.setCurrentItem(currentPage);
                                                    }
                                                });
                                            }
                                            if (null != controller) {
                                                controller.clickPizhu = false;
                                            }
                                        } else {
                                            loadCurrentPage();
                                            // 设置页面绘制指针
                                            sketchpad.canvasController.showPage(currentPage, true);
                                            if (controller != null) {
                                                controller.clickPizhu = true;
                                            }
                                            if (drawerLayout != null && sketchpad != null) {
                                                drawerLayout.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        sketchpad.setVisibility(View.VISIBLE);
                                                        imagePager.setVisibility(View.GONE);
                                                    }
                                                });
                                            }
                                        }
                                        // Whatever the branch above set, the final views follow
                                        // the remote flag. 0 shows the sketchpad at zoom 1 with
                                        // the page reloaded; any other value shows the pager and
                                        // recycles its adapter. The local and stored flags are
                                        // then set to match.
                                        if (localSpeaker.getIsClickPizhu() == 0) {
                                            drawerLayout.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    imagePager.setVisibility(View.GONE);
                                                    sketchpad.setVisibility(View.VISIBLE);
                                                    sketchpad.zoomAt(screenWidth / 2, screenHeight / 2, 1.0f);
                                                }
                                            });
                                            loadCurrentPage();
                                            sketchpad.canvasController.showPage(currentPage, true);
                                        } else {
                                            drawerLayout.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    imagePager.setVisibility(View.VISIBLE);
                                                    sketchpad.setVisibility(View.GONE);
                                                    if (pagerAdapter != null) {
                                                        pagerAdapter.recycle();
                                                    }
                                                }
                                            });
                                        }
                                        controller.clickPizhu = localSpeaker.getIsClickPizhu() == 0;
                                        SettingsStore.getInstance().put("BaibanIsClickPizhu", localSpeaker.getIsClickPizhu());
                                    } else {
                                        // 按主讲端屏幕尺寸换算比例
                                        float remoteWidth;
                                        float remoteHeight;
                                        if (localSpeaker.getSystem() == 1) {
                                            remoteWidth = localSpeaker.getScreenWidth() * 2;
                                            remoteHeight = localSpeaker.getScreenHeight() * 2;
                                        } else {
                                            remoteWidth = localSpeaker.getScreenWidth();
                                            remoteHeight = localSpeaker.getScreenHeight();
                                        }
                                        float Widthratio = screenWidth / remoteWidth;
                                        float Heightratio = screenHeight / remoteHeight;
                                        // Sketchpad mode. Scale mode 1 zooms from the sent centre
                                        // to the scaled custom point; with system 1, the centre
                                        // has the custom point subtracted first. Other modes zoom
                                        // in place at the scaled point, which is the custom point
                                        // for system 0 and the centre otherwise.
                                        if (localSpeaker.getIsClickPizhu() == 0) {
                                            if (!controller.clickLiulan) {
                                                int realPanX = localSpeaker.getCenterX();
                                                int realPanY = localSpeaker.getCenterY();
                                                if (localSpeaker.getScaleMode() == 1) {
                                                    if (localSpeaker.getSystem() == 1) {
                                                        realPanX = localSpeaker.getCenterX() - localSpeaker.getPointCustomX();
                                                        realPanY = localSpeaker.getCenterY() - localSpeaker.getPointCustomY();
                                                    }
                                                    float targetScale = localSpeaker.getScaleSize();
                                                    int fromCenterX = realPanX;
                                                    int fromCenterY = realPanY;
                                                    int toCenterX = (int) (Widthratio * localSpeaker.getPointCustomX());
                                                    int toCenterY = (int) (Heightratio * localSpeaker.getPointCustomY());
                                                    sketchpad.zoomScaled(targetScale, fromCenterX, fromCenterY, toCenterX, toCenterY);
                                                } else {
                                                    if (localSpeaker.getSystem() == 0) {
                                                        realPanX = localSpeaker.getPointCustomX();
                                                        realPanY = localSpeaker.getPointCustomY();
                                                    }
                                                    sketchpad.zoomAt(realPanX * Widthratio, realPanY * Heightratio, localSpeaker.getScaleSize());
                                                }
                                            }
                                        } else {
                                            // Pager mode works on the pager's current page view.
                                            // Scale mode 0 scales at the ratio-scaled centre. Mode
                                            // 1 pans by the negated stored MoveCenter offsets,
                                            // multiplied by the width ratio only when it exceeds
                                            // 1. Other modes scale at a PointF of the scaled
                                            // centre.
                                            if (localSpeaker.getIsClickPizhu() == 1 && !controller.clickLiulan && pagerAdapter != null) {
                                                final ZoomImageView pageView = (ZoomImageView) pagerAdapter.currentView;
                                                final float widR = Widthratio;
                                                final float heiR = Heightratio;
                                                if (localSpeaker.getScaleMode() == 0) {
                                                    drawerLayout.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (pageView != null) {
                                                                pageView.scaleAt((localSpeaker.getCenterX()) * widR, (localSpeaker.getCenterY()) * heiR, localSpeaker.getScaleSize());
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    if (localSpeaker.getScaleMode() == 1) {
                                                        if (pageView != null) {
                                                            drawerLayout.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    int customX = SettingsStore.getInstance()
                                                                            .getInt("MoveCenterX");
                                                                    int customY = SettingsStore.getInstance()
                                                                            .getInt("MoveCenterY");
                                                                    // With MoveCenter (40, -20) and a width ratio of
                                                                    // 1.5, the pan is (-60, 30). With a ratio of 0.8, it
                                                                    // is (-40, 20) unscaled. Both axes use the width
                                                                    // ratio.
                                                                    if (widR > 1.0f) {
                                                                        pageView.panBy(-customX * widR, -customY
                                                                                * widR);
                                                                    } else {
                                                                        pageView.panBy(-customX, -customY);
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    } else {
                                                        if (pageView != null) {
                                                            drawerLayout.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    PointF centerPoint = new PointF((localSpeaker
                                                                            .getCenterX() * widR),
                                                                            (localSpeaker.getCenterY() * heiR));
                                                                    pageView.scaleAt(centerPoint, localSpeaker
                                                                            .getScaleSize(), 1.0f);

                                                                }
                                                            });
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Recomputed for every type 1 update that reaches here with
                                // isAllSend 0: this device is speaker exactly when the sender's
                                // user id equals its own.
                                controller.speaker = localSpeaker.getIUserID() == AppPrefs.getInstance().getInt("userID") ? true
                                        : false;
                            }
                        } else {
                            // 文件被删除
                            drawerLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    drawerLayout.closeDrawers();
                                }
                            });
                        }
                        // A type 1 update with iIsSpeak 1 keeps Baibanpublic true, even when the
                        // file check failed.
                        SettingsStore.getInstance().put("Baibanpublic", localSpeaker.getIlsSpeak() == 1 ? true : false);
                    } else {
                        // iIsSpeak 0 ends the presentation here. The view is restored, the zoom
                        // goes back to 1 at the centre, all three controller flags and
                        // broadcasting are cleared, the stored zoom is reset and a toast is
                        // posted.
                        if (localSpeaker.getIlsSpeak() == 0) {
                            // 主讲结束
                            restoreViewState();
                            sketchpad.zoomAt(screenWidth / 2, screenHeight / 2, 1.0f);
                            controller.isPublic = false;
                            controller.speaker = false;
                            controller.clickLiulan = false;
                            sketchpad.broadcasting = false;
                            SettingsStore.getInstance().put("BaibanCenterScale", 1.0F);
                            drawerLayout.post(new Runnable() {

                                @Override
                                public void run() {
                                    ToastUtils.show(context, "主讲结束", Toast.LENGTH_SHORT);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies one stroke object from the presenter to the local sketchpad. This also runs on the
     * posting thread, so it first sleeps 50 ms on that thread and then calls postInvalidate, not
     * invalidate. Strokes are dropped while clickLiulan is set or when there is no controller.
     */
    @Subscribe
    public void onEventMainThread(StyleObjEvent event) {
        final byte[] drawDatas = event.data;
        if (controller != null) {
            if (!controller.clickLiulan) {
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                StyleObjAttr drawAttr = CryptoUtil.parseAttr(context, drawDatas);
                if (sketchpad.canvasController != null) {
                    sketchpad.canvasController.applyStyle(drawAttr, true);
                }
                sketchpad.postInvalidate();
            }
        }
    }

    /**
     * 当收到添加更新新添加的文档
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ItemAddEvent event) {
        if (event.item != null && fileItems != null) {
            List<ItemModel> items = (List<ItemModel>) fileItems;
            ItemModel model = (ItemModel) event.item;
            if (fileGoneDialog != null && fileGoneDialog.isShowing() && model.getFilePath().equals(filePath)) {
                fileGoneDialog.dismiss();
            }
            items.add(model);
            fileItems = (Serializable) items;
        }
    }

    /**
     * Each event that matches the last snapshot path resends that path with command code 5, as
     * long as fewer than 3 resends have been made. retryCount grows on every match: at 0, 1 and 2
     * it resends, and from 3 it only counts. Other paths are ignored.
     */
    @Subscribe
    public void onEventMainThread(FileTransferAckEvent event) {
        String path = event.fileName;
        if ((snapshotPrefix + snapshotName).equals(path)) {
            if (retryCount < 3) {
                ClientSdk.init();
                byte[] bytes = (snapshotPrefix + snapshotName).getBytes();
                ClientSdk.sendCommand(bytes, 5);
            }
            retryCount++;
        }
    }

    /**
     * A matching event sets the snapshot's resend counter back to 0, so up to 3 more resends are
     * allowed.
     */
    @Subscribe
    public void onEventMainThread(ChairmanEvent event) {
        String path = event.fileName;
        if ((snapshotPrefix + snapshotName).equals(path)) {
            retryCount = 0;
        }
    }

    /**
     * 当收到这个取消某个文档的事件, 需要更新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FilePermissionEvent event) {
        final String path = event.data;
        if (StringUtils.extractPath(path).equals(filePath)) {
            fileGoneDialog = new ConfirmDialog(context).setMessage("当前文档的权限已被取消");
            fileGoneDialog.setCanceledOnTouchOutside(false);
            fileGoneDialog.confirmText = "确定";
            fileGoneDialog.cancelListener = new ConfirmDialog.OnCancelListener() {
                @Override
                public void onCancel() {
                    finish();
                }
            };
            if (!isFinishing() && !fileGoneDialog.isShowing()) {
                fileGoneDialog.show();
            }
        }
        if (path != null && fileItems != null) {
            List<ItemModel> items = (List<ItemModel>) fileItems;
            int size = items.size();
            for (int i = 0; i < size; i++) {
                ItemModel itemData = items.get(i);
                if (itemData.getDownFilePath().equals(path)) {
                    items.remove(i);
                    break;
                }
            }
            fileItems = (Serializable) items;
        }
    }

    /**
     * A connect event of type 2 asks the user for screen capture consent, and the answer comes
     * back to onActivityResult as request 110. A disconnect clears the three sharing flags, stops
     * the recorder and closes the drawers on the UI thread.
     */
    @Subscribe
    public void onEventMainThread(PrepareConnectEvent event) {
        if (event.connect) {
            if (event.type == 2) {
                startActivityForResult(projectionManager.createScreenCaptureIntent(), 110);
            }
        } else {
            AppPrefs.getInstance().put("isOpenScreen", false);
            AppPrefs.getInstance().put("isStartBaiban", false);
            SettingsStore.getInstance().put("Baibanpublic", false);
            ScreenRecordHelper.getInstance().stop();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    drawerLayout.closeDrawers();
                }
            });
        }
    }

    /**
     * 收到退出事件时恢复本地状态
     */
    @Subscribe
    public void onEventMainThread(ExitAllEvent event) {
        if (event.exit) {
            restoreViewState();
            sketchpad.zoomAt(screenWidth / 2, screenHeight / 2, 1.0f);
            controller.isPublic = false;
            controller.speaker = false;
            SettingsStore.getInstance().put("BaibanCenterScale", 1.0F);
        }
    }

    /**
     * The first back press is consumed in two cases. In a shared meeting outside clickLiulan, only
     * a speaker gets a confirm dialog that stops presenting without closing the activity. In full
     * view, the pizhu prompt returns "in" mode to the pager and closes the activity in local mode.
     * Every other key, and a back press that falls through, sends a page command first if this
     * device presents, then stops drawing and goes to default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int zhujiang = 1;
        // Only the first press of back counts, not auto-repeats.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (this.controller.isPublic && AppPrefs.getInstance().getBoolean("isEnterMeeting") && !this.controller.clickLiulan) {
                if (this.controller.speaker) {
                    ConfirmDialog dialog = new ConfirmDialog(this.context).setMessage("请确定是否退出主讲？");
                    dialog.confirmListener = new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            BaiBanCheckImageActivity.this.restoreViewState();
                            BaiBanCheckImageActivity.this.controller.isPublic = false;
                            BaiBanCheckImageActivity.this.controller.speaker = false;
                            BaiBanCheckImageActivity.this.sendPageCommand(1, 0);
                        }
                    };
                    dialog.show();
                }
                return true;
            } else if (this.fullViewFrame == null) {
                finish();
            } else if (this.fullViewFrame.getVisibility() == View.VISIBLE) {
                ConfirmDialog dialog = new ConfirmDialog(this.context).setMessage(getResources().getString(R.string.pizhu_prompt));
                dialog.confirmListener = new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (BaiBanCheckImageActivity.this.inMode) {
                            BaiBanCheckImageActivity.this.controller.clickPizhu = false;
                            BaiBanCheckImageActivity.this.imagePager.setVisibility(View.VISIBLE);
                            BaiBanCheckImageActivity.this.thumbnailList.setVisibility(View.VISIBLE);
                            BaiBanCheckImageActivity.this.pageNumberView.setVisibility(View.VISIBLE);
                            BaiBanCheckImageActivity.this.putLayout.setVisibility(View.VISIBLE);
                            if (BaiBanCheckImageActivity.this.controller.isPublic) {
                                BaiBanCheckImageActivity.this.topBar.setVisibility(View.GONE);
                            } else {
                                BaiBanCheckImageActivity.this.topBar.setVisibility(View.VISIBLE);
                            }
                            BaiBanCheckImageActivity.this.topBar.setVisibility(View.VISIBLE);
                            BaiBanCheckImageActivity.this.leftArrow.setVisibility(View.GONE);
                            BaiBanCheckImageActivity.this.rightArrow.setVisibility(View.GONE);
                            BaiBanCheckImageActivity.this.fullViewFrame.setVisibility(View.INVISIBLE);
                            BaiBanCheckImageActivity.this.topBar.postInvalidate();
                            BaiBanCheckImageActivity.this.imagePager.setCurrentItem(BaiBanCheckImageActivity.this.currentPage);
                            return;
                        }
                        BaiBanCheckImageActivity.this.finish();
                    }
                };
                dialog.show();
                return true;
            }
        }
        if (this.controller.isPublic && this.controller.speaker) {
            sendPageCommand(0, zhujiang);
        }
        finishDrawing();
        return super.onKeyDown(keyCode,event);
    }

    /**
     * The thumbnail strip's horizontal layout manager and its adapter are set on the first focus
     * gain that has images. After layoutReady is set, later focus changes leave the strip alone.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && imageNames != null && imageNames.length > 0 && !layoutReady) {
            layoutReady = true;
            CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(this);
            layoutManager.setOrientation(CustomLinearLayoutManager.HORIZONTAL);
            thumbnailList.setLayoutManager(layoutManager);
            thumbnailList.setAdapter(thumbnailAdapter);
        }
    }

    /**
     * Handles a tap in a style popup. The tapped icon becomes the tool view's bottom icon, the
     * popup is dismissed and the choice is applied to the sketchpad. The grid position indexes the
     * same array the adapter was built from, so it must be within that array and within the
     * matching StyleConfig value array.
     */
    private final class StyleItemClickListener implements AdapterView.OnItemClickListener {
        private int styleType;
        private PopupWindow popup;
        private int[] drawableIds;
        private TextView targetView;

        StyleItemClickListener(TextView textView, PopupWindow popupWindow, int[] array, int type) {
            targetView = textView;
            popup = popupWindow;
            drawableIds = array;
            styleType = type;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Drawable drawable = ContextCompat.getDrawable(context, drawableIds[position]);
            drawable.setBounds(0, 0, 26, 26);
            targetView.setCompoundDrawables(null, null, null, drawable);
            popup.dismiss();
            switch (styleType) {
                // Tool grid positions 0 to 5 map to stroke types 3, 8, 5, 4, 6 and 7. Any other
                // position leaves the stroke type unchanged but still updates the icons.
                case 0:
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
                    // Both flags are set true, so the next pen or eraser click highlights that
                    // button again, while the tools label takes the pressed colour.
                    penSelected = true;
                    eraserSelected = true;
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
     * Lets the move handle drag the floating tool panel. Each move adds the raw finger offset
     * since the previous event to the panel's margins. It always returns true, so the handle
     * consumes every touch.
     */
    private final class DragTouchListener implements View.OnTouchListener {
        private int downX;
        private int downY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    moveButton.setImageResource(R.mipmap.pen_icon_move_hig);
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    moveButton.setImageResource(R.mipmap.pen_icon_move_nor);
                    break;
                case MotionEvent.ACTION_MOVE:
                    int deltax = (int) (event.getRawX() - downX);
                    int deltaY = (int) (event.getRawY() - downY);
                    int left = controllerLayout.getLeft();
                    int top = controllerLayout.getTop();
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) controllerLayout.getLayoutParams();
                    left += deltax;
                    top += deltaY;
                    // The panel is kept on screen. A negative edge becomes 1, and a right edge
                    // beyond the screen is clamped. With a 1920-pixel screen and a 400-pixel
                    // panel, a left of 1600 becomes 1520.
                    if (left < 0) {
                        left = 1;
                    } else {
                        if (left > screenWidth - controllerLayout.getWidth()) {
                            left = screenWidth - controllerLayout.getWidth();
                        }
                    }
                    if (top < 0) {
                        top = 1;
                    } else {
                        if (top > screenHeight - controllerLayout.getHeight()) {
                            top = screenHeight - controllerLayout.getHeight();
                        }
                    }
                    params.leftMargin = left;
                    params.topMargin = top;
                    controllerLayout.setLayoutParams(params);
                    // Resetting the start point after each move makes the next offset incremental,
                    // so the panel does not accelerate away from the finger.
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                    break;
            }
            return true;
        }
    }
}

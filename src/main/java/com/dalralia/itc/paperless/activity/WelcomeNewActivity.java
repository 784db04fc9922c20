/*
 * Shows a loading animation and waits at most 10 seconds for a UrlEvent, whose page then replaces
 * the animation together with an enter text. onCreate goes full screen and starts the animation
 * and the timer. The event handler calls loadPage: its chrome client cancels the timer and reveals
 * the page at 100% progress, and its page client sizes the text and swaps in a bundled error page
 * when the main frame fails. If the timer runs out first, the activity finishes and posts
 * ExternalExceptionEvent 1001 or 1002 depending on network availability. Clicking the enter text
 * posts BaibanStartEvent, may open the sign, screen-receive or whiteboard screen from stored
 * preferences, and finishes; back posts ExitEvent after confirmation.
 */
package com.dalralia.itc.paperless.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.prefs.AppPrefs;
import com.dalralia.itc.paperless.prefs.SettingsStore;
import com.dalralia.itc.paperless.check.ExistingFileChecker;
import com.dalralia.itc.paperless.event.BaibanStartEvent;
import com.dalralia.itc.paperless.event.ExitEvent;
import com.dalralia.itc.paperless.event.ExternalExceptionEvent;
import com.dalralia.itc.paperless.event.UrlEvent;
import com.dalralia.itc.paperless.util.ActivityTracker;
import com.dalralia.itc.paperless.util.DeviceUtils;
import com.dalralia.itc.paperless.util.LayoutUtils;
import com.dalralia.itc.paperless.util.ScreenUtils;
import com.dalralia.itc.paperless.util.StringUtils;
import com.dalralia.itc.paperless.util.ToastUtils;
import com.dalralia.itc.paperless.widget.custom.ConfirmDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WelcomeNewActivity extends Activity {
    private WebView webView;
    private TextView enterMeetingText, versionText;
    private ImageView loadingImage;
    private AnimationDrawable loadingAnimation;
    private Context context;

    /**
     * Runs 10 000 ms with a tick every 1000 ms; ticks do nothing, so only onFinish matters.
     * Started in onCreate, cancelled at 100% progress or in onDestroy.
     */
    CountDownTimer timeoutTimer = new CountDownTimer(1000 * 10, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // finish only schedules the activity's end, so the event below is still posted.
            finish();
            if(DeviceUtils.isNetworkAvailable(context)){//网络是否连接，根据判断是access不通还是网络未连接
                EventBus.getDefault().post(new ExternalExceptionEvent(1001));//URL加载未成功
            }else{
                EventBus.getDefault().post(new ExternalExceptionEvent(1002));//网络不通
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Devices with an on-screen navigation bar hide it in immersive mode; every device gets full
        // screen below.
        if (DeviceUtils.isImmersive()) {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // SYSTEM_UI_FLAG_IMMERSIVE has effect only together with HIDE_NAVIGATION, so both are
            // set.
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
            window.setAttributes(params);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_welcome_new);
        ActivityTracker.addActivity("WelcomeNewActivity", this);
        context = this;
        EventBus.getDefault().register(this);
        webView = findViewById(R.id.welcome_entermeeting);
        enterMeetingText = findViewById(R.id.welcome_tv_entermeeting);
        versionText = findViewById(R.id.welcome_version);
        loadingImage = findViewById(R.id.welcome_image_loading);

        // The loading_remine drawable is used for every device here; no tablet or phone choice is
        // made.
        loadingImage.setBackgroundResource(R.drawable.loading_remine);
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        loadingAnimation.start();

        // Started after the animation, so the 10 s limit covers both waiting for the UrlEvent and
        // loading its page.
        timeoutTimer.start();
    }

    /**
     * Called for each UrlEvent; every call appends "&flag=1" and replaces both clients. The error
     * handlers load the bundled error page as it is (with the flag it would not exist).
     */
    public final void loadPage(String url){
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.parseColor("#00000000"));
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.loadUrl(url + "&flag=1");

        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int progress) { // 网页加载进度

                // The page and enter text are revealed here, not in onPageFinished, which only
                // sizes and places the text.
                if (progress == 100) {
                    // Cancelling here keeps the timeout from closing the screen once a page has
                    // fully loaded.
                    timeoutTimer.cancel();

                    loadingImage.setVisibility(View.GONE);
                    versionText.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    enterMeetingText.setVisibility(View.VISIBLE);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                int screenWidth = ScreenUtils.getScreenWidth(context);
                int screenHeight = ScreenUtils.getScreenHeight(context);
                // The measured size is stored under "screenWidth" and "screenHeight" each time a
                // page finishes.
                AppPrefs.getInstance().putInt("screenWidth", screenWidth);
                AppPrefs.getInstance().putInt("screenHeight", screenHeight);

                // With 1920x1080 the text is 1920/5 = 384 wide and 1080/10 = 108 high, in either
                // orientation.
                int maxScreen = Math.max(screenWidth, screenHeight);
                int minScreen = Math.min(screenWidth, screenHeight);

                LayoutUtils.setWidth(enterMeetingText, maxScreen / 5);
                LayoutUtils.setHeight(enterMeetingText, minScreen / 10);
                // Integer division comes first: X is 1920/100*70 = 19*70 = 1330 and Y is
                // 1080/100*85 = 10*85 = 850.
                enterMeetingText.setX(maxScreen / 100 * 70);
                enterMeetingText.setY(minScreen / 100 * 85);


            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // From M on, the request overload below handles main-frame errors, so this older
                // callback acts only below M.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    view.loadUrl("file:///android_asset/error_web.html");
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failed images, scripts and other subresources are ignored; only a failed main
                // document brings up the error page.
                if (request.isForMainFrame()) {
                    view.loadUrl("file:///android_asset/error_web.html");
                }
            }
        });

        webView.setFocusable(false);
        enterMeetingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set first on every click, whatever screen opens next.
                AppPrefs.getInstance().putBoolean("isEnterMeeting", true);

                if (AppPrefs.getInstance().getBoolean("noEnterHasSignInfo")){ //判断未进入会议时是否签到过
                    startActivity(new Intent(context, StartSignActivity.class));
                    AppPrefs.getInstance().putBoolean("noEnterHasSignInfo", false);
                }

                // Posted on every click, before the "Baibanpublic" choice is made.
                EventBus.getDefault().post(new BaibanStartEvent());

                // When "Baibanpublic" is false, ScreenReceiveActivity opens only if "isOpenScreen"
                // is set; otherwise no further screen starts.
                if (!SettingsStore.getInstance().getBoolean("Baibanpublic")){
                    if (AppPrefs.getInstance().getBoolean("isOpenScreen")){
                        // 会议开始前进入投屏状态
                        startActivity(new Intent(context, ScreenReceiveActivity.class));
                    }
                }else{
                    String filePath = AppPrefs.getInstance().getString("Baibandownfilepath");
                    // The viewer opens only if the downloaded file exists; otherwise a toast with
                    // the file_gone string is shown and nothing opens.
                    if (ExistingFileChecker.exists(filePath)){
                        Intent boardIntent = new Intent(context, BaiBanCheckImageActivity.class);
                        // "filepath" and "downfilepath" come from different keys, "Baibanfilepath"
                        // and "Baibandownfilepath".
                        boardIntent.putExtra("filepath", AppPrefs.getInstance().getString("Baibanfilepath"));
                        boardIntent.putExtra("filename", AppPrefs.getInstance().getString("Baibanfilename"));
                        boardIntent.putExtra("downfilepath", filePath);
                        boardIntent.putExtra("page", AppPrefs.getInstance().getInt("Baibanpage"));
                        boardIntent.putExtra("in", true);
                        boardIntent.putExtra("public", true);
                        startActivity(boardIntent);
                    }else{
                        ToastUtils.show(context,getString(R.string.file_gone));
                    }
                }

                // Finishes on every click, after whatever screens were started above.
                finish();
            }
        });
    }

    @Subscribe
    public void onEventMainThread(UrlEvent event) {
        // Empty URLs are ignored and the timer keeps running, so without a usable URL the timeout
        // fires after 10 s.
        if (!StringUtils.isEmpty(event.url)) {
            loadPage(event.url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 lets only the first event of a held back key open the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            ConfirmDialog cd = new ConfirmDialog(this).setMessage("您确定要退出登录？");
            cd.confirmListener = new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // ExitEvent is posted only when the user confirms, and before this activity
                    // finishes.
                    EventBus.getDefault().post(new ExitEvent());
                    finish();
                }
            };
            cd.show();
        }
        // super.onKeyDown is never called; false is returned for every key, the back key included.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from posting an error event after the activity has been
        // destroyed.
        if (timeoutTimer != null){
            timeoutTimer.cancel();
        }

        if(loadingAnimation.isRunning()){
            loadingAnimation.stop();
            loadingAnimation = null; //GC回收掉动画
        }

        // After this, UrlEvents no longer reach onEventMainThread or loadPage.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}

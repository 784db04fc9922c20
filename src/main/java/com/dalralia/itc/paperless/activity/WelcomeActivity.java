/*
 * Shows a loading animation until a UrlEvent arrives on the EventBus, then loads that URL in a
 * WebView. Once the page finishes, the loading layouts give way to the page and an enter text near
 * the lower right. onCreate picks the loading layout and drawable from the "updateMeeting" extra
 * and preference and from whether the device is a tablet, and keeps the resulting
 * AnimationDrawable in a field that the page callback later stops. Touching the enter text records
 * "isEnterMeeting", may open StartSignActivity, and closes the activity; back asks for
 * confirmation first. Registering with the EventBus in onCreate and unregistering in onDestroy set
 * the span in which URL events can arrive.
 */
package com.dalralia.itc.paperless.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.prefs.AppPrefs;
import com.dalralia.itc.paperless.event.UrlEvent;
import com.dalralia.itc.paperless.util.ActivityTracker;
import com.dalralia.itc.paperless.util.DeviceUtils;
import com.dalralia.itc.paperless.util.LayoutUtils;
import com.dalralia.itc.paperless.util.ScreenUtils;
import com.dalralia.itc.paperless.util.StringUtils;
import com.dalralia.itc.paperless.widget.custom.ConfirmDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.paperless.clientsdk.ClientSdk;

/**
 * 等待、加载界面
 */
public class WelcomeActivity extends Activity {
    /**
     * Its container webViewLayout is made visible only in onPageFinished; the view is destroyed in
     * onDestroy.
     */
    private WebView enterMeetingWebView;
    TextView enterMeetingText;
    /**
     * onCreate shows at most one of the three loading layouts; onPageFinished hides all three and
     * shows webViewLayout.
     */
    RelativeLayout welcomeLayout,welcomeMobileLayout,webViewLayout,updateLoadingLayout;
    public ImageView loadingImage,loadingImageMobile,loadingImageUpdate;
    private TextView versionText,versionTextMobile;
    /**
     * True when DeviceUtils.isTablet says so; it selects the PC layout and the loading_remine
     * drawable instead of the mobile ones.
     */
    private boolean isPc;
    /**
     * Shared by onCreate, which starts it, and onPageFinished, which stops it.
     */
    AnimationDrawable loadingAnimation;
    Context context;

    /**
     * 开始帧动画
     */
    private void startAnimation() {
        loadingAnimation.setOneShot(false); // 设置是否只播放一次，false为循环播放动画
        // Stopping a running animation first makes start() play it again from the first frame.
        if (loadingAnimation.isRunning()) { // 是否正在运行
            loadingAnimation.stop();
        }
        loadingAnimation.start();
    }

    /**
     * Shows one of three loading screens: the update screen, the PC screen or the mobile screen,
     * chosen from the intent extra and DeviceUtils.isTablet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ActivityTracker.addActivity("WelcomeActivity", this);
        context = this;
        isPc = DeviceUtils.isTablet(WelcomeActivity.this);
        // From here until onDestroy unregisters, UrlEvents posted on the bus are delivered to
        // onEventMainThread.
        EventBus.getDefault().register(this);
        webViewLayout = (RelativeLayout) findViewById(R.id.rl_webView_entermeeting);
        enterMeetingWebView = (WebView) findViewById(R.id.webView_entermeeting);
        enterMeetingText = (TextView) findViewById(R.id.tv_entermeeting);
        welcomeLayout = (RelativeLayout) findViewById(R.id.rl_welcome);
        loadingImage = (ImageView) findViewById(R.id.iv_loading);
        versionText = (TextView) findViewById(R.id.app_vision);
        welcomeMobileLayout = (RelativeLayout) findViewById(R.id.rl_welcome_mobile);
        loadingImageMobile = (ImageView) findViewById(R.id.iv_loading_mobile);
        versionTextMobile = (TextView) findViewById(R.id.app_vision_mobile);
        updateLoadingLayout = (RelativeLayout) findViewById(R.id.welcome_rl_loading_update);
        loadingImageUpdate = (ImageView) findViewById(R.id.welcome_iv_loading_update);

        if(getIntent().hasExtra("updateMeeting")){  //是否更新当前会议
            if(AppPrefs.getInstance().getBoolean("updateMeeting")){
                welcomeLayout.setVisibility(RelativeLayout.GONE);
                welcomeMobileLayout.setVisibility(RelativeLayout.GONE);
                updateLoadingLayout.setVisibility(RelativeLayout.VISIBLE);
                if(isPc){
                    loadingImageUpdate.setBackgroundResource(R.drawable.loading_remine);
                    // The cast requires the drawable resource to be a frame animation; any other
                    // drawable type throws ClassCastException here.
                    loadingAnimation = (AnimationDrawable) loadingImageUpdate.getBackground();
                }else{
                    loadingImageUpdate.setBackgroundResource(R.drawable.loading_remine_moblie);
                    loadingAnimation = (AnimationDrawable) loadingImageUpdate.getBackground();
                }
                startAnimation();
            }
        }else{
            if(isPc){
                welcomeLayout.setVisibility(RelativeLayout.VISIBLE);
                welcomeMobileLayout.setVisibility(RelativeLayout.GONE);
                loadingImage.setBackgroundResource(R.drawable.loading_remine);
                loadingAnimation = (AnimationDrawable)loadingImage.getBackground();
            }else{
                welcomeLayout.setVisibility(RelativeLayout.GONE);
                welcomeMobileLayout.setVisibility(RelativeLayout.VISIBLE);
                loadingImageMobile.setBackgroundResource(R.drawable.loading_remine_moblie);
                loadingAnimation = (AnimationDrawable)loadingImageMobile.getBackground();
            }
            startAnimation();
            // In this path the update layout is hidden explicitly, so only the PC or the mobile
            // layout is left visible.
            updateLoadingLayout.setVisibility(RelativeLayout.GONE);
        }

        // Both version labels get the same text, so it is right whichever layout is showing.
        versionText.setText(DeviceUtils.getVersionName(context));
        versionTextMobile.setText(DeviceUtils.getVersionName(context));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ClientSdk.init();
        ClientSdk.shutdown();
        EventBus.getDefault().unregister(this);
        // The WebView is destroyed after unregistering, so no later event can try to load into it.
        enterMeetingWebView.destroy();
    }

    @Subscribe
    public void onEventMainThread(UrlEvent event) {
        // URLs that StringUtils.isEmpty reports as empty are ignored, and the loading screen stays
        // as it is.
        if (!StringUtils.isEmpty(event.url)) {
            String nowUrl = event.url;

            enterMeetingWebView.getSettings().setDisplayZoomControls(false);
            enterMeetingWebView.getSettings().setJavaScriptEnabled(true);
            // #00000000 is ARGB with zero alpha, so whatever lies behind the WebView shows through
            // its background.
            enterMeetingWebView.setBackgroundColor(Color.parseColor("#00000000"));
            enterMeetingWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            enterMeetingWebView.loadUrl(nowUrl + "&flag=1");
            // Each UrlEvent installs a new client and a new touch listener, replacing those from
            // any earlier event.
            enterMeetingWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // This swaps the loading screen for the page and the enter text; if the
                    // callback runs again, it only repeats the same settings.
                    // No animation was set when the update extra came without the stored flag.
                    if(loadingAnimation != null && loadingAnimation.isRunning()){
                        loadingAnimation.stop();
                    }
                    welcomeLayout.setVisibility(RelativeLayout.GONE);
                    welcomeMobileLayout.setVisibility(RelativeLayout.GONE);
                    updateLoadingLayout.setVisibility(RelativeLayout.GONE);
                    webViewLayout.setVisibility(RelativeLayout.VISIBLE);
                    enterMeetingText.setVisibility(RelativeLayout.VISIBLE);

                    int screenWidth = ScreenUtils.getScreenWidth(context);
                    int screenHeight = ScreenUtils.getScreenHeight(context);

                    // Taking the larger and the smaller side makes the sizes the same in either
                    // orientation; on 1920x1080 the text is 384 wide and 108 high.
                    int maxScreen = Math.max(screenWidth, screenHeight);
                    int minScreen = Math.min(screenWidth, screenHeight);

                    LayoutUtils.setWidth(enterMeetingText, maxScreen/5);
                    LayoutUtils.setHeight(enterMeetingText, minScreen/10);
                    // Integer division runs before the multiply, so 1920/100*70 gives 19*70 =
                    // 1330, not 1344; for 1080, Y is 10*80 = 800.
                    enterMeetingText.setX(maxScreen/100*70);
                    enterMeetingText.setY(minScreen/100*80);
                }
            });
            enterMeetingWebView.setFocusable(false);
            enterMeetingText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Acts on ACTION_DOWN only; returning true consumes every event of the touch,
                    // so no click handling follows.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        AppPrefs.getInstance().putBoolean("isEnterMeeting", true);
                        // The sign screen opens at most once per stored flag, since the flag is
                        // cleared right after starting it.
                        if(AppPrefs.getInstance().getBoolean("noEnterHasSignInfo")){
                            startActivity(new Intent(context, StartSignActivity.class));
                            AppPrefs.getInstance().putBoolean("noEnterHasSignInfo", false);
                        }

                        // The activity finishes on every press, whether or not the sign screen was
                        // started.
                        finish();
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means only the first event of a held back key opens the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            ConfirmDialog cd = new ConfirmDialog(this).setMessage("您确定要退出登录？");
            cd.confirmListener = new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // Confirming only finishes this activity; nothing is posted or saved.
                    finish();
                }
            };
            cd.show();
        }
        // super.onKeyDown is never called, and false is returned for every key, back included,
        // after the dialog is shown.
        return false;
    }
}

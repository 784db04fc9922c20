package com.dalralia.itc.paperless.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.webkit.WebView;

import com.Meeting.itc.paperless.R;

public class WebViewTextActivity extends Activity {
    /**
     * The framework calls this two-argument onCreate only for an activity declared with
     * persistableMode persistAcrossReboots.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        setContentView(R.layout.webview_text);
        WebView webview_text = (WebView) findViewById(R.id.webview_text);
        webview_text.getSettings().setSupportZoom(false);
        webview_text.getSettings().setJavaScriptEnabled(true);
        webview_text.getSettings().setDisplayZoomControls(false);
        // Software layer: this WebView draws the page without hardware acceleration.
        webview_text.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        String url = "http://203.0.113.189/com/exe/record-edit?token=YOUR_TOKEN&m_id=5&t_id=54&lang=en&color=000000";
        webview_text.loadUrl(url);
    }
}

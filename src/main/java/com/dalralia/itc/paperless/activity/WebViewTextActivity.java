/*
 * Loads one server page into a WebView when the activity is created: a fixed record-edit URL whose
 * host is replaced by the stored "CMSIP" preference, with JavaScript on and zoom off.
 */
package com.dalralia.itc.paperless.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.webkit.WebView;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.prefs.AppPrefs;

public class WebViewTextActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_text);
        WebView webview_text = (WebView) findViewById(R.id.webview_text);
        // Zoom support and the zoom controls are both off, so the page stays at the scale it loads
        // at.
        webview_text.getSettings().setSupportZoom(false);
        webview_text.getSettings().setJavaScriptEnabled(true);
        webview_text.getSettings().setDisplayZoomControls(false);
        webview_text.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The page's host is the CMS server address set on the login screen.
        String url = "http://203.0.113.189/com/exe/record-edit?token=YOUR_TOKEN&m_id=5&t_id=54&lang=en&color=000000"
                .replace("203.0.113.189", AppPrefs.getInstance().getString("CMSIP"));
        webview_text.loadUrl(url);
    }
}

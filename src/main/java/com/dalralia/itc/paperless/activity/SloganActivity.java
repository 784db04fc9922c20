package com.dalralia.itc.paperless.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.util.ActivityTracker;

/**
 * 标语/欢迎页 on the server's command: the page in "strUrlWelcome" or "strUrl", or the slogan text
 * in "strSlogan". MainNewActivity closes it through ActivityTracker.finishSlogan.
 */
public class SloganActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slogan);
        ActivityTracker.addActivity("SloganActivity", this);
        Intent intent = getIntent();
        WebView webView = (WebView) findViewById(R.id.slogan_web);
        TextView textView = (TextView) findViewById(R.id.slogan_text);
        String url = intent.hasExtra("strUrlWelcome") ? intent.getStringExtra("strUrlWelcome") : intent.getStringExtra("strUrl");
        if (url != null) {
            textView.setVisibility(View.GONE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(url);
        } else {
            webView.setVisibility(View.GONE);
            textView.setText(intent.getStringExtra("strSlogan"));
        }
    }
}

/*
 * Shows either a web page or a picture, never both. When a URL extra is present, the image view is
 * hidden and the page loads in a WebView. Otherwise the web view is hidden and Glide loads the
 * slogan picture from the strSlogan extra.
 */
package com.dalralia.itc.paperless.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.Meeting.itc.paperless.R;
import com.bumptech.glide.Glide;
import com.dalralia.itc.paperless.util.ActivityTracker;

/**
 * 标语/欢迎页 on the server's command: the page in "strUrlWelcome" or "strUrl", or the slogan picture
 * at the address in "strSlogan". MainNewActivity closes it through ActivityTracker.finishSlogan.
 */
public class SloganActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slogan);
        // Registered under this name so the screen can be found and closed from outside.
        ActivityTracker.addActivity("SloganActivity", this);
        Intent intent = getIntent();
        WebView webView = (WebView) findViewById(R.id.slogan_web);
        ImageView imageView = (ImageView) findViewById(R.id.slogan_image);
        // strUrlWelcome wins whenever the extra exists, even if its value is null. In that case
        // the picture branch runs instead of falling back to strUrl.
        String url = intent.hasExtra("strUrlWelcome") ? intent.getStringExtra("strUrlWelcome") : intent.getStringExtra("strUrl");
        if (url != null) {
            imageView.setVisibility(View.GONE);
            webView.getSettings().setJavaScriptEnabled(true);
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to another app.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(url);
        } else {
            webView.setVisibility(View.GONE);
            Glide.with(this).load(intent.getStringExtra("strSlogan")).into(imageView);
        }
    }
}

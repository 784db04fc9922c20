// Stands in for the maker's HTTP wrapper settings (com.network.http.HttpConfig).
package com.network.http;

import android.app.Application;

import okhttp3.OkHttpClient;

public class HttpConfig {
    private static final HttpConfig instance = new HttpConfig();
    public Application application;
    public OkHttpClient httpClient;
    public String baseUrl;
    public long diskCacheMaxSize;
    public int retryCount;

    public static HttpConfig getInstance() {
        return instance;
    }
}

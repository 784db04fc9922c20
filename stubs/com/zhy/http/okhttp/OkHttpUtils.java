// Stands in for the okhttputils library entry (com.zhy.http.okhttp.OkHttpUtils); requests go through OkHttp.
package com.zhy.http.okhttp;

import com.network.http.HttpConfig;
import com.zhy.http.okhttp.builder.GetBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpClient defaultClient;

    public static GetBuilder get() {
        return new GetBuilder();
    }

    /** The app's configured client (HttpConfig), else a plain one. */
    public static synchronized OkHttpClient client() {
        if (HttpConfig.getInstance().httpClient != null) {
            return HttpConfig.getInstance().httpClient;
        }
        if (defaultClient == null) {
            defaultClient = new OkHttpClient();
        }
        return defaultClient;
    }
}

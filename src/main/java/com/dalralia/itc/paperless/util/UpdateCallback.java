/*
 * The reply body is read as text and trimmed, so "2.1\n" equals "2.1". Any non-empty name that
 * differs from the installed one, older or newer, shows a toast.
 */
package com.dalralia.itc.paperless.util;

import android.content.Context;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

/** The update check: the server's file holds the current version name; a different one is announced. */
public class UpdateCallback extends Callback<String> {
    private final Context context;

    public UpdateCallback(Context context) {
        this.context = context;
    }

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string().trim();
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // No update server: the installed version stays.
    }

    @Override
    public void onResponse(String version, int id) {
        // getVersionName gives "" when it fails, and every non-empty reply then counts as new. An
        // empty reply never shows a toast.
        if (!StringUtils.isEmpty(version) && !version.equals(DeviceUtils.getVersionName(context))) {
            ToastUtils.show(context, "发现新版本 " + version);
        }
    }
}

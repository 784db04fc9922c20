/*
 * Result callback of a CMS request: a result code plus its JSON body.
 */
package com.dalralia.itc.paperless.callback;

// CMS 服务器请求结果回调
public interface ResultCallback {
    void onResult(int code, String json);
}

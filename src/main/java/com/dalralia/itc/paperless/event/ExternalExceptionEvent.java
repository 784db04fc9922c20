/*
 * Carries an error code: 1001 when a page fails to load, 1002 when the network is down.
 */
package com.dalralia.itc.paperless.event;

// 网络/页面异常码 (1001 页面加载失败, 1002 网络不通)
public class ExternalExceptionEvent {
    public final int code;

    public ExternalExceptionEvent(int code) {
        this.code = code;
    }
}

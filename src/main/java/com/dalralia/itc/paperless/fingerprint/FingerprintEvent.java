/*
 * Carries one decoded fingerprint module reply to EventBus subscribers.
 */
package com.dalralia.itc.paperless.fingerprint;

// 指纹模块应答 (ReadThread 发出)
public class FingerprintEvent {
    public final FingerprintMessage message;

    public FingerprintEvent(FingerprintMessage message) {
        this.message = message;
    }
}

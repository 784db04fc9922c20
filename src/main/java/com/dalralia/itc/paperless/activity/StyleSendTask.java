/*
 * Resends every cached annotation object to the session. run walks ImageCache.pendingObjects in
 * order, encodes each one through CryptoUtil with the activity's context, and sends the bytes with
 * ClientSdk.sendStyle; the activity runs it on a new thread for type 5 commands.
 */
package com.dalralia.itc.paperless.activity;

import com.dalralia.itc.paperless.sketch.ImageCache;
import com.dalralia.itc.paperless.util.CryptoUtil;
import com.dalralia.itc.paperless.model.StyleObjAttr;
import com.paperless.clientsdk.ClientSdk;

public final class StyleSendTask implements Runnable {

    private final BaiBanCheckImageActivity activity;

    public StyleSendTask(BaiBanCheckImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        for (int i = 0; i < ImageCache.pendingObjects.size(); i++) {
            StyleObjAttr drawAttr = ImageCache.pendingObjects.get(i);
            byte[] params = CryptoUtil.encodeAttr(this.activity.context, drawAttr);
            ClientSdk.init();
            ClientSdk.sendStyle(params);
        }
    }
}

package com.dalralia.itc.paperless;

import com.dalralia.itc.paperless.application.PaperlessApplication;
import com.dalralia.itc.paperless.prefs.AppPrefs;
import com.paperless.clientsdk.ClientSdk;
import com.paperless.clientsdk.manager.CmsLoginManager;
import com.paperless.standin.StandInServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Base of the tests that talk to the stand-in server: starts it on loopback, points the CMS address at it. */
public abstract class StandIn {
    protected StandInServer server;

    protected StandInServer startServer() throws Exception {
        server = new StandInServer(new File("stubs/standin-data.json"));
        server.start();
        AppPrefs.getInstance().putValue("CMSIP", "127.0.0.1");
        AppPrefs.getInstance().putValue("CMSPort", "18088");
        return server;
    }

    /** Runs the main looper until the condition holds (replies arrive on the SDK's reader threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @After
    public void tearDown() throws Exception {
        // The client lets go first, so that no "link lost" of this test reaches the next test's screen.
        CmsLoginManager.getInstance().resultCallback = null;
        CmsLoginManager.getInstance().disconnect();
        // The meeting link too, and the screens still registered on EventBus (its default instance is static).
        ClientSdk.callback = null;
        ClientSdk.eventListener = null;
        ClientSdk.release();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Thread.sleep(50);
        if (server != null) {
            server.stop();
        }
        PaperlessApplication.getDaoSession().getDatabase().close();
    }
}

/*
 * Streams the screen: a MediaProjection mirrors the display at half size into an ImageReader, and
 * each frame, delivered on a background HandlerThread, is copied to a Bitmap, JPEG-encoded behind
 * a five-byte header and passed to ClientSdk.sendScreen. One shared instance holds all the state.
 * init swaps in a projection after stopping any earlier session, start builds the thread, reader
 * and virtual display, and stop releases them. init must come before start, because start does
 * nothing without a projection.
 */
package com.dalralia.itc.paperless.helper.record;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;

import com.paperless.clientsdk.ClientSdk;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * 屏幕广播: 把屏幕镜像到 ImageReader, 每一帧压成 JPEG 经 ClientSdk 发出.
 * 帧格式: 00 00 00 01, 类型字节 (首帧 7, 之后 5), JPEG 数据; 接收端按第 5 字节的低 4 位缓存.
 */
public class ScreenRecordHelper {
    private static final ScreenRecordHelper instance = new ScreenRecordHelper();
    /**
     * Owned here once passed to init; stop calls its stop method and drops it, so a fresh init is
     * needed before the next start.
     */
    private MediaProjection projection;
    private VirtualDisplay display;
    private ImageReader reader;
    private HandlerThread thread;
    /**
     * Set by start and cleared on the reader thread after the first frame, so each session's first
     * frame gets its own type byte.
     */
    private boolean firstFrame;

    public static ScreenRecordHelper getInstance() {
        return instance;
    }

    public static ScreenRecordHelper init(MediaProjection projection) {
        // Stopping first also stops the previous projection and its thread before the new one is
        // stored.
        instance.stop();
        instance.projection = projection;
        return instance;
    }

    public void start() {
        // API 21 以下调用方传入 null, 无法录屏
        if (projection == null) {
            return;
        }
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Half the physical screen in each dimension; a 1920x1080 display gives 960x540.
        final int width = metrics.widthPixels / 2;
        final int height = metrics.heightPixels / 2;
        thread = new HandlerThread("ScreenRecord");
        thread.start();
        firstFrame = true;
        // With at most 2 buffered images and acquireLatestImage, older frames are dropped when
        // encoding falls behind.
        reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        reader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader imageReader) {
                Image image = imageReader.acquireLatestImage();
                if (image == null) {
                    return;
                }
                Image.Plane plane = image.getPlanes()[0];
                ByteBuffer buffer = plane.getBuffer();
                // The width is rowStride / pixelStride because rows may be padded; a 960-pixel row
                // padded to 3904 bytes at 4 bytes per pixel gives 976 columns, cropped back to
                // width below.
                Bitmap bitmap = Bitmap.createBitmap(plane.getRowStride() / plane.getPixelStride(), height, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(buffer);
                // The image is closed as soon as its pixels are copied so the reader can reuse the
                // buffer for the next frame.
                image.close();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The header is written first, and compress then appends the JPEG at quality 60 to
                // the same stream.
                out.write(new byte[]{0, 0, 0, 1, (byte) (firstFrame ? 7 : 5)}, 0, 5);
                firstFrame = false;
                // The crop drops the padding columns so the sent image is exactly width by height.
                Bitmap.createBitmap(bitmap, 0, 0, width, height).compress(Bitmap.CompressFormat.JPEG, 60, out);
                ClientSdk.sendScreen(out.toByteArray());
            }
        }, new Handler(thread.getLooper()));
        // An empty callback, registered on the reader thread before createVirtualDisplay, which
        // newer Android releases require.
        projection.registerCallback(new MediaProjection.Callback() {
        }, new Handler(thread.getLooper()));
        // AUTO_MIRROR makes the virtual display copy the main display into the reader's surface,
        // which triggers onImageAvailable for each new frame.
        display = projection.createVirtualDisplay("ScreenRecord", width, height, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, null);
    }

    /**
     * Consumers are released before the thread and projection. Each field is nulled, so calling
     * stop twice, or before start, does nothing harmful.
     */
    public void stop() {
        if (display != null) {
            display.release();
            display = null;
        }
        if (reader != null) {
            reader.close();
            reader = null;
        }
        if (thread != null) {
            // quitSafely lets frame callbacks already queued finish before the looper ends.
            thread.quitSafely();
            thread = null;
        }
        if (projection != null) {
            projection.stop();
            projection = null;
        }
    }
}

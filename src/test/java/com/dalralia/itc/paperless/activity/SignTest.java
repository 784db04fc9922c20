/*
 * Robolectric tests of meeting sign-in, run with native graphics so bitmaps are really drawn,
 * saved and decoded. signStarts makes the server start sign-in and builds the StartSignActivity
 * that main opens. next builds whatever activity a screen started for a result. takePhoto plays
 * the camera by writing a picture to the requested output, and crop runs UCropActivity and returns
 * its result. The tests follow handwritten and photo sign-in, then a server-driven start and end.
 * They check toasts, saved files, packets to another member and MeetingDataStore's sign list.
 */
package com.dalralia.itc.paperless.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.StandIn;
import com.dalralia.itc.paperless.model.SignInfoDao;
import com.dalralia.itc.paperless.util.AppInfo;
import com.dalralia.itc.paperless.util.MeetingDataStore;
import com.dalralia.itc.paperless.util.StyleConfig;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignTest extends StandIn {
    /** The server starts sign-in; the entered user's main screen opens the sign-in screen. */
    private StartSignActivity signStarts(MainNewActivity main) throws Exception {
        shadowOf(main).clearNextStartedActivities();
        // Starts sign-in for meeting 1. Main opens the sign-in screen asynchronously, so the test
        // polls for the intent.
        server.sign(1, true);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(StartSignActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // These screens start their next step for a result. The class check fails early if the
        // wrong screen opened.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** The camera's part: writes a photo to the output the camera intent names, returns OK. */
    private static void takePhoto(Activity from) throws Exception {
        // The camera must be asked for with ACTION_IMAGE_CAPTURE and an EXTRA_OUTPUT URI.
        ShadowActivity.IntentForResult camera = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A 600 by 400 all-green picture. It is not square, so a square crop result shows the crop
        // took effect.
        Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        try (OutputStream out = from.getContentResolver().openOutputStream((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns OK with no data. The activity must find the photo at the output URI it gave the
        // camera.
        shadowOf(from).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /** The crop step run on what the activity asked for; its result goes back. */
    private static Intent crop(Activity from) {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        // Checks that the request uses UCrop's crop request code.
        assertEquals(UCrop.REQUEST_CROP, request.requestCode);
        // The crop screen is only created, not resumed. The result it sets during creation is
        // handed back.
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, request.intent).create().get();
        Intent result = shadowOf(crop).getResultIntent();
        shadowOf(from).receiveResult(request.intent, shadowOf(crop).getResultCode(), result);
        return result;
    }

    private static void stroke(android.view.View view) {
        long t = SystemClock.uptimeMillis();
        // A drag from (100,100) through (200,150) to (300,200), 10 ms apart. The checks look at
        // pixel (200,150), which lies on this path.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 150, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300, 200, 0));
    }

    /** By hand: sign, confirm -> 签到成功！ and both screens close; the server announces it to the meeting; stored once. */
    @Test
    public void handwritten() throws Exception {
        startServer();
        MainNewActivity main = MainNewActivityTest.enter("lisi");
        // A member with id 1 that receives what the server announces.
        try (Member chairman = new Member(1)) {
            StartSignActivity start = signStarts(main);
            start.findViewById(R.id.bt_shouxie_sign).performClick();
            SureSignActivity sure = next(start, SureSignActivity.class);
            // Draws on the pad before confirming, so the saved picture has a stroke.
            stroke(sure.sketchpadView);
            sure.findViewById(R.id.bt_shouxie_sign_sure).performClick();
            assertEquals("签到成功！", ShadowToast.getTextOfLatestToast());
            assertTrue(sure.isFinishing());
            assertTrue(start.isFinishing());
            Bitmap saved = BitmapFactory.decodeFile(StyleConfig.signPath + StyleConfig.signFileName);
            // A non-zero pixel at (200,150) shows the stroke is in the saved file.
            assertNotEquals(0, saved.getPixel(200, 150)); // the stroke is in the picture sent
            // A command 15 packet must name user 2 and 李四, the entered user lisi.
            String announced = new String(chairman.await(15).body, StandardCharsets.UTF_8);
            assertTrue(announced, announced.contains("\"iUserID\":2") && announced.contains("李四"));
            // Sign-in records arrive asynchronously. Exactly one is stored for lisi.
            waitFor(() -> MeetingDataStore.getSignInfoList().size() == 1);
            String time = MeetingDataStore.getSignInfoList().get(0).getStrSignTime();
            // a second record for the same user is not stored; another user's is
            server.push(1, 15, "{\"iCmdEnum\":15,\"iUserID\":2,\"strUserName\":\"李四\",\"strSignTime\":\"later\"}");
            server.push(1, 15, "{\"iCmdEnum\":15,\"iUserID\":3,\"strUserName\":\"王五\",\"strSignTime\":\"later\"}");
            waitFor(() -> MeetingDataStore.getSignInfoList().size() == 2);
            assertEquals(time, MeetingDataStore.getSignInfoList().get(0).getStrSignTime());
        }
    }

    /** Photo: camera, crop to a square, confirm -> 签到成功！, the photo reaches the server; a retake whose crop fails says so, and confirm then asks for a new photo. */
    @Test
    public void photo() throws Exception {
        startServer();
        // wangwu is entered here. Its record is expected to have id 3.
        MainNewActivity main = MainNewActivityTest.enter("wangwu");
        StartSignActivity start = signStarts(main);
        start.findViewById(R.id.bt_photo_sign).performClick();
        takePhoto(start);
        crop(start);
        PhotoSureSignActivity photo = next(start, PhotoSureSignActivity.class);
        // The crop result reaches the confirm screen as the "cropuri" extra, a file URI.
        Bitmap shown = BitmapFactory.decodeFile(((Uri) photo.getIntent().getParcelableExtra("cropuri")).getPath());
        assertEquals(shown.getWidth(), shown.getHeight());
        // The corner pixel is still the camera's green.
        assertEquals(Color.GREEN, shown.getPixel(0, 0));

        // retake, but the camera leaves no picture: the crop fails
        photo.findViewById(R.id.bt_photo_sign_cancel).performClick();
        // Cancel starts the camera again for a result.
        ShadowActivity.IntentForResult camera = shadowOf(photo).getNextStartedActivityForResult();
        // Deletes the picture the retake would crop, so the crop has no input.
        new File(Environment.getExternalStorageDirectory(), "userfacesign.png").delete();
        shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // A failed crop gives a result with no output URI.
        assertNull(UCrop.getOutput(crop(photo)));
        assertEquals("一定是哪里出了问题", ShadowToast.getTextOfLatestToast());
        // With the crop result gone, confirming asks for a new photo instead of sending one.
        photo.findViewById(R.id.bt_photo_sign_sure).performClick(); // its crop is gone: nothing to send
        assertEquals("请重新拍照", ShadowToast.getTextOfLatestToast());
        // retake with a picture, then confirm
        photo.findViewById(R.id.bt_photo_sign_cancel).performClick();
        takePhoto(photo);
        // A second full camera and crop round on the confirm screen replaces the missing crop.
        crop(photo);
        photo.findViewById(R.id.bt_photo_sign_sure).performClick();
        assertEquals("签到成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(photo.isFinishing());
        assertTrue(start.isFinishing());
        // The confirmed photo is kept under the sign photo directory and name.
        assertTrue(new File(AppInfo.signPhotoDir + AppInfo.signPhotoName).exists());
        List<Intent> broadcasts = shadowOf(main.getApplication()).getBroadcastIntents();
        // The last broadcast sent by the application must have action_presidesign.
        assertEquals("action_presidesign", broadcasts.get(broadcasts.size() - 1).getAction()); // the secretary tells the others
        waitFor(() -> MeetingDataStore.getSignInfoList().size() == 1);
        SignInfoDao record = MeetingDataStore.getSignInfoList().get(0);
        // The stored record is wangwu's, with id 3.
        assertEquals(3, record.getId());
        assertEquals("王五", record.getStrUserName());
    }

    /** Start and end: started before the user enters, the sign-in screen waits for the enter tap; 会议签到 lists who signed in;
     * the end closes it and clears the records; the next pad starts empty. */
    @Test
    public void startAndEndFromServer() throws Exception {
        startServer();
        // Sign-in starts before the user enters the meeting.
        server.sign(1, true);
        MainNewActivity main = MainNewActivityTest.enter("lisi");
        // Entering opens the sign-in screen at once, without another server push.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(StartSignActivity.class.getName(), started.getComponent().getClassName());
        // Once the user has entered, this flag is false.
        assertFalse(com.dalralia.itc.paperless.prefs.AppPrefs.getInstance().getBoolean("noEnterHasSignInfo"));
        StartSignActivity start = Robolectric.buildActivity(StartSignActivity.class, started).setup().get();
        start.findViewById(R.id.bt_shouxie_sign).performClick();
        SureSignActivity sure = next(start, SureSignActivity.class);
        // Page 0, tile 5 shows the 会议签到 list in the main screen. rows reads its lines.
        MainNewActivityTest.tiles(main, 0).performItemClick(null, 5, 5);
        View page = main.findViewById(R.id.main_fragment);
        assertEquals(0, MainNewActivityTest.rows(page, "会议签到").size());
        // A stroke is drawn but never confirmed. The fresh pad at the end must not show it.
        stroke(sure.sketchpadView);
        server.push(1, 15, "{\"iCmdEnum\":15,\"iUserID\":3,\"strUserName\":\"王五\",\"strSignTime\":\"t\"}");
        // The row shows the name, two spaces, then the time.
        waitFor(() -> MainNewActivityTest.rows(page, "会议签到").equals(Arrays.asList("王五  t")));
        // The server ends sign-in. Both sign-in screens must finish, and the records and the list
        // must clear.
        server.sign(1, false);
        waitFor(() -> start.isFinishing() && sure.isFinishing());
        assertEquals(0, MeetingDataStore.getSignInfoList().size());
        assertEquals(0, MainNewActivityTest.rows(page, "会议签到").size());

        StartSignActivity again = signStarts(main);
        again.findViewById(R.id.bt_shouxie_sign).performClick();
        next(again, SureSignActivity.class).findViewById(R.id.bt_shouxie_sign_sure).performClick();
        // Confirming the new pad without drawing saves a picture whose pixel at (200,150) is 0.
        assertEquals(0, BitmapFactory.decodeFile(StyleConfig.signPath + StyleConfig.signFileName).getPixel(200, 150)); // no old stroke sent
    }
}

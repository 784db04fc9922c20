/*
 * Drives the meeting screen through Robolectric to check chat, speak requests, the mic and screen
 * broadcast, with other members and the server acting on the far side. The mic unit is a temp file
 * used as the serial device. unit() appends plain frames that the app reads as events. unitGot()
 * searches the whole file for the encrypted frame the app would have written for a command. Serial
 * settings must be in place before the application starts, so they are set once per class, and the
 * SerialPortManager singleton is patched as well. After each test the reader is interrupted and
 * the file is emptied, so one test's frames never reach the next.
 */
package com.dalralia.itc.paperless.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.StandIn;
import com.dalralia.itc.paperless.serial.CommandEncoder;
import com.dalralia.itc.paperless.serial.SerialPortManager;
import com.dalralia.itc.paperless.util.CryptoUtil;
import com.paperless.clientsdk.ClientSdk;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat, speak requests and the mic; screen broadcast. */
@RunWith(RobolectricTestRunner.class)
public class SpeakTest extends StandIn {
    /**
     * Robolectric qualifiers for a large landscape screen, used by the pad tests; icon choices
     * elsewhere depend on main.isSmallScreen, which this layout affects.
     */
    private static final String PAD = "sw800dp-w1280dp-h800dp-land";

    /** The mic unit is a serial device: switched on before the application starts. */
    @BeforeClass
    public static void attachUnit() throws Exception {
        System.setProperty("paperless.serial.enabled", "true");
        // createTempFile makes a new empty file each run. The app both reads from and writes to
        // this one file, which is why unitGot looks for encrypted frames among the plain ones
        // unit() appends.
        System.setProperty("paperless.serial.device", File.createTempFile("unit", ".dev").getPath());
        System.setProperty("paperless.serial.baud", "9600");
        // the manager may have been made by an earlier test class, before these settings
        SerialPortManager.getInstance().devicePath = System.getProperty("paperless.serial.device");
        // Kept equal to the baud property above, so a manager made earlier matches one made after
        // these settings.
        SerialPortManager.getInstance().baudRate = 9600;
    }

    @AfterClass
    public static void detachUnit() {
        // Only the enable flag is cleared; the device and baud properties stay set for the rest of
        // the JVM.
        System.clearProperty("paperless.serial.enabled");
    }

    /** Stops this test's reader of the unit and empties the device, so the next test starts clean. */
    @After
    public void emptyUnit() throws Exception {
        // interrupted, not stopped: the stopped flag is shared with the reader the next application starts
        SerialPortManager.getInstance().readThread.interrupt();
        // The join is bounded at one second, so a reader that does not stop still lets the test
        // end.
        SerialPortManager.getInstance().readThread.join(1000);
        // Opening without append truncates the file to zero bytes, dropping both the frames unit()
        // wrote and those the app wrote.
        new FileOutputStream(SerialPortManager.getInstance().devicePath).close();
    }

    /** The unit reports an event (plain frame). */
    private static void unit(int type, int status) throws Exception {
        // Append mode keeps earlier content, so frames the app already wrote stay searchable by
        // unitGot.
        try (FileOutputStream out = new FileOutputStream(SerialPortManager.getInstance().devicePath, true)) {
            // Unlike the check in unitGot, this frame is written unencrypted, as an event coming
            // from the unit.
            out.write(CommandEncoder.encode(type, status));
        }
    }

    /** Whether the app wrote this command to the unit (frames to the unit are encrypted). */
    private static boolean unitGot(int cmd, int arg) throws Exception {
        // ISO-8859-1 maps each byte to exactly one char and back, so contains() on these strings
        // is a byte-wise search of the whole file.
        String all = new String(Files.readAllBytes(new File(SerialPortManager.getInstance().devicePath).toPath()), StandardCharsets.ISO_8859_1);
        // This matches only if encrypting the same frame gives the same bytes each time. Any
        // earlier write of the same command in this test also counts, since the search spans the
        // whole file.
        return all.contains(new String(CryptoUtil.encrypt(CommandEncoder.encode(cmd, arg)), StandardCharsets.ISO_8859_1));
    }

    private static int icon(ImageView view) {
        // Icons are compared as R.drawable IDs, read from the Robolectric shadow of the drawable
        // the view currently holds.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void waitForDialog(final String message) throws Exception {
        // The newest dialog must be showing and its text must equal message exactly; an older
        // dialog with the same text does not count once another is newer.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && message.equals(MainNewActivityTest.dialogText()));
    }

    /** Chat: a message pushed while the chat is closed turns the chat icons red; the chat shows it with the sender's name;
     * a typed message shows and reaches another member, an empty one is not sent. */
    @Test
    public void chat() throws Exception {
        startServer();
        final MainNewActivity main = MainNewActivityTest.enter("lisi");
        // The red icon resource differs by layout size, so the expected ID is chosen from
        // main.isSmallScreen.
        final int red = main.isSmallScreen ? R.drawable.icon_xiaoxi_zc_h_red : R.drawable.icon_xiaoxi_zc_h_red_m;
        // This is a command-24 message from user 1, pushed while the chat is closed; the row
        // asserted below shows user 1 as 张三.
        server.push(1, 24, "{\"iCmdEnum\":24,\"iSendUserID\":1,\"iMsgType\":0,\"strContent\":\"大家好\",\"strSendTime\":\"10:00\"}");
        waitFor(() -> icon(main.messageButton) == red);
        main.messageButton.performClick();
        assertEquals("会议交流", String.join(",", MainNewActivityTest.shown(main)));
        View page = main.findViewById(R.id.main_fragment);
        assertEquals(Arrays.asList("张三 10:00\n大家好"), MainNewActivityTest.rows(page, "会议交流"));
        // Opening the chat resets the icon to the plain one of the same size.
        assertEquals(main.isSmallScreen ? R.drawable.icon_xiaoxi_zc : R.drawable.icon_xiaoxi_zc_m, icon(main.messageButton));
        try (Member zhangsan = new Member(1)) {
            EditText edit = main.findViewById(R.id.message_edit);
            // A single space counts as empty. If it were sent, the first command-24 packet awaited
            // below would not carry 收到, and the row count would be 3.
            edit.setText(" ");
            main.findViewById(R.id.message_send).performClick();
            edit.setText("收到");
            main.findViewById(R.id.message_send).performClick();
            // The edit box is cleared after a successful send.
            assertEquals("", edit.getText().toString());
            String sent = new String(zhangsan.await(24).body, StandardCharsets.UTF_8);
            assertTrue(sent, sent.contains("\"iSendUserID\":2") && sent.contains("\"strContent\":\"收到\""));
            List<String> rows = MainNewActivityTest.rows(page, "会议交流");
            assertEquals(2, rows.size());
            // A row is the name, a space, the time, a newline, then the content; the time is the
            // send time, so only its ends are checked.
            assertTrue(rows.get(1), rows.get(1).startsWith("李四 ") && rows.get(1).endsWith("\n收到"));
        }
    }

    /** Chairman: a member's request shows the approve dialog; 同意 grants the floor (发言控制 shows the member speaking), 拒绝 refuses it. */
    @Test
    public void approveAndRefuseAsChairman() throws Exception {
        startServer();
        MainNewActivity main = MainNewActivityTest.enter("zhangsan");
        // Clicking item 1 of tiles(main, 1) opens the 发言控制 page, whose list is empty before any
        // request.
        MainNewActivityTest.tiles(main, 1).performItemClick(null, 1, 1);
        View page = main.findViewById(R.id.main_fragment);
        assertEquals(0, MainNewActivityTest.rows(page, "发言控制").size());
        try (Member lisi = new Member(2)) {
            lisi.send(ClientSdk.CMD_SPEAK_REQUEST, "{\"iUserID\":2}");
            waitForDialog("李四申请发言,是否同意?");
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_new_confirm).performClick();
            // Approval sends lisi command 52 with iResult 1, then command 51 with iStatus 2; the
            // refusal below sends iResult 2 on 52.
            assertEquals("{\"iResult\":1,\"iTerminalID\":1}", new String(lisi.await(52).body, StandardCharsets.UTF_8));
            assertEquals("{\"iUserID\":2,\"iStatus\":2}", new String(lisi.await(51).body, StandardCharsets.UTF_8));
            // The row has two spaces between the name and the status.
            waitFor(() -> MainNewActivityTest.rows(page, "发言控制").equals(Arrays.asList("李四  发言中")));
            // Cleared so the next await(52) sees only the refusal, not the earlier approval.
            lisi.received.clear();
            lisi.send(ClientSdk.CMD_SPEAK_REQUEST, "{\"iUserID\":2}");
            waitForDialog("李四申请发言,是否同意?");
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_new_cancle).performClick();
            assertEquals("{\"iResult\":2,\"iTerminalID\":1}", new String(lisi.await(52).body, StandardCharsets.UTF_8));
        }
    }

    /** Member (pad): with the mic off the speak button asks the chairman; a refusal offers a retry; approval lets the member speak. */
    @Test
    @Config(qualifiers = PAD)
    public void requestRefusedThenApproved() throws Exception {
        startServer();
        final MainNewActivity main = MainNewActivityTest.enter("lisi");
        try (Member zhangsan = new Member(1)) {
            unit(1, 0); // the unit reports its mic off
            // After the mic-off event the app must both record speakStatus 1 and write command 98
            // to the unit.
            waitFor(() -> main.speakStatus == 1 && unitGot(98, 0));
            main.speakControlButton.performClick();
            // With the mic off, the speak button sends a request to the chairman and shows a
            // waiting dialog instead of opening the mic.
            waitForDialog("正在等待主席审核");
            assertEquals("{\"iUserID\":2,\"iStatus\":1}", new String(zhangsan.await(55).body, StandardCharsets.UTF_8));
            // Cleared so the await(55) after the retry sees only the second request.
            zhangsan.received.clear();
            zhangsan.send(ClientSdk.CMD_SPEAK_REPLY, "{\"iUserID\":2,\"iResult\":2}");
            waitForDialog("申请发言被拒啦,重新申请?");
            // Confirming the refusal dialog sends a fresh request, which the next line awaits.
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_new_confirm).performClick();
            zhangsan.await(55);
            zhangsan.send(ClientSdk.CMD_SPEAK_REPLY, "{\"iUserID\":2,\"iResult\":1}");
            waitFor(() -> "申请发言成功,你现在可以发言了".equals(ShadowToast.getTextOfLatestToast())
                    && icon(main.speakControlButton) == R.drawable.but_fyz_h);
            // Approval also closes the waiting dialog opened by the first request.
            assertFalse(main.speakWaitDialog.isShowing());
            assertTrue(unitGot(0x63, 0)); // the unit's request state ends
        }
    }

    /** Mic (pad, chairman): the mic button toggles the unit; the unit's state comes back as the mic icon. The pad's clock shows the CMS's time
     * and stops with its screen. */
    @Test
    @Config(qualifiers = PAD)
    public void micThroughTheUnit() throws Exception {
        startServer();
        final MainNewActivity main = MainNewActivityTest.enter("zhangsan");
        // The clock must show HH:MM:SS before the test relies on clockThread running.
        waitFor(() -> MainNewActivityTest.text(main, R.id.main_meeting_time).matches("\\d\\d:\\d\\d:\\d\\d"));
        main.micButton.performClick();
        // Pressing the mic only writes 0x61 to the unit; the icon changes only when the unit
        // reports back, as the next steps show.
        waitFor(() -> unitGot(0x61, 0));
        unit(1, 1); // mic on
        waitFor(() -> icon(main.micButton) == R.drawable.but_htk_h);
        unit(1, 0); // mic off
        waitFor(() -> icon(main.micButton) == R.drawable.but_htg_n);
        main.speakControlButton.performClick();
        assertEquals("发言控制", MainNewActivityTest.text(main, R.id.main_meeting_fragment_name));
        // The old screen's thread is captured before recreate(), since the new activity has a
        // clockThread of its own.
        Thread clock = main.clockThread;
        main.recreate(); // the screen is made anew (turned): the old one's clock stops
        waitFor(main::isDestroyed);
        clock.join(2000);
        // isAlive after the bounded join tells a stopped thread apart from a join that only timed
        // out.
        assertFalse(clock.isAlive());
    }

    /** Another member's broadcast is offered and its frames shown; the server's start request makes this terminal share. */
    @Test
    public void broadcast() throws Exception {
        startServer();
        final MainNewActivity main = MainNewActivityTest.enter("lisi");
        try (Member zhangsan = new Member(1)) {
            zhangsan.send(94, new byte[]{0, 0, 0, 1, 5}); // a frame before any share: nothing to replace, nothing breaks
            // User 1 announces a share.
            zhangsan.send(ClientSdk.CMD_SCREEN_SHARE, "{\"iUserID\":1}");
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(new byte[]{0, 0, 0, 1, 7});
            // The frame is five leading bytes followed by a 64x48 JPEG; the width of 64 read on
            // the receiving screen shows the image part was decoded.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, frame);
            // The test waits for a command-45 packet at zhangsan before sending the frame.
            zhangsan.await(45);
            zhangsan.send(94, frame.toByteArray());
            waitForDialog("张三开启了屏幕广播,\n是否进入");
            // The cache holds a single packet, so the frame sent before the share was not kept.
            waitFor(() -> com.dalralia.itc.paperless.util.StyleConfig.packetCache.size() == 1);
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_new_confirm).performClick();
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(ScreenReceiveActivity.class.getName(), open.getComponent().getClassName());
            // Robolectric records started intents but does not launch them, so the receive screen
            // is built from the recorded intent.
            Activity screen = Robolectric.buildActivity(ScreenReceiveActivity.class, open).setup().get();
            assertEquals(64, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.screen_receive_image)).getDrawable()).getBitmap().getWidth());

            zhangsan.received.clear();
            // Both lists are cleared so the checks below see only what the server's command-49
            // push causes.
            shadowOf(main).clearNextStartedActivities();
            server.push(1, 49, "{}");
            waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
            // The activity started this intent for a result with request code 110.
            assertEquals(110, capture.requestCode);
            // Delivering RESULT_OK answers that request as accepted, which leads to the
            // announcement awaited next.
            shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
            // the share is announced to the others (the frames need a real projection, which Robolectric does not render)
            assertEquals("{\"iUserID\":2}", new String(zhangsan.await(45).body, StandardCharsets.UTF_8));
        }
    }
}

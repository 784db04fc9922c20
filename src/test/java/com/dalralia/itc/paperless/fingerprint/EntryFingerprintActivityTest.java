/*
 * Takes a user from password login through fingerprint enrolment to a fingerprint login, with the
 * fingerprint module played by a temp file. answer() appends frames to that file. Serial and
 * fingerprint settings are set once per class, before any activity starts. afterwards the module's
 * reader thread is interrupted and joined for at most a second. Each answer is a framed head, plus
 * a framed data packet when data is given, each with a CryptoUtil check byte. The answers are
 * queued in the order the app's steps consume them.
 */
package com.dalralia.itc.paperless.fingerprint;

import android.content.Intent;
import android.widget.TextView;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.StandIn;
import com.dalralia.itc.paperless.activity.LoginActivity;
import com.dalralia.itc.paperless.activity.MeetingListActivity;
import com.dalralia.itc.paperless.prefs.AppPrefs;
import com.dalralia.itc.paperless.util.CryptoUtil;
import com.dalralia.itc.paperless.widget.custom.LoadingDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EntryFingerprintActivityTest extends StandIn {
    /**
     * One file for the whole class, shared by the settings and answer().
     */
    private static File module;

    /** The devices are switched on before the application starts, as on a terminal that has them. */
    @BeforeClass
    public static void attachDevices() throws Exception {
        module = File.createTempFile("fingerprint", ".dev");
        System.setProperty("paperless.serial.enabled", "true");
        System.setProperty("paperless.fingerprint.device", module.getPath());
        System.setProperty("paperless.fingerprint.baud", "57600");
        System.setProperty("paperless.serial.device", File.createTempFile("unit", ".dev").getPath());
        System.setProperty("paperless.serial.baud", "9600");
    }

    @AfterClass
    public static void detachDevices() throws Exception {
        // Only the enable flag is cleared; the device paths and baud rates stay set.
        System.clearProperty("paperless.serial.enabled");
        FingerprintManager.getInstance().readThread.interrupt();
        FingerprintManager.getInstance().readThread.join(1000);
    }

    /** The fingerprint module answers a command: F5 cmd len p 0 chk F5, then F5 data chk F5. */
    private static void answer(int cmd, int result, byte[] data) throws Exception {
        // Null data gives len 0, and only the 8-byte head is written.
        int len = data == null ? 0 : data.length;
        // The length is big-endian in bytes 2 and 3, so 494 becomes 0x01, 0xEE; byte 5 stays 0,
        // and byte 6 is filled with the check next.
        byte[] head = {(byte) 0xF5, (byte) cmd, (byte) (len >> 8), (byte) len, (byte) result, 0, 0, (byte) 0xF5};
        // The check is computed from the head after its leading 0xF5 and written into its slot
        // before the head is sent.
        head[6] = CryptoUtil.toCheckByte(CryptoUtil.checksum(head, 1, 5));
        try (FileOutputStream out = new FileOutputStream(module, true)) {
            out.write(head);
            if (data != null) {
                // The packet is the data plus three bytes (0xF5, data, check, 0xF5), so the
                // 494-byte template gives 497 bytes.
                byte[] packet = new byte[len + 3];
                packet[0] = packet[len + 2] = (byte) 0xF5;
                System.arraycopy(data, 0, packet, 1, len);
                // The check covers the data bytes, which start at index 1.
                packet[len + 1] = CryptoUtil.toCheckByte(CryptoUtil.checksum(packet, 1, len));
                out.write(packet);
            }
        }
    }

    /** A user without a fingerprint enrols one from the meeting list (a refused save offers to enrol again), then logs in with it. */
    @Test
    public void enrolThenLogInWithFingerprint() throws Exception {
        startServer();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.edit_account)).setText("lisi");
        ((TextView) login.findViewById(R.id.edit_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> login.isFinishing());
        final MeetingListActivity list = Robolectric.buildActivity(MeetingListActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // For a user without a fingerprint, the meeting list shows a dialog whose confirm starts
        // EntryFingerprintActivity.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_new_confirm).performClick();
        Intent enrol = shadowOf(list).getNextStartedActivity();
        final EntryFingerprintActivity entry = Robolectric.buildActivity(EntryFingerprintActivity.class, enrol).setup().get();

        // Each byte is i*7 cut to a byte, giving a varied template that is not all zero.
        byte[] template = new byte[494];
        for (int i = 0; i < template.length; i++) {
            template[i] = (byte) (i * 7);
        }
        // Queued in the order the enrolment issues its commands: start, three finger captures,
        // then the save that returns the template.
        answer(FingerprintManager.CMD_START, 0, null);
        answer(FingerprintManager.CMD_FINGER_1, 0, null);
        answer(FingerprintManager.CMD_FINGER_2, 0, null);
        answer(FingerprintManager.CMD_FINGER_3, 0, null);
        answer(FingerprintManager.CMD_SAVE, 0, template);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_new_content)).getText().toString().startsWith("录入成功"));
        server.pushCms(8, "{\"iResult\":500}"); // a refused save offers to enrol again
        // The same dialog's content view is read again, so the wait passes once its text turns to
        // 录入失败.
        waitFor(() -> ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_new_content)).getText().toString().startsWith("录入失败"));
        entry.finish();

        final LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A captured finger carrying the enrolled template makes the new login screen show a
        // LoadingDialog.
        answer(FingerprintManager.EVENT_FINGER_CAPTURED, 0, template);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing());
        answer(FingerprintManager.EVENT_FINGER_SEND, 0, null);
        answer(FingerprintManager.EVENT_FINGER_VERIFY, 0, null);
        // A result of 1 is queued before a result of 0; the login must still finish and open the
        // meeting list.
        answer(FingerprintManager.EVENT_FINGER_RESULT, 1, null);
        answer(FingerprintManager.EVENT_FINGER_RESULT, 0, null);
        waitFor(() -> again.isFinishing());
        assertEquals(MeetingListActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // User ID 2 is lisi's, the user enrolled above.
        assertEquals(2, AppPrefs.getInstance().getInt("userID"));
    }
}

/*
 * Robolectric tests that drive the meeting main screen into its media features: the memo editor,
 * video file playback, the live stream, slogan control, and the notice page with meeting updates.
 * Each test starts the server from the base class and enters as a user through
 * MainNewActivityTest.enter. The open helper then reaches a feature by clicking a tile and a
 * title, and the test builds the activity from the intent that was started. Later server pushes or
 * packets from another Member change the screens. Because these arrive asynchronously, each check
 * polls with waitFor instead of asserting at once.
 */
package com.dalralia.itc.paperless.activity;

import android.content.Intent;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.StandIn;
import com.dalralia.itc.paperless.prefs.SettingsStore;
import com.paperless.clientsdk.ClientSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import static com.dalralia.itc.paperless.activity.MainNewActivityTest.confirm;
import static com.dalralia.itc.paperless.activity.MainNewActivityTest.dialogText;
import static com.dalralia.itc.paperless.activity.MainNewActivityTest.enter;
import static com.dalralia.itc.paperless.activity.MainNewActivityTest.text;
import static com.dalralia.itc.paperless.activity.MainNewActivityTest.tiles;
import static com.dalralia.itc.paperless.activity.MainNewActivityTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaTest extends StandIn {
    /** Opens tile i of the page, taps the feature shown under title and returns the screen it starts. */
    private static Intent open(MainNewActivity main, int page, int i, String title) {
        // The grid click passes a null view, with position and id both set to i. Page and index
        // pick the tile as the main screen lays them out.
        tiles(main, page).performItemClick(null, i, i);
        // Runs the work the tile click posted, so the feature page exists before its title is
        // searched for.
        ShadowLooper.idleMainLooper();
        // Drops intents started earlier, such as by entering, so the one returned below comes from
        // this title click.
        shadowOf(main).clearNextStartedActivities();
        withText(main.findViewById(R.id.main_fragment), title).performClick();
        // Null when the click started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    /** The memo tile opens the editor; a saved note (title, styled text, its 字号) is there when the editor opens again. */
    @Test
    public void noteSavedAndReopened() throws Exception {
        startServer();
        MainNewActivity main = enter("lisi");
        Intent intent = open(main, 0, 8, "会议便签");
        // setup() runs create, start and resume, so the editor's views are ready to use.
        ActivityController<JiLuEditTextActivity> first = Robolectric.buildActivity(JiLuEditTextActivity.class, intent).setup();
        ((EditText) first.get().findViewById(R.id.edt_jilu_title)).setText("待办");
        // Bold is turned on before any text is typed. The reopened editor's HTML is later expected
        // to contain a <b> tag.
        first.get().findViewById(R.id.action_bold).performClick();
        // Opens the size popup. The grid item at position 3 is expected to give 字号：24, as the next
        // assertion checks.
        first.get().findViewById(R.id.ll_select_size).performClick();
        ((GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_style_pup)).performItemClick(null, 3, 3);
        assertEquals("字号：24", text(first.get(), R.id.tv_text_size));
        ((EditText) first.get().findViewById(R.id.editor)).append("联系财务部");
        first.get().findViewById(R.id.tv_jilu_save).performClick();
        // The toast shows that the save path ran before the editor is closed.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        first.get().findViewById(R.id.ll_jilu_back).performClick();
        // Destroys the first editor so the second instance can only show what was saved, not what
        // is held in its views.
        first.pause().stop().destroy();
        // Returns the main fragment to its tiles so that open can click tile 8 again.
        main.findViewById(R.id.main_meeting_back).performClick();

        JiLuEditTextActivity again = Robolectric.buildActivity(JiLuEditTextActivity.class, open(main, 0, 8, "会议便签")).setup().get();
        assertEquals("待办", text(again, R.id.edt_jilu_title));
        assertEquals("联系财务部", text(again, R.id.editor).trim());
        assertTrue(((com.dalralia.itc.paperless.widget.custom.RichEditorView) again.findViewById(R.id.editor)).getHtml().contains("<b>"));
        // Range 0..5 covers exactly the five saved characters.
        AbsoluteSizeSpan[] sizes = ((EditText) again.findViewById(R.id.editor)).getText().getSpans(0, 5, AbsoluteSizeSpan.class);
        // Exactly one size span must survive saving and loading, not one per style pass.
        assertEquals(1, sizes.length);
        assertEquals(24, sizes[0].getSize());
    }

    /** A video file from the files list plays under its name; the server's play control withdrawing the permission closes it. */
    @Test
    public void videoPlaysUntilPermissionWithdrawn() throws Exception {
        startServer();
        MainNewActivity main = enter("lisi");
        // The playback URL expected for the third row of the files list, served from the file
        // server at port 18090.
        String path = "http://127.0.0.1:18090/files/1/13/宣传片.mp4";
        // Tile 3 shows the file list in the main screen itself, so no title tap or open call is
        // needed here.
        MainNewActivityTest.tiles(main, 0).performItemClick(null, 3, 3);
        ((ListView) main.findViewById(R.id.file_list)).performItemClick(null, 2, 2);
        final VideoPlayActivity video = Robolectric.buildActivity(VideoPlayActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The VideoView is the first child of the player container, not the container itself.
        VideoView view = (VideoView) ((ViewGroup) video.findViewById(R.id.view_super_player)).getChildAt(0);
        assertEquals(path, shadowOf(view).getVideoURIString());
        assertTrue(view.isPlaying());
        // withText returns non-null when some view under the player shows the file name.
        assertTrue(withText(video.findViewById(R.id.view_super_player), "宣传片.mp4") != null);

        // Three command 43 pushes are sent. First comes iType 1 for this file, then iType 2 for a
        // different file, and only the third is iType 2 for the playing file.
        server.push(1, 43, "{\"iType\":1,\"strFilePathEx\":\"" + path + "\"}");
        server.push(1, 43, "{\"iType\":2,\"strFilePathEx\":\"http://127.0.0.1:18090/other.mp4\"}");
        server.push(1, 43, "{\"iType\":2,\"strFilePathEx\":\"" + path + "\"}");
        // Polls until a dialog with its content view is shown, since the pushes are handled
        // asynchronously.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_new_content) != null);
        assertEquals("没有观看权限", dialogText());
        // Playback must already be stopped while the dialog is still open.
        assertFalse(view.isPlaying());
        // The cancel button's id is spelled dialog_new_cancle in the layout. Tapping it finishes
        // the player.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_new_cancle).performClick();
        assertTrue(video.isFinishing());
    }

    /** The live tile plays the stream the server started (42, status 1) before it was opened; the server stopping it (status 0) ends the screen. */
    @Test
    public void liveStoppedByServer() throws Exception {
        startServer();
        final MainNewActivity main = enter("lisi");
        // The stream is started by command 42 with iStatus 1 before the live tile is opened.
        server.push(1, 42, "{\"strUrl\":\"rtmp://127.0.0.1/live/1\",\"iStatus\":1}");
        // Waits until the URL is stored as a key with value "1" in SettingsStore. The live tile is
        // then opened only after that state exists.
        waitFor(() -> "1".equals(SettingsStore.getInstance().getString("rtmp://127.0.0.1/live/1")));
        // Page 0, tile 11. The returned intent carries the stream URL in the "path" extra.
        Intent intent = open(main, 0, 11, "视频直播");
        assertEquals("rtmp://127.0.0.1/live/1", intent.getStringExtra("path"));
        final LivePlayActivity live = Robolectric.buildActivity(LivePlayActivity.class, intent).setup().get();
        // As with the video player, the VideoView is the first child of the container.
        VideoView view = (VideoView) ((ViewGroup) live.findViewById(R.id.view_super_player_live)).getChildAt(0);
        assertEquals("rtmp://127.0.0.1/live/1", shadowOf(view).getVideoURIString());

        server.push(1, 42, "{\"strUrl\":\"rtmp://127.0.0.1/live/2\",\"iStatus\":0}");
        server.push(1, 42, "{\"strUrl\":\"rtmp://127.0.0.1/live/1\",\"iStatus\":0}");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_new_content) != null);
        assertEquals("直播已停止", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_new_cancle).performClick();
        assertTrue(live.isFinishing());
        // Clears the intent log so the following click is judged on its own.
        shadowOf(main).clearNextStartedActivities();
        withText(main.findViewById(R.id.main_fragment), "视频直播").performClick();
        assertEquals(null, shadowOf(main).getNextStartedActivity()); // the stopped stream is no longer offered
    }

    /** The chairman changes and exits the slogan (another client gets 44); opened again, a change shows and sends the current slogan; another's slogan picture shows and closes here; the meeting's callback is back after the picker. */
    @Test
    public void sloganChangeReachesOthers() throws Exception {
        startServer();
        // Entered as zhangsan, the user who runs the slogan control here.
        final MainNewActivity main = enter("zhangsan");
        // A second client with id 3 that records the packets it receives. try-with-resources
        // closes it when the test ends.
        try (Member other = new Member(3)) {
            // Page 1, tile 3, under the 会场控制 title.
            ActivityController<MeetingSloganActivity> picker = Robolectric.buildActivity(MeetingSloganActivity.class, open(main, 1, 3, "会场控制")).setup();
            final ListView list = picker.get().findViewById(R.id.slogan_listView);
            // The slogan list loads asynchronously and is expected to hold two entries.
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
            // Passes a row view made by the adapter instead of null, then selects position 1.
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
            // Toggles the show-on-screen option before the change.
            picker.get().findViewById(R.id.isShowScreen_text).performClick();
            picker.get().findViewById(R.id.change_slogan_text).performClick();
            confirm("确定要做切换标语的操作吗？");
            // Blocks until the other client gets a command 44 packet, then decodes its body as
            // UTF-8.
            String shown = new String(other.await(44).body, StandardCharsets.UTF_8);
            // Row 1 is expected to be the slogan at slogan/42.png, sent with iTerminalStatus 1.
            // The body is also the failure message.
            assertTrue(shown, shown.contains("\"iTerminalStatus\":1") && shown.contains("slogan/42.png"));
            picker.get().findViewById(R.id.exit_slogan_text).performClick();
            confirm("确定要做退出标语的操作吗？");
            // Two command 44 packets in total: the change and then the exit.
            waitFor(() -> other.received.stream().filter(p -> p.cmd == 44).count() == 2);
            picker.pause().stop().destroy();
            // opened again, the current slogan (42, not the first) is the one picked: a change without a tap shows and sends it
            ActivityController<MeetingSloganActivity> again = Robolectric.buildActivity(MeetingSloganActivity.class, open(main, 1, 3, "会场控制")).setup();
            final ListView slogans = again.get().findViewById(R.id.slogan_listView);
            waitFor(() -> slogans.getAdapter() != null && slogans.getAdapter().getCount() == 2);
            // Drops the packets from the first session so that the next command 44 comes from this
            // change.
            other.received.clear();
            // No row is tapped this time. The change must use the slogan still selected from
            // before.
            again.get().findViewById(R.id.change_slogan_text).performClick();
            confirm("确定要做切换标语的操作吗？");
            String sent = new String(other.await(44).body, StandardCharsets.UTF_8);
            // selectedUrl is read straight from the activity and is added to the failure message.
            assertTrue(sent + again.get().selectedUrl, sent.contains("slogan/42.png") && again.get().selectedUrl.endsWith("slogan/42.png"));
            again.pause().stop().destroy();

            // Clears started intents so the slogan screen's intent is the next one.
            shadowOf(main).clearNextStartedActivities();
            // The other client sends CMD_SLOGAN for slogan 41 with iTerminalStatus 1. Main reacts
            // by starting SloganActivity.
            other.send(ClientSdk.CMD_SLOGAN, "{\"iSloganID\":41,\"iTerminalStatus\":1}");
            waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(SloganActivity.class.getName(), intent.getComponent().getClassName());
            SloganActivity slogan = Robolectric.buildActivity(SloganActivity.class, intent).setup().get();
            ImageView picture = slogan.findViewById(R.id.slogan_image);
            // The picture loads asynchronously, so the test polls for a drawable.
            waitFor(() -> picture.getDrawable() != null);
            assertEquals(4 * picture.getDrawable().getIntrinsicHeight(), picture.getDrawable().getIntrinsicWidth()); // the 400 x 100 picture at slogan/41.png
            // The same slogan with iTerminalStatus 0 must finish the slogan screen.
            other.send(ClientSdk.CMD_SLOGAN, "{\"iSloganID\":41,\"iTerminalStatus\":0}");
            waitFor(() -> slogan.isFinishing());
        }
    }

    /** The notice tile opens the web page on the CMS host; a meeting update shows the older welcome screen's update view; closing it leaves the meeting link alive;
     * an update whose payload is empty is taken too. */
    @Test
    public void noticePageAndMeetingUpdate() throws Exception {
        startServer();
        final MainNewActivity main = enter("lisi");
        // Page 0, tile 1, under 会议通知.
        WebViewTextActivity page = Robolectric.buildActivity(WebViewTextActivity.class, open(main, 0, 1, "会议通知")).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.webview_text)).getLastLoadedUrl();
        // The page URL must start with the record-edit path on host 127.0.0.1. The URL is also the
        // failure message.
        assertTrue(url, url.startsWith("http://127.0.0.1/com/exe/record-edit?"));

        for (int i = 0; i < 2; i++) { // the second update arrives only if the meeting link outlives the first update screen
            shadowOf(main).clearNextStartedActivities();
            // A command 7 push with the meeting id, name and file server address and port.
            server.push(1, 7, "{\"iMeetingID\":1,\"strName\":\"季度工作会议\",\"strFileServerIP\":\"127.0.0.1\",\"iFileServerPort\":18090}");
            waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent intent = shadowOf(main).getNextStartedActivity();
            // The update opens WelcomeActivity, not a new main screen.
            assertEquals(WelcomeActivity.class.getName(), intent.getComponent().getClassName());
            ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup();
            // The welcome screen must show its update layout and hide the mobile one.
            assertEquals(View.VISIBLE, welcome.get().findViewById(R.id.welcome_rl_loading_update).getVisibility());
            assertEquals(View.GONE, welcome.get().findViewById(R.id.rl_welcome_mobile).getVisibility());
            final WebView updated = welcome.get().findViewById(R.id.webView_entermeeting);
            waitFor(() -> shadowOf(updated).getLastLoadedUrl() != null); // the page of the session data sent again
            // A single ACTION_DOWN at (0, 0) on the enter text is enough to finish the welcome
            // screen.
            welcome.get().findViewById(R.id.tv_entermeeting).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            assertTrue(welcome.get().isFinishing());
            // The screen is destroyed before the next loop, so the next update cannot reuse it.
            welcome.pause().stop().destroy();
        }
        shadowOf(main).clearNextStartedActivities();
        // A null payload goes through the same push path.
        server.push(1, 7, null); // an update whose payload parses to nothing still restarts the meeting
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
    }
}

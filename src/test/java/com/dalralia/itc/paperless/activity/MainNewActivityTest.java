/*
 * Robolectric tests of the in-meeting main screen, plus helpers that BoardTest also uses. enter
 * takes an account through login, the meeting list and the welcome page to a ready
 * MainNewActivity. text, withText, shown, list, rows and dialogText read views, while tiles,
 * openAndBack, pressBack and confirm act on them. The tests cover the tile pages for each role,
 * meeting info, the server settings tile and the three ways out: being removed, the meeting ending
 * and the server going away. Every test calls startServer before enter.
 */
package com.dalralia.itc.paperless.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.StandIn;
import com.dalralia.itc.paperless.prefs.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainNewActivityTest extends StandIn {
    /** Logs in, picks the started meeting, and enters it through the welcome page the main screen opens. */
    static MainNewActivity enter(String account) throws Exception {
        MeetingListActivity list = MeetingListActivityTest.logIn(account);
        // Row 0 of the meeting list is the started meeting.
        MeetingListActivityTest.tap(list, 0);
        final MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The main screen starts the welcome page only after it hears from the server; peek leaves
        // the Intent queued, so getNextStartedActivity then takes it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WelcomeNewActivity.class.getName(), next.getComponent().getClassName());
        WelcomeNewActivity welcome = Robolectric.buildActivity(WelcomeNewActivity.class, next).setup().get();
        // The meeting name arrives from the server, so this wait makes sure the meeting data is
        // loaded before the welcome page is checked.
        waitFor(() -> "季度工作会议".equals(text(main, R.id.main_meeting_name)));
        // Advances the main looper by 300 ms so that delayed posts, such as the page load, run.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        WebView page = welcome.findViewById(R.id.welcome_entermeeting);
        assertEquals("http://127.0.0.1/welcome?m_id=1&flag=1", shadowOf(page).getLastLoadedUrl());
        // the page failing to load shows the bundled error page (with the flag it would not exist)
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse("http://127.0.0.1/") : true);
        // A connection error is reported by calling the client directly, since no real page is
        // fetched.
        shadowOf(page).getWebViewClient().onReceivedError(page, request, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_CONNECT;
            }

            @Override
            public CharSequence getDescription() {
                return "refused";
            }
        });
        assertEquals("file:///android_asset/error_web.html", shadowOf(page).getLastLoadedUrl());
        // Tapping enter finishes the welcome page and records isEnterMeeting, which
        // kickedEndedOffline later expects to be cleared when the server goes away.
        welcome.findViewById(R.id.welcome_tv_entermeeting).performClick();
        assertTrue(welcome.isFinishing());
        assertTrue(AppPrefs.getInstance().getBoolean("isEnterMeeting"));
        return main;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search in child order that returns the first view whose whole text equals text,
     * or null if none does; non-TextView views are only descended into.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the feature fragments now shown. */
    static List<String> shown(MainNewActivity main) {
        // Idling first lets pending fragment transactions commit before visibility is read.
        ShadowLooper.idleMainLooper();
        List<String> texts = new ArrayList<>();
        ViewGroup box = main.findViewById(R.id.main_fragment);
        // A hidden container gives an empty list. Otherwise each visible child adds one text: its
        // first child's if it is a group, or its own.
        for (int i = 0; box.getVisibility() == View.VISIBLE && i < box.getChildCount(); i++) {
            if (box.getChildAt(i).getVisibility() == View.VISIBLE) {
                View page = box.getChildAt(i); // a fragment with a list: its title comes first
                texts.add(((TextView) (page instanceof ViewGroup ? ((ViewGroup) page).getChildAt(0) : page)).getText().toString());
            }
        }
        return texts;
    }

    /** The list under the page title shown in this view. */
    static ListView list(View root, String title) {
        ShadowLooper.idleMainLooper();
        // Assumes the list is the title's sibling at index 1 in the same parent; a different
        // layout gives a ClassCastException or a null pointer here.
        return (ListView) ((ViewGroup) withText(root, title).getParent()).getChildAt(1);
    }

    /** The texts of the rows of that list. */
    static List<String> rows(View root, String title) {
        ListView list = list(root, title);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // getView with a null convertView builds every row, including rows not on screen; each
            // row must itself be a TextView.
            texts.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return texts;
    }

    static GridView tiles(MainNewActivity main, int page) {
        // page indexes the fragment manager's list in the order the fragments were added, so 0 and
        // 1 are the two tile pages.
        return (GridView) main.getSupportFragmentManager().getFragments().get(page).getView();
    }

    /** Taps tile i: its feature shows under the tile's title; back returns to the tiles. */
    static void openAndBack(MainNewActivity main, GridView tiles, int i) {
        // The tile adapter's item is the tile title, which the fragment header and the shown
        // fragment must both repeat.
        String title = (String) tiles.getAdapter().getItem(i);
        tiles.performItemClick(null, i, i);
        assertEquals(title, text(main, R.id.main_meeting_fragment_name));
        // Joining with commas makes the assertion fail with every visible title if more than one
        // fragment is shown.
        assertEquals(title, String.join(",", shown(main)));
        main.findViewById(R.id.main_meeting_back).performClick();
        assertEquals(0, shown(main).size());
    }

    /** The back key pressed and let go, as the window hands it to the screen. */
    static void pressBack(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The message of the dialog shown last. */
    static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_new_content)).getText().toString();
    }

    /**
     * Checks the latest dialog's message before tapping its confirm button, so a wrong dialog is
     * never confirmed.
     */
    static void confirm(String message) {
        assertEquals(message, dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_new_confirm).performClick();
    }

    /** The main screen shows the meeting; the chairman gets the second tile page (each opens, back); switch meeting goes back to the list. */
    @Test
    public void enterMeetingAndSwitch() throws Exception {
        startServer();
        MainNewActivity main = enter("zhangsan");
        // The chairman account gets two tile pages, where a member gets one.
        assertEquals(2, main.mainPager.getAdapter().getCount());
        GridView second = tiles(main, 1);
        for (int i = 0; i < second.getCount(); i++) {
            openAndBack(main, second, i);
        }
        main.findViewById(R.id.main_info).performClick();
        main.findViewById(R.id.text_main_change_info).performClick();
        confirm("确定要切换会议吗?");
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(MeetingListActivity.class.getName(), list.getComponent().getClassName());
        // curMeeting tells the meeting list that it was opened from within a meeting.
        assertTrue(list.getBooleanExtra("curMeeting", false));
        assertTrue(main.isFinishing());
    }

    /** A member has one tile page; each tile opens its feature under its title, back returns to the tiles; back on the tiles asks first. */
    @Test
    public void tilesAndBack() throws Exception {
        startServer();
        MainNewActivity main = enter("lisi");
        assertEquals(1, main.mainPager.getAdapter().getCount());
        pressBack(main);
        assertEquals("退出无纸化会议?", dialogText());
        assertFalse(main.isFinishing());
        GridView tiles = tiles(main, 0);
        for (int i = 0; i < 10; i++) { // up to the whiteboard and the settings (own test)
            openAndBack(main, tiles, i);
        }
        // Tile 10 is the whiteboard, checked below, and tile 12 is the server settings, tested in
        // serverSettings, so only 11 remains.
        openAndBack(main, tiles, 11);
        // the whiteboard fills the screen; back there asks whether to leave the meeting app
        tiles.performItemClick(null, 10, 10);
        assertEquals("电子白板", String.join(",", shown(main)));
        // The key handler is called directly here with a down event, instead of dispatching
        // through pressBack.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("退出无纸化会议?", dialogText());
    }

    /** Meeting info opens from the meeting name: the meeting's data and its users; its tabs switch the pages. */
    @Test
    public void meetingInfo() throws Exception {
        startServer();
        MainNewActivity main = enter("lisi");
        // The people tab is checked below against the users the server sent, so the stored list
        // must be filled first.
        waitFor(() -> !AppPrefs.getInstance().getString("userlist").isEmpty());
        main.findViewById(R.id.main_meeting_name).performClick();
        MainInfoActivity info = Robolectric.buildActivity(MainInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ViewPager pages = info.findViewById(R.id.maininfo_viewPager);
        assertEquals(Arrays.asList("会议名称: 季度工作会议", "会议时间: 2024-06-03 09:00:00 - 2024-06-03 11:30:00", "会议室: 101",
                "会议描述: 第二季度工作总结与计划"), rows(pages, "会议信息"));
        withText(info.findViewById(R.id.magic_indicator), "配置信息").performClick();
        assertEquals(2, pages.getCurrentItem());
        withText(info.findViewById(R.id.magic_indicator), "人员信息").performClick();
        assertEquals(1, pages.getCurrentItem());
        assertEquals(Arrays.asList("张三  行政部  主任", "李四  技术部  工程师", "王五  行政部  秘书", "赵六  财务部  会计"), rows(pages, "人员信息"));
        info.findViewById(R.id.main_info_back).performClick();
        assertTrue(info.isFinishing());
    }

    /** The meeting-server settings tile: a wrong IP or port is refused; save logs in again with the new terminal. */
    @Test
    public void serverSettings() throws Exception {
        startServer();
        MainNewActivity main = enter("lisi");
        tiles(main, 0).performItemClick(null, 12, 12);
        final LoginNewActivity settings = Robolectric.buildActivity(LoginNewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        EditText server = settings.findViewById(R.id.main_login_set_server_edit);
        // The fields start filled with the current connection and terminal.
        assertEquals("127.0.0.1", server.getText().toString());
        assertEquals("18089", text(settings, R.id.main_login_set_port_edit));
        assertEquals("2", text(settings, R.id.main_login_set_terminal_edit));
        // 300 is outside the 0 to 255 range of an address part, so saving is refused.
        server.setText("300.0.0.1");
        settings.findViewById(R.id.main_login_set_btn_save).performClick();
        assertEquals("请输入正确的服务器IP地址", ShadowToast.getTextOfLatestToast());
        server.setText("127.0.0.1");
        EditText port = settings.findViewById(R.id.main_login_set_port_edit);
        port.setText("180890000000"); // more than an int holds
        settings.findViewById(R.id.main_login_set_btn_save).performClick();
        assertEquals("请输入正确的服务器端口号", ShadowToast.getTextOfLatestToast());
        port.setText("18089");
        ((EditText) settings.findViewById(R.id.main_login_set_terminal_edit)).setText("3");
        settings.findViewById(R.id.main_login_set_btn_save).performClick();
        waitFor(() -> settings.isFinishing());
        // The second login completes after the settings screen finishes, so the user id is waited
        // for separately.
        waitFor(() -> AppPrefs.getInstance().getInt("userID") == 3);
        assertEquals("3", AppPrefs.getInstance().getString("nterminalid"));
    }

    /** Leaving: kicked (41 for this user) -> meeting list; meeting end (1003) -> the ended dialog; server gone -> offline, log out. */
    @Test
    public void kickedEndedOffline() throws Exception {
        startServer();
        final MainNewActivity main = enter("lisi");
        // A copy of the starting Intent, used to rebuild the main screen twice after this instance
        // finishes.
        Intent again = new Intent(main.getIntent());
        // The first removal names another user, so the screen must ignore it and stay connected to
        // receive the second, which names this user.
        server.push(1, 41, "{\"iUserID\":3}");
        server.push(1, 41, "{\"iUserID\":2}");
        waitFor(() -> main.isFinishing()); // a 41 for another user must leave the link open, or this one never arrives
        assertEquals("您已被移出此会议", ShadowToast.getTextOfLatestToast());
        assertEquals(MeetingListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The controller is kept so that this instance can be destroyed before the third one is
        // built from the same Intent.
        ActivityController<MainNewActivity> second = Robolectric.buildActivity(MainNewActivity.class, again).setup();
        final MainNewActivity ended = second.get();
        waitFor(() -> "季度工作会议".equals(text(ended, R.id.main_meeting_name)));
        // Cleared so that the only start seen afterwards is the one caused by the meeting-end
        // push.
        shadowOf(ended).clearNextStartedActivities();
        server.push(1, 1003, null);
        waitFor(() -> shadowOf(ended).peekNextStartedActivity() != null);
        assertTrue(ended.isFinishing()); // or it would stay behind the next meeting's screen, handling its events too
        MeetingEndDialogActivity dialog = Robolectric.buildActivity(MeetingEndDialogActivity.class, shadowOf(ended).getNextStartedActivity()).setup().get();
        assertEquals("会议已结束", text(dialog, R.id.dialog_new_content));
        dialog.findViewById(R.id.dialog_new_confirm).performClick();
        assertEquals(MeetingListActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        second.destroy();

        // A third instance sees the server go away: the name reads offline, the banner shows and
        // isEnterMeeting is cleared.
        final MainNewActivity offline = Robolectric.buildActivity(MainNewActivity.class, again).setup().get();
        waitFor(() -> "季度工作会议".equals(text(offline, R.id.main_meeting_name)));
        server.stop();
        waitFor(() -> "离线中...".equals(text(offline, R.id.main_meeting_name)));
        assertEquals(View.VISIBLE, offline.findViewById(R.id.text_main_unconnect).getVisibility());
        assertFalse(AppPrefs.getInstance().getBoolean("isEnterMeeting"));
        offline.findViewById(R.id.main_info).performClick();
        offline.findViewById(R.id.text_main_change_info).performClick();
        // Cleared so that the next started activity is the login screen that confirming opens.
        shadowOf(offline).clearNextStartedActivities();
        confirm("离线中，确定要退出登录吗?");
        assertEquals(LoginActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
    }
}

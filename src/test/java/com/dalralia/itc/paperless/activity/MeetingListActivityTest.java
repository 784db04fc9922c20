/*
 * Robolectric tests of the meeting list that follows login. logIn fills in the login screen and
 * waits for it to finish. It then builds MeetingListActivity from the intent it started and waits
 * for the list adapter. tap lays out the RecyclerView by hand and clicks one row. The tests check
 * the rows, the intent that opens a meeting, the refusal toasts, refresh, the back dialog and
 * logging out.
 */
package com.dalralia.itc.paperless.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeetingListActivityTest extends StandIn {
    /** Logs in through the login screen and opens the meeting list it starts. */
    static MeetingListActivity logIn(String account) throws Exception {
        // Built without an intent, as the app's first screen would be.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.edit_account)).setText(account);
        ((TextView) login.findViewById(R.id.edit_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // Login completes asynchronously. The screen finishes once it has started the next
        // activity.
        waitFor(() -> login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        final MeetingListActivity list = Robolectric.buildActivity(MeetingListActivity.class, next).setup().get();
        // The adapter is set only after the meeting list has loaded.
        waitFor(() -> recycler(list).getAdapter() != null);
        return list;
    }

    static RecyclerView recycler(MeetingListActivity list) {
        return (RecyclerView) list.findViewById(R.id.recyc_meetinglist);
    }

    static void tap(MeetingListActivity list, int row) {
        RecyclerView recycler = recycler(list);
        // Robolectric does not lay views out by itself. Measuring and laying out into 1000 by 2000
        // creates the view holders. Without this, findViewHolderForAdapterPosition returns null
        // and the click below throws.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 2000);
        recycler.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    /** The user's meetings show, running ones first; picking a running meeting opens the meeting screen. */
    @Test
    public void pickAMeeting() throws Exception {
        startServer();
        MeetingListActivity list = logIn("zhangsan");
        RecyclerView recycler = recycler(list);
        // zhangsan has two meetings. The running one is row 0.
        assertEquals(2, recycler.getAdapter().getItemCount());
        tap(list, 0);
        Intent meeting = shadowOf(list).getNextStartedActivity();
        assertEquals(MainNewActivity.class.getName(), meeting.getComponent().getClassName());
        // The meeting screen gets port 18089 and userID 1 as extras.
        assertEquals(18089, meeting.getIntExtra("port", 0));
        assertEquals(1, meeting.getIntExtra("userID", 0));
    }

    /** Refusals and log out: a meeting not started, a fixed seat; refresh; back asks first; log out returns to the login screen. */
    @Test
    public void refusalsRefreshAndLogOut() throws Exception {
        startServer();
        MeetingListActivity list = logIn("zhangsan");
        // Row 1 is the meeting that has not started yet, so a toast is shown instead of an
        // activity.
        tap(list, 1);
        assertEquals("会议未开始", ShadowToast.getTextOfLatestToast());
        // A CMS command 5 reply with an empty body. It is pushed before refresh is tapped.
        server.pushCms(5, ""); // a reply without a list leaves the list as it is
        list.findViewById(R.id.meeting_list_shuaxian).performClick();
        // The refresh progress dialog closes once the reply has been handled.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, recycler(list).getAdapter().getItemCount());
        MainNewActivityTest.pressBack(list);
        assertEquals("确认退出登录吗?", MainNewActivityTest.dialogText());
        // Back only opens the confirm dialog. The list stays open.
        assertFalse(list.isFinishing());

        list.findViewById(R.id.text_exit_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_new_confirm).performClick();
        Intent login = shadowOf(list).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The default is true, so this passes only if the extra is present and set to false.
        assertFalse(login.getBooleanExtra("isStartAnimation", true));

        // zhaoliu has a fixed seat, so opening a meeting from the list is refused.
        MeetingListActivity seat = logIn("zhaoliu");
        tap(seat, 0);
        assertEquals("您已有固定位置，请到固定位置开会", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Checks voting end to end. The server pushes a command-36 packet whose iCmdEnum 232 makes the
 * main screen start either StartVoteNewActivity or VoteResultActivity. Robolectric only records
 * started intents, so the test builds each started screen itself. The helpers poll until lists are
 * filled before returning, because the data arrives on other threads. looked() follows a submit
 * through to LookVoteResultActivity. Member objects with other user IDs send votes and receive
 * packets, so the tests can see what reaches the others.
 */
package com.dalralia.itc.paperless.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.StandIn;
import com.google.gson.JsonObject;
import com.paperless.clientsdk.ClientSdk;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.dalralia.itc.paperless.activity.MainNewActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts its own server and logs in afresh, so the tests do not depend on running in any
 * order.
 */
@RunWith(RobolectricTestRunner.class)
public class VoteTest extends StandIn {
    /** The server sends command 232 (type 1 start, 2 result): the screen MainNewActivity opens for it. */
    private Intent command(final MainNewActivity main, int type, int voteId) throws Exception {
        // Cleared first so the peek below waits for the intent this push causes, not an earlier
        // one.
        shadowOf(main).clearNextStartedActivities();
        // The command travels from user 1 inside a packet of type 36.
        server.push(1, 36, "{\"iCmdEnum\":232,\"iControlType\":" + type + ",\"iVoteID\":" + voteId + "}");
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    /** The vote screen, once its options show. */
    private static StartVoteNewActivity voting(Intent intent) throws Exception {
        assertEquals(StartVoteNewActivity.class.getName(), intent.getComponent().getClassName());
        final StartVoteNewActivity vote = Robolectric.buildActivity(StartVoteNewActivity.class, intent).setup().get();
        // The adapter is set once the options arrive, so a non-null adapter means the rows can be
        // read.
        waitFor(() -> ((ListView) vote.findViewById(R.id.listview)).getAdapter() != null);
        return vote;
    }

    /** The result screen, once the vote list filled it. */
    private VoteResultActivity result(MainNewActivity main, int voteId) throws Exception {
        Intent intent = command(main, 2, voteId);
        assertEquals(VoteResultActivity.class.getName(), intent.getComponent().getClassName());
        final VoteResultActivity result = Robolectric.buildActivity(VoteResultActivity.class, intent).setup().get();
        waitFor(() -> { // the list is shown 100 ms after it came
            // Each poll advances the main looper by 100 ms, running the delayed post that fills
            // the screen; a title starting with 关于 marks it as filled.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return text(result, R.id.vote_result_name).startsWith("关于");
        });
        return result;
    }

    private static void choose(StartVoteNewActivity vote, int row) {
        ListView options = vote.findViewById(R.id.listview);
        // getView builds a row to pass as the clicked view because the ListView is not laid out;
        // row serves as both position and id.
        options.performItemClick(options.getAdapter().getView(row, null, options), row, row);
    }

    private static JsonObject json(Member m, int cmd) throws Exception {
        // Waits for a packet of command cmd at m and parses its UTF-8 body as a JSON object.
        return JsonParser.parseString(new String(m.await(cmd).body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Casting: the server starts a single-choice vote, the chairman opens a multiple-choice one from 投票管理; "投票成功", the result view, the counts reach the others; a removed vote leaves 投票管理. */
    @Test
    public void castVote() throws Exception {
        startServer();
        MainNewActivity main = MainNewActivityTest.enter("zhangsan");
        Member member = new Member(2);
        StartVoteNewActivity single = voting(command(main, 1, 31));
        assertEquals("预算方案表决", text(single, R.id.tv_vote_comment));
        // Vote 31 is single-choice with three options.
        assertEquals("单选", text(single, R.id.tv_is_single));
        // Row 1 is 反对, as the counts checked after the submit show.
        choose(single, 1);
        single.findViewById(R.id.rl_vote_sure).performClick();
        assertEquals("同意    0票,反对    1票,弃权    0票", rows(looked(single)));
        JsonObject counts = json(member, 48);
        // 1 finished plus 3 not voted gives 4 voters, the same total resultCounts reads for vote
        // 31.
        assertEquals(1, counts.get("iFinishVoteNum").getAsInt());
        assertEquals(3, counts.get("iNotVoteNum").getAsInt());

        // Clicking item 2 of tiles(main, 1) opens 投票管理.
        MainNewActivityTest.tiles(main, 1).performItemClick(null, 2, 2);
        assertEquals("投票管理", String.join(",", MainNewActivityTest.shown(main)));
        // The vote list is the second child of the parent of the 投票管理 title.
        ListView votes = (ListView) ((ViewGroup) MainNewActivityTest.withText(main.findViewById(R.id.main_fragment), "投票管理").getParent()).getChildAt(1);
        // A vote already cast shows its title followed by （已投票）.
        assertEquals("预算方案表决（已投票）", ((TextView) votes.getAdapter().getView(0, null, votes)).getText().toString());
        shadowOf(main).clearNextStartedActivities();
        votes.performItemClick(null, 1, 1);
        StartVoteNewActivity multiple = voting(shadowOf(main).getNextStartedActivity());
        assertEquals("活动地点", text(multiple, R.id.tv_vote_comment));
        assertEquals("可多选", text(multiple, R.id.tv_is_single));
        choose(multiple, 0);
        // Choosing a second row keeps the first chosen only in a multiple-choice vote, which the
        // two counts of 1 below confirm.
        choose(multiple, 1);
        multiple.findViewById(R.id.rl_vote_sure).performClick();
        assertEquals("郊外公园    1票,博物馆    1票", rows(looked(multiple)));
        server.removeVote(1, 31); // the list drops it
        // votes is the same ListView found before, so its count falling to 1 shows the list was
        // updated in place.
        waitFor(() -> votes.getAdapter().getCount() == 1);
        assertEquals("活动地点（已投票）", ((TextView) votes.getAdapter().getView(0, null, votes)).getText().toString());
    }

    /** Member: 会议投票 lists the meeting's votes; a tap opens the vote (with options the server's list had in another order); its refreshed list shows its options, and the row tapped is sent; once submitted, the list shows it voted. */
    @Test
    public void voteFromList() throws Exception {
        startServer();
        MainNewActivity main = MainNewActivityTest.enter("lisi");
        // Clicking item 6 of tiles(main, 0) opens 会议投票.
        MainNewActivityTest.tiles(main, 0).performItemClick(null, 6, 6);
        View page = main.findViewById(R.id.main_fragment);
        waitFor(() -> MainNewActivityTest.rows(page, "会议投票").equals(Arrays.asList("预算方案表决", "活动地点")));
        // The pushed list holds only vote 31, with its options in the order 2, 1, 3; the page then
        // drops to one row.
        server.push(1, 12, "{\"iCmdEnum\":12,\"lstVote\":[{\"iVoteID\":31,\"strVoteTitle\":\"预算方案表决\",\"strVoteName\":\"第三季度预算方案\",\"iCheckbox\":0,"
                + "\"lstOption\":[{\"iOptionID\":2,\"strOptionName\":\"反对\"},{\"iOptionID\":1,\"strOptionName\":\"同意\"},{\"iOptionID\":3,\"strOptionName\":\"弃权\"}]}]}");
        waitFor(() -> MainNewActivityTest.rows(page, "会议投票").size() == 1);
        shadowOf(main).clearNextStartedActivities();
        MainNewActivityTest.list(page, "会议投票").performItemClick(null, 0, 0);
        StartVoteNewActivity vote = voting(shadowOf(main).getNextStartedActivity());
        assertEquals("预算方案表决", text(vote, R.id.tv_vote_comment));
        // The screen asks for its own list, in which the options come as 同意, 反对, 弃权 rather than in
        // the pushed order.
        waitFor(() -> rows(vote).equals("同意,反对,弃权")); // the list the vote screen asks for
        // Row 0 is 同意 in the refreshed list, and 同意 gets the vote, so it is the row tapped that
        // decides what is sent.
        choose(vote, 0);
        vote.findViewById(R.id.rl_vote_sure).performClick();
        assertEquals("同意    1票,反对    0票,弃权    0票", rows(looked(vote)));
        waitFor(() -> MainNewActivityTest.rows(page, "会议投票").get(0).equals("预算方案表决（已投票）"));
    }

    /** Result: two others voted; the server shows the result: totals, chart, named details; cast to the big screen. */
    @Test
    public void resultCounts() throws Exception {
        startServer();
        MainNewActivity main = MainNewActivityTest.enter("lisi");
        Member chairman = new Member(1);
        final Member wangwu = new Member(3);
        // User 1 votes for option 1 and user 3 for option 2 on vote 31, each through a 235
        // command.
        chairman.send(ClientSdk.CMD_COMMAND, "{\"iCmdEnum\":235,\"iVoteID\":31,\"lstOption\":[{\"iOptionID\":1}]}");
        wangwu.send(ClientSdk.CMD_COMMAND, "{\"iCmdEnum\":235,\"iVoteID\":31,\"lstOption\":[{\"iOptionID\":2}]}");
        // The test waits for two command-38 packets at wangwu, one per vote above, before asking
        // for the result.
        waitFor(() -> wangwu.received.stream().filter(p -> p.cmd == 38).count() == 2);
        VoteResultActivity result = result(main, 31);
        assertEquals("关于 预算方案表决 的表决结果", text(result, R.id.vote_result_name));
        // The total of 4 is 2 who voted (张三 and 王五) plus 2 who did not (李四 and 赵六).
        assertEquals("4", text(result, R.id.vote_result_total_num));
        assertEquals("2", text(result, R.id.vote_result_has_voted));
        assertEquals("2", text(result, R.id.vote_result_not_voted));
        ViewGroup pages = result.findViewById(R.id.vote_result_fragment);
        // The summary rows put two spaces before the count, where the member's result screen uses
        // four.
        assertEquals("同意  1票,反对  1票,弃权  0票", lines(pages.getChildAt(0)));
        result.findViewById(R.id.vote_result_details).performClick();
        // Runs the posted switch so the details page and the button text are updated before they
        // are read.
        ShadowLooper.idleMainLooper();
        assertEquals("图表", text(result, R.id.vote_result_details));
        assertEquals(View.VISIBLE, pages.getChildAt(1).getVisibility());
        assertEquals(View.GONE, pages.getChildAt(0).getVisibility());
        // An option with no votes shows its label with nothing after the colon; non-voters are
        // joined with 、.
        assertEquals("同意（1票）：张三,反对（1票）：王五,弃权（0票）：,未投票：李四、赵六", lines(pages.getChildAt(1)));
        result.findViewById(R.id.vote_result_cast_srceen).performClick();
        MainNewActivityTest.confirm("是否把投票结果显示在大屏?");
        // After the dialog is confirmed, the result goes to the others: wangwu receives command 13
        // carrying vote 31.
        assertEquals(31, json(wangwu, 13).get("iVoteID").getAsInt());
    }

    /** Refusals: submit with nothing chosen, or with the one choice unchosen again; details of an anonymous vote; a removed vote closes its result screen and starts no more. */
    @Test
    public void refusals() throws Exception {
        startServer();
        final MainNewActivity main = MainNewActivityTest.enter("lisi");
        StartVoteNewActivity vote = voting(command(main, 1, 31));
        // With nothing chosen, the submit only raises a toast.
        vote.findViewById(R.id.rl_vote_sure).performClick();
        assertEquals("请选择投票选项", ShadowToast.getTextOfLatestToast());
        choose(vote, 0);
        choose(vote, 0); // chosen, then unchosen
        // Reset so the next assert reads the toast raised by the second submit, not the first.
        ShadowToast.reset();
        vote.findViewById(R.id.rl_vote_sure).performClick();
        assertEquals("请选择投票选项", ShadowToast.getTextOfLatestToast());
        // A refused submit leaves the vote screen open.
        assertFalse(vote.isFinishing());

        // Vote 32 is anonymous, so its details are refused and the button keeps its 详情 text.
        VoteResultActivity anonymous = result(main, 32);
        anonymous.findViewById(R.id.vote_result_details).performClick();
        assertEquals("匿名投票，无法查看详情", ShadowToast.getTextOfLatestToast());
        assertEquals("详情", text(anonymous, R.id.vote_result_details));

        final VoteResultActivity named = result(main, 31);
        server.removeVote(1, 31);
        // Removing vote 31 finishes its open result screen.
        waitFor(() -> named.isFinishing());
        ShadowLooper.idleMainLooper(); // the toast is posted from the SDK's reader thread, just before finish()
        assertEquals("第三季度预算方案投票已删除", ShadowToast.getTextOfLatestToast());
        shadowOf(main).clearNextStartedActivities();
        server.push(1, 36, "{\"iCmdEnum\":232,\"iControlType\":1,\"iVoteID\":31}");
        server.push(1, 36, "{\"iCmdEnum\":232,\"iControlType\":1,\"iVoteID\":32}");
        // The first started intent must belong to 32, which shows the earlier push for 31 started
        // nothing.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(32, shadowOf(main).getNextStartedActivity().getIntExtra("voteID", 0)); // 31 is gone: no start
    }

    /** After a submit: "投票成功", the vote screen closes and opens the member's result view. */
    private static LookVoteResultActivity looked(final StartVoteNewActivity vote) throws Exception {
        // A submit finishes the vote screen; the toast is read only after that.
        waitFor(() -> vote.isFinishing());
        assertEquals("投票成功", ShadowToast.getTextOfLatestToast());
        // The result view is started by the vote screen, so its intent is taken from the vote's
        // shadow, not main's.
        Intent look = shadowOf(vote).getNextStartedActivity();
        final LookVoteResultActivity result = Robolectric.buildActivity(LookVoteResultActivity.class, look).setup().get();
        waitFor(() -> ((ListView) result.findViewById(R.id.listview)).getAdapter() != null);
        return result;
    }

    /**
     * Joins each row's tv_vote_comment text with commas, building every row through getView
     * because the list is not laid out.
     */
    private static String rows(Activity a) {
        ListView list = a.findViewById(R.id.listview);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_vote_comment)).getText().toString());
        }
        return String.join(",", texts);
    }

    /** The texts of a result fragment's lines. */
    private static String lines(View page) {
        ViewGroup list = page.findViewById(R.id.vote_result_list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only TextView children are read, so other children of the list are skipped.
            if (list.getChildAt(i) instanceof TextView) {
                texts.add(((TextView) list.getChildAt(i)).getText().toString());
            }
        }
        return String.join(",", texts);
    }
}

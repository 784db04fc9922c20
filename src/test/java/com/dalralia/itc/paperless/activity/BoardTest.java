/*
 * Robolectric tests for the document viewer, file switcher, annotation and whiteboard screens, run
 * against the server that startServer brings up and, where needed, a second member connected
 * through Member. openFile reuses MainNewActivityTest.enter to go from login to a document screen.
 * draw turns coordinate pairs into one touch gesture, toolsTappable checks toolbar widths, and
 * decode unpacks a stroke packet with CryptoUtil. Strokes collect in the static
 * ImageCache.pendingObjects, which outlives each screen, so tests that count it rely on
 * dropStrokes having emptied it after the previous test. Every test except the codec round trip
 * calls startServer before entering.
 */
package com.dalralia.itc.paperless.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.StandIn;
import com.dalralia.itc.paperless.check.ExistingFileChecker;
import com.dalralia.itc.paperless.model.StyleObjAttr;
import com.dalralia.itc.paperless.sketch.ImageCache;
import com.dalralia.itc.paperless.util.CryptoUtil;
import com.dalralia.itc.paperless.util.FileUtils;
import com.dalralia.itc.paperless.util.StyleConfig;
import com.dalralia.itc.paperless.widget.custom.SketchpadView;
import com.paperless.clientsdk.bean.Packet;
import com.paperless.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BoardTest extends StandIn {
    /**
     * Cache path of the first listed file: openFile waits for it, and followPresenter sends it as
     * the presenter's download name so that the follower matches it to the file it already has
     * open.
     */
    static final String AGENDA = StyleConfig.cacheDir + "1/11/会议议程.pdf";
    /**
     * A 360 by 640 dp portrait screen, for the tests that require the toolbar tools to stay at
     * least 40 dp wide on a narrow layout.
     */
    static final String PHONE = "w360dp-h640dp-port";

    /** Enters as this user, opens the files tile once the meeting's files are on the device, taps a file: its document screen. */
    static BaiBanCheckImageActivity openFile(String account, int row) throws Exception {
        MainNewActivity main = MainNewActivityTest.enter(account);
        // All three meeting files must be in the cache before the tile is tapped, so that the
        // three-row assertion below does not race the downloads.
        waitFor(() -> ExistingFileChecker.exists(AGENDA) && ExistingFileChecker.exists(StyleConfig.cacheDir + "1/12/工作总结.pdf")
                && ExistingFileChecker.exists(StyleConfig.cacheDir + "1/13/宣传片.mp4"));
        // Position 3 of the first tile page, passed as both position and row id; no item view is
        // given.
        MainNewActivityTest.tiles(main, 0).performItemClick(null, 3, 3);
        ListView list = main.findViewById(R.id.file_list);
        assertEquals(3, list.getCount());
        assertEquals("会议议程.pdf", list.getAdapter().getItem(0));
        // row indexes the files in list order, so 0 opens 会议议程.pdf and 1 opens 工作总结.pdf.
        list.performItemClick(null, row, row);
        // The tap only records an Intent on the shadow, so the document activity is built from it
        // here; setup runs create, start and resume.
        return Robolectric.buildActivity(BaiBanCheckImageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * xy holds x,y pairs and must have an even length. The first pair is sent as DOWN, the last as
     * UP and the rest as MOVE, with event times i ms after t. For example, draw(pad, 10,10, 50,40,
     * 90,90) sends DOWN (10,10) at t, MOVE (50,40) at t+2 and UP (90,90) at t+4. A single pair
     * sends only a DOWN event and never an UP.
     */
    static void draw(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
        }
    }

    /** Every tool on the bar can be tapped: none is squeezed under 40 dp. */
    static void toolsTappable(View bar) {
        // Runs the queued main-thread work first, so that the tools have their laid-out widths and
        // are not still zero.
        ShadowLooper.idleMainLooper();
        // Only clickable touchables are checked, and each must have an id, because
        // getResourceEntryName is called on it for the failure message. The limit is 40 dp
        // converted to pixels: at density 2, for example, a tool must be at least 80 px wide.
        for (View tool : bar.getTouchables()) {
            if (tool.isClickable()) {
                assertTrue(tool.getResources().getResourceEntryName(tool.getId()) + " " + tool.getWidth(),
                        tool.getWidth() >= 40 * tool.getResources().getDisplayMetrics().density);
            }
        }
    }

    /**
     * Reads a stroke packet's body with the same CryptoUtil codec that encodeAttr writes, using
     * the application context.
     */
    static StyleObjAttr decode(Packet p) {
        return CryptoUtil.parseAttr(RuntimeEnvironment.application, p.body);
    }

    /** The files tile lists the meeting's files, served by the file server; a tap opens the pages; paging, thumbnails, switching file. */
    @Test
    public void fileListToDocument() throws Exception {
        startServer();
        final BaiBanCheckImageActivity doc = openFile("lisi", 0);
        // The counter is 1-based, current over total, so this agenda has two pages.
        assertEquals("1/2", MainNewActivityTest.text(doc, R.id.tv_style_check_page_number));
        assertEquals("会议议程.pdf", MainNewActivityTest.text(doc, R.id.baiban_check_top_name));
        // Pager items are 0-based, so item 1 is the second page.
        doc.imagePager.setCurrentItem(1);
        assertEquals("2/2", MainNewActivityTest.text(doc, R.id.tv_style_check_page_number));
        // The window-focus callback is called directly before the thumbnail strip is used.
        doc.onWindowFocusChanged(true);
        RecyclerView thumbs = doc.findViewById(R.id.rv_style_check_pre_view);
        // A RecyclerView creates view holders only after measure and layout; without these two
        // calls, findViewHolderForAdapterPosition returns null.
        thumbs.measure(0, 0);
        thumbs.layout(0, 0, 1000, 200);
        thumbs.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(0, doc.imagePager.getCurrentItem());
        assertEquals("1/2", MainNewActivityTest.text(doc, R.id.tv_style_check_page_number));

        doc.findViewById(R.id.baiban_check_top_switch).performClick();
        // The switch button records an Intent that is built into SwitchFileActivity here. Its
        // result is then handed back with receiveResult and the same Intent, so the document
        // screen gets it as a real activity result.
        Intent switching = shadowOf(doc).getNextStartedActivity();
        SwitchFileActivity switcher = Robolectric.buildActivity(SwitchFileActivity.class, switching).setup().get();
        RecyclerView tiles = switcher.findViewById(R.id.baiban_switch_list);
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1000, 1000);
        assertEquals(3, tiles.getAdapter().getItemCount());
        // Position 1 is 工作总结.pdf, which is a single page, hence 1/1 after the switch.
        tiles.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(switcher.isFinishing());
        shadowOf(doc).receiveResult(switching, shadowOf(switcher).getResultCode(), shadowOf(switcher).getResultIntent());
        assertEquals("工作总结.pdf", MainNewActivityTest.text(doc, R.id.baiban_check_top_name));
        assertEquals("1/1", MainNewActivityTest.text(doc, R.id.tv_style_check_page_number));
    }

    /** Topics: 会议议题 lists the issues (state, files); 17 changes a state, 16 removes one; a file opens in the document screen. */
    @Test
    public void topicFiles() throws Exception {
        startServer();
        MainNewActivity main = MainNewActivityTest.enter("lisi");
        // Only the issue's file needs to be downloaded; the tile at position 2 opens the topics
        // page.
        waitFor(() -> ExistingFileChecker.exists(StyleConfig.cacheDir + "1/12/工作总结.pdf"));
        MainNewActivityTest.tiles(main, 0).performItemClick(null, 2, 2);
        View page = main.findViewById(R.id.main_fragment);
        // File rows are indented under their issue, so three rows means two issues plus one file.
        waitFor(() -> MainNewActivityTest.rows(page, "会议议题").size() == 3);
        assertEquals(Arrays.asList("第二季度工作总结（状态 1）", "    工作总结.pdf", "第三季度工作计划（状态 0）"), MainNewActivityTest.rows(page, "会议议题"));
        server.push(1, 17, "{\"iIssueId\":22,\"iStatus\":2}");
        // The status-2 update targets issue 22, which is the third row in the list above.
        waitFor(() -> MainNewActivityTest.rows(page, "会议议题").get(2).equals("第三季度工作计划（状态 2）"));
        server.push(1, 16, "{\"iIssueId\":22,\"iUpdataType\":3}");
        // Removing issue 22 drops its row, leaving the first issue and its file.
        waitFor(() -> MainNewActivityTest.rows(page, "会议议题").size() == 2);
        // Row 1 is the indented file row, so the tap opens the document screen.
        MainNewActivityTest.list(page, "会议议题").performItemClick(null, 1, 1);
        BaiBanCheckImageActivity doc = Robolectric.buildActivity(BaiBanCheckImageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("工作总结.pdf", MainNewActivityTest.text(doc, R.id.baiban_check_top_name));
    }

    /** 批注 from the drawer annotates the page (its tools tappable on a phone); save writes the picture and uploads it (the server's 31 acks it). */
    @Test
    @Config(qualifiers = PHONE)
    public void annotateAndSave() throws Exception {
        startServer();
        BaiBanCheckImageActivity doc = openFile("lisi", 0);
        DrawerLayout drawer = doc.findViewById(R.id.baiban_check_drawer);
        // The drawer entry is found by its label text, searching the whole drawer.
        MainNewActivityTest.withText(drawer, "批注").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, doc.findViewById(R.id.fl_check_baiban_all_view).getVisibility());
        toolsTappable(doc.findViewById(R.id.ll_check_style_controller));
        // Saving before any stroke only shows a refusal toast, so the folder checked below starts
        // empty.
        doc.findViewById(R.id.btn_check_style_save).performClick();
        assertEquals("没有可以保存的图片", ShadowToast.getTextOfLatestToast());
        SketchpadView pad = doc.findViewById(R.id.sketchpad_check_view);
        // One three-point gesture adds exactly one object to pendingObjects.
        draw(pad, 10, 10, 50, 40, 90, 90);
        assertEquals(1, ImageCache.pendingObjects.size());
        doc.findViewById(R.id.btn_check_style_save).performClick();
        // Saving finishes asynchronously, and the toast is what marks it done.
        waitFor(() -> "图片已保存".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = new File(FileUtils.getStoragePath(doc, "/snapshot/127001/18089/2/")).listFiles();
        assertEquals(1, saved.length);
        // Exactly one file with the wb- prefix must be in the snapshot folder, since the earlier
        // refused save wrote nothing.
        assertTrue(saved[0].getName().startsWith("wb-"));
    }

    /**
     * On a phone: the whiteboard tile starts the mutual board and tells the other member (40, 2); its tools can be tapped;
     * two styles drawn reach the other member (34); its strokes arrive; 查看 shows them all and a stroke drawn then still
     * reaches the other; save uploads (13), and again after a failed transfer (28); leaving ends the board for the others (40, 3).
     */
    @Test
    @Config(qualifiers = PHONE)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void whiteboardDrawAndSend() throws Exception {
        startServer();
        MainNewActivity main = MainNewActivityTest.enter("lisi");
        // try-with-resources closes the member's connection even when an assertion fails.
        try (Member zhangsan = new Member(1)) {
            // Blocks until the member receives a type 7 packet, so it is connected before the
            // board starts and can see the type 40 announcement.
            zhangsan.await(7);
            MainNewActivityTest.tiles(main, 0).performItemClick(null, 10, 10);
            ShadowLooper.idleMainLooper();
            main.findViewById(R.id.baiban_mutual).performClick();
            Intent start = shadowOf(main).getNextStartedActivity();
            assertEquals("交互白板", start.getStringExtra("introduction"));
            ActivityController<BaiBanActivity> opened = Robolectric.buildActivity(BaiBanActivity.class, start).setup();
            BaiBanActivity board = opened.get();
            // The announcement body is checked as UTF-8 text with contains, not parsed, so field
            // order does not matter.
            String started = new String(zhangsan.await(40).body, StandardCharsets.UTF_8);
            assertTrue(started, started.contains("\"iCmdType\":2") && started.contains("\"iUserID\":2")
                    && started.contains("\"isAllSend\":1") && started.contains("李四"));
            toolsTappable(board.findViewById(R.id.ll_style_controller));
            SketchpadView pad = board.findViewById(R.id.sketchpad_view);
            draw(pad, 10, 10, 40, 30, 80, 60);
            assertEquals(1, decode(zhangsan.await(34)).type);
            // Cleared so that the next await(34) returns the eraser packet and not a packet left
            // over from the pen stroke.
            zhangsan.received.clear();
            board.findViewById(R.id.iv_style_eraser).performClick();
            draw(pad, 20, 20, 60, 60, 60, 60);
            StyleObjAttr erased = decode(zhangsan.await(34));
            assertEquals(2, erased.type);
            assertEquals(2, erased.points.size());

            // The constructor takes page, type, colour and width, as the round trip below shows:
            // page 0, type 3, opaque blue, width 4.
            StyleObjAttr line = new StyleObjAttr(0, 3, 0xFF0000FF, 4);
            line.points.add(new PointF(5, 5));
            line.points.add(new PointF(70, 70));
            zhangsan.send(34, CryptoUtil.encodeAttr(RuntimeEnvironment.application, line));
            // Three objects: the pen stroke, the eraser stroke and the line received from the
            // member.
            waitFor(() -> ImageCache.pendingObjects.size() == 3);
            zhangsan.received.clear();
            board.findViewById(R.id.btn_style_look).performClick();
            draw(pad, 30, 100, 90, 100);
            assertEquals(0, decode(zhangsan.await(34)).page);
            board.findViewById(R.id.btn_style_save).performClick();
            waitFor(() -> "图片已保存".equals(ShadowToast.getTextOfLatestToast()));
            File[] saved = new File(FileUtils.getStoragePath(board, "/mutual/127001/18089/2/")).listFiles();
            assertEquals(1, saved.length);
            // (50,50) lies on the received line from (5,5) to (70,70). It also lies on the earlier
            // eraser path from (20,20) to (60,60), but the line arrived after the eraser and is
            // painted over it, so the pixel is blue. The pen stroke passes y=37.5 at x=50, and the
            // later stroke runs at y=100, so neither touches this pixel.
            assertEquals(0xFF0000FF, BitmapFactory.decodeFile(saved[0].getPath()).getPixel(50, 50)); // the other's line
            Field field = StandInServer.class.getDeclaredField("uploads"); // the server's uploads: type, path, file
            field.setAccessible(true);
            // The server keeps uploads in a private field; its values are the uploaded packets,
            // whose first four bytes are the type.
            Map<?, byte[]> uploads = (Map<?, byte[]>) field.get(server);
            waitFor(() -> uploads.size() == 1);
            // Cleared after the first upload so that the retry is counted on its own.
            uploads.clear();
            server.push(1, 28, saved[0].getPath()); // transfer failed: sent again, as the first time
            waitFor(() -> uploads.size() == 1);
            // ByteBuffer reads big-endian by default, so this is the leading int of the retried
            // packet, the same 13 as the first upload.
            assertEquals(13, ByteBuffer.wrap(uploads.values().iterator().next()).getInt());

            zhangsan.received.clear();
            // The controller is stepped through pause, stop and destroy; leaving the board is what
            // sends the end notice to the member.
            opened.pause().stop().destroy();
            String ended = new String(zhangsan.await(40).body, StandardCharsets.UTF_8);
            assertTrue(ended, ended.contains("\"iCmdType\":3") && ended.contains("\"iUserID\":2"));
        }
    }

    /** 屏幕批注: the board opens over a picture of the screen; Back asks before leaving; turning the device makes it again (its picture was removed on leaving). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void annotateScreenAndTurn() throws Exception {
        startServer();
        MainNewActivity main = MainNewActivityTest.enter("lisi");
        MainNewActivityTest.tiles(main, 0).performItemClick(null, 10, 10);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.baiban_pizhu).performClick();
        ActivityController<BaiBanActivity> board = Robolectric.buildActivity(BaiBanActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // pressBack sends a key down and then a key up, so the activity sees Back as the window
        // would deliver it.
        MainNewActivityTest.pressBack(board.get());
        assertEquals("确定退出批注吗？", MainNewActivityTest.dialogText());
        assertFalse(board.get().isFinishing()); // Back asks first
        // Adds the land qualifier; configurationChange then applies it, and board.get() returns
        // whichever instance the controller holds afterwards, which must still be in
        // screen-annotation mode.
        RuntimeEnvironment.setQualifiers("+land");
        board.configurationChange();
        assertTrue(board.get().isPizhuMode);
    }

    /** Following another member who presents: its page, its annotations (39); a switch to a file not here -> the code's message; end. */
    @Test
    public void followPresenter() throws Exception {
        startServer();
        final BaiBanCheckImageActivity doc = openFile("lisi", 0);
        try (Member zhangsan = new Member(1)) {
            // The follower only acts on presenter packets once the member is connected, which the
            // type 7 packet confirms.
            zhangsan.await(7);
            // iCmdType 1 with iIsSpeak 1 announces a presenter on page index 1 of the agenda,
            // which is this screen's file through strDownFileName, so the follower turns to item
            // 1, shown as 2/2.
            zhangsan.send(40, "{\"iCmdType\":1,\"strContent\":[{\"iUserID\":1,\"iIsSpeak\":1,\"isAllSend\":0,\"iCurrentPage\":1,\"isClickPizhu\":1,"
                    + "\"strFilePath\":\"1/11\",\"strFileName\":\"会议议程.pdf\",\"strDownFileName\":\"" + AGENDA + "\",\"scaleSize\":1.0,\"screenWidth\":480,\"screenHeight\":800}]}");
            waitFor(() -> doc.imagePager.getCurrentItem() == 1);
            assertEquals("2/2", MainNewActivityTest.text(doc, R.id.tv_style_check_page_number));
            StyleObjAttr mark = new StyleObjAttr(1, 4, 0xFFFF0000, 3);
            mark.points.add(new PointF(10, 10));
            mark.points.add(new PointF(60, 40));
            zhangsan.send(39, CryptoUtil.encodeAttr(RuntimeEnvironment.application, mark));
            // The list was empty at the start because dropStrokes ran after the previous test, so
            // a count of 1 means the type 39 mark was stored.
            waitFor(() -> ImageCache.pendingObjects.size() == 1);
            assertEquals(4, ImageCache.pendingObjects.get(0).type);

            // iCmdType 7 names a file that is not in the cache, so no document can be opened and
            // the dialog below is shown.
            zhangsan.send(40, "{\"iCmdType\":7,\"strContent\":[{\"iUserID\":1,\"iIsSpeak\":1,\"isAllSend\":0,\"iCurrentPage\":0,\"isClickPizhu\":1,"
                    + "\"strFilePath\":\"1/13\",\"strFileName\":\"新文件.pdf\",\"strDownFileName\":\"" + StyleConfig.cacheDir + "1/13/新文件.pdf\"}]}");
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            assertEquals("主讲切换的文档不在本机或没有查看权限", MainNewActivityTest.dialogText());
            // iIsSpeak 0 ends the presenting.
            zhangsan.send(40, "{\"iCmdType\":1,\"strContent\":[{\"iUserID\":1,\"iIsSpeak\":0,\"isAllSend\":1,\"iCurrentPage\":1}]}");
            waitFor(() -> "主讲结束".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    /** The stroke codec: an object encoded on one display decodes to the same page, type, colour, width and points. */
    @Test
    public void strokeCodecRoundTrip() {
        // A fractional width of 5.5 shows whether the size survives without truncation. Points are
        // compared within 0.01, so the codec may move coordinates slightly, but page, type and
        // colour must match exactly.
        StyleObjAttr attr = new StyleObjAttr(2, 6, 0xFF00FF00, 5.5f);
        attr.points.add(new PointF(12, 34));
        attr.points.add(new PointF(200, 300));
        StyleObjAttr back = CryptoUtil.parseAttr(RuntimeEnvironment.application, CryptoUtil.encodeAttr(RuntimeEnvironment.application, attr));
        assertEquals(2, back.page);
        assertEquals(6, back.type);
        assertEquals(0xFF00FF00, back.color);
        assertEquals(5.5f, back.size, 0);
        assertEquals(2, back.points.size());
        assertEquals(200, back.points.get(1).x, 0.01);
        assertEquals(34, back.points.get(0).y, 0.01);
    }

    @After
    public void dropStrokes() {
        ImageCache.pendingObjects.clear(); // the screens of a test are not destroyed
    }
}

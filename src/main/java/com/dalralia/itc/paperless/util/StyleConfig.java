/*
 * Static tables and settings shared across the app. Arrays in one group share an index, so adding
 * a style means adding an entry to every array in its group. cacheDir must end in '/', because
 * FileDownloadTask joins paths to it by plain concatenation.
 */
package com.dalralia.itc.paperless.util;

import android.graphics.Color;

import com.Meeting.itc.paperless.R;

import java.util.ArrayList;
import java.util.List;

/** Drawing and note style tables (parallel arrays: icon i goes with value i), file places and shared buffers. */
public class StyleConfig {
    /** Board tools; positions map to stroke types 3, 8, 5, 4, 6, 7. */
    public static final int[] toolIcons = {R.drawable.style_tool_0, R.drawable.style_tool_1, R.drawable.style_tool_2,
            R.drawable.style_tool_3, R.drawable.style_tool_4, R.drawable.style_tool_5};
    public static final int[] penSizeIcons = {R.drawable.style_size_0, R.drawable.style_size_1,
            R.drawable.style_size_2, R.drawable.style_size_3};
    /**
     * Pen widths that go with penSizeIcons, four of each.
     */
    public static final int[] penSizes = {2, 4, 8, 12};
    public static final int[] colorIcons = {R.drawable.style_color_0, R.drawable.style_color_1, R.drawable.style_color_2,
            R.drawable.style_color_3, R.drawable.style_color_4, R.drawable.style_color_5};
    /**
     * Colours that go with colorIcons, six of each.
     */
    public static final int[] colorValues = {Color.BLACK, 0xFFE53935, 0xFFFDD835, 0xFF43A047, 0xFF1E88E5, Color.WHITE};
    /** Note text sizes in sp, and the editor's matching HTML font sizes. */
    public static final int[] fontSizes = {13, 16, 18, 24};
    /**
     * These values are passed to RichEditorView.setFontSize, which maps 2, 3, 4 and 5 to 13, 16,
     * 18 and 24 sp, the same values as fontSizes.
     */
    public static final int[] editorFontSizes = {2, 3, 4, 5};
    /**
     * alignNames, alignIcons and alignSelectedIcons share one index: 0 is left, 1 centre, 2 right.
     */
    public static final String[] alignNames = {"左对齐", "居中", "右对齐"};
    public static final int[] alignIcons = {R.drawable.style_align_0, R.drawable.style_align_1, R.drawable.style_align_2};
    public static final int[] alignSelectedIcons = {R.drawable.style_align_sel_0, R.drawable.style_align_sel_1,
            R.drawable.style_align_sel_2};

    /** The downloaded documents' folder, removed when the meeting data is cleared. */
    public static String cacheDir = "/sdcard/aaa/";
    /** Handwritten sign-in picture (signPath ends with '/'; set by PaperlessApplication.onCreate). */
    public static String signPath;
    public static String signFileName = "sign.png";
    public static String tempFileName = "temp.png";
    public static String fileServerIp;
    public static int fileServerPort;
    /** Screen-broadcast frames (binary type 94) kept for a receiver that opens later. */
    public static final List<byte[]> packetCache = new ArrayList<>();
}

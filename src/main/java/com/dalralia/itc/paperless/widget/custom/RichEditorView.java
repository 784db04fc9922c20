/*
 * The TextWatcher ties typing to everything else. Before each edit it stores a copy of the text
 * for undo, and after the edit it spans the inserted run with every active kind. The restoring
 * flag turns both off while undo or redo put a copy back. Style changes do not pass through the
 * watcher, so apply, indent and align take snapshots themselves. getHtml and the setText override
 * work as a pair: a size leaves as nested <small>/<big> tags and comes back as the same sp value.
 */
package com.dalralia.itc.paperless.widget.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 富文本编辑框: an EditText whose styles are spans (Html via getHtml). A character style goes on
 * the selection, or with no selection on the text typed next; indent and alignment go on the
 * selected paragraphs. Undo/redo step through snapshots taken before each change.
 */
public class RichEditorView extends EditText {
    private static final int BOLD = 0, ITALIC = 1, UNDERLINE = 2, STRIKE = 3, COLOR = 4, SIZE = 5;
    /** sp for the font sizes 1..7 */
    private static final int[] FONT_SIZES = {10, 13, 16, 18, 24, 32, 48};
    private static final int INDENT = 40;
    /**
     * One flag per kind. A set flag styles the text typed next, whatever the selection.
     */
    private boolean[] active = new boolean[6];
    private int color;
    private int fontSize;
    /**
     * True while restore replaces the text, so that the TextWatcher neither takes a snapshot nor
     * adds styles.
     */
    private boolean restoring;
    private final LinkedList<CharSequence> undoStack = new LinkedList<>();
    private final LinkedList<CharSequence> redoStack = new LinkedList<>();

    public RichEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!restoring) {
                    // Every change, even one typed character, is its own undo step.
                    snapshot();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Deletions (count 0) and restores get no spans. Each span is EXCLUSIVE_EXCLUSIVE
                // and never grows on its own: with bold on, typing "ab" gives two spans, [0,1) and
                // [1,2).
                for (int kind = 0; kind < active.length && !restoring && count > 0; kind++) {
                    if (active[kind]) {
                        getText().setSpan(newSpan(kind), start, start + count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setEditorHeight(int px) {
        setMinHeight(px);
    }

    public void setEditorFontSize(int sp) {
        // setTextSize with one argument takes sp. This sets the editor's base size, not a span.
        setTextSize(sp);
    }

    public void setEditorFontColor(int color) {
        super.setTextColor(color);
    }

    /**
     * Html.toHtml writes a size as a font-size style, which Html.fromHtml does not read. A size goes out in
     * the tags it reads: 13 as one <small>, 10 as two, 16 as one <big>, 18 as two and so on up FONT_SIZES
     * (setText takes them back).
     */
    public String getHtml() {
        // Three kinds of tag are caught: the size spans that Html.toHtml writes, other <span>
        // openings, and </span>. Each opening pushes its own closing text onto ends, and the
        // matching </span> is replaced by it: <span style="font-size:18px";>hi</span> becomes
        // <big><big>hi</big></big>.
        Matcher tag = Pattern.compile("<span style=\"font-size:(\\d+)px\";>|<span |</span>").matcher(Html.toHtml(getText()));
        StringBuffer html = new StringBuffer();
        LinkedList<String> ends = new LinkedList<>();
        while (tag.find()) {
            String replacement = tag.group();
            // A size that is not in FONT_SIZES gives a negative index and is kept as an ordinary
            // span.
            int step = tag.group(1) == null ? -1 : Arrays.binarySearch(FONT_SIZES, Integer.parseInt(tag.group(1)));
            if (step >= 0) {
                String size = step < 2 ? "small>" : "big>";
                replacement = "";
                String end = "";
                for (int i = 0; i < (step < 2 ? 2 - step : step - 1); i++) {
                    replacement += "<" + size;
                    end += "</" + size;
                }
                ends.push(end);
            } else if (replacement.equals("</span>")) {
                replacement = ends.pop();
            } else {
                ends.push("</span>");
            }
            // quoteReplacement stops any '$' or '\' in the text from being read as a group
            // reference.
            tag.appendReplacement(html, Matcher.quoteReplacement(replacement));
        }
        tag.appendTail(html);
        return html.toString();
    }

    /** Text from Html.fromHtml(getHtml()): its nested <small>/<big> sizes become the editor's sizes again. */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text instanceof Spanned) {
            SpannableStringBuilder sized = new SpannableStringBuilder(text);
            // Walks the runs between changes of RelativeSizeSpan and multiplies the factors that
            // cover each run, so nested tags add up: two <big> tags give 1.5625.
            for (int i = 0, next; i < sized.length(); i = next) {
                next = sized.nextSpanTransition(i, sized.length(), RelativeSizeSpan.class);
                float factor = 1;
                for (RelativeSizeSpan span : sized.getSpans(i, next, RelativeSizeSpan.class)) {
                    factor *= span.getSizeChange();
                }
                if (factor != 1) {
                    // <big> is 1.25 and <small> 0.8: the number of steps above (or below) the editor's own size
                    int steps = Math.round((float) (Math.log(factor) / Math.log(1.25)));
                    // Negative steps map to steps + 2 and the rest to steps + 1, clamped to 0..6.
                    // Two <small> (0.64) give -2, step 0, 10 sp. Two <big> (1.5625) give 2, step
                    // 3, 18 sp. Seven <big> are clamped to 48 sp.
                    int step = Math.max(0, Math.min(6, steps < 0 ? steps + 2 : steps + 1));
                    sized.setSpan(new AbsoluteSizeSpan(FONT_SIZES[step], true), i, next, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            for (RelativeSizeSpan span : sized.getSpans(0, sized.length(), RelativeSizeSpan.class)) {
                // The relative spans are removed once their size has become an absolute span, so
                // no run is scaled twice.
                sized.removeSpan(span);
            }
            text = sized;
        }
        super.setText(text, type);
    }

    public void undo() {
        if (!undoStack.isEmpty()) {
            redoStack.push(new SpannableStringBuilder(getText()));
            restore(undoStack.pop());
        }
    }

    public void redo() {
        if (!redoStack.isEmpty()) {
            undoStack.push(new SpannableStringBuilder(getText()));
            restore(redoStack.pop());
        }
    }

    public void setBold() {
        // Whether bold turns on or off depends on active[BOLD] alone, not on the styles the
        // selection already has.
        apply(BOLD, !active[BOLD]);
    }

    public void setItalic() {
        apply(ITALIC, !active[ITALIC]);
    }

    public void setUnderline() {
        apply(UNDERLINE, !active[UNDERLINE]);
    }

    public void setStrikeThrough() {
        apply(STRIKE, !active[STRIKE]);
    }

    /** Colour of the selected (or next typed) text; the whole editor's colour is setEditorFontColor. */
    @Override
    public void setTextColor(int color) {
        // Field initializers run only after the superclass constructor returns. A call made while
        // it runs finds active null and just sets the view's colour.
        if (active == null) {
            super.setTextColor(color);
            return;
        }
        this.color = color;
        apply(COLOR, true);
    }

    /** size 1..7 */
    public void setFontSize(int size) {
        // The size is clamped to 1..7 first: 0 gives 10 sp, 3 gives 16, and 9 gives 48.
        fontSize = FONT_SIZES[Math.max(1, Math.min(7, size)) - 1];
        apply(SIZE, true);
    }

    public void setIndent() {
        indent(INDENT);
    }

    public void setOutdent() {
        indent(-INDENT);
    }

    public void setAlignLeft() {
        align(Layout.Alignment.ALIGN_NORMAL);
    }

    public void setAlignCenter() {
        align(Layout.Alignment.ALIGN_CENTER);
    }

    public void setAlignRight() {
        align(Layout.Alignment.ALIGN_OPPOSITE);
    }

    private void snapshot() {
        undoStack.push(new SpannableStringBuilder(getText()));
        // A new change clears redo, because those states no longer follow from the current text.
        redoStack.clear();
    }

    private void restore(CharSequence text) {
        // setText fires the watcher as if the whole text had been typed. Without this flag it
        // would clear redo and put the active styles on all of the text.
        restoring = true;
        setText(text);
        setSelection(getText().length());
        restoring = false;
    }

    private Object newSpan(int kind) {
        switch (kind) {
            case BOLD:
                return new StyleSpan(Typeface.BOLD);
            case ITALIC:
                return new StyleSpan(Typeface.ITALIC);
            case UNDERLINE:
                return new UnderlineSpan();
            case STRIKE:
                return new StrikethroughSpan();
            case COLOR:
                return new ForegroundColorSpan(color);
            default:
                return new AbsoluteSizeSpan(fontSize, true);
        }
    }

    private static boolean isKind(Object span, int kind) {
        switch (kind) {
            case BOLD:
            case ITALIC:
                return span instanceof StyleSpan
                        && ((StyleSpan) span).getStyle() == (kind == BOLD ? Typeface.BOLD : Typeface.ITALIC);
            case UNDERLINE:
                return span instanceof UnderlineSpan;
            case STRIKE:
                return span instanceof StrikethroughSpan;
            case COLOR:
                return span instanceof ForegroundColorSpan;
            default:
                return span instanceof AbsoluteSizeSpan;
        }
    }

    /**
     * One span object can sit on only one range, and setSpan moves an object that is already
     * attached, so each piece that apply keeps needs its own copy. Only spans that passed isKind
     * get here, so the last line sees only underline or strikethrough.
     */
    private static Object copyOf(Object span) {
        if (span instanceof StyleSpan) {
            return new StyleSpan(((StyleSpan) span).getStyle());
        } else if (span instanceof ForegroundColorSpan) {
            return new ForegroundColorSpan(((ForegroundColorSpan) span).getForegroundColor());
        } else if (span instanceof AbsoluteSizeSpan) {
            return new AbsoluteSizeSpan(((AbsoluteSizeSpan) span).getSize(), ((AbsoluteSizeSpan) span).getDip());
        }
        return span instanceof UnderlineSpan ? new UnderlineSpan() : new StrikethroughSpan();
    }

    /** Sets a character style on or off for the selection, and for the text typed next. */
    private void apply(int kind, boolean on) {
        // The flag is set even with no selection. A call with only a cursor then styles the next
        // typed text, changes nothing else and takes no snapshot.
        active[kind] = on;
        int start = getSelectionStart();
        int end = getSelectionEnd();
        if (start >= end) {
            return;
        }
        snapshot();
        Editable text = getText();
        // clear this style from the selection, keeping the parts of its spans outside it
        for (Object span : text.getSpans(start, end, Object.class)) {
            // Colour and size match any value, so a new colour or size replaces the old one over
            // the selection.
            if (!isKind(span, kind)) {
                continue;
            }
            // Example: a bold span on [0,10), selection [3,6), bold turned off: the span is
            // replaced by [0,3) and [6,10).
            int s = text.getSpanStart(span);
            int e = text.getSpanEnd(span);
            text.removeSpan(span);
            if (s < start) {
                text.setSpan(copyOf(span), s, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (e > end) {
                text.setSpan(copyOf(span), end, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (on) {
            text.setSpan(newSpan(kind), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** Start and end of the paragraphs the selection touches. */
    private int[] paragraphs() {
        String text = getText().toString();
        // Searching back from one position before the selection start finds the newline that ends
        // the previous line. In "ab\ncd" with the cursor at 4 this gives start 3, and with no
        // newline after it, end 5: the paragraph "cd". The end stops before any newline.
        int start = text.lastIndexOf('\n', Math.max(0, getSelectionStart() - 1)) + 1;
        if (getSelectionStart() == 0) {
            // At 0, lastIndexOf would still find a newline at index 0 and give 1.
            start = 0;
        }
        int end = text.indexOf('\n', getSelectionEnd());
        return new int[]{start, end < 0 ? text.length() : end};
    }

    private void indent(int delta) {
        snapshot();
        int[] p = paragraphs();
        Editable text = getText();
        int margin = 0;
        for (LeadingMarginSpan.Standard span : text.getSpans(p[0], p[1], LeadingMarginSpan.Standard.class)) {
            // The widest existing margin is the base: 40 indented once more gives 80, while
            // outdenting 40 gives 0 and no span is set.
            margin = Math.max(margin, span.getLeadingMargin(true));
            text.removeSpan(span);
        }
        margin = Math.max(0, margin + delta);
        if (margin > 0) {
            // INCLUSIVE_INCLUSIVE lets the span grow with text typed at either end of the
            // paragraph.
            text.setSpan(new LeadingMarginSpan.Standard(margin), p[0], p[1], Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }

    private void align(Layout.Alignment alignment) {
        snapshot();
        int[] p = paragraphs();
        Editable text = getText();
        for (AlignmentSpan span : text.getSpans(p[0], p[1], AlignmentSpan.class)) {
            text.removeSpan(span);
        }
        text.setSpan(new AlignmentSpan.Standard(alignment), p[0], p[1], Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }
}

/*
 * Draws a background bitmap and an offscreen stroke bitmap through one zoom matrix, and turns
 * one-finger touches into StyleObjAttr objects in drawing coordinates by mapping them through the
 * inverse matrix. When the finger lifts, the object is appended to the shared
 * ImageCache.pendingObjects list, painted into the stroke bitmap and, depending on broadcasting or
 * mutual, sent through ClientSdk. Objects from the other side enter through
 * CanvasController.applyStyle. CanvasController.redraw rebuilds the stroke bitmap from the shared
 * list, filtered by the current page. Until setSize has run, touches are ignored and redraw paints
 * nothing. Every matrix change ends in zoomChanged, which keeps inverse in step with zoom.
 */
package com.dalralia.itc.paperless.widget.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.dalralia.itc.paperless.activity.BaiBanCheckImageActivity;
import com.dalralia.itc.paperless.model.StyleObjAttr;
import com.dalralia.itc.paperless.sketch.ImageCache;
import com.dalralia.itc.paperless.util.CryptoUtil;
import com.paperless.clientsdk.ClientSdk;

/**
 * Drawing surface of the whiteboard, the document annotation and the handwritten sign-in. One finger
 * draws the chosen stroke type onto a stroke bitmap over the background, two fingers zoom. Every object
 * is kept with its page in ImageCache.pendingObjects. A presenting (broadcasting) view sends its
 * objects as annotations, a mutual board as whiteboard strokes.
 */
public class SketchpadView extends View {
    /**
     * send checks this flag before mutual, so when both are true only ClientSdk.sendStyle is used.
     */
    public boolean broadcasting;
    public boolean mutual;
    public final CanvasController canvasController = new CanvasController();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The eraser's transfer mode: CLEAR makes stroke pixels transparent, so the background shows
     * through them again.
     */
    private final PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private final Matrix zoom = new Matrix();
    /**
     * Maps view touch coordinates back into drawing coordinates; zoomChanged recomputes it after
     * every change to zoom.
     */
    private final Matrix inverse = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Absolute zoom factor, 1 for the whole page; zoomAt divides the new scale by it to get the
     * relative step to apply.
     */
    private float scale = 1f;
    private boolean strokeEnabled = true;
    private int strokeType = 1;
    private int strokeColor = Color.RED;
    private float penSize = 4f;
    private Bitmap background;
    /**
     * Null until setSize; onTouchEvent returns false and redraw skips painting while it is null.
     */
    private Bitmap strokes;
    private Canvas strokeCanvas;
    /**
     * The object under the finger, drawn live by onDraw on top of the stroke bitmap until
     * ACTION_UP.
     */
    private StyleObjAttr current;

    public SketchpadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Caps the scale at 5; zoomAt snaps any result of 1 or below back to the unzoomed
                // page.
                zoomAt(detector.getFocusX(), detector.getFocusY(), Math.min(scale * detector.getScaleFactor(), 5f));
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (broadcasting && getContext() instanceof BaiBanCheckImageActivity) {
                    int x = (int) detector.getFocusX();
                    int y = (int) detector.getFocusY();
                    // The view rectangle is mapped through zoom to get where the page lies on
                    // screen; for example, at scale 2 about (0, 0) on a 1000x600 view, page
                    // becomes (0, 0, 2000, 1200) with width 2000 and height 1200.
                    RectF page = new RectF(0, 0, getWidth(), getHeight());
                    zoom.mapRect(page);
                    ((BaiBanCheckImageActivity) getContext()).sendZoomCommand(x, y, 0, scale, x, y,
                            new PointF(page.left, page.top), new PointF(page.right, page.bottom), page.width(), page.height());
                }
            }
        });
    }

    /** Size of the drawing, normally the screen. */
    public void setSize(int width, int height) {
        // The new bitmap starts empty, so redraw repaints every object of the current page from
        // the shared list into it.
        strokes = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        strokeCanvas = new Canvas(strokes);
        canvasController.redraw();
    }

    public void setBkBitmap(Bitmap bitmap) {
        background = bitmap;
        // postInvalidate lets this be called from threads other than the UI thread.
        postInvalidate();
    }

    public void setDrawStrokeEnable(boolean enable) {
        strokeEnabled = enable;
    }

    /** 1 pen, 2 eraser, 3 line, 4 rectangle, 5 oval, 6 arrow, 7 filled rectangle, 8 filled oval. */
    public void setStrokeType(int type) {
        strokeType = type;
    }

    public void setPenSize(float size) {
        penSize = size;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    /** Zooms to an absolute scale around (x, y) of the view; 1 or less shows the whole page. */
    public void zoomAt(float x, float y, float newScale) {
        if (newScale <= 1f) {
            // Reset also drops any pan, so zooming out fully always recentres the page.
            zoom.reset();
            newScale = 1f;
        } else {
            // The relative step is posted about the view point (x, y), so that point stays under
            // the fingers; for example, going from scale 2 to 3 posts a factor of 1.5.
            zoom.postScale(newScale / scale, newScale / scale, x, y);
        }
        scale = newScale;
        zoomChanged();
    }

    /** Zooms to newScale around (fromX, fromY), then moves that point to (toX, toY). */
    public void zoomScaled(float newScale, int fromX, int fromY, int toX, int toY) {
        // setScale replaces the whole matrix, so any earlier pan is discarded; for example,
        // newScale 2 from (100, 100) to (300, 200) keeps (100, 100) fixed and then shifts it by
        // (200, 100).
        zoom.setScale(newScale, newScale, fromX, fromY);
        zoom.postTranslate(toX - fromX, toY - fromY);
        scale = newScale;
        zoomChanged();
    }

    /** Moves the drawing so that its point (x, y) is in the middle of the view. */
    public void panTo(float x, float y) {
        float[] point = {x, y};
        // First finds where the drawing point currently lies in the view, then translates by the
        // remaining distance to the centre; for example, on an 800x600 view a point shown at (100,
        // 50) moves by (300, 250).
        zoom.mapPoints(point);
        zoom.postTranslate(getWidth() / 2f - point[0], getHeight() / 2f - point[1]);
        zoomChanged();
    }

    private void zoomChanged() {
        zoom.invert(inverse);
        postInvalidate();
    }

    /** Empties the board: all objects, the background, the zoom and the page. */
    public void reset() {
        // The list is shared through ImageCache, so this also empties the objects seen by every
        // other user of that list.
        ImageCache.pendingObjects.clear();
        background = null;
        current = null;
        zoom.reset();
        scale = 1f;
        zoomChanged();
        // The page is set back before redraw, which therefore paints an empty bitmap.
        canvasController.page = 0;
        canvasController.redraw();
    }

    /** Keeps the tool bar above the drawing. */
    public static void refreshLayout(View toolbar) {
        toolbar.bringToFront();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch pass to views beneath while drawing is off or the bitmap
        // does not yet exist.
        if (!strokeEnabled || !canvasController.drawing || strokes == null) {
            return false;
        }
        // The detector sees every event, including the ones that also draw, so a pinch can begin
        // after a stroke has started.
        scaleDetector.onTouchEvent(event);
        float[] point = {event.getX(), event.getY()};
        // Points are stored in drawing coordinates, so objects do not depend on the zoom; at scale
        // 2 with no pan, a touch at (200, 100) is stored as (100, 50).
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // drawn on page 0 while all pages are shown (-1), so that the others show it
                current = new StyleObjAttr(Math.max(canvasController.page, 0), strokeType, strokeColor, penSize);
                current.points.add(new PointF(point[0], point[1]));
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // a second finger zooms instead of drawing
                current = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    // shapes keep only their start and end point
                    if (current.type > 2 && current.points.size() > 1) {
                        current.points.remove(1);
                    }
                    current.points.add(new PointF(point[0], point[1]));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (current != null) {
                    // The order matters: the object is first kept in the list, then burned into
                    // the bitmap, then sent, and finally cleared so that onDraw stops drawing it
                    // as a live object.
                    ImageCache.pendingObjects.add(current);
                    drawObject(strokeCanvas, current);
                    send(current);
                    current = null;
                }
                break;
        }
        // Invalidating on every event makes the live object follow the finger.
        invalidate();
        return true;
    }

    /**
     * Nothing is sent when neither flag is set; the object stays local in the list.
     */
    private void send(StyleObjAttr attr) {
        if (broadcasting) {
            ClientSdk.init();
            ClientSdk.sendStyle(CryptoUtil.encodeAttr(getContext(), attr));
        } else if (mutual) {
            ClientSdk.init();
            ClientSdk.sendStroke(CryptoUtil.encodeAttr(getContext(), attr));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Everything drawn after this, including the background, uses drawing coordinates, so it
        // zooms and pans together.
        canvas.concat(zoom);
        if (background != null) {
            // The background is centred on the view size, so a bitmap smaller than the view gets
            // an even margin.
            canvas.drawBitmap(background, (getWidth() - background.getWidth()) / 2f,
                    (getHeight() - background.getHeight()) / 2f, null);
        }
        if (strokes != null) {
            // own layer, so the eraser clears strokes but not the background
            int layer = canvas.saveLayer(0, 0, strokes.getWidth(), strokes.getHeight(), null, Canvas.ALL_SAVE_FLAG);
            canvas.drawBitmap(strokes, 0, 0, null);
            if (current != null) {
                // The live object is drawn into the same layer, so a live eraser already clears
                // strokes while the finger moves.
                drawObject(canvas, current);
            }
            canvas.restoreToCount(layer);
        }
        canvas.restore();
    }

    private void drawObject(Canvas canvas, StyleObjAttr attr) {
        if (attr.points.isEmpty()) {
            return;
        }
        PointF start = attr.points.get(0);
        PointF end = attr.points.get(attr.points.size() - 1);
        // The box is normalised so that a drag up and to the left still gives a positive
        // rectangle; start (50, 80) and end (10, 20) give (10, 20, 50, 80).
        RectF box = new RectF(Math.min(start.x, end.x), Math.min(start.y, end.y),
                Math.max(start.x, end.x), Math.max(start.y, end.y));
        Path path = new Path();
        switch (attr.type) {
            case 4:
            case 7:
                path.addRect(box, Path.Direction.CW);
                break;
            case 5:
            case 8:
                path.addOval(box, Path.Direction.CW);
                break;
            case 6:
                // The two barbs run back from the tip at the line's angle plus and minus 0.5
                // radians, each head long; with size 4 the head is 24, so a rightward arrow gets
                // barbs about 21.1 behind the tip and 11.5 above and below it.
                double angle = Math.atan2(end.y - start.y, end.x - start.x);
                float head = attr.size * 3 + 12;
                path.moveTo(start.x, start.y);
                path.lineTo(end.x, end.y);
                path.lineTo((float) (end.x - head * Math.cos(angle - 0.5)), (float) (end.y - head * Math.sin(angle - 0.5)));
                path.moveTo(end.x, end.y);
                path.lineTo((float) (end.x - head * Math.cos(angle + 0.5)), (float) (end.y - head * Math.sin(angle + 0.5)));
                break;
            case 3:
                path.moveTo(start.x, start.y);
                path.lineTo(end.x, end.y);
                break;
            // Covers the pen, the eraser and any other type: a polyline through every point. The
            // first lineTo repeats the start point, so a single tap still yields a path.
            default:
                path.moveTo(start.x, start.y);
                for (PointF p : attr.points) {
                    path.lineTo(p.x, p.y);
                }
        }
        paint.setColor(attr.color);
        // Makes the eraser four times as wide as the chosen pen size.
        paint.setStrokeWidth(attr.type == 2 ? attr.size * 4 : attr.size);
        // The paint is shared by all objects, so the transfer mode is set back to null for
        // everything but the eraser.
        paint.setXfermode(attr.type == 2 ? clearMode : null);
        paint.setStyle(attr.type == 7 || attr.type == 8 ? Paint.Style.FILL : Paint.Style.STROKE);
        canvas.drawPath(path, paint);
    }

    /**
     * The board's pages: which page is drawn on and shown, whether touches draw, and the objects that
     * come from the other side.
     */
    public final class CanvasController {
        /**
         * The page shown and drawn on; -1 shows every page. onTouchEvent and redraw read it
         * directly.
         */
        int page;
        /**
         * When false, onTouchEvent declines every touch, so the board only zooms through other
         * calls.
         */
        boolean drawing = true;

        /** -1 shows the objects of every page (the whiteboard's 查看). */
        public void showPage(int page, boolean redraw) {
            // The page is stored even without a redraw; it takes effect on the next redraw.
            this.page = page;
            if (redraw) {
                redraw();
            }
        }

        public void setDrawing(boolean drawing) {
            this.drawing = drawing;
        }

        /**
         * Clears the objects of every page, unlike clearPage, and sends nothing.
         */
        public void clear(boolean redraw) {
            ImageCache.pendingObjects.clear();
            if (redraw) {
                redraw();
            }
        }

        /** Clears one page; the presenter's viewers clear it too. */
        public void clearPage(int page, boolean speaker) {
            // An object of type 0 acts as a clear command: it is applied locally and, for the
            // speaker, sent as is for the viewers to apply.
            StyleObjAttr clear = new StyleObjAttr(page, 0, 0, 0);
            applyStyle(clear, true);
            if (speaker) {
                send(clear);
            }
        }

        /** Adds an object received from the other side; type 0 clears its page. */
        public void applyStyle(StyleObjAttr attr, boolean redraw) {
            // Type 0 objects are never kept; they only remove the objects of their page.
            if (attr.type == 0) {
                for (StyleObjAttr drawn : ImageCache.pendingObjects) {
                    if (drawn.page == attr.page) {
                        ImageCache.pendingObjects.remove(drawn);
                    }
                }
            } else {
                ImageCache.pendingObjects.add(attr);
            }
            if (redraw) {
                redraw();
            }
        }

        /**
         * Runs after the list or the page changes: it wipes the stroke bitmap to transparent and
         * then repaints the matching objects in list order, so later objects and erasers cover
         * earlier ones.
         */
        void redraw() {
            if (strokes != null) {
                strokes.eraseColor(Color.TRANSPARENT);
                for (StyleObjAttr attr : ImageCache.pendingObjects) {
                    if (page < 0 || attr.page == page) {
                        drawObject(strokeCanvas, attr);
                    }
                }
            }
            // Invalidates even when there is no stroke bitmap, so a new background still shows.
            postInvalidate();
        }
    }
}

/*
 * Shows a document page with its own zoom matrix applied on top of a fit-centre matrix worked out
 * from the drawable size and the view size. applyZoom combines the two into the image matrix
 * whenever the zoom, the drawable or the view size changes. Touches go first to the scale
 * detector, and only when no pinch is in progress to the gesture detector. The gesture detector
 * turns a confirmed single tap into a click and, while zoomed, a scroll into a pan. When a pinch
 * ends, the activity sends the resulting scale, but only while its controller is public and the
 * speaker.
 */
package com.dalralia.itc.paperless.widget.custom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.dalralia.itc.paperless.activity.BaiBanCheckImageActivity;

/**
 * A document page fitted to the view: pinch zooms (1x to 5x), a drag pans while zoomed, a tap clicks.
 * The presenter's pinch is sent to the viewers.
 */
public class ZoomImageView extends ImageView {
    /**
     * The zoom works in view coordinates and is applied after the fit, so scale 1 with no pan
     * shows the fitted page.
     */
    private Matrix zoom = new Matrix();
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Caps the scale at 5; scaleAt snaps any value of 1 or below back to the fitted
                // page.
                scaleAt(detector.getFocusX(), detector.getFocusY(), Math.min(scale * detector.getScaleFactor(), 5f));
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (getContext() instanceof BaiBanCheckImageActivity) {
                    BaiBanCheckImageActivity activity = (BaiBanCheckImageActivity) getContext();
                    int x = (int) detector.getFocusX();
                    int y = (int) detector.getFocusY();
                    // The controller may be null, and then nothing is sent.
                    if (activity.controller != null && activity.controller.isPublic && activity.controller.speaker) {
                        activity.sendScaleCommand(0, x, y, 0, scale, x, y);
                    }
                }
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1f) {
                    // Scroll distances are the previous position minus the current one, so they
                    // are negated to move the image along with the finger.
                    panBy(-distanceX, -distanceY);
                }
                return true;
            }
        });
    }

    /** Zooms to an absolute scale around (x, y) of the view; 1 or less shows the whole page again. */
    public void scaleAt(float x, float y, float newScale) {
        if (newScale <= 1f) {
            zoom.reset();
            newScale = 1f;
        } else {
            // The step is relative to the current scale and posted about the focus point; going
            // from 2 to 3 posts a factor of 1.5.
            zoom.postScale(newScale / scale, newScale / scale, x, y);
        }
        scale = newScale;
        applyZoom();
    }

    public void scaleAt(PointF focus, float newScale, float factor) {
        // The target scale is the product of the two values; newScale 2 with factor 1.5 zooms to
        // 3.
        scaleAt(focus.x, focus.y, newScale * factor);
    }

    public void panBy(float dx, float dy) {
        zoom.postTranslate(dx, dy);
        applyZoom();
    }

    private void applyZoom() {
        Drawable drawable = getDrawable();
        Matrix matrix = new Matrix();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && getWidth() > 0) {
            // The base matrix fits the drawable inside the view and centres it; without a sized
            // drawable or a measured view, it stays the identity.
            matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        // postConcat applies the zoom after the fit, in view coordinates.
        matrix.postConcat(zoom);
        setImageMatrix(matrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // also reached from ImageView's constructor, before the zoom field is set
        if (zoom != null) {
            applyZoom();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so the matrix is rebuilt whenever that size changes.
        applyZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // while zoomed or pinching, the pager must not take the gesture as a page swipe
        getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        scaleDetector.onTouchEvent(event);
        // Skipping gestures during a pinch keeps the two-finger movement from also panning or
        // counting as a tap.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Always consumes the touch, so the stream up to ACTION_UP keeps reaching both detectors.
        return true;
    }
}

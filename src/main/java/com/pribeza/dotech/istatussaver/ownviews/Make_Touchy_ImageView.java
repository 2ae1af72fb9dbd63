/*
 * Passes every touch to a ScaleGestureDetector. On each pinch step, its callback multiplies the
 * running scale by the step's factor, clamps the result, and applies it around the pinch's focus
 * point.
 */
package com.pribeza.dotech.istatussaver.ownviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view of a pager page that a pinch zooms, between its own size and four times that.
 */
public class Make_Touchy_ImageView extends ImageView {
    /**
     * Accumulated zoom, always kept between 1 and 4 by onScale.
     */
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;

    public Make_Touchy_ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamp example: at 3.5, a factor of 1.5 gives 5.25, which is held to 4; at 1, a
                // factor of 0.8 gives 0.8, which is held to 1.
                scale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), 4f));
                // The pivot is set at the fingers' focus, so the image grows around the pinch
                // rather than around its centre.
                setPivotX(detector.getFocusX());
                setPivotY(detector.getFocusY());
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Returning true consumes every event, so the detector keeps receiving the rest of the
        // gesture.
        return true;
    }
}

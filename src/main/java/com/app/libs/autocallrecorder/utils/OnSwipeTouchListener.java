/*
 * Turns fling gestures into four direction callbacks. onTouch forwards every event to
 * gesturedetector, and GestureListener's onFling picks the dominant axis and calls the matching
 * onSwipe method on its swipeListener. Subclasses override the empty onSwipe methods they need.
 */
package com.app.libs.autocallrecorder.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener implements View.OnTouchListener {

    public GestureDetector gesturedetector;

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gesturedetector.onTouchEvent(event);
    }

    public final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        public OnSwipeTouchListener swipeListener;

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true for the down event makes GestureDetector keep tracking the gesture,
            // so onFling can be delivered later.
            return true;
        }

        // Determines the fling distance and velocity and then fires the appropriate swipe event accordingly
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The larger of the two distances picks the axis, and both the distance and the
                // velocity along it must exceed 100. For example, diffX -150, diffY 40 and
                // velocityX -300 call onSwipeLeft.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) {
                        if (diffX > 0) {
                            swipeListener.onSwipeRight();
                        } else {
                            swipeListener.onSwipeLeft();
                        }
                    }
                } else {
                    if (Math.abs(diffY) > 100 && Math.abs(velocityY) > 100) {
                        if (diffY > 0) {
                            swipeListener.onSwipeDown();
                        } else {
                            swipeListener.onSwipeUp();
                        }
                    }
                }
                // True once the checks ran without an exception, even when no swipe passed the
                // thresholds; any exception, such as one from a null start event, returns false.
                result = true;

            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return result;
        }
    }
}

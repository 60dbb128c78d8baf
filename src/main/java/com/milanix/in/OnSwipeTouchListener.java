/*
 * Feeds every touch on a view into a GestureDetector whose inner listener sorts taps, double taps,
 * long presses and flings, then calls the matching empty hook for a subclass to override. The
 * listener never consumes the touch, so the view still gets every event.
 */
package com.milanix.in;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns the touches on a view into swipes and clicks. The touches still go on to the view,
 * so a web view keeps following links and scrolling.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    private static final int SWIPE_DISTANCE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returning false leaves the event to the view's own handling, and the detector's verdict
        // is ignored here.
        return false;
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }

    public void onClick() {
    }

    public void onDoubleClick() {
    }

    public void onLongClick() {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            onClick();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            onDoubleClick();
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            onLongClick();
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Without the start event there is no distance to measure, so the fling is left
            // unhandled.
            if (e1 == null) return false;
            float distanceX = e2.getX() - e1.getX();
            float distanceY = e2.getY() - e1.getY();
            // The larger movement picks the axis, and a tie goes to the vertical branch. From
            // (300,200) to (20,210), distanceX is -280 and distanceY is 10, so the fling is
            // horizontal and, being negative, a left swipe.
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                // Exactly 100 passes, since only values below the thresholds are rejected.
                // Velocity is in pixels per second.
                if (Math.abs(distanceX) < SWIPE_DISTANCE_THRESHOLD || Math.abs(velocityX) < SWIPE_VELOCITY_THRESHOLD) return false;
                if (distanceX > 0) onSwipeRight();
                else onSwipeLeft();
            } else {
                if (Math.abs(distanceY) < SWIPE_DISTANCE_THRESHOLD || Math.abs(velocityY) < SWIPE_VELOCITY_THRESHOLD) return false;
                if (distanceY > 0) onSwipeDown();
                else onSwipeUp();
            }
            return true;
        }
    }
}

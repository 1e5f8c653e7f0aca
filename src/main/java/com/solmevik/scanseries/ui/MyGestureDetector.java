/*
 * Turns fling gestures into left or right swipe callbacks on a GestureResultListener, which also
 * decides whether each direction is currently allowed.
 */
package com.solmevik.scanseries.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

    private GestureResultListener listener;
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    
    public MyGestureDetector(Context context, GestureResultListener listener) {
    	this.listener = listener;
    }
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings that drift more than 250 pixels vertically are not treated as swipes.
        if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
            return false;
        try {
            // right to left swipe
            if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                if (!canFlipRight())
                	return false;

                listener.swipedRightToLeft();

            }  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                if (!canFlipLeft())
                	return false;

                listener.swipedLeftToRight();

            }
        } catch (Exception e) {
        }
        // Any fling that passed the vertical check is reported as handled, even when it matched no
        // swipe or its direction was refused.
        return true;
    }
 
	private boolean canFlipLeft() {
		return listener.canFlipLeft();
	}

	private boolean canFlipRight() {
		return listener.canFlipRight();
	}

	public interface GestureResultListener {
		boolean canFlipLeft();
		boolean canFlipRight();
		void swipedLeftToRight();
		void swipedRightToLeft();
	}
}

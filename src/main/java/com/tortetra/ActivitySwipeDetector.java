package com.tortetra;

import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a swipe over a view into a call of the SwipeInterface: the longer of the horizontal and
 * vertical moves decides the direction, and a move shorter than MIN_DISTANCE is no swipe.
 */
public class ActivitySwipeDetector implements View.OnTouchListener {
	private static final int MIN_DISTANCE = 100;
	private SwipeInterface activity;
	private float downX, downY;

	public ActivitySwipeDetector(SwipeInterface activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				// Consuming the DOWN keeps the view sending this listener the rest of the gesture,
				// UP included.
				return true;
			case MotionEvent.ACTION_UP:
				float deltaX = event.getX() - downX;
				float deltaY = event.getY() - downY;
				// Equal moves count as horizontal.
				if (Math.abs(deltaX) >= Math.abs(deltaY)) {
					// A move of, say, 50 px along the longer axis is no swipe, and the UP stays
					// unconsumed.
					if (Math.abs(deltaX) < MIN_DISTANCE) return false;
					if (deltaX > 0) activity.left2right(v);
					else activity.right2left(v);
				} else {
					if (Math.abs(deltaY) < MIN_DISTANCE) return false;
					if (deltaY > 0) activity.top2bottom(v);
					else activity.bottom2top(v);
				}
				return true;
		}
		return false;
	}
}

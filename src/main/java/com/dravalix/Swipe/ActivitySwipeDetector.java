package com.dravalix.Swipe;

import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a touch on a view into a swipe in one of four directions, or a click when the finger
 * moved less than MIN_DISTANCE pixels.
 */
public class ActivitySwipeDetector implements View.OnTouchListener {

	static final int MIN_DISTANCE = 100;
	private SwipeInterface activity;
	private float downX, downY;

	public ActivitySwipeDetector(SwipeInterface activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				return true;
			case MotionEvent.ACTION_UP:
				float deltaX = event.getX() - downX;
				float deltaY = event.getY() - downY;
				if (Math.abs(deltaX) > MIN_DISTANCE && Math.abs(deltaX) >= Math.abs(deltaY)) {
					if (deltaX > 0)
						activity.left2right(v);
					else
						activity.right2left(v);
				} else if (Math.abs(deltaY) > MIN_DISTANCE) {
					if (deltaY > 0)
						activity.top2bottom(v);
					else
						activity.bottom2top(v);
				} else {
					activity.wasClicked(v);
				}
				return true;
		}
		return false;
	}
}

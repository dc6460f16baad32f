/*
 * Callbacks ActivitySwipeDetector calls: four swipe directions and a plain tap.
 */
package com.dravalix.Swipe;

import android.view.View;

public interface SwipeInterface {
	void right2left(View v);
	void left2right(View v);
	void top2bottom(View v);
	void bottom2top(View v);
	void wasClicked(View v);
}

/*
 * Tints the button of each direct RadioButton child with one colour. Other child views are
 * skipped, and buttons added after the call keep their old tint.
 */
package com.dravalix.Controls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A row of radio buttons drawn in one tint colour.
 */
public class SegmentedGroup extends RadioGroup {

	public SegmentedGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTintColor(int tintColor) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof RadioButton)
				((RadioButton)getChildAt(i)).setButtonTintList(ColorStateList.valueOf(tintColor));
		}
	}
}

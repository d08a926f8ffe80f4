/*
 * A Gallery whose fling is replaced by a single arrow-key step, so each fling moves exactly one
 * item.
 */
package com.ph.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 一次只滑动一项的Gallery（我的口袋券）
 */
public class PocketGallery extends Gallery {

	public PocketGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A rightward fling (positive velocity) steps to the item on the left.
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}

/*
 * Reports on each horizontal scroll whether the view is at the left edge, at the right edge, or
 * between them.
 */
package com.ph.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动时报告位置：在最左、中间或最右
 */
public class CustHorizontalScrollView extends HorizontalScrollView {

	private OnBorderListener onBorderListener;

	public CustHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnBorderListener {
		void onLeft();

		void onCenter();

		void onRight();
	}

	public void setOnBorderListener(OnBorderListener onBorderListener) {
		this.onBorderListener = onBorderListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Without a child there is no content width to compare against.
		if (onBorderListener == null || getChildCount() == 0) {
			return;
		}
		if (l <= 0) {
			onBorderListener.onLeft();
		} else if (l + getWidth() >= getChildAt(0).getWidth()) {
			onBorderListener.onRight();
		} else {
			onBorderListener.onCenter();
		}
	}
}

/*
 * A ScrollView that forwards every scroll change to its listener, then reports reaching the top or
 * bottom. It also reports each finger lift.
 */
package com.ph.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 瀑布流用的ScrollView，滚动时通知监听器：到顶、到底、手指抬起、滚动位置变化
 */
public class LazyScrollView extends ScrollView {

	private View view;
	private OnScrollListener onScrollListener;

	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnScrollListener {
		void onBottom();

		void onTop();

		void up();

		void onAutoScroll(int l, int t, int oldl, int oldt);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	/** 取得被滚动的内容View */
	public View getView() {
		// Caches the first child; the bottom check in onScrollChanged works only after this has
		// been called.
		view = getChildAt(0);
		return view;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener == null) {
			return;
		}
		onScrollListener.onAutoScroll(l, t, oldl, oldt);
		if (t <= 0) {
			onScrollListener.onTop();
		} else if (view != null && t + getHeight() >= view.getMeasuredHeight()) {
			onScrollListener.onBottom();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP && onScrollListener != null) {
			onScrollListener.up();
		}
		return super.onTouchEvent(ev);
	}
}

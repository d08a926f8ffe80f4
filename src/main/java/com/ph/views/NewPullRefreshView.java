/*
 * A vertical container that watches drags over its first child. Once a drag passes the touch slop
 * toward an edge the child cannot scroll past, it takes over the touch stream. On release, it
 * calls the header or footer listener if the drag reached 60 dp. Each direction can be turned off
 * on its own.
 */
package com.ph.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新、上拉加载更多的容器：第一个子View滚到顶（底）后继续下拉（上拉）超过一定距离并松手，
 * 即通知对应的监听器
 */
public class NewPullRefreshView extends LinearLayout {

	/** 触发刷新的拖动距离(dp) */
	private static final int PULL_DP = 60;

	private boolean headEnabled = true;
	private boolean footEnabled = true;
	private float downY;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;

	public NewPullRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(NewPullRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(NewPullRefreshView view);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	public void openRefresh() {
		headEnabled = true;
	}

	public void closeRefresh() {
		headEnabled = false;
	}

	public void openFootRefresh() {
		footEnabled = true;
	}

	public void closeFootRefresh() {
		footEnabled = false;
	}

	/** 没有刷新头、尾的动画，数据回来后无需复位 */
	public void onHeaderRefreshComplete() {
	}

	public void onFooterRefreshComplete() {
	}

	protected void headerRefresh() {
		if (headerListener != null) {
			headerListener.onHeaderRefresh(this);
		}
	}

	protected void footerRefresh() {
		if (footerListener != null) {
			footerListener.onFooterRefresh(this);
		}
	}

	/** 拖动距离dy（至少least）对应的方向：1 下拉刷新，-1 上拉加载，0 都不是 */
	private int pullDirection(float dy, float least) {
		if (getChildCount() == 0 || Math.abs(dy) < least) {
			return 0;
		}
		View content = getChildAt(0);
		// canScrollVertically(-1) is false when the child is at its top, so a downward drag
		// (positive dy) there is a pull to refresh.
		if (dy > 0 && headEnabled && !content.canScrollVertically(-1)) {
			return 1;
		}
		if (dy < 0 && footEnabled && !content.canScrollVertically(1)) {
			return -1;
		}
		return 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The down position is recorded here because every gesture passes through interception
			// first.
			downY = ev.getRawY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// 在子View（ScrollView）认领拖动之前接过来
			return pullDirection(ev.getRawY() - downY, ViewConfiguration.get(getContext()).getScaledTouchSlop()) != 0;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// At density 3 the drag must span 180 px; shorter drags end without a callback.
			int direction = pullDirection(ev.getRawY() - downY, PULL_DP * getResources().getDisplayMetrics().density);
			if (direction == 1) {
				headerRefresh();
			} else if (direction == -1) {
				footerRefresh();
			}
		}
		// Returning true keeps the rest of the gesture coming here, both after a takeover and when
		// no child took the down event.
		return true;
	}
}

/*
 * A ListView whose header row shows pull-to-refresh text and whose optional footer row loads more.
 * On touch up, the vertical travel since touch down is compared with 60 dp. A pull down at the top
 * calls onRefresh, and a pull up at the bottom or a footer tap goes through startLoadMore. The
 * host calls stopRefresh and stopLoadMore to reset the texts.
 */
package com.ph.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带下拉刷新、加载更多的ListView：第0行是刷新提示头（点击位置因此要减1），
 * 允许加载更多时末尾是“查看更多”（点击或滑到底后继续上拉即加载）
 */
public class XListView extends ListView {

	/** 触发刷新、加载的拖动距离(dp) */
	private static final int PULL_DP = 60;

	private TextView header;
	private TextView footer;
	private String refreshTime = "";
	private boolean pullLoadEnable = false;
	private float downY;
	private IXListViewListener listener;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = newHint(context);
		footer = newHint(context);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addHeaderView(header);
		// Sets the initial hint texts before any refresh time is known.
		stopRefresh();
		stopLoadMore();
	}

	private static TextView newHint(Context context) {
		TextView hint = new TextView(context);
		hint.setGravity(Gravity.CENTER);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		hint.setPadding(0, padding, 0, padding);
		return hint;
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// Removing the footer first keeps repeated enable calls from adding it twice.
		removeFooterView(footer);
		if (enable) {
			addFooterView(footer);
		}
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
		stopRefresh();
	}

	public void stopRefresh() {
		header.setText("下拉刷新" + (refreshTime.length() > 0 ? "  最后更新：" + refreshTime : ""));
	}

	public void stopLoadMore() {
		footer.setText("查看更多");
	}

	private void startLoadMore() {
		if (pullLoadEnable && listener != null) {
			footer.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getRawY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dy = ev.getRawY() - downY;
			// At density 2 the threshold is 120 px.
			float pull = PULL_DP * getResources().getDisplayMetrics().density;
			if (dy > pull && getFirstVisiblePosition() == 0 && listener != null) {
				header.setText("正在刷新...");
				listener.onRefresh();
			} else if (-dy > pull && getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
		}
		return super.onTouchEvent(ev);
	}
}

/*
 * Reuses NewPullRefreshView's drag handling but calls listeners typed with this class. Because
 * headerRefresh and footerRefresh are overridden, listeners set through the inherited setters are
 * never called.
 */
package com.ph.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 同 NewPullRefreshView，监听器回调本类（我的签到、门店签到墙）
 */
public class PullToRefreshView extends NewPullRefreshView {

	/**
	 * These fields are separate from the parent's private listeners; only these are read by the
	 * overrides below.
	 */
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	/**
	 * Alias of openRefresh.
	 */
	public void openHeadRefresh() {
		openRefresh();
	}

	public void closeHeadRefresh() {
		closeRefresh();
	}

	@Override
	protected void headerRefresh() {
		if (headerListener != null) {
			headerListener.onHeaderRefresh(this);
		}
	}

	@Override
	protected void footerRefresh() {
		if (footerListener != null) {
			footerListener.onFooterRefresh(this);
		}
	}
}

/*
 * A PocketGallery carousel that advances one item every 4 seconds while its timer runs. It pauses
 * while touched or when flinging is turned off, and it maps clicked positions into the image
 * list's range. isTouch is public; it is set on every touch down and cleared on up or cancel,
 * before the gallery handles the event.
 */
package com.ph.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.ph.bean.ImageInfo;

import java.util.List;

/**
 * 首页、活动详情的轮播图：定时翻到下一张，一次滑动一张，
 * 手指按下期间 isTouch 为 true（宿主页面据此把触摸事件直接交给它）
 */
public class CustomHomeGallery extends PocketGallery {

	/** 自动翻页的间隔 */
	private static final long INTERVAL = 4000;

	public boolean isTouch = false;
	private boolean flingTag = true;
	private List<ImageInfo> focusTopicList;

	/**
	 * Reposts itself each time, so once started it keeps running until cancelTimer. With count 3
	 * and item 2 selected, it moves to 0.
	 */
	private Runnable timerTask = new Runnable() {
		@Override
		public void run() {
			int count = focusTopicList == null ? 0 : focusTopicList.size();
			if (flingTag && !isTouch && count > 1) {
				setSelection((getSelectedItemPosition() + 1) % count);
			}
			postDelayed(this, INTERVAL);
		}
	};

	public CustomHomeGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface ItemChange {
		void change(int position);
	}

	public interface OnItemClick {
		void click(int position);
	}

	public void setFocusTopicList(List<ImageInfo> list) {
		focusTopicList = list;
	}

	public void setFlingTag(boolean flingTag) {
		this.flingTag = flingTag;
	}

	public void startTimer() {
		// Removing first keeps repeated starts from queuing a second timer.
		removeCallbacks(timerTask);
		postDelayed(timerTask, INTERVAL);
	}

	public void cancelTimer() {
		removeCallbacks(timerTask);
	}

	public void setOnItemChanged(final ItemChange itemChange) {
		setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				itemChange.change(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	public void setOnItemClick(final OnItemClick onItemClick) {
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (focusTopicList != null && focusTopicList.size() > 0) {
					// Positions past the list size wrap with modulo: position 5 with 3 images
					// reports 2.
					onItemClick.click(position % focusTopicList.size());
				}
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			isTouch = true;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			isTouch = false;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// With flingTag false the fling is dropped, and PocketGallery's single-step move is
		// skipped.
		return flingTag && super.onFling(e1, e2, velocityX, velocityY);
	}
}

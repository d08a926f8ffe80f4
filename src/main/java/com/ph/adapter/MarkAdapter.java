/*
 * Lays out watermark items over a camera view. Each entry can show an image and a store-info/time
 * hint block, both placed by coordinates stored in its MarkBean and both draggable after a long
 * press. getView sets margins and sizes from the bean, then installs touch listeners that move the
 * view within the screen bounds and write the new top-left corner back into the bean, so the next
 * bind restores the dragged position. Long clicks arm dragging through moveTag or hitnMoveTag and
 * set itemlongTag on the activity's markGallery, and ACTION_UP disarms them. lastX and lastY are
 * shared by both kinds of listener.
 */
package com.ph.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ph.R;
import com.ph.WatermarkCameraActivity;
import com.ph.bean.MarkBean;

import java.util.ArrayList;

public class MarkAdapter extends BaseAdapter {
	private WatermarkCameraActivity activity;
	private ArrayList<MarkBean> list;
	private LayoutInflater inflater;
	private ViewHolder viewHolder;

	private int lastX; // 最后一次移动到的位置x
	private int lastY; // 最后一次移动到的位置y

	/**
	 * Bounds used to clamp dragged views; setScreenSize replaces them.
	 */
	private int screenWidth, screenHeight;

	/**
	 * Multiplies each image's stored width and height; for example, 200 by 100 at scale 1.5 gives
	 * 300 by 150.
	 */
	private double scale = 1.0;
	private boolean moveTag = false;
	private boolean hitnMoveTag = false;
	private String storeInfo;
	private String time;
	private int stringLength = 0;

	public MarkAdapter(ArrayList<MarkBean> list,
			WatermarkCameraActivity activity, int screenWidth,
			int screenHeight, double scale, String storeInfo, String time) {
		this.list = list;
		this.activity = activity;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.scale = scale;
		this.storeInfo = storeInfo;
		this.time = time;

		// Hint block width in dp before density: store text longer than 5 characters gets 10 plus
		// 18 per character, so 8 characters give 154, while 5 or fewer characters, or null, give
		// 100.
		if (storeInfo != null) {
			stringLength = (storeInfo.length() > 5 ? (10 + storeInfo.length() * 18)
					: 100);
		} else {
			stringLength = 100;
		}
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			inflater = activity.getLayoutInflater();
			convertView = inflater.inflate(R.layout.adapter_mark, null);
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.mark_img);
			viewHolder.imgRL = (RelativeLayout) convertView
					.findViewById(R.id.mark_img_rl);
			viewHolder.hintRL = (RelativeLayout) convertView
					.findViewById(R.id.mark_hintRL);
			viewHolder.storeInfo = (TextView) convertView
					.findViewById(R.id.mark_hint_storeinfo);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.mark_hint_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.storeInfo.setText(storeInfo);
		viewHolder.time.setText(time);

		// 更改已存在View的布局参数时，直接改原有对象即可
		if (list.get(position).getPos() != null
				&& list.get(position).getPos().equals("0")) {
			// A pos of "0" hides the image with INVISIBLE, which keeps its space in the layout;
			// any other value, or null, shows and places it.
			viewHolder.img.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.img.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) viewHolder.img
					.getLayoutParams();

			// The margins position the image inside its RelativeLayout parent, and the scaled size
			// is also passed to bitmapHelper so the bitmap is loaded at that size.
			layout.leftMargin = list.get(position).getPosX();
			layout.topMargin = list.get(position).getPosY();
			layout.width = (int) (list.get(position).getImgWidth() * scale);
			layout.height = (int) (list.get(position).getImgHeight() * scale);
			viewHolder.img.setLayoutParams(layout);
			WatermarkCameraActivity.bitmapHelper.display(viewHolder.img, list
					.get(position).getImgUrl(), layout.width, layout.height);
			// Places the view at once from its current width and height, ahead of the next layout
			// pass.
			viewHolder.img.layout(list.get(position).getPosX(), list.get(position)
							.getPosY(), list.get(position).getPosX()
							+ viewHolder.img.getWidth(), list.get(position)
							.getPosY()
							+ viewHolder.img.getHeight());

			moveTag = false;
			viewHolder.img.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					switch (action) {
					case MotionEvent.ACTION_DOWN: {
						// 获取手指第一次接触屏幕
						lastX = (int) event.getRawX();
						lastY = (int) event.getRawY();

						break;
					}
					case MotionEvent.ACTION_MOVE: {
						// 计算手指移动了多少更新界面
						int dx = (int) event.getRawX() - lastX;
						int dy = (int) event.getRawY() - lastY;

						// Moves take effect only while moveTag is set by the long-click listener;
						// otherwise dx and dy are computed and dropped.
						if (moveTag) {
							int left = v.getLeft() + dx;
							int top = v.getTop() + dy;
							int right = v.getRight() + dx;
							int bottom = v.getBottom() + dy;
							// 设置不能出界
							if (left < 0) {
								left = 0;
								right = left + v.getWidth();
							}
							// Each edge is clamped while keeping the view's size: with screenWidth
							// 720 and a width of 200, a left of 600 gives a right of 800, which is
							// moved back to right 720 and left 520.
							if (right > screenWidth) {
								right = screenWidth;
								left = right - v.getWidth();
							}
							if (top < 0) {
								top = 0;
								bottom = top + v.getHeight();
							}
							if (bottom > screenHeight) {
								bottom = screenHeight;
								top = bottom - v.getHeight();
							}
							v.layout(left, top, right, bottom);

							list.get(position).setPosX(left);
							list.get(position).setPosY(top);

							// Resetting the start point makes each move event apply only the
							// distance since the previous one.
							lastX = (int) event.getRawX();// 重新设置开始点
							lastY = (int) event.getRawY();
						}
						break;
					}
					case MotionEvent.ACTION_UP: {
						moveTag = false;
						viewHolder.img.setAlpha(255);
						break;
					}
					default: {
						break;
					}
					}
					// Returning moveTag consumes events only while dragging, so an unarmed touch
					// still reaches long-click detection.
					return moveTag;
				}
			});

			viewHolder.img
					.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View arg0) {
							// Alpha 100 marks the image as being dragged; ACTION_UP restores 255.
							viewHolder.img.setAlpha(100);
							moveTag = true;
							activity.markGallery.itemlongTag = true;
							return false;
						}
					});
		}

		if (list.get(position).getStoreInfoPos() != null
				&& list.get(position).getStoreInfoPos().equals("0")) {
			viewHolder.hintRL.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.hintRL.setVisibility(View.VISIBLE);

			hitnMoveTag = false;
			RelativeLayout.LayoutParams paramsHint = (RelativeLayout.LayoutParams) viewHolder.hintRL
					.getLayoutParams();
			paramsHint.leftMargin = list.get(position).getHintPosX();
			paramsHint.topMargin = list.get(position).getHintPosY();
			// Width and height are in dp, converted by the activity's display density: at density
			// 2, a stringLength of 154 gives 308 pixels and the height gives 100 pixels.
			paramsHint.width = (int) (stringLength * activity.mDisplayMetrics.density);
			paramsHint.height = (int) (50 * activity.mDisplayMetrics.density);
			viewHolder.hintRL.setLayoutParams(paramsHint);

			viewHolder.hintRL.layout(list.get(position).getHintPosX(), list.get(
					position).getHintPosY(), list.get(position).getHintPosX()
					+ paramsHint.width, list.get(position).getHintPosY()
					+ paramsHint.height);

			// Uses the same drag logic as the image, armed by hitnMoveTag, and saves the result
			// into the bean's hint coordinates.
			viewHolder.hintRL.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					switch (action) {
					case MotionEvent.ACTION_DOWN: {
						// 获取手指第一次接触屏幕
						lastX = (int) event.getRawX();
						lastY = (int) event.getRawY();

						break;
					}
					case MotionEvent.ACTION_MOVE: {
						// 计算手指移动了多少更新界面
						int dx = (int) event.getRawX() - lastX;
						int dy = (int) event.getRawY() - lastY;

						if (hitnMoveTag) {
							int left = v.getLeft() + dx;
							int top = v.getTop() + dy;
							int right = v.getRight() + dx;
							int bottom = v.getBottom() + dy;
							// 设置不能出界
							if (left < 0) {
								left = 0;
								right = left + v.getWidth();
							}
							if (right > screenWidth) {
								right = screenWidth;
								left = right - v.getWidth();
							}
							if (top < 0) {
								top = 0;
								bottom = top + v.getHeight();
							}
							if (bottom > screenHeight) {
								bottom = screenHeight;
								top = bottom - v.getHeight();
							}
							v.layout(left, top, right, bottom);

							list.get(position).setHintPosX(left);
							list.get(position).setHintPosY(top);

							lastX = (int) event.getRawX();// 重新设置开始点
							lastY = (int) event.getRawY();
						}
						break;
					}
					case MotionEvent.ACTION_UP: {
						// Releasing restores the fully opaque white text that the long press
						// dimmed to alpha 100.
						hitnMoveTag = false;
						viewHolder.storeInfo.setTextColor(Color.argb(255, 255,
								255, 255));
						viewHolder.time.setTextColor(Color.argb(255, 255, 255,
								255));
						break;
					}
					default: {
						break;
					}
					}
					return hitnMoveTag;
				}
			});

			viewHolder.hintRL
					.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View arg0) {
							activity.markGallery.itemlongTag = true;
							viewHolder.storeInfo.setTextColor(Color.argb(100,
									255, 255, 255));
							viewHolder.time.setTextColor(Color.argb(100, 255,
									255, 255));
							hitnMoveTag = true;
							return false;
						}
					});
		}
		return convertView;
	}

	/**
	 * New bounds only affect later drag clamping; views already placed are not moved.
	 */
	public void setScreenSize(int screenWidth, int screenHeight) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	private class ViewHolder {
		private ImageView img;
		private RelativeLayout imgRL;
		private RelativeLayout hintRL;
		private TextView storeInfo;
		private TextView time;
	}
}

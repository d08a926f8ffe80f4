/*
 * Shows a swipeable guide made of three full-screen images, with a row of dots that marks the
 * current page and a start button that appears only on the last page. initPageView finds the
 * views, and initPageViewListener wires the pager and button. process must run after initPageView
 * because it uses the pager and dot view. process builds one ImageView per picture and installs
 * the adapter. The page listener then redraws the dot strip on each selection. Pressing the start
 * button records a flag through Utils and replaces this screen with FragmentIndexActivity.
 */
package com.ph;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.Utils;

import java.util.ArrayList;

public class GuidePageActivity extends PizzaHutBaseActivity {
	private int[] pic;
	/**
	 * Prebuilt page views, one per picture, in page order; the adapter hands out these same
	 * objects rather than creating new ones.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	private ViewPager viewpager;
	private LinearLayout crumbs1_lay;
	private ImageView points;// 表示哪一张图片，几个小圆点
	private Button startBtn;
	private Bitmap bitmap;
	private Bitmap normal, select;
	/**
	 * Side length in pixels of one dot cell; drawPoint uses it as both the strip height and the
	 * horizontal step.
	 */
	private int size = 15;
	@Override
	protected void process(Bundle savedInstanceState) {
		// Picks the dot cell size from screen width, where each threshold is exclusive. A 1080 px
		// screen gets 37, and a 720 px screen gets 31 because 720 is not above 720.
		if (mDisplayMetrics.widthPixels > 720) {
			size = 37;
		} else if (mDisplayMetrics.widthPixels > 640) {
			size = 31;
		} else if (mDisplayMetrics.widthPixels > 480) {
			size = 25;
		} else if (mDisplayMetrics.widthPixels > 320) {
			size = 20;
		} else if (mDisplayMetrics.widthPixels > 240) {
			size = 15;
		} else {
			size = 12;
		}
		normal = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.dian_bai)).getBitmap();
		select = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.dian_red)).getBitmap();
		pic = new int[] { R.drawable.yindao01, R.drawable.yindao02,
				R.drawable.yindao03 };
		for (int i = 0; i < pic.length; i++) {
			ImageView img = new ImageView(this);
			ViewGroup.LayoutParams par = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			img.setLayoutParams(par);
			img.setBackgroundResource(pic[i]);
			views.add(img);
		}
		HelpAdapter adapter = new HelpAdapter();
		viewpager.setAdapter(adapter);
		// Page 0 is shown first, so the first dot starts out selected.
		bitmap = drawPoint(pic.length, 0);
		points.setImageBitmap(bitmap);
	}

	@Override
	protected void initPageView() {
		viewpager = (ViewPager) findViewById(R.id.viewPage);
		startBtn = (Button) findViewById(R.id.startBtn);
		points = (ImageView) findViewById(R.id.points);
		startBtn.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void initPageViewListener() {
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {

				bitmap = drawPoint(pic.length, position);
				points.setImageBitmap(bitmap);
				// Only the last index (2 for three pictures) shows the start button, and swiping
				// back hides it again.
				if (position == pic.length - 1) {
					startBtn.setVisibility(View.VISIBLE);

				} else {
					startBtn.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		startBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is stored before leaving, and finish removes the guide from the back
				// stack.
				Utils.setLand(GuidePageActivity.this, false);
				Intent intent = new Intent();
				// 跳转至首页
				intent.setClass(GuidePageActivity.this,
						FragmentIndexActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Serves the prebuilt views from the views list; getCount is its size, so the page count
	 * follows the number of pictures.
	 */
	class HelpAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself as the page key, so identity comparison is
			// enough here.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Detaches the cached view for that position so it can be added again when the pager
		 * brings the page back.
		 */
		@Override
		public void destroyItem(View v, int position, Object object) {
			((ViewPager) v).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {

			((ViewPager) arg0).addView(views.get(arg1));
			return views.get(arg1);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so nothing is restored.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	};

	/**
	 * Draws a strip of tala dots into a new ARGB_4444 bitmap and highlights index on. A count of
	 * zero or less is raised to one. An on value outside 0..tala-1 leaves every dot unselected.
	 */
	public Bitmap drawPoint(int tala, int on) {
		if (tala <= 0)
			tala = 1;
		int dis = size;
		Bitmap awardImage = null;
		// Width is one cell per dot. For 3 pages at size 37 the strip is 111x37, with dots drawn
		// at x = 0, 37 and 74.
		Bitmap bitmap = Bitmap.createBitmap(dis * (tala), dis,
				Bitmap.Config.ARGB_4444);
		if (bitmap == null) {
			awardImage = null;
		} else {
			Canvas canvas = new Canvas(bitmap);
			for (int i = 0, x = 0; i < tala; x = x + dis, i++) {

				{
					if (i == on) {
						canvas.drawBitmap(select, x, 0, null);
					} else {
						canvas.drawBitmap(normal, x, 0, null);
					}
				}
			}
		}
		awardImage = bitmap;
		return awardImage;
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.guidepage;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallows the back key so the guide can only be left through the start button. Other keys
		// return false without reaching the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return false;
	}

	@Override
	protected String getBIPageName() {
		return "用户引导页面";
	}

	@Override
	protected String getBIPageClassName() {
		return "GuidePageActivity.java";
	}
}

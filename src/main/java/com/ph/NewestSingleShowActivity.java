/*
 * Displays one information item chosen by id. process reads id and type from the intent and, when
 * the id is non-empty, requests the item through NewSingleShowNewHelper. initDate receives the
 * NewSingleShowBean, keeps it and calls initZixun, which fills an auto-scrolling image gallery
 * with a row of indicator dots, sets the title and loads an HTML body into a WebView. The gallery
 * timer runs between onStart and onPause. While the gallery reports a touch, every touch event
 * goes straight to the gallery.
 */
package com.ph;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ph.adapter.ZiXunGalleryAdapter;
import com.ph.bean.ImageInfo;
import com.ph.bean.NewSingleShowBean;
import com.ph.common.NetHeaderHelper;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.nethelper.NewSingleShowNewHelper;
import com.ph.views.CustomHomeGallery;

import java.util.ArrayList;

/**
 * 单资讯展示
 */
public class NewestSingleShowActivity extends PizzaHutBaseActivity {

	private TextView back;
	private WebView zixunWeb;
	private CustomHomeGallery zixunGallery;
	private ZiXunGalleryAdapter zixunImgAdapter;
	private ImageView zixunPoint;
	private TextView zixunTitle;
	private NewSingleShowBean dates; 
	private ScrollView zixunScroll;
	public String id="";
	public String type = "";

	@Override
	protected void process(Bundle savedInstanceState) {
		
		id=getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		// A missing type defaults to "1".
		if(null == type){
			type = "1";
		}
		// With no id, nothing is requested and the page stays empty.
		if(id!=null&&!id.equals("")){
			requestNetData(new NewSingleShowNewHelper(NetHeaderHelper.getInstance(), this));
		}
		
	}
	
	public void initDate(NewSingleShowBean galleryBeans)
	{
		dates=galleryBeans;
		initZixun();
	}
	
	@Override
	protected void initPageView() {
		
		back = (TextView) findViewById(R.id.newsingleshow_back);
		zixunWeb = (WebView) findViewById(R.id.newsingleshow_zixun_web);
		zixunGallery = (CustomHomeGallery) findViewById(R.id.newsingleshow_zixun_gallery);
		zixunPoint=(ImageView)findViewById(R.id.newsingleshow_zixun_point);
		zixunTitle = (TextView) findViewById(R.id.newsingleshow_zixun_title);
		zixunScroll=(ScrollView)findViewById(R.id.newsingleshow_zixun_scroll);
		
	}

	@Override
	protected void initPageViewListener() {
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_newsingleshow;
	}
	
	/**
	 * Dot images for drawPoint; they are loaded in initZixun, so drawPoint relies on initZixun
	 * having run first.
	 */
	private Bitmap normal,select;
	private void initZixun(){
		normal = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.dian_bai)).getBitmap();
		select = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.dian_red)).getBitmap();
		// Dot spacing scales with screen width. A width of 1080 gives 37, 720 gives 31 because
		// each test is strictly greater, and 480 gives 20.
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
		
		zixunImges=dates.getImages();

		topList = new ArrayList<ImageInfo>();
		if (zixunImges != null) {
			for (int i = 0; i < zixunImges.length; i++) {
				ImageInfo imageInfo = new ImageInfo();
				imageInfo.setUrl(zixunImges[i]);
				topList.add(imageInfo);
			}
		}

		// Dots and auto-scrolling apply only with two or more images; otherwise the timer is
		// cancelled and flinging is turned off.
		if (zixunImges != null&&zixunImges.length>1) {
			zixunPoint.setImageBitmap(drawPoint(zixunImges.length, 0 % zixunImges.length));
		}else{
			zixunGallery.cancelTimer();
			zixunGallery.setFlingTag(false);
		}

		zixunImgAdapter = new ZiXunGalleryAdapter(this,
				zixunImges);
		zixunGallery.setAdapter(zixunImgAdapter);
		zixunGallery.setFocusTopicList(topList);
		zixunTitle.setText(dates.getTitle());
		
		
		WebSettings setting = zixunWeb.getSettings();
		setting.setJavaScriptEnabled(true);

		try {
			// The body is an HTML string taken from the bean; any exception here is only printed.
			zixunWeb.loadDataWithBaseURL("about:blank", dates.getContent(),
					"text/html", "UTF-8","");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		zixunWeb.setWebViewClient(new WebViewClient() {
			// Returning true after loadUrl keeps followed links inside this WebView.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				// Posted to the scroll view so it returns to the top once the loaded page is laid
				// out, keeping the gallery and title in view.
				zixunScroll.post(new Runnable() {
					
					@Override
					public void run() {
						zixunScroll.scrollTo(0, 0);
					}
				});
				super.onPageFinished(view, url);
			}
		});

		zixunGallery.setOnItemChanged(new CustomHomeGallery.ItemChange() {

			@Override
			public void change(final int position) {
				// The dot redraw waits 100 ms on a worker thread and then runs on the UI thread,
				// since views may only be changed there.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// position is reduced modulo the image count: with 3 images,
								// position 7 selects dot 1.
								if (zixunImges != null&&zixunImges.length>1) {
									zixunPoint
											.setImageBitmap(drawPoint(
													zixunImges.length,
													position
															% zixunImges.length));
								}
							}
						});

					}
				}).start();
			}
		});
		// 为图片节点添加单击事件
		zixunGallery.setOnItemClick(new CustomHomeGallery.OnItemClick() {

			@Override
			public void click(int position) {

			}
		});
		// Scrolls to the top once more after setup, without waiting for the WebView to finish.
		zixunScroll.post(new Runnable() {
			
			@Override
			public void run() {
				zixunScroll.scrollTo(0, 0);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (zixunGallery != null) {
			zixunGallery.startTimer();
		}
	}

	/**
	 * Width and height of one dot cell in pixels; initZixun sets it from the screen width.
	 */
	private int size = 15;

	/**
	 * Builds a strip of num cells, each size pixels wide, drawing select at position and normal
	 * everywhere else; a num of 0 or less is treated as 1. With size 25 and num 3 the bitmap is 75
	 * by 25, and cell 1 starts at x 25.
	 */
	public Bitmap drawPoint(int num, int position) {
		if (num <= 0) {
			num = 1;
		}
		
		Bitmap bitmap = Bitmap.createBitmap(size * num, size,
				Bitmap.Config.ARGB_4444);
		if (bitmap == null) {
			return null;
		}

		Canvas canvas = new Canvas(bitmap);
		int x = 0;

		for (int i = 0; i < num; i++) {
			if (i == position) {
				canvas.drawBitmap(select, x, 0, null);
			} else {
				canvas.drawBitmap(normal, x, 0, null);
			}
			x += size;
		}
		return bitmap;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (zixunGallery != null) {
			zixunGallery.cancelTimer();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private ArrayList<ImageInfo> topList;
	String[] zixunImges;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean istouch = false;
		if (zixunGallery != null) {
			// isTouch is read directly from the gallery. When it is set, events skip the
			// activity's normal dispatch so the gallery keeps the whole gesture.
			istouch = zixunGallery.isTouch;
		}
		if (istouch) {
			return zixunGallery.dispatchTouchEvent(ev);
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}

	@Override
	protected String getBIPageName() {
		
		return "单图文活动详情展示页面";
	}

	@Override
	protected String getBIPageClassName() {
		
		return "NewestSingleShowActivity.java";
	}
}

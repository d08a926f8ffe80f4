/*
 * Camera screen that overlays a selectable watermark on a photo. process() stores the static
 * instance, reads activityId and the title, and requests the watermark data. initDate() scales
 * each mark's design position to the screen and fills the MarkGallery. The camera opens in
 * onResume and is released in onPause. The shutter either takes a picture or, with no camera,
 * calls onPictureTaken with empty data. That method merges the photo and the gallery into one JPEG
 * and opens the preview screen with the watermark's texts.
 */
package com.ph;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ph.adapter.MarkAdapter;
import com.ph.bean.MarkBean;
import com.ph.bean.WaterMarkBean;
import com.ph.common.NetHeaderHelper;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.nethelper.WaterMarkNetHelper;
import com.ph.views.PocketGallery;
import com.yek.android.base.AbsInitApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * 水印相机：取景时左右滑动选择活动水印（长按水印可拖动），拍照后把水印画到照片上，
 * 存为 CACHE_PATH/WaterMarkTest/watermark.jpg，再进入预览分享页 WaterMarkPicScanActivity
 */
public class WatermarkCameraActivity extends PizzaHutBaseActivity implements SurfaceHolder.Callback,
		Camera.PictureCallback {

	/** 水印位置按此宽度设计，按屏宽缩放 */
	private static final double DESIGN_WIDTH = 640.0;

	/**
	 * Static reference to the latest instance, assigned in process().
	 */
	public static WatermarkCameraActivity instance;
	public String activityId;
	/**
	 * Created in initPageView and drawn onto the saved picture in onPictureTaken.
	 */
	public MarkGallery markGallery;
	private SurfaceView surface;
	/**
	 * Null while paused or when no camera could be opened; the shutter checks it before capturing.
	 */
	private Camera camera;
	/**
	 * Null until the watermark data arrives; until then the preview screen gets no watermark
	 * texts.
	 */
	private WaterMarkBean waterMark;

	/** 水印选择：长按水印拖动期间（itemlongTag）不滑动 */
	public static class MarkGallery extends PocketGallery {
		/**
		 * Cleared on every ACTION_UP, so the next gesture scrolls normally again.
		 */
		public boolean itemlongTag = false;

		public MarkGallery(Context context) {
			super(context, null);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// While the flag is set, this returns true without calling super, so the gesture
			// counts as handled but the gallery does not move.
			return itemlongTag || super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return itemlongTag || super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// The super call runs first, so the up event is still delivered under the old flag,
			// which is cleared afterwards.
			boolean handled = super.onTouchEvent(event);
			if (event.getAction() == MotionEvent.ACTION_UP) {
				itemlongTag = false;
			}
			return handled;
		}
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_watermarkcamera;
	}

	@Override
	protected void initPageView() {
		surface = (SurfaceView) findViewById(R.id.watermarkcamera_surface);
		surface.getHolder().addCallback(this);
		markGallery = new MarkGallery(this);
		((ViewGroup) findViewById(R.id.watermarkcamera_marks)).addView(markGallery,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void initPageViewListener() {
		findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.watermarkcamera_take).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (camera != null) {
					try {
						// A tap made while the previous capture is still running throws; it is
						// dropped and the user can tap again.
						camera.takePicture(null, null, WatermarkCameraActivity.this);
					} catch (RuntimeException e) {
						// 上一次拍照尚未完成
					}
				} else {
					// Empty bytes decode to null, so the saved image is the black background with
					// only the watermark on it.
					onPictureTaken(new byte[0], null);
				}
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		instance = this;
		// activityId is also forwarded to the preview screen as actId.
		activityId = getIntent().getStringExtra("activityId");
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		requestNetData(new WaterMarkNetHelper(NetHeaderHelper.getInstance(), this, true));
	}

	/** 活动的水印：位置 "x,y"（设计尺寸）换算成屏幕坐标 */
	public void initDate(WaterMarkBean data) {
		waterMark = data;
		// Example: on a 1080-pixel-wide screen the scale is 1080/640 = 1.6875, so a design
		// position of "100,200" becomes (168, 337) after truncation.
		double scale = mDisplayMetrics.widthPixels / DESIGN_WIDTH;
		ArrayList<MarkBean> marks = new ArrayList<MarkBean>();
		// A missing mark list gives an empty gallery instead of a crash.
		if (data.getMarkList() != null) {
			marks.addAll(Arrays.asList(data.getMarkList()));
		}
		for (MarkBean mark : marks) {
			int[] pos = parsePos(mark.getPos(), scale);
			// A mark whose position is missing or malformed keeps whatever coordinates it already
			// had.
			if (pos != null) {
				mark.setPosX(pos[0]);
				mark.setPosY(pos[1]);
			}
			pos = parsePos(mark.getStoreInfoPos(), scale);
			if (pos != null) {
				mark.setHintPosX(pos[0]);
				mark.setHintPosY(pos[1]);
			}
		}
		// The time is formatted once here, so every mark shows the time initDate ran, not the
		// capture time.
		markGallery.setAdapter(new MarkAdapter(marks, this, mDisplayMetrics.widthPixels,
				mDisplayMetrics.heightPixels, scale, data.getStoreInfo(),
				new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
	}

	private static int[] parsePos(String pos, double scale) {
		// Null becomes an empty array, so it fails the length check like any other bad input.
		String[] xy = pos == null ? new String[0] : pos.split(",");
		// Exactly two parts are required: "12,34" passes, while "12" or "1,2,3" returns null.
		if (xy.length != 2) {
			return null;
		}
		try {
			// Each part is trimmed, so "12, 34" also works. Each coordinate is scaled and then
			// truncated toward zero. A part such as "1.5" throws, and the method returns null.
			return new int[] { (int) (Integer.parseInt(xy[0].trim()) * scale),
					(int) (Integer.parseInt(xy[1].trim()) * scale) };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** 照片铺满取景区，再画上当前选中的水印，保存后进入预览 */
	@Override
	public void onPictureTaken(byte[] data, Camera c) {
		// The output takes the gallery's size so the mark lands where it was previewed; before
		// layout, when the size is zero, the screen size is used instead.
		int width = markGallery.getWidth() > 0 ? markGallery.getWidth() : mDisplayMetrics.widthPixels;
		int height = markGallery.getHeight() > 0 ? markGallery.getHeight() : mDisplayMetrics.heightPixels;
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		canvas.drawColor(Color.BLACK);
		Bitmap photo = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (photo != null) {
			// The photo is stretched to fill the whole rectangle, so its aspect ratio is not kept.
			canvas.drawBitmap(photo, null, new Rect(0, 0, width, height), null);
		}
		// Drawing the gallery view paints the mark now shown, at its on-screen place, over the
		// photo.
		markGallery.draw(canvas);
		File dir = new File(AbsInitApplication.CACHE_PATH + "/WaterMarkTest/");
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, "watermark.jpg"));
			// JPEG quality is 90, and each capture overwrites the same file.
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			// On a write failure the user sees an alert and stays on the camera page.
			showSimpleAlertDialog("照片保存失败！");
			return;
		}
		Intent intent = new Intent(this, WaterMarkPicScanActivity.class);
		intent.putExtra("title", getIntent().getStringExtra("title"));
		intent.putExtra("shareContent", getIntent().getStringExtra("shareContent"));
		intent.putExtra("actId", activityId);
		// The watermark texts are attached only once initDate has stored the data.
		if (waterMark != null) {
			intent.putExtra("messageData", waterMark.getMessageData());
			intent.putExtra("scanHintStr", waterMark.getScanHintStr());
			intent.putExtra("btnYesStr", waterMark.getBtnYesStr());
			intent.putExtra("btnNoStr", waterMark.getBtnNoStr());
			intent.putExtra("urldate", waterMark.getUrl());
		}
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
			startPreview();
		} catch (RuntimeException e) {
			camera = null; // 没有相机，拍照时只保存水印
		}
	}

	@Override
	protected void onPause() {
		// onResume reopens the camera, so each pause and resume pair holds exactly one open
		// camera.
		if (camera != null) {
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void startPreview() {
		try {
			// startPreview runs from both onResume and surfaceCreated, because the surface may not
			// exist yet when the camera opens. A failed attempt is only logged.
			camera.setPreviewDisplay(surface.getHolder());
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	protected String getBIPageName() {
		return "水印相机页面";
	}

	@Override
	protected String getBIPageClassName() {
		return "WatermarkCameraActivity.java";
	}
}

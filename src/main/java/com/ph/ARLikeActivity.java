/*
 * Shows a camera preview with animated GIF markers laid over it, moving each marker as the
 * orientation sensor reports new angles. On resume it starts location updates and sensor
 * listening, and once a latitude is known (held in the shared Constant fields) it sends one
 * network request through ARLikeNetHelper. initDate(ARLikeBean) turns item data into GifViews,
 * reading each image from the cache directory or downloading it on a background thread that hands
 * back to setGifImgHander by item index. Sensor events run the calibration check until
 * Constant.calibrationTag is set, then reposition every marker. The camera is opened and released
 * by the surface callbacks.
 */
package com.ph;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.mapapi.location.LocationManagerProxy;
import com.ant.liao.GifView;
import com.ph.bean.ARItemBean;
import com.ph.bean.ARLikeBean;
import com.ph.common.Constant;
import com.ph.common.NetHeaderHelper;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.nethelper.ARLikeNetHelper;
import com.yek.android.base.AbsInitApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * AR活动界面
 */
public class ARLikeActivity extends PizzaHutBaseActivity {

	private SurfaceView mSurfaceView;
	private Camera camera; // 定义系统所用的照相机
	private Camera.Parameters parameters = null;

	/**
	 * Current view offset in pixels, derived from azimuth and pitch; marker left margins subtract
	 * posX and top margins add posY.
	 */
	private float posX = 100, posY = 100;
	private int screenWidth = 720;
	private int screenHeight = 1280;

	private RelativeLayout content;
	private TextView title;
	private TextView back;
	private TextView calibrationHintTxt;
	/**
	 * Parallel to gifDatas: view i shows item i, and the same index travels in the view tag and in
	 * download messages.
	 */
	private GifView[] mImages;
	private ARItemBean[] gifDatas;

	public String activityId = "";

	// 方向感应器
	Sensor mySensor;
	SensorManager mySensorManager;

	/**
	 * Each flag records that one direction range has been counted, so no range counts twice;
	 * calibrationIntTag holds the count and is reset on every resume.
	 */
	private boolean XPTag = false;
	private boolean XNTag = false;
	private boolean YPTag = false;
	private boolean YNTag = false;
	private boolean ZPTag = false;
	private boolean ZNTag = false;
	private int calibrationIntTag = 0;

	/**
	 * Set once a request has been sent, so later location fixes do not send it again.
	 */
	private boolean locationTag = false;
	private static final float mLocationUpdateMinDistance = 10.f;
	private static final long mLocationUpdateMinTime = 3000;
	private LocationManagerProxy locationManager = null;

	LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			// A zero latitude or longitude is treated as no fix yet.
			if (location.getLatitude() != 0 && location.getLongitude() != 0) {
				Constant.lat = new StringBuilder().append(location.getLatitude()).toString();
				Constant.lon = new StringBuilder().append(location.getLongitude()).toString();
				dismissLoadingDialog();
				if (!locationTag) {
					locationTag = true;
					// Without an orientation sensor, onResume shows a dialog and closes the
					// screen, so no data is requested.
					if (mySensor != null) {
						requestNetData(new ARLikeNetHelper(NetHeaderHelper.getInstance(), ARLikeActivity.this, false));
					}
				}
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	private SensorEventListener mySensorListener = new SensorEventListener() {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {
			// Until initDate has built views nothing moves, and calibration does not advance
			// either.
			if (mImages == null || mImages.length <= 0) {
				return;
			}
			float[] values = event.values;
			if (Constant.calibrationTag) {
				// Azimuth 0..360 maps to -3..3 screen widths and |pitch| 0..180 to -3..3 heights;
				// e.g. width 720 and azimuth 270 give (90/180)*720*3 = 1080, while pitch -90 gives
				// posY 0.
				posX = (values[0] - 180) / 180 * screenWidth * 3;
				posY = (Math.abs(values[1]) - 90) / 90 * screenHeight * 3;
				for (int i = 0; i < mImages.length; i++) {
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImages[i]
							.getLayoutParams();
					// The item's horizontal degree uses the same mapping, shifted by half a
					// screen: with azimuth 270 and item degree 270 on a 720-wide screen, 1080 +
					// 360 - 1080 = 360, the screen centre.
					layoutParams.leftMargin = (int) ((Float.parseFloat(gifDatas[i].getHorizontalDegree()) - 180) / 180
							* screenWidth * 3 + screenWidth / 2 - posX);
					// An item at vertical 0 with posY 0 lands at screenHeight/2; each 90 degrees
					// of item elevation moves it up three screen heights.
					layoutParams.topMargin = (int) (-Float.parseFloat(gifDatas[i].getVerticalDegree()) / 90
							* screenHeight * 3 + screenHeight / 2 + posY);
					layoutParams.rightMargin = -250;
					layoutParams.bottomMargin = -250;
					mImages[i].setLayoutParams(layoutParams);
				}
			} else {
				calibration(values);
			}
		}
	};

	@Override
	protected void process(Bundle bundle) {
		// 方向感应器
		mySensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Orientation values are azimuth, pitch and roll in degrees; the result is null on devices
		// without this sensor, which onResume checks.
		mySensor = mySensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		
		// These replace the 720x1280 defaults used by the marker position formulas.
		screenWidth = display.getWidth(); // 获得屏幕分辨率宽
		screenHeight = display.getHeight(); // 获得屏幕分辨率高

		mSurfaceView.getHolder().setFixedSize(display.getWidth(), display.getHeight()); // 设置Surface分辨率
		mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);// 设置显示器类型
		mSurfaceView.getHolder().setKeepScreenOn(true);
		// The camera is opened only when this callback reports the surface created.
		mSurfaceView.getHolder().addCallback(new SurfaceCallback());// 绑定SurfaceView，取得相机访问权

		// 获取活动ID
		activityId = getIntent().getStringExtra("activityId");

	}

	@Override
	protected void initPageView() {
		title = (TextView) findViewById(R.id.title);
		back = (TextView) findViewById(R.id.leftBtn);

		title.setVisibility(View.VISIBLE);
		back.setVisibility(View.VISIBLE);
		calibrationHintTxt = (TextView) findViewById(R.id.arlike_calibrationHint);
		calibrationHintTxt.setVisibility(View.VISIBLE);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setText("AR活动");

		content = (RelativeLayout) findViewById(R.id.arlike_content);
		// process() dereferences mSurfaceView, so this lookup must already have run.
		mSurfaceView = (SurfaceView) findViewById(R.id.arlike_camera);
	}

	@Override
	protected void initPageViewListener() {

	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_arlike;
	}

	@Override
	protected void onResume() {
		locationManager = LocationManagerProxy.getInstance(this);
		// Falls back to "lbs" unless "gps" is among the enabled providers.
		String provider = "lbs";
		List<String> proNames = locationManager.getProviders(true);
		for (String str : proNames) {
			if ("gps".equals(str)) {
				provider = str;
			}
		}

		locationManager.requestLocationUpdates(provider, mLocationUpdateMinTime, mLocationUpdateMinDistance,
				locationListener);

		// Constant.calibrationTag is static, so a calibration finished earlier still holds here
		// and the hint is hidden.
		calibrationIntTag = 0;
		if (Constant.calibrationTag) {
			calibrationHintTxt.setVisibility(View.GONE);
		}
		// Old markers are removed; new ones appear only when initDate runs again.
		content.removeAllViews();

		if (mySensor == null) {
			calibrationHintTxt.setVisibility(View.GONE);
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle("温馨提示：");
			adb.setMessage("您的手机不支持位置传感器，无法参与该活动！");
			adb.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					ARLikeActivity.this.finish();
				}
			});
			adb.create().show();
		} else if (Constant.lat != null && !Constant.lat.equals("")) {
			locationTag = true;
			requestNetData(new ARLikeNetHelper(NetHeaderHelper.getInstance(), this, false));
		} else {
			showLoadingDialog("定位中，请稍候...");
		}
		if (mySensor != null) {
			// Values other than the SENSOR_DELAY constants are read as a sampling period in
			// microseconds.
			mySensorManager.registerListener(mySensorListener, mySensor, 50);
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
			// Dropped and nulled so the next onResume obtains a fresh instance.
			locationManager.destory();
			locationManager = null;
		}
		if (mySensor != null) {
			mySensorManager.unregisterListener(mySensorListener);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Covers the case where surfaceDestroyed has not already released the camera.
		if (camera != null) {
			camera.stopPreview();
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
	}

	/**
	 * Ties the camera's life to the preview surface: open and start on creation, release on
	 * destruction.
	 */
	private final class SurfaceCallback implements SurfaceHolder.Callback {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			if (camera == null) {
				return;
			}
			parameters = camera.getParameters();// 获取各项参数
			parameters.setPictureFormat(ImageFormat.JPEG);
			parameters.setPreviewSize(width, height); // 设置预览大小
			parameters.setPreviewFrameRate(5);
			parameters.setPictureSize(width, height); // 设置保存的图片尺寸
			parameters.setJpegQuality(80); // 设置照片质量
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				// Any failure here, such as the camera being in use, is only printed; camera may
				// stay null, and surfaceChanged returns early in that case.
				camera = Camera.open();// 打开摄像头
				camera.setPreviewDisplay(holder);// 通过surfaceview显示取景画面
				camera.setDisplayOrientation(getPreviewDegree(ARLikeActivity.this));
				camera.startPreview();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (camera != null) {
				camera.release();
				camera = null;
			}
		}

	}

	/**
	 * Maps display rotation to preview rotation in degrees; e.g. ROTATION_0 (natural portrait)
	 * gives 90, ROTATION_90 gives 0.
	 */
	public static int getPreviewDegree(Activity activity) {
		int degree = 0;
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		switch (rotation) {
		case Surface.ROTATION_0:
			degree = 90;
			break;
		case Surface.ROTATION_90:
			degree = 0;
			break;
		case Surface.ROTATION_180:
			degree = 270;
			break;
		case Surface.ROTATION_270:
			degree = 180;
			break;
		default:
			break;
		}
		return degree;
	}

	// 测试数据
	private ARLikeBean initDate() {
		// Builds five sample items whose horizontal degrees are i*150, i.e. "0.00", "150.00" up to
		// "600.00", all at vertical "100.000".
		ARLikeBean date = new ARLikeBean();
		gifDatas = new ARItemBean[5];
		for (int i = 0; i < gifDatas.length; i++) {
			gifDatas[i] = new ARItemBean();
			gifDatas[i].setViewHeight("50");
			gifDatas[i].setViewWidth("50");
			gifDatas[i].setGifImageUrl("http://photo.pic.sohu.com/images/oldblog/person/2006/3/29/1143603313609_8734.gif");
			gifDatas[i].setHorizontalDegree(new StringBuilder().append(i * 150).append(".00").toString());
			gifDatas[i].setVerticalDegree("100.000");
		}

		date.setArGifData(gifDatas);// gif展示数据
		date.setResult("0");// 请求结果
		return date;
	}

	public void initDate(ARLikeBean date) {
		content.removeAllViews();
		gifDatas = date.getArGifData();// gif展示数据
		if (date.getActivityName() != null) {
			title.setText(date.getActivityName());
		}
		// One view per item, indexed like gifDatas.
		mImages = new GifView[gifDatas.length];
		for (int i = 0; i < gifDatas.length; i++) {
			mImages[i] = new GifView(this.getApplicationContext());
			mImages[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			String filePath = gifDatas[i].getGifImageUrl();
			// The name keeps its leading slash, so "/a/b.gif" yields "/b.gif" and CACHE_PATH +
			// fileName forms the path; items sharing a last segment share one cache file.
			String fileName = filePath.substring(filePath.lastIndexOf("/"));
			File file = new File(AbsInitApplication.CACHE_PATH + fileName);
			if (!file.exists()) {
				// Asynchronous: the image is set later by setGifImgHander once the file is
				// written.
				downFile(filePath, fileName, i);
			} else {
				InputStream is = null;
				try {
					is = new FileInputStream(AbsInitApplication.CACHE_PATH + fileName);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				if (is != null) {
					mImages[i].setGifImage(is);
				}
			}
			mImages[i].showAnimation();
			content.addView(mImages[i]);
			// The index is stored as text and parsed back by the click listener.
			mImages[i].setTag(new StringBuilder().append(i).toString());
			mImages[i].setOnClickListener(click);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImages[i].getLayoutParams();
			// Parked off screen until the first post-calibration sensor event gives real margins.
			layoutParams.leftMargin = -500;
			layoutParams.topMargin = -500;
			layoutParams.rightMargin = -250;
			layoutParams.bottomMargin = -250;
			mImages[i].setLayoutParams(layoutParams);
		}
	}

	// 方向校准
	private void calibration(float[] values) {
		if (values == null || values.length < 3) {
			return;
		}
		float x = values[0];
		float y = values[1];
		float z = values[2];

		// Azimuth between 45 and 180 or between 225 and 360, pitch beyond ±90 and the roll tests
		// each count once; e.g. turning to azimuth 100, then 300, then tilting to pitch -100
		// reaches the count of three.
		if (x > 45 && x < 180 && !XPTag) {
			XPTag = true;
			calibrationIntTag++;
		} else if (x > 225 && x < 360 && !XNTag) {
			XNTag = true;
			calibrationIntTag++;
		}

		if (y < -90 && !YPTag) {
			YPTag = true;
			calibrationIntTag++;
		} else if (y > 90 && !YNTag) {
			YNTag = true;
			calibrationIntTag++;
		}

		if (z > -45 && !ZPTag) {
			ZPTag = true;
			calibrationIntTag++;
		} else if (z > 45 && !ZNTag) {
			ZNTag = true;
			calibrationIntTag++;
		}

		// The flag is static, so later instances of this screen skip calibration entirely.
		if (calibrationIntTag >= 3) {
			Constant.calibrationTag = true;
			calibrationHintTxt.setVisibility(View.GONE);
		}
	}

	// 下载图片到缓存目录
	public void downFile(final String urlStr, final String fileName, final int index) {
		// Network and file work run off the main thread; the view is updated only through the
		// handler.
		new Thread() {
			public void run() {
				File file = null;
				try {
					URL url = new URL(urlStr);
					HttpURLConnection con = (HttpURLConnection) url.openConnection();
					InputStream is = con.getInputStream();
					FileOutputStream fileOutputStream = null;
					if (is != null) {
						File fileDir = new File(AbsInitApplication.CACHE_PATH);
						if (!fileDir.exists()) {
							fileDir.mkdirs();
						}
						// On any exception the partly written file is deleted, so the next
						// initDate sees no file and downloads again instead of reading a truncated
						// GIF.
						file = new File(AbsInitApplication.CACHE_PATH, fileName);
						if (!file.exists()) {
							file.createNewFile();
						}
						fileOutputStream = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						int ch = -1;
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
						}
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					Message msg = new Message();
					// what carries the item index so the handler knows which view to fill.
					msg.what = index;
					setGifImgHander.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					if (file != null) {
						file.delete();
					}
				}

			}
		}.start();
	}

	private View.OnClickListener click = new View.OnClickListener() {
		public void onClick(View v) {
			// Opens the web page for the tapped item, passing its content as activityId and its
			// lottery URL, then closes this screen.
			int index = Integer.parseInt(v.getTag().toString());
			Intent intent = new Intent();
			intent.setClass(ARLikeActivity.this, ViewWebContextActivity.class);
			intent.putExtra("activityId", gifDatas[index].getContent());
			intent.putExtra("url", gifDatas[index].getLotteryUrl());
			startActivity(intent);
			finish();
		}
	};

	private int index = 0;
	/**
	 * Created with the activity on the UI thread, so handleMessage runs there and may touch
	 * GifViews; it reopens the cache file by the same name rule used in initDate.
	 */
	private Handler setGifImgHander = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			index = msg.what;
			if (mImages[index] != null) {
				InputStream is = null;
				try {
					String filePath = gifDatas[index].getGifImageUrl();
					String fileName = filePath.substring(filePath.lastIndexOf("/"));
					is = new FileInputStream(AbsInitApplication.CACHE_PATH + fileName);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				if (is != null) {
					mImages[index].setGifImage(is);
				}
			}
		}
	};

	@Override
	protected String getBIPageName() {
		return "AR活动详情页面";
	}

	@Override
	protected String getBIPageClassName() {
		return "ARLikeActivity.java";
	}
}

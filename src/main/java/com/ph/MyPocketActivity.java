/*
 * Shows the signed-in user's saved coupons in a horizontal gallery with a row of dots under it,
 * and lets the user delete the coupon in view, save its image to the SD card, share the app, or
 * submit a shipping address. onResume first fills the screen from the local CouponDBHelper cache
 * through initCachView. When a network is available it also sends a MyPocketNet request; initView
 * takes a MyPocketBean, rebuilds the screen from it and writes it back to the database. State
 * lives in two parallel lists, list holding UserPocket records and topList the ImageInfo rows the
 * adapter draws, both addressed by current, the gallery position. Saving runs on a worker thread
 * that reports through imghandler message codes, and a Timer with tongbuHandler hides the sync
 * hint.
 */
package com.ph;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ph.adapter.MyPacketAdapter;
import com.ph.bean.ImageInfo;
import com.ph.bean.MyPocketBean;
import com.ph.bean.UserPocket;
import com.ph.common.NetHeaderHelper;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.TencentWeiBoTokenKeeper;
import com.ph.common.UserHelper;
import com.ph.common.Utils;
import com.ph.db.CouponDBHelper;
import com.ph.nethelper.DeleteCouponNetHelper;
import com.ph.nethelper.MyPocketNet;
import com.ph.views.PocketGallery;
import com.ph.web.WeiboServiceFactory;
import com.ph.webimpl.QQZoneServiceImpl;
import com.ph.webimpl.TencentWeiboServiceImpl;
import com.ph.webimpl.WeiXinServiceImpl;
import com.ph.weblogin.Login;
import com.ph.webloginimpl.QQZoneLoginImpl;
import com.ph.webloginimpl.RenRenLoginImpl;
import com.ph.webloginimpl.SinaLoginImpl;
import com.ph.webloginimpl.TencentLoginImpl;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.imagecache.ImageHelper;
import com.yek.android.tools.GetPhoneState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 我的口袋页面
 * 
 */
public class MyPocketActivity extends PizzaHutBaseActivity implements
		View.OnClickListener {
	private PocketGallery gallery;
	private TextView activity_coupon_nodata_text;
	private TextView tongbuHint;
	private LinearLayout activity_coupon_share;
	private LinearLayout activity_coupon_address;
	private LinearLayout activity_coupon_save;
	private RelativeLayout activity_coupon_youhuill;
	private TextView activity_coupon_address_text;
	private MyPacketAdapter myPacketAdapter;
	/**
	 * Shows the bitmap built by drawPoint, one cell per coupon with the selected cell drawn from
	 * select; it is hidden whenever there are no coupons.
	 */
	private ImageView point;
	private CouponDBHelper coupondb;
	/**
	 * Tile drawn for each unselected cell by drawPoint; it is placed every size pixels, so any
	 * part wider or taller than size is clipped.
	 */
	private Bitmap normal;
	private Bitmap select;
	private TextView title;
	private TextView leftBtn;
	private TextView rightBtn;
	private ProgressDialog progress;
	/**
	 * Bitmap to be saved. saveImg sets it on the UI thread from the memory cache, savaImgToSDCard
	 * may replace it on the worker thread with a download, and imghandler then reads it back on
	 * the UI thread.
	 */
	private Bitmap imgDate;
	private ImageHelper imghelper;
	private String imgUrl;
	private Dialog successdialog;
	private Message mssg;
	/**
	 * Coupon records in gallery order. Kept index-aligned with topList, so any removal has to
	 * happen in both lists at the same position.
	 */
	private List<UserPocket> list = new ArrayList<UserPocket>();
	/**
	 * Adapter data built one-to-one from list, holding image URL, type, id, urlId and address
	 * flag. Delete and the dot count read from here, not from list.
	 */
	private ArrayList<ImageInfo> topList = new ArrayList<ImageInfo>();
	/**
	 * Gallery position of the coupon in view. It is updated by onItemSelected and clamped by
	 * deleteSucesse, and the address button, delete and save all use it.
	 */
	private int current = 0;
	/**
	 * Pixel side of one indicator cell. initPageView picks it from the screen width, and drawPoint
	 * makes a bitmap size*count wide and size tall.
	 */
	private int size = 20;
	/**
	 * Public; filled in the delete confirmation just before the DeleteCouponNetHelper request is
	 * issued.
	 */
	public String couponId = "";
	public String couponType = "";
	/**
	 * Static, so it is not tied to one instance. A later onResume that finds the user logged in
	 * dismisses a login prompt still showing.
	 */
	private static AlertDialog dialog;
	private MyPocketNet myPocketNet;
	private String str_message;
	/**
	 * Opens AddressActivity for the coupon at current as it stands at click time. It is only
	 * attached to the address row while the coupon is type 3 and has an empty address flag.
	 */
	private View.OnClickListener addOnClick;
	/**
	 * Blocks repeated save taps while a save is running; imghandler clears it after every outcome,
	 * including failures.
	 */
	private boolean isSaving = false;

	/**
	 * 登录接口回调
	 */
	private Login.Callback callback;

	/**
	 * Stores the action to run once a Tencent OAuth result comes back in onActivityResult, which
	 * calls it once and then clears it.
	 */
	public void setCallback(Login.Callback callback) {
		this.callback = callback;
	}

	@Override
	protected void process(Bundle savedInstanceState) {
	}

	/**
	 * Binds the title bar and coupon views, loads the two dot tiles and chooses the indicator cell
	 * size from the screen width.
	 */
	@Override
	protected void initPageView() {

		title = (TextView) findViewById(R.id.title);
		title.setText("我的口袋");
		leftBtn = (TextView) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);

		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setText("删除");

		gallery = (PocketGallery) findViewById(R.id.gallery);
		activity_coupon_nodata_text = (TextView) findViewById(R.id.activity_coupon_nodata_text);
		tongbuHint = (TextView) findViewById(R.id.activity_coupon_tongbuHint);
		activity_coupon_share = (LinearLayout) findViewById(R.id.activity_coupon_share);
		activity_coupon_address = (LinearLayout) findViewById(R.id.activity_coupon_address);
		activity_coupon_save = (LinearLayout) findViewById(R.id.activity_coupon_save);
		activity_coupon_youhuill = (RelativeLayout) findViewById(R.id.activity_coupon_youhuill);
		activity_coupon_address_text = (TextView) findViewById(R.id.activity_coupon_address_text);
		point = (ImageView) findViewById(R.id.point);
		BitmapDrawable bpp = (BitmapDrawable) getResources().getDrawable(
				R.drawable.dian_bai);
		normal = bpp.getBitmap();

		bpp = (BitmapDrawable) getResources().getDrawable(R.drawable.dian_red);
		select = bpp.getBitmap();

		// Strictly-greater thresholds: a 1080-px-wide screen gets 37, exactly 720 falls to the
		// next branch and gets 31, and 480 gets 20.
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
	}

	@Override
	protected void initPageViewListener() {
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		activity_coupon_share.setOnClickListener(this);
		activity_coupon_save.setOnClickListener(this);

		// Built here and not in initPageView because the selection and refresh code attaches or
		// detaches this same instance on the address row.
		addOnClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyPocketActivity.this,
						AddressActivity.class);
				intent.putExtra("couponId", list.get(current).getId());
				intent.putExtra("str_message", list.get(current).getAcceptinfo());
				startActivity(intent);
			}
		};

		// On each selection, records the position and, after about 100 ms on a throwaway thread,
		// updates the address row and the dots on the UI thread.
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					final int position, long id) {
				current = position;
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
								// Type 3 shows the address row. An empty isaddress means no
								// address has been sent, so the button is made live; otherwise it
								// is shown as done with no listener. A type that does not parse as
								// an int throws, is swallowed, and leaves the row as it was.
								try {
									if (!"".equals(list.get(position).getType())
											&& Integer.parseInt(list.get(
													position).getType()) == 3) {
										activity_coupon_address
												.setVisibility(View.VISIBLE);
										if ("".equals(list.get(position)
												.getIsaddress())) {
											activity_coupon_address_text
													.setText("提交收件地址");
											activity_coupon_address
													.setOnClickListener(addOnClick);
										} else {
											activity_coupon_address_text
													.setText("已提交收件地址");
											activity_coupon_address
													.setOnClickListener(null);
										}
									} else {
										activity_coupon_address
												.setVisibility(View.GONE);
									}
								} catch (Exception e) {

								}
								// position % size keeps the selected dot in range; for 4 coupons,
								// position 5 would light dot 1.
								if (topList != null && topList.size() > 0) {
									point.setImageBitmap(drawPoint(
											topList.size(), position
													% topList.size()));
								}
							}
						});
					}
				}).start();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_mypocket;
	}

	@Override
	protected String getBIPageName() {
		return "我的口袋页面";
	}

	@Override
	protected String getBIPageClassName() {
		return MyPocketActivity.class.getSimpleName() + ".java";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_coupon_share:
			showShareDialog();
			break;
		case R.id.activity_coupon_save:
			// Latched before saveImg so a second tap during the background save does nothing until
			// imghandler resets the flag.
			if (!isSaving) {
				isSaving = true;
				saveImg();
			}
			break;
		case R.id.leftBtn:
			finish();
			break;
		case R.id.rightBtn:
			AlertDialog.Builder adb = new AlertDialog.Builder(
					MyPocketActivity.this);
			adb.setMessage("确认删除？");
			adb.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The delete id comes from topList at current. For types 2 and 3 it is swapped
					// for urlId, which the list builders fill from getImgurl.
					couponId = topList.get(current).getId();
					couponType = topList.get(current).getType();
					if (couponType != null
							&& (couponType.equals("2") || couponType
									.equals("3"))) {
						couponId = topList.get(current).getUrlId();
					}
					// Online, the server delete request is issued. Offline, the coupon is only
					// removed locally through deleteSucesse.
					if (GetPhoneState.isNetworkAvailable(MyPocketActivity.this)) {
						requestNetData(new DeleteCouponNetHelper(
								NetHeaderHelper.getInstance(),
								MyPocketActivity.this));
					} else {
						deleteSucesse();
					}
				}
			});
			adb.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			adb.create().show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		// Cancelling the timer drops any pending hide of the sync hint while the page is not in
		// the foreground.
		super.onPause();
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Every resume while logged in recreates the database helper, reloads the cached coupons,
		// and starts a network refresh when possible. coupondb has to be set before any initView
		// call, because initView writes through it. progress and imghelper are also created here,
		// so saving depends on a prior logged-in resume.
		if (UserHelper.getInstance(this).isLogin()) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			coupondb = new CouponDBHelper(this);
			initCachView();
			if (GetPhoneState.isNetworkAvailable(MyPocketActivity.this)) {
				tongbuHint.setVisibility(View.VISIBLE);
				myPocketNet = new MyPocketNet(NetHeaderHelper.getInstance(),
						MyPocketActivity.this);
				requestNetData(myPocketNet);
			}

			progress = new ProgressDialog(this);
			imghelper = new ImageHelper();

		}else{
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle("温馨提示：");
			adb.setMessage("您还未登录，是否现在去登录？");
			adb.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
					// These static targets are set before FragmentIndexActivity is started so it
					// can pick them up when it opens.
					FragmentIndexActivity.TargetID = 3;
					FragmentIndexActivity.TargetContent = "1";
					intent.setClass(MyPocketActivity.this,
							FragmentIndexActivity.class);
					startActivity(intent);
				}
			});
			adb.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Declining to log in closes the page, since nothing here works without a
					// user.
					finish();
				}
			});
			dialog = adb.create();
			dialog.show();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Rebuilds the screen from the database and also builds comma-joined id lists per coupon type.
	 * For types 1, 3, 1 with ids a, b, c, ids1 becomes "a,c" and ids3 becomes "b" once the
	 * trailing comma is cut at lastIndexOf. An empty result switches to the no-data state.
	 */
	private void initCachView() {
		ids1 = "";
				ids2 = "";
						ids3 = "";
								ids4 = "";
		// The list is cleared and refilled in place because the adapter created below holds
		// topList by reference.
		list.clear();
		list.addAll(coupondb.queryAllCouponByPocheck());
		if (list.size() >= 1) {
			gallery.setVisibility(View.VISIBLE);
			point.setVisibility(View.VISIBLE);
			rightBtn.setVisibility(View.VISIBLE);
			activity_coupon_nodata_text.setVisibility(View.GONE);
			activity_coupon_youhuill.setVisibility(View.VISIBLE);
			topList.clear();
			for (int i = 0; i < list.size(); i++) {
			
				ImageInfo imageInfo = new ImageInfo();
				imageInfo.setUrl(list.get(i).getImgUrl());
				imageInfo.setIslost(list.get(i).getIslost());
				imageInfo.setType(list.get(i).getType());
				imageInfo.setId(list.get(i).getId());
				imageInfo.setUrlId(list.get(i).getImgurl());
				imageInfo.setAddress(list.get(i).getIsaddress());
				topList.add(imageInfo);
				if (list.get(i).getType().equals("4")) {
					ids4 = ids4 + list.get(i).getId() + ",";
				} else if (list.get(i).getType().equals("3")) {
					ids3 = ids3 + list.get(i).getId() + ",";
				} else if (list.get(i).getType().equals("2")) {
					ids2 = ids2 + list.get(i).getId() + ",";
				} else if (list.get(i).getType().equals("1")) {
					ids1 = ids1 + list.get(i).getId() + ",";
				}
			}
			if (ids4.length() > 0) {
				ids4 = ids4.substring(0, ids4.lastIndexOf(","));
			}
			if (ids3.length() > 0) {
				ids3 = ids3.substring(0, ids3.lastIndexOf(","));
			}
			if (ids2.length() > 0) {
				ids2 = ids2.substring(0, ids2.lastIndexOf(","));
			}
			if (ids1.length() > 0) {
				ids1 = ids1.substring(0, ids1.lastIndexOf(","));
			}

			if (topList.size() > 0) {
				myPacketAdapter = new MyPacketAdapter(this, topList);
				gallery.setAdapter(myPacketAdapter);
				// 0 % size is 0, so a fresh adapter always starts with the first dot selected,
				// matching the gallery's first item.
				point.setImageBitmap(drawPoint(topList.size(), 0
						% topList.size()));
			}
			if (list.size() > 0) {
				try {
					if (!"".equals(list.get(0).getType())
							&& Integer.parseInt(list.get(0).getType()) == 3) {
						activity_coupon_address.setVisibility(View.VISIBLE);
						if ("".equals(list.get(0).getIsaddress())) {
							activity_coupon_address_text.setText("提交收件地址");
							activity_coupon_address
									.setOnClickListener(addOnClick);
						} else {
							activity_coupon_address_text.setText("已提交收件地址");
							activity_coupon_address.setOnClickListener(null);
						}
					} else {
						activity_coupon_address.setVisibility(View.GONE);
					}
				} catch (Exception e2) {
				}

				// Each shown coupon id is recorded through Utils.addPackgeId with false and the
				// pocket reminder flag is cleared. The personal-centre reminder is cleared only
				// when the version, message and pocket reminders are all off.
				for (int i = 0; i < list.size(); i++) {
					Utils.addPackgeId(MyPocketActivity.this,
							list.get(i).getId(), false);
				}
				Utils.setPackgePop(MyPocketActivity.this, false);
				if (!Utils.getVersionPop(MyPocketActivity.this)
						&& !Utils.getMsgPop(MyPocketActivity.this)
						&& !Utils.getPackgePop(MyPocketActivity.this)) {
					Utils.setPersonCenterPop(MyPocketActivity.this, false);
				}
			}

		} else {
			activity_coupon_nodata_text.setVisibility(View.VISIBLE);
			activity_coupon_youhuill.setVisibility(View.GONE);
			point.setVisibility(View.GONE);
			gallery.setVisibility(View.GONE);
			rightBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Schedules the hide of the sync-failure hint. Only one runs at a time, because tongbuFailed
	 * cancels the previous one first.
	 */
	private Timer timer;
	/**
	 * Any message hides the sync hint. It is created with the activity on the main thread, so the
	 * Timer thread can post to it without touching views itself.
	 */
	private final Handler tongbuHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			tongbuHint.setVisibility(View.GONE);
		};
	};

	/**
	 * Shows a sync-failure text and hides it about 1000 ms later. The prior timer is cancelled so
	 * repeated failures leave one pending hide.
	 */
	public void tongbuFailed() {
		tongbuHint.setVisibility(View.VISIBLE);
		tongbuHint.setText("同步失败！");
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				tongbuHandler.sendEmptyMessage(1001);
			}
		}, 1000);
	}

	/**
	 * Replaces the screen contents with the server's coupons and stores them through coupondb. It
	 * needs onResume to have created coupondb first. Unlike initCachView it clears ids1 to ids4
	 * without rebuilding them, and it hides the sync hint straight away.
	 */
	public void initView(MyPocketBean myPocketBean) {
		tongbuHint.setVisibility(View.GONE);
		ids1 = "";
		ids2 = "";
		ids3 = "";
		ids4 = "";
		list.clear();
		// UserPocket[] is wrapped twice with Arrays.asList: once to refill list and once for
		// addAllPockets.
		list.addAll(Arrays.asList(myPocketBean.getUserPocket()));
		coupondb.addAllPockets(Arrays.asList(myPocketBean.getUserPocket()));
		if (list.size() >= 1) {
			point.setVisibility(View.VISIBLE);
			rightBtn.setVisibility(View.VISIBLE);
			gallery.setVisibility(View.VISIBLE);
			activity_coupon_nodata_text.setVisibility(View.GONE);
			activity_coupon_youhuill.setVisibility(View.VISIBLE);
			topList.clear();
			for (int i = 0; i < list.size(); i++) {
				ImageInfo imageInfo = new ImageInfo();
				imageInfo.setUrl(list.get(i).getImgUrl());
				imageInfo.setIslost(list.get(i).getIslost());
				imageInfo.setType(list.get(i).getType());
				imageInfo.setId(list.get(i).getId());
				imageInfo.setUrlId(list.get(i).getImgurl());
				imageInfo.setAddress(list.get(i).getIsaddress());
				topList.add(imageInfo);
			}
			if (topList.size() > 0) {
				myPacketAdapter = new MyPacketAdapter(this, topList);
				gallery.setAdapter(myPacketAdapter);
				point.setImageBitmap(drawPoint(topList.size(), 0
						% topList.size()));
			}
			if (list.size() > 0) {
				try {
					if (!"".equals(list.get(0).getType())
							&& Integer.parseInt(list.get(0).getType()) == 3) {
						activity_coupon_address.setVisibility(View.VISIBLE);
						if ("".equals(list.get(0).getIsaddress())) {
							activity_coupon_address_text.setText("提交收件地址");
							activity_coupon_address
									.setOnClickListener(addOnClick);
						} else {
							activity_coupon_address_text.setText("已提交收件地址");
							activity_coupon_address.setOnClickListener(null);

						}
					} else {
						activity_coupon_address.setVisibility(View.GONE);
					}
				} catch (Exception e2) {
				}
				// Same reminder bookkeeping as in initCachView, applied to the server ids.
				for (int i = 0; i < list.size(); i++) {
					Utils.addPackgeId(MyPocketActivity.this, list.get(i)
							.getId() + "", false);
				}
				Utils.setPackgePop(MyPocketActivity.this, false);
				if (!Utils.getVersionPop(MyPocketActivity.this)
						&& !Utils.getMsgPop(MyPocketActivity.this)
						&& !Utils.getPackgePop(MyPocketActivity.this)) {
					Utils.setPersonCenterPop(MyPocketActivity.this, false);

				}
			}
		} else {
			activity_coupon_nodata_text.setVisibility(View.VISIBLE);
			activity_coupon_youhuill.setVisibility(View.GONE);
			point.setVisibility(View.GONE);
			gallery.setVisibility(View.GONE);
			rightBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks in the image cache's memory first, so a coupon already on screen usually needs no
	 * download. progress must already exist from onResume. The file is written in imghandler back
	 * on the UI thread.
	 */
	private void saveImg() {
		progress.setMessage("正在保存，请稍候...");
		progress.show();
		imgUrl = list.get(current).getImgUrl();
		imgDate = bitmapHelper.mImageCache.getBitmapFromMemoryCache(imgUrl);
		new Thread() {
			public void run() {
				savaImgToSDCard(MyPocketActivity.this);
			};
		}.start();
	}

	/**
	 * Runs on the worker thread and only reports through imghandler: 4444 means no SD card, 3333
	 * means the bitmap came from the cache, 2222 means it was downloaded, and 1111 means the
	 * download returned null.
	 */
	public void savaImgToSDCard(Context context) {
		if (GetPhoneState.isSDCardAvailable()) {
			if (imgDate == null) {
				/**
				 * >>>>>>获取图片<<<<<<<
				 */
				imgDate = imghelper.downloadImageWithUrl(imgUrl);
				if (imgDate == null) {
					imghandler.sendEmptyMessage(1111);
				} else {
					imghandler.sendEmptyMessage(2222);
				}
			} else {
				imghandler.sendEmptyMessage(3333);
			}

		} else {
			imghandler.sendEmptyMessage(4444);
		}
	}

	/**
	 * Every code dismisses the progress dialog and resets isSaving. Codes 2222 and 3333 store
	 * imgDate under a name from Utils.changeImageUrl, and success is judged only by an exact match
	 * of the returned text.
	 */
	private Handler imghandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			progress.dismiss();
			if (msg.what == 1111) {
				Toast.makeText(MyPocketActivity.this, "优惠劵本地保存失败！", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2222) {
				String url = Utils.changeImageUrl(imgUrl);
				String tag = Utils.storeImageToSdCard(MyPocketActivity.this,
						url, imgDate, AbsInitApplication.CACHE_PATH);
				if (tag.equals("已保存到手机相册和“我的优惠”！")) {
					showSuccessDialog("本地保存成功");
				} else {
					showSuccessDialog("保存失败");
				}
			} else if (msg.what == 3333) {
				String url1 = Utils.changeImageUrl(imgUrl);
				String tag = Utils.storeImageToSdCard(MyPocketActivity.this,
						url1, imgDate, AbsInitApplication.CACHE_PATH);
				if (tag.equals("已保存到手机相册和“我的优惠”！")) {
					showSuccessDialog("本地保存成功");
				} else {
					showSuccessDialog("保存失败");
				}
			} else if (msg.what == 4444) {
				Toast.makeText(
						MyPocketActivity.this,
						"保存优惠券图片到本地失败！无法检测到SDCard，请检查您的设备！",
						500).show();
			}
			isSaving = false;
			return false;
		}
	});

	/**
	 * Only the exact text "本地保存成功" gets the success wording; any other text shows the failure
	 * wording and hides the check-mark image. The dialog closes itself through handler message
	 * 2001 after 1500 ms.
	 */
	public void showSuccessDialog(String ss) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = getLayoutInflater().inflate(
				R.layout.activity_success_dialog, null);
		TextView text = (TextView) view
				.findViewById(R.id.activity_success_dialog);
		if (ss.equals("本地保存成功")) {
			text.setText("已保存到手机相册");
		} else {
			text.setText("保存失败");
			ImageView iv = (ImageView) view
					.findViewById(R.id.activity_success_dialog_gou);
			iv.setVisibility(View.GONE);
		}
		builder.setView(view);
		successdialog = builder.create();
		successdialog.show();
		// successdialog is a single field, so each new dialog replaces the reference the delayed
		// 2001 message will dismiss.
		mssg = new Message();
		mssg.what = 2001;
		handler.sendMessageDelayed(mssg, 1500);
	}

	/**
	 * 2001 closes the current success dialog. 2002 dismisses the progress dialog and shows a
	 * success dialog with msg.obj's text, so obj must be non-null for it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 由UI线程负责处理
			super.handleMessage(msg);
			switch (msg.what) {
			case 2001:
				successdialog.dismiss();
				break;
			case 2002:
				progress.dismiss();
				showSuccessDialog(msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Draws count cells side by side, using select at index and normal elsewhere. For example,
	 * count 3, size 20 and index 1 give a 60×20 bitmap with the select tile at x=20. A count of 0
	 * or less is raised to 1, and an index outside 0..count-1 leaves every cell unselected.
	 */
	public Bitmap drawPoint(
			int count, /** 个数 **/
			int index/** 选中位置 **/
	) {
		count = count > 0 ? count : 1;
		Bitmap bitmap = null;
		int pwidth = size * count;
		int pheight = size;
		int isSelect = index;
		bitmap = Bitmap.createBitmap(pwidth, pheight, Bitmap.Config.ARGB_4444);

		if (null == bitmap) {
		} else {
			// 待合成的图片
			Canvas cavas = new Canvas(bitmap);
			int x = 0;
			for (int i = 0; i < count; i++) {
				if (i == isSelect) {
					cavas.drawBitmap(select, x, 0, null);
				} else {
					cavas.drawBitmap(normal, x, 0, null);
				}
				x = x + size;
			}
		}
		return bitmap;
	}

	/**
	 * Comma-separated ids of the cached coupons of type 1; ids2 to ids4 hold types 2 to 4. They
	 * are rebuilt only by initCachView.
	 */
	public String ids1 = "";

	public String ids2 = "";

	public String ids3 = "";

	public String ids4 = "";

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Removes the coupon at current from the database and both lists, then clamps current. With 3
	 * coupons and current 2, one is left at index 1. The address row and dots are refreshed from
	 * topList after a short delay, or the no-data state is shown when nothing remains. The guard
	 * skips removal when current is already past the end.
	 */
	public void deleteSucesse() {
		if (topList.size() > current) {
			coupondb.deleteConpon(topList.get(current).getId());
			topList.remove(current);
			list.remove(current);
		}
		if (topList.size() > 0) {
			if (current >= topList.size()) {
				current = topList.size() - 1;
			}
			// Selection is set before notifyDataSetChanged so the gallery redraws at the clamped
			// position rather than at the removed one.
			gallery.setSelection(current);
			myPacketAdapter.notifyDataSetChanged();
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
							try {
								// This refresh reads the address flag from topList's getAddress,
								// the copy made from getIsaddress when the list was built.
								if (!"".equals(topList.get(current).getType())
										&& Integer.parseInt(topList
												.get(current).getType()) == 3) {
									activity_coupon_address
											.setVisibility(View.VISIBLE);
									if ("".equals(topList.get(current)
											.getAddress())) {
										activity_coupon_address_text
												.setText("提交收件地址");
										activity_coupon_address
												.setOnClickListener(addOnClick);
									} else {
										activity_coupon_address_text
												.setText("已提交收件地址");
										activity_coupon_address
												.setOnClickListener(null);
									}
								} else {
									activity_coupon_address
											.setVisibility(View.GONE);
								}
							} catch (Exception e) {

							}
							if (topList != null && topList.size() > 0) {
								point.setImageBitmap(drawPoint(
										topList.size(), current
												% topList.size()));
							}
						}
					});
				}
			}).start();
		} else {
			activity_coupon_nodata_text.setVisibility(View.VISIBLE);
			activity_coupon_youhuill.setVisibility(View.GONE);
			gallery.setVisibility(View.GONE);
			point.setVisibility(View.GONE);
			rightBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 弹出分享
	 */
	public void showShareDialog() {
		// Opens a full-screen share sheet. For each of the four login-based networks, a tap
		// dismisses the sheet and, if already logged in, opens ShareContentEditActivity with type
		// "0" and fixed share text; otherwise it starts that network's login with a callback that
		// does the same afterwards. The two WeChat buttons call weixinShare with 4 and 5
		// respectively, or offer to open the WeChat download page in a browser when the app is
		// missing.
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_share,
				null);
		final Dialog dialog = new Dialog(this, R.style.customerdialog);
		dialog.setContentView(view);

		view.findViewById(R.id.activtitydailog_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
		view.findViewById(R.id.activtitydailog_sinaimg).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						if (WeiboServiceFactory.getSinaService(
								MyPocketActivity.this).isLogin()) {
							try {
								Intent intent = new Intent(
										MyPocketActivity.this,
										ShareContentEditActivity.class);
								intent.putExtra("type", "0");
								Utils.getShareUrl(MyPocketActivity.this);
								String content = "美味屋手机APP又有最新优惠活动，分享给你，也去下载看看吧！"
										+ "http://www.brand.example/app";
								intent.putExtra("content", content);
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							SinaLoginImpl.getInstance(MyPocketActivity.this)
									.login(new Login.Callback() {
										@Override
										public void call(Activity activity)
												throws Exception {
											Intent intent = new Intent(
													MyPocketActivity.this,
													ShareContentEditActivity.class);
											intent.putExtra("type", "0");
											Utils.getShareUrl(MyPocketActivity.this);
											String content = "美味屋手机APP又有最新优惠活动，分享给你，也去下载看看吧！"
													+ "http://www.brand.example/app";
											intent.putExtra("content", content);
											startActivity(intent);
										}
									});
						}
					}
				});
		view.findViewById(R.id.activtitydailog_qqimg).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						if (WeiboServiceFactory.getTencentService(
								MyPocketActivity.this).isLogin()) {
							try {
								Intent intent = new Intent(
										MyPocketActivity.this,
										ShareContentEditActivity.class);
								intent.putExtra("type", "0");
								Utils.getShareUrl(MyPocketActivity.this);
								String content = "美味屋手机APP又有最新优惠活动，分享给你，也去下载看看吧！"
										+ "http://www.brand.example/app";
								intent.putExtra("content", content);
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							TencentLoginImpl.getInstance(MyPocketActivity.this)
									.login(new Login.Callback() {
										@Override
										public void call(Activity activity)
												throws Exception {
											Intent intent = new Intent(
													MyPocketActivity.this,
													ShareContentEditActivity.class);
											intent.putExtra("type", "0");
											Utils.getShareUrl(MyPocketActivity.this);
											String content = "美味屋手机APP又有最新优惠活动，分享给你，也去下载看看吧！"
													+ "http://www.brand.example/app";
											intent.putExtra("content", content);
											startActivity(intent);
										}
									});
						}
					}
				});
		view.findViewById(R.id.activtitydailog_renrenimg).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						if (WeiboServiceFactory.getRenRenService(
								MyPocketActivity.this).isLogin()) {
							try {
								Intent intent = new Intent(
										MyPocketActivity.this,
										ShareContentEditActivity.class);
								intent.putExtra("type", "0");
								Utils.getShareUrl(MyPocketActivity.this);
								String content = "美味屋手机APP又有最新优惠活动，分享给你，也去下载看看吧！"
										+ "http://www.brand.example/app";
								intent.putExtra("content", content);
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							RenRenLoginImpl.getInstance(MyPocketActivity.this)
									.login(new Login.Callback() {
										@Override
										public void call(Activity activity)
												throws Exception {
											Intent intent = new Intent(
													MyPocketActivity.this,
													ShareContentEditActivity.class);
											intent.putExtra("type", "0");
											Utils.getShareUrl(MyPocketActivity.this);
											String content = "美味屋手机APP又有最新优惠活动，分享给你，也去下载看看吧！"
													+ "http://www.brand.example/app";
											intent.putExtra("content", content);
											startActivity(intent);
										}
									});
						}
					}
				});
		view.findViewById(R.id.activtitydailog_qqzoneimg)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						if (WeiboServiceFactory.getQQZoneService(
								MyPocketActivity.this).isLogin()) {
							try {
								Intent intent = new Intent(
										MyPocketActivity.this,
										ShareContentEditActivity.class);
								intent.putExtra("type", "0");
								Utils.getShareUrl(MyPocketActivity.this);
								String content = "美味屋手机APP又有最新优惠活动，分享给你，也去下载看看吧！"
										+ "http://www.brand.example/app";
								intent.putExtra("content", content);
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							QQZoneLoginImpl.getInstance(MyPocketActivity.this)
									.login(new Login.Callback() {
										@Override
										public void call(Activity activity)
												throws Exception {
											Intent intent = new Intent(
													MyPocketActivity.this,
													ShareContentEditActivity.class);
											intent.putExtra("type", "0");
											Utils.getShareUrl(MyPocketActivity.this);
											String content = "美味屋手机APP又有最新优惠活动，分享给你，也去下载看看吧！"
													+ "http://www.brand.example/app";
											intent.putExtra("content", content);
											startActivity(intent);
										}
									});
						}
					}
				});
		view.findViewById(R.id.activtitydailog_weixinimg).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						if (WeiXinServiceImpl
								.getInstance(MyPocketActivity.this)
								.isWXAppInstalled()) {
							String contents = "美味屋手机APP又有最新优惠活动，分享给你，也去下载看看吧！"
									+ "http://www.brand.example/app";
							WeiXinServiceImpl
									.getInstance(MyPocketActivity.this)
									.weixinShare(MyPocketActivity.this,
											contents, 4);
						} else {
							Uri uri = Uri.parse("http://weixin.qq.com/m");
							final Intent intent = new Intent(
									Intent.ACTION_VIEW, uri);
							AlertDialog.Builder adb = new AlertDialog.Builder(
									MyPocketActivity.this);
							adb.setTitle("温馨提示：");
							adb.setMessage("您还未安装微信客户端，是否现在就去安装？");
							adb.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									startActivity(intent);
								}
							});
							adb.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
							adb.create().show();
						}
					}
				});
		view.findViewById(R.id.activtitydailog_friendsimg).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						if (WeiXinServiceImpl
								.getInstance(MyPocketActivity.this)
								.isWXAppInstalled()) {
							String contents = "美味屋手机APP又有最新优惠活动，分享给你，也去下载看看吧！"
									+ "http://www.brand.example/app";
							WeiXinServiceImpl
									.getInstance(MyPocketActivity.this)
									.weixinShare(MyPocketActivity.this,
											contents, 5);
						} else {
							Uri uri = Uri.parse("http://weixin.qq.com/m");
							final Intent intent = new Intent(
									Intent.ACTION_VIEW, uri);
							AlertDialog.Builder adb = new AlertDialog.Builder(
									MyPocketActivity.this);
							adb.setTitle("温馨提示：");
							adb.setMessage("您还未安装微信客户端，是否现在就去安装？");
							adb.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									startActivity(intent);
								}
							});
							adb.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
							adb.create().show();
						}
					}
				});

		// The attributes object is taken before show() and its size is changed after it, so the
		// dialog window is widened to the full display width and height once it exists.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		dialog.getWindow().setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		lp.width = display.getWidth();
		lp.height = display.getHeight();
		lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Every result is first passed to the QQ-zone Tencent instance. Request 1 with result 2
	 * carries an OAuthV2 under "oauth", which is kept in the proxy and persisted before the
	 * pending login callback runs and is cleared. A null callback or any failure inside it is
	 * swallowed by the empty catch.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		QQZoneServiceImpl.getTencent(MyPocketActivity.this).onActivityResult(requestCode,
				resultCode, data);

		if (requestCode == 1 && resultCode == 2) {
			OAuthV2 oAuth = (OAuthV2) data.getExtras().getSerializable("oauth");
			TencentWeiboServiceImpl.OAuthV2Proxy.getInstance().setoAuthV2(oAuth);
			TencentWeiBoTokenKeeper.keepAccessToken(MyPocketActivity.this, oAuth);
			try {
				callback.call(MyPocketActivity.this);
				callback = null;
			} catch (Exception e) {
			}
		}
	}
}

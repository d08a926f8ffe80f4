/*
 * Lets the user edit share text of at most 100 characters, pick any of four social platforms, and
 * post the text, or text plus an image, to each picked one. process reads the text, image URL or
 * local path, watermark flag and per-platform tags from the launching Intent, and onResume then
 * shows or hides each platform row and ticks the rows whose service is logged in. Either share
 * button runs the posting on a worker thread and hands the outcome to handler as arg1 codes 0 to
 * 3, which drive the success dialog, an optional reward request and finish. The visibility of the
 * four select images is the shared state that both the UI and the posting methods read to decide
 * which platforms to use.
 */
package com.ph;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ph.bean.ShareLimitWithCouponBean;
import com.ph.bitmaptools.AsyncLoaderImage;
import com.ph.common.NetHeaderHelper;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.TencentWeiBoTokenKeeper;
import com.ph.common.Utils;
import com.ph.nethelper.ShareLimitWithCouponNetHelper;
import com.ph.web.HttpTouch;
import com.ph.web.WeiboServiceFactory;
import com.ph.webimpl.QQZoneServiceImpl;
import com.ph.webimpl.TencentWeiboServiceImpl;
import com.ph.weblogin.Login;
import com.ph.webloginimpl.QQZoneLoginImpl;
import com.ph.webloginimpl.RenRenLoginImpl;
import com.ph.webloginimpl.SinaLoginImpl;
import com.ph.webloginimpl.TencentLoginImpl;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.yek.android.base.AbsInitApplication;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ShareContentEditActivity extends PizzaHutBaseActivity {
	private EditText mContent;
	private ImageView mShareImg;
	private TextView mBack;
	private TextView mShare;
	private TextView mTitle;
	private TextView mShareLimit;
	private ImageView mRenRen;
	private ImageView mSina;
	private ImageView mQQZone;
	private ImageView mTencent;
	private ImageView mRenRenSelect;
	private ImageView mSinaSelect;
	private ImageView mQQZoneSelect;
	private ImageView mTencentSelect;
	private RelativeLayout mRenRenRL;
	private RelativeLayout mSinaRL;
	private RelativeLayout mTencentRL;
	private RelativeLayout mQQZoneRL;
	private Button mShareBtn;
	private AsyncLoaderImage mAsyncLoaderImage;
	private String content = "";
	private String path = "";
	private String title = "";
	/**
	 * "0" sends the share threads down the text-only shareContent, anything else down the image
	 * one; process sets it, and the image-load callback or a non-empty shareImgPath switches it to
	 * "1".
	 */
	private String type = "";// 0代表文字，1代表有图片
	/**
	 * Written by the worker thread in the share listeners and read on the UI thread by handler
	 * case 2 to choose the result code.
	 */
	private boolean isSuccess = false;// 分享是否成功的标记
	private String shareImgUrl = ""; // 分享的图片的url
	private String shareImgPath = ""; // 分享的图片的路径
	private String isWaterMark = ""; // 是否有水印分享标记
	/**
	 * When a tag is true, that platform's row is hidden in onResume, greyed with no click listener
	 * in showShareDialog, and left out of initSharePlatforms; all four come from Intent extras and
	 * default to false.
	 */
	private boolean sinaShareTag = false; // 新浪分享标记
	private boolean tencentShareTag = false;// 腾讯分享标记
	private boolean zoomShareTag = false;// qq分享标记
	private boolean renrenShareTag = false;// 人人分享标记
	/**
	 * When true, a successful share sends a ShareLimitWithCouponNetHelper request instead of
	 * closing the page after 1.5 seconds.
	 */
	private boolean isShareLimitActTag = false; // 是否是分享送财富活动
	/**
	 * Created by showSuccessDialog; handler case 2 calls dismiss on it with no null check, so it
	 * must exist before any code 2 message arrives.
	 */
	private Dialog successdialog;
	private ImageView sinaShareImg; // 新浪分享图标
	private ImageView tencentShareImg; // 腾讯分享图片
	private ImageView zoomShareImg; // qq空间
	private ImageView renrenShareImg; // 人人分享图标

	/**
	 * Held until onActivityResult receives requestCode 1 with resultCode 2; it is then called once
	 * and cleared.
	 */
	private Login.Callback callback; // 腾讯授权回调

	public void setCallback(Login.Callback callback) {
		this.callback = callback;
	}

/****************************************初始化布局*****************************************/
	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_sharecontent;
	}

	@Override
	protected void initPageView() {
		mContent = (EditText) findViewById(R.id.sharecontent_content);
		mBack = (TextView) findViewById(R.id.sharecontent_back);
		mShare = (TextView) findViewById(R.id.sharecontent_share);
		mTitle = (TextView) findViewById(R.id.sharecontent_name);
		mShareLimit = (TextView) findViewById(R.id.sharecontent_editlimit);
		mRenRen = (ImageView) findViewById(R.id.sharecontent_renrenImg);
		mSina = (ImageView) findViewById(R.id.sharecontent_sinaImg);
		mQQZone = (ImageView) findViewById(R.id.sharecontent_qqzoneImg);
		mTencent = (ImageView) findViewById(R.id.sharecontent_qqImg);
		mRenRenSelect = (ImageView) findViewById(R.id.sharecontent_renrenSelectImg);
		mSinaSelect = (ImageView) findViewById(R.id.sharecontent_sinaSelectImg);
		mQQZoneSelect = (ImageView) findViewById(R.id.sharecontent_qqzoneSelectImg);
		mTencentSelect = (ImageView) findViewById(R.id.sharecontent_qqSelectImg);
		mRenRenRL = (RelativeLayout) findViewById(R.id.sharecontent_renrenRL);
		mSinaRL = (RelativeLayout) findViewById(R.id.sharecontent_sinaRL);
		mTencentRL = (RelativeLayout) findViewById(R.id.sharecontent_qqRL);
		mQQZoneRL = (RelativeLayout) findViewById(R.id.sharecontent_qqzoneRL);
		mShareBtn = (Button) findViewById(R.id.sharecontent_shareBtn);
		mShareImg = (ImageView) findViewById(R.id.sharecontent_shareImg);
	}
	
	@Override
	protected String getBIPageName() {
		return "分享内容编辑页面";
	}

	@Override
	protected String getBIPageClassName() {
		return "ShareContentEditActivity.java";
	}

	@Override
	protected void initPageViewListener() {
		// Each of the four row listeners follows one pattern: a logged-in platform just toggles
		// its select tick between VISIBLE and GONE, otherwise a login starts whose callback
		// colours the icon and ticks the row, so a fresh login also selects that platform.
		mSinaRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (WeiboServiceFactory.getSinaService(
						ShareContentEditActivity.this).isLogin()) {
					if (mSinaSelect.getVisibility() == View.GONE) {
						mSinaSelect.setVisibility(View.VISIBLE);
					} else {
						mSinaSelect.setVisibility(View.GONE);
					}
				} else {
					SinaLoginImpl.getInstance(ShareContentEditActivity.this)
							.login(new Login.Callback() {
								@Override
								public void call(Activity activty)
										throws Exception {
									mSina.setBackgroundResource(R.drawable.icon_xinlang);
									mSinaSelect.setVisibility(View.VISIBLE);

								}
							});
				}
			}
		});

		mRenRenRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (WeiboServiceFactory.getRenRenService(
						ShareContentEditActivity.this).isLogin()) {
					if (mRenRenSelect.getVisibility() == View.GONE) {
						mRenRenSelect.setVisibility(View.VISIBLE);
					} else {
						mRenRenSelect.setVisibility(View.GONE);
					}
				} else {
					RenRenLoginImpl.getInstance(ShareContentEditActivity.this)
							.login(new Login.Callback() {
								@Override
								public void call(Activity activity)
										throws Exception {
									mRenRen.setBackgroundResource(R.drawable.icon_renren);
									mRenRenSelect
											.setVisibility(View.VISIBLE);
								}
							});
				}
			}
		});

		mQQZoneRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (WeiboServiceFactory.getQQZoneService(
						ShareContentEditActivity.this).isLogin()) {
					if (mQQZoneSelect.getVisibility() == View.GONE) {
						mQQZoneSelect.setVisibility(View.VISIBLE);
					} else {
						mQQZoneSelect.setVisibility(View.GONE);
					}
				} else {
					QQZoneLoginImpl.getInstance(ShareContentEditActivity.this)
							.login(new Login.Callback() {
								@Override
								public void call(Activity activity)
										throws Exception {
									mQQZone.setBackgroundResource(R.drawable.icon_qq);
									mQQZoneSelect
											.setVisibility(View.VISIBLE);
								}
							});
				}
			}
		});

		mTencentRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (WeiboServiceFactory.getTencentService(
						ShareContentEditActivity.this).isLogin()) {
					if (mTencentSelect.getVisibility() == View.GONE) {
						mTencentSelect.setVisibility(View.VISIBLE);
					} else {
						mTencentSelect.setVisibility(View.GONE);
					}
				} else {
					TencentLoginImpl
							.getInstance(ShareContentEditActivity.this)
							.login(new Login.Callback() {
								@Override
								public void call(Activity activity)
										throws Exception {
									mTencent.setBackgroundResource(R.drawable.icon_weibo);
									mTencentSelect.setVisibility(View.VISIBLE);
								}
							});
				}
			}
		});

		// Remaining-character counter: 100 minus the current length, clamped at 0; for example 30
		// characters shows "70", and 100 or 120 characters both show "0".
		mContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int length = mContent.getText().toString().length();
				if (length >= 100) {
					mShareLimit.setText("0");
				} else {
					mShareLimit.setText(String.valueOf(100 - length));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Validates the text, makes sure at least one platform is ticked, then posts on a
		// background thread so network calls stay off the UI thread.
		mShareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.hideKeybord(ShareContentEditActivity.this);
				content = mContent.getText().toString();
				isSuccess = false;
				// Empty text prompts for input; exactly 100 characters is accepted, 101 or more is
				// refused with an alert, although the counter already reads "0" at 100.
				if (content != null && content.length() > 0) {
					if (content.length() > 100) {
						showSimpleAlertDialog("您分享的内容过长，必须在100字内才能分享");
					} else {
						// With no platform ticked the user is asked to bind one; confirming opens
						// showShareDialog, and nothing is posted until the share button is pressed
						// again.
						if (mSinaSelect.getVisibility() == View.GONE
								&& mRenRenSelect.getVisibility() == View.GONE
								&& mQQZoneSelect.getVisibility() == View.GONE
								&& mTencentSelect.getVisibility() == View.GONE) {
							AlertDialog.Builder adb = new AlertDialog.Builder(
									ShareContentEditActivity.this);
							adb.setTitle("温馨提示");
							adb.setMessage("您需要绑定任意社交平台才可以分享哦，确定绑定？");
							adb.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											showShareDialog();
										}
									});
							adb.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									});
							adb.create().show();
						} else {
							showLoadingDialog("请稍候...");
							new Thread(new Runnable() {
								@Override
								public void run() {
									// shareContent calls block and throw on failure; each overload
									// stops at the first failing platform and returns false.
									if (type.equals("0")) {
										isSuccess = shareContent(content);
									} else {
										isSuccess = shareContent(content, path);
									}
									// Here the worker does not close the loading dialog: handler
									// does that on arrival, so it stays up for 5000 ms after a
									// success and 2000 ms after a failure.
									if (isSuccess) {
										Message message = new Message();
										message.arg1 = 0;
										handler.sendMessageDelayed(message, 5000);
									} else {
										Message message = new Message();
										message.arg1 = 1;
										handler.sendMessageDelayed(message, 2000);
									}
								}
							}).start();
						}
					}
				} else {
					showSimpleAlertDialog("请输入您要分享的内容");
				}
			}
		});

		// Same checks and posting as mShareBtn, except that the worker dismisses the loading
		// dialog itself and sends the result message with no delay.
		mShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.hideKeybord(ShareContentEditActivity.this);
				content = mContent.getText().toString();
				isSuccess = false;
				if (content != null && content.length() > 0) {
					if (content.length() > 100) {
						showSimpleAlertDialog("您分享的内容过长，必须在100字内才能分享");
					} else {
						if (mSinaSelect.getVisibility() == View.GONE
								&& mRenRenSelect.getVisibility() == View.GONE
								&& mQQZoneSelect.getVisibility() == View.GONE
								&& mTencentSelect.getVisibility() == View.GONE) {
							AlertDialog.Builder adb = new AlertDialog.Builder(
									ShareContentEditActivity.this);
							adb.setTitle("温馨提示");
							adb.setMessage("您需要绑定任意社交平台才可以分享哦，确定绑定？");
							adb.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											showShareDialog();
										}
									});
							adb.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									});
							adb.create().show();
						} else {
							showLoadingDialog("请稍候...");
							new Thread(new Runnable() {
								@Override
								public void run() {
									if (type.equals("0")) {
										isSuccess = shareContent(content);
									} else {
										isSuccess = shareContent(content, path);
									}
									dismissLoadingDialog();
									if (isSuccess) {
										Message message = new Message();
										message.arg1 = 0;
										handler.sendMessage(message);
									} else {
										Message message = new Message();
										message.arg1 = 1;
										handler.sendMessage(message);
									}
								}
							}).start();
						}
					}
				} else {
					showSimpleAlertDialog("请输入您要分享的内容");
				}
			}
		});

		// Hides the soft keyboard before closing so it does not stay up over the previous screen.
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.hideKeybord(ShareContentEditActivity.this);
				finish();
			}
		});
	}

	/**
	 * Builds the pipe-separated platform list sent with the reward request, in the order renren,
	 * sina, zoom, tencent, keeping each platform that is not tagged, is ticked and is logged in;
	 * for example, ticked sina and tencent give "sina|tencent", and nothing ticked gives "".
	 */
	private String initSharePlatforms() {
		String mSharePlatforms = "";
		if (!renrenShareTag
				&& mRenRenSelect.getVisibility() == View.VISIBLE
				&& WeiboServiceFactory.getRenRenService(
						ShareContentEditActivity.this).isLogin()) {
			mSharePlatforms += "renren|";
		}
		if (!sinaShareTag
				&& mSinaSelect.getVisibility() == View.VISIBLE
				&& WeiboServiceFactory.getSinaService(
						ShareContentEditActivity.this).isLogin()) {
			mSharePlatforms += "sina|";
		}
		if (!zoomShareTag
				&& mQQZoneSelect.getVisibility() == View.VISIBLE
				&& WeiboServiceFactory.getQQZoneService(
						ShareContentEditActivity.this).isLogin()) {
			mSharePlatforms += "zoom|";
		}
		if (!tencentShareTag
				&& mTencentSelect.getVisibility() == View.VISIBLE
				&& WeiboServiceFactory.getTencentService(
						ShareContentEditActivity.this).isLogin()) {
			mSharePlatforms += "tencent|";
		}
		// Drops the trailing "|" left by the last appended name; an empty string is returned
		// unchanged.
		if (mSharePlatforms.length() > 0) {
			mSharePlatforms = mSharePlatforms.substring(0,
					mSharePlatforms.length() - 1);
		}
		return mSharePlatforms;
	}

	/**
	 * 分享文字内容
	 * 
	 * @param content
	 * @return
	 */
	private boolean shareContent(String content) {
		// Posts the text to each ticked, logged-in platform in the order renren, sina, zoom,
		// tencent. The first exception returns false and skips the remaining platforms, while
		// posts already made stay posted; with nothing ticked the method returns true without
		// posting.
		if (mRenRenSelect.getVisibility() == View.VISIBLE
				&& WeiboServiceFactory
						.getRenRenService(ShareContentEditActivity.this)
						.isLogin()) {
			try {
				WeiboServiceFactory
						.getRenRenService(ShareContentEditActivity.this).share(
								content);
			} catch (Exception e) {
				return false;
			}
		}
		if (mSinaSelect.getVisibility() == View.VISIBLE
				&& WeiboServiceFactory
						.getSinaService(ShareContentEditActivity.this)
						.isLogin()) {
			try {
				WeiboServiceFactory
						.getSinaService(ShareContentEditActivity.this).share(
								content);
			} catch (Exception e) {
				return false;
			}
		}
		if (mQQZoneSelect.getVisibility() == View.VISIBLE
				&& WeiboServiceFactory.getQQZoneService(
						ShareContentEditActivity.this).isLogin()) {
			try {
				WeiboServiceFactory
						.getQQZoneService(ShareContentEditActivity.this)
						.share(content);
			} catch (Exception e) {
				return false;
			}
		}
		if (mTencentSelect.getVisibility() == View.VISIBLE
				&& WeiboServiceFactory.getTencentService(
						ShareContentEditActivity.this).isLogin()) {
			try {
				WeiboServiceFactory
						.getTencentService(ShareContentEditActivity.this)
						.share(content);
			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 分享图文内容
	 * 
	 * @param content
	 * @param imgPath
	 * @return
	 */
	private boolean shareContent(String content, String imgPath) {
		// A non-empty shareImgPath from the Intent replaces the passed path, so a local image wins
		// over the downloaded one for the file-based uploads below.
		if (shareImgPath != null && !shareImgPath.equals("")) {
			imgPath = shareImgPath;
		}
		// Image posts go in the order sina, renren, zoom, tencent, which differs from the
		// text-only order.
		if (mSinaSelect.getVisibility() == View.VISIBLE
				&& WeiboServiceFactory
						.getSinaService(ShareContentEditActivity.this)
						.isLogin()) {
			try {
				WeiboServiceFactory
						.getSinaService(ShareContentEditActivity.this)
						.shareWithImage(content, imgPath);
			} catch (Exception e) {
				return false;
			}
		}
		if (mRenRenSelect.getVisibility() == View.VISIBLE
				&& WeiboServiceFactory
						.getRenRenService(ShareContentEditActivity.this)
						.isLogin()) {
			// Only HttpTouch.HttpTouchException is caught for this call; other exceptions thrown
			// here are not turned into a false return.
			try {
				WeiboServiceFactory
						.getRenRenService(ShareContentEditActivity.this)
						.shareWithImage(content, imgPath);
			} catch (HttpTouch.HttpTouchException e) {
				return false;
			}
		}
		if (mQQZoneSelect.getVisibility() == View.VISIBLE
				&& WeiboServiceFactory.getQQZoneService(
						ShareContentEditActivity.this).isLogin()) {
			try {
				// The zoom service is given the remote image URL, not a file path; with no URL it
				// falls back to a text-only post.
				if (shareImgUrl != null && !shareImgUrl.equals("")) {
					WeiboServiceFactory
							.getQQZoneService(ShareContentEditActivity.this)
							.shareWithImage(content, shareImgUrl);
				} else {
					WeiboServiceFactory
							.getQQZoneService(ShareContentEditActivity.this)
							.share(content);
				}
			} catch (Exception e) {
				return false;
			}
		}
		if (mTencentSelect.getVisibility() == View.VISIBLE
				&& WeiboServiceFactory.getTencentService(
						ShareContentEditActivity.this).isLogin()) {
			try {
				WeiboServiceFactory
						.getTencentService(ShareContentEditActivity.this)
						.shareWithImage(content, imgPath);
			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Inflates the success layout into a plain AlertDialog and keeps it in successdialog so
	 * handler or initSharePrizeDate can close it later.
	 */
	public void showSuccessDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.dialog_sharesuccse,
				null);
		builder.setView(view);
		successdialog = builder.create();
		successdialog.show();
	}

	/**
	 * Runs on every return to the page, including after a login screen, so each row's tick is
	 * reset from the current login state: a logged-in platform is ticked again even if the user
	 * had unticked it.
	 */
	@Override
	protected void onResume() {
		if (sinaShareTag) {
			mSinaRL.setVisibility(View.GONE);
		} else {
			mSinaRL.setVisibility(View.VISIBLE);
			if (WeiboServiceFactory.getSinaService(
					ShareContentEditActivity.this).isLogin()) {
				mSina.setBackgroundResource(R.drawable.icon_xinlang);
				mSinaSelect.setVisibility(View.VISIBLE);
			} else {
				mSina.setBackgroundResource(R.drawable.icon_xinlang_gray);
				mSinaSelect.setVisibility(View.GONE);
			}
		}
		if (renrenShareTag) {
			mRenRenRL.setVisibility(View.GONE);
		} else {
			mRenRenRL.setVisibility(View.VISIBLE);
			if (WeiboServiceFactory.getRenRenService(
					ShareContentEditActivity.this).isLogin()) {
				mRenRen.setBackgroundResource(R.drawable.icon_renren);
				mRenRenSelect.setVisibility(View.VISIBLE);
			} else {
				mRenRen.setBackgroundResource(R.drawable.icon_renren_gray);
				mRenRenSelect.setVisibility(View.GONE);
			}
		}

		if (zoomShareTag) {
			mQQZoneRL.setVisibility(View.GONE);
		} else {
			mQQZoneRL.setVisibility(View.VISIBLE);
			if (WeiboServiceFactory.getQQZoneService(
					ShareContentEditActivity.this).isLogin()) {
				mQQZone.setBackgroundResource(R.drawable.icon_qq);
				mQQZoneSelect.setVisibility(View.VISIBLE);
			} else {
				mQQZone.setBackgroundResource(R.drawable.icon_qq_gray);
				mQQZoneSelect.setVisibility(View.GONE);
			}
		}

		if (tencentShareTag) {
			mTencentRL.setVisibility(View.GONE);
		} else {
			mTencentRL.setVisibility(View.VISIBLE);
			if (WeiboServiceFactory.getTencentService(
					ShareContentEditActivity.this).isLogin()) {
				mTencent.setBackgroundResource(R.drawable.icon_weibo);
				mTencentSelect.setVisibility(View.VISIBLE);
			} else {
				mTencent.setBackgroundResource(R.drawable.icon_weibo_gray);
				mTencentSelect.setVisibility(View.GONE);
			}
		}

		super.onResume();
	}

	/*********************************** 数据管理 *****************************************/

	@Override
	protected void process(Bundle savedInstanceState) {
		// Loads the page state from the launching Intent; shareImgUrl, shareImgPath and
		// isWaterMark may be null when the extras are absent.
		mAsyncLoaderImage = new AsyncLoaderImage();
		Intent date = getIntent();
		type = date.getStringExtra("type");
		// The Intent value is replaced by "0", so type becomes "1" only in the image callback or
		// the local-path branch below.
		type = "0";
		content = date.getStringExtra("content");
		shareImgUrl = date.getStringExtra("shareImgUrl");
		shareImgPath = date.getStringExtra("shareImgPath");
		isWaterMark = date.getStringExtra("isWaterMark");
		// When the Intent carries a data URI, everything after the first "content=" is taken and
		// URL-decoded as UTF-8, replacing the "content" extra; for example "...content=Hi%20there"
		// gives "Hi there".
		if (date.getDataString() != null) {
			String dataString = date.getDataString();
			content = dataString.substring(dataString.indexOf("content=") + 8);
			try {
				content = URLDecoder.decode(content, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (content == null || content.equals("")) {
				content = "";
			}
		}
		mContent.setText(content);
		// A remote URL takes precedence for the preview; the local path is then only used through
		// the override at the top of the image shareContent.
		if (shareImgUrl != null && !shareImgUrl.equals("")) {
			mAsyncLoaderImage.loaderImage(ShareContentEditActivity.this,
					shareImgUrl, new AsyncLoaderImage.ImageCallBack() {
						@Override
						public void retuanBitmap(final Bitmap bitmap) {
							// type and path are set only once the bitmap arrives, so a share
							// started before the download finishes still takes the text-only path.
							type = "1";
							mShareImg.setImageBitmap(bitmap);
							path = com.ph.bitmaptools.Utils.getShareImagePath(shareImgUrl);
						}
					});
		} else if (shareImgPath != null && !shareImgPath.equals("")) {
			type = "1";
			// getWaterMarkBitmap may return null, which leaves the preview empty while type is
			// still "1".
			mShareImg.setImageBitmap(getWaterMarkBitmap());
		}
		sinaShareTag = date.getBooleanExtra("sinaShareTag", false);
		tencentShareTag = date.getBooleanExtra("tencentShareTag", false);
		renrenShareTag = date.getBooleanExtra("renrenShareTag", false);
		zoomShareTag = date.getBooleanExtra("zoomShareTag", false);
		isShareLimitActTag = date.getBooleanExtra("isShareLimitActTag", false);
	}
	
	/**
	 * Returns the decoded watermark image from the application cache folder, or null when the file
	 * does not exist there.
	 */
	private Bitmap getWaterMarkBitmap()
	{
		String waterPath = AbsInitApplication.CACHE_PATH + "/WaterMarkTest/";
		String waterName = "watermark.jpg";
		File rxFile = new File(waterPath + waterName);
		if (!rxFile.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(AbsInitApplication.CACHE_PATH + "/WaterMarkTest/" + "watermark.jpg");
	}

	/**
	 * One Message instance is reused for the follow-up codes 2 and 3 that handler sends to itself
	 * and that initSharePrizeDate and requestFailed send.
	 */
	private Message message = new Message();
	/**
	 * Created on the UI thread, so its messages run there. The codes are: 0 share succeeded, 1
	 * share failed, 2 close after success, 3 close after failure.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closes the loading dialog for every code, which ends the 5000 ms or 2000 ms wait set
			// up by mShareBtn.
			dismissLoadingDialog();
			if (msg.arg1 == 0) {
				showSuccessDialog();
				// In the reward activity the page stays open until initSharePrizeDate or
				// requestFailed decides how to close it, using ActivityDetailActivity.activityId
				// and the list from initSharePlatforms.
				if (isShareLimitActTag) {
					String sharePlatforms = initSharePlatforms();
					requestNetData(new ShareLimitWithCouponNetHelper(
							NetHeaderHelper.getInstance(), ActivityDetailActivity.activityId, sharePlatforms,
							ShareContentEditActivity.this));
				} else {
					// Shows the success dialog for 1.5 seconds, then code 2 closes it and
					// finishes.
					message.arg1 = 2;
					handler.sendMessageDelayed(message, 1500);
				}
			} else if (msg.arg1 == 1) {
				showSimpleAlertDialog("分享失败");
				// Leaves the failure alert up for 1.5 seconds; code 3 then closes it and finishes.
				message.arg1 = 3;
				handler.sendMessageDelayed(message, 1500);
			} else if (msg.arg1 == 2) {
				successdialog.dismiss();
				// A result is set only for watermark shares: 1001 when isSuccess is true, 1002
				// otherwise; other launches finish with no explicit result.
				if (isWaterMark != null && isWaterMark.equals("1")) {
					if (isSuccess) {
						setResult(1001);
					} else {
						setResult(1002);
					}
				}
				finish();
			} else if (msg.arg1 == 3) {
				dismissSimpleAlertDialog();
				finish();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Chooses a reward dialog from the prize code: "1" or "4" shows server-given buttons, the
	 * positive one opening ViewWebContextActivity with activityId and url; "2" shows a single
	 * confirm button; "3" or "5" offers MyPocketActivity. Any other code, or a null prize, closes
	 * the page through code 2 after 1 second.
	 */
	public void initSharePrizeDate(final ShareLimitWithCouponBean date) {
		if (date.getPrize() != null) {
			if (date.getPrize().equals("1") || date.getPrize().equals("4")) {
				// The success dialog is closed first so the reward dialog replaces it instead of
				// stacking on it.
				if (successdialog != null && successdialog.isShowing()) {
					successdialog.dismiss();
				}
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("温馨提示");
				dialog.setMessage(date.getMessage());
				dialog.setPositiveButton(date.getMessageButtonYes(),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent();
								intent.setClass(ShareContentEditActivity.this,
										ViewWebContextActivity.class);
								intent.putExtra("activityId",
										date.getActivityId());
								intent.putExtra("url", date.getPrizeUrl());
								startActivity(intent);
								// Finishing after starting the next screen removes this page from
								// the back stack.
								finish();
							}
						});
				dialog.setNegativeButton(date.getMessageButtonNo(),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						});
				dialog.show();
			} else if (date.getPrize().equals("2")) {
				if (successdialog != null && successdialog.isShowing()) {
					successdialog.dismiss();
				}
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("温馨提示");
				dialog.setMessage(date.getMessage());
				dialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						});
				dialog.show();
			} else if (date.getPrize().equals("3")
					|| date.getPrize().equals("5")) {
				if (successdialog != null && successdialog.isShowing()) {
					successdialog.dismiss();
				}
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("温馨提示");
				dialog.setMessage(date.getMessage());
				dialog.setPositiveButton("我的口袋",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent();
								intent.setClass(ShareContentEditActivity.this,
										MyPocketActivity.class);
								startActivity(intent);
								finish();
							}
						});
				dialog.setNegativeButton("关闭",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						});
				dialog.show();
			} else {
				message.arg1 = 2;
				handler.sendMessageDelayed(message, 1000);
			}
		} else {
			message.arg1 = 2;
			handler.sendMessageDelayed(message, 1000);
		}
	}

	/**
	 * A failed reward request ends like a response with no prize: code 2 after 1 second closes the
	 * success dialog and finishes.
	 */
	public void requestFailed() {
		message.arg1 = 2;
		handler.sendMessageDelayed(message, 1000);
	}

	/**
	 * 显示分享弹出框的方法
	 */
	public void showShareDialog() {
		// Builds the full-screen bind dialog: tagged platforms get a grey image and no click
		// listener, so tapping them does nothing, while the others close the dialog and then
		// either start a login or, if already logged in, tick the matching row on the page.
		View view = LayoutInflater.from(this).inflate(
				R.layout.activitydialog_share, null);
		sinaShareImg = (ImageView) view
				.findViewById(R.id.activtitydailog_sinaimg);
		tencentShareImg = (ImageView) view
				.findViewById(R.id.activtitydailog_qqimg);
		zoomShareImg = (ImageView) view
				.findViewById(R.id.activtitydailog_qqzoneimg);
		renrenShareImg = (ImageView) view
				.findViewById(R.id.activtitydailog_renrenimg);
		final Dialog dialog = new Dialog(this, R.style.customerdialog);
		dialog.setContentView(view);
		// 关闭对话框
		view.findViewById(R.id.activtitydailog_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		// 设置新浪分享图片
		if (sinaShareTag) {
			sinaShareImg.setBackgroundResource(R.drawable.xinlang_taggray);
		} else {
			sinaShareImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (!WeiboServiceFactory.getSinaService(
							ShareContentEditActivity.this).isLogin()) {
						SinaLoginImpl
								.getInstance(ShareContentEditActivity.this)
								.login(new Login.Callback() {
									@Override
									public void call(Activity activty)
											throws Exception {
										mSina.setBackgroundResource(R.drawable.icon_xinlang);
										mSinaSelect.setVisibility(View.VISIBLE);
									}
								});
					} else {
						mSina.setBackgroundResource(R.drawable.icon_xinlang);
						mSinaSelect.setVisibility(View.VISIBLE);
					}
				}
			});
		}
		// 设置人人分享图片
		if (renrenShareTag) {
			renrenShareImg.setBackgroundResource(R.drawable.renren_taggray);
		} else {
			renrenShareImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (!WeiboServiceFactory.getRenRenService(
							ShareContentEditActivity.this).isLogin()) {
						RenRenLoginImpl
								.getInstance(ShareContentEditActivity.this)
								.login(new Login.Callback() {
									@Override
									public void call(Activity activity)
											throws Exception {
										mRenRen.setBackgroundResource(R.drawable.icon_renren);
										mRenRenSelect
												.setVisibility(View.VISIBLE);
									}
								});
					} else {
						mRenRen.setBackgroundResource(R.drawable.icon_renren);
						mRenRenSelect.setVisibility(View.VISIBLE);
					}
				}
			});
		}
		// 设置腾讯分享图片
		if (tencentShareTag) {
			tencentShareImg.setBackgroundResource(R.drawable.weibo_taggray);
		} else {
			tencentShareImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (!WeiboServiceFactory.getTencentService(
							ShareContentEditActivity.this).isLogin()) {
						TencentLoginImpl
								.getInstance(ShareContentEditActivity.this)
								.login(new Login.Callback() {
									@Override
									public void call(Activity activty)
											throws Exception {
										mTencent.setBackgroundResource(R.drawable.icon_weibo);
										mTencentSelect
												.setVisibility(View.VISIBLE);
									}
								});
					} else {
						mTencent.setBackgroundResource(R.drawable.icon_weibo);
						mTencentSelect.setVisibility(View.VISIBLE);
					}
				}
			});
		}
		// 设置qq空间分享图片
		if (zoomShareTag) {
			zoomShareImg.setBackgroundResource(R.drawable.zoon_taggray);
		} else {
			zoomShareImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (!WeiboServiceFactory.getQQZoneService(
							ShareContentEditActivity.this).isLogin()) {
						QQZoneLoginImpl
								.getInstance(ShareContentEditActivity.this)
								.login(new Login.Callback() {
									@Override
									public void call(Activity activity)
											throws Exception {
										mQQZone.setBackgroundResource(R.drawable.icon_qq);
										mQQZoneSelect
												.setVisibility(View.VISIBLE);
									}
								});
					} else {
						mQQZone.setBackgroundResource(R.drawable.icon_qq);
						mQQZoneSelect.setVisibility(View.VISIBLE);
					}
				}
			});
		}
		// lp is read before show() and then sized to the full display and centred; the attributes
		// are applied again after show() with the new values.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		dialog.getWindow().setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();

		// 对话框铺满屏幕并居中
		lp.width = display.getWidth();
		lp.height = display.getHeight();
		lp.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(lp);

	}

	/**
	 * Hides the keyboard whenever the page leaves the screen, covering exits other than the back
	 * button.
	 */
	@Override
	protected void onStop() {
		// 隐藏键盘
		Utils.hideKeybord(this);
		super.onStop();
	}

	/**
	 * 授权登录回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is first passed to the QQ zone Tencent object for its own login flow; the
		// rest of this method handles only requestCode 1 with resultCode 2.
		QQZoneServiceImpl.getTencent(this).onActivityResult(requestCode,
				resultCode, data);
		if (requestCode == 1 && resultCode == 2) {
			// Stores the returned OAuthV2 both in the in-memory proxy and in the persistent token
			// keeper before running the waiting callback.
			OAuthV2 oAuth = (OAuthV2) data.getExtras().getSerializable("oauth");
			TencentWeiboServiceImpl.OAuthV2Proxy.getInstance().setoAuthV2(oAuth);
			TencentWeiBoTokenKeeper.keepAccessToken(this, oAuth);
			// Any exception from the callback, including one caused by a callback that was never
			// set, is swallowed, and callback is then not cleared.
			try {
				callback.call(this);
				callback = null;
			} catch (Exception e) {
			}
		}
	}
}

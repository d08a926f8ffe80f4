/*
 * Runs the personal-center screen. With no user logged in, it shows an account and password form
 * plus four third-party login icons; once a user is logged in, it requests the profile and fills
 * in counts, medals and unread-dot badges. On each resume, onPageResume calls isLogin, which
 * recolours the third-party icons from each service's login state and then either requests
 * PersonCenterNet or resets the login form. The public methods init, response and loginSuccse take
 * the profile, version-check and login results, and they read flags (freshTag, isOnCreat,
 * loginStr, isCancel) that were set earlier in process and onClick. A version check can download
 * an APK on a background thread, report progress through downloadhandler, and open the installer
 * only when the APK's package name and signatures match the running app.
 */
package com.ph.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.zxing.CaptureActivity;
import com.ph.CarePizzaHutActivity;
import com.ph.ClauseActivity;
import com.ph.CompleteInfoActivity;
import com.ph.ForgetPasswordActivity;
import com.ph.FragmentIndexActivity;
import com.ph.MyAccountActivity;
import com.ph.MyMedalActivity;
import com.ph.MyMsgActivity;
import com.ph.MyPocketActivity;
import com.ph.MySignActivity;
import com.ph.QuestionResponseActivity;
import com.ph.R;
import com.ph.RegisterActivity;
import com.ph.StoreManagerActivity;
import com.ph.bean.PersonCenterBean;
import com.ph.bean.UpdateVersionBean;
import com.ph.common.NetHeaderHelper;
import com.ph.common.UserHelper;
import com.ph.common.Utils;
import com.ph.fragment.nethelper.LoginNet;
import com.ph.fragment.nethelper.PersonCenterNet;
import com.ph.fragment.nethelper.UpdateNet;
import com.ph.web.HttpTouch.HttpTouchException;
import com.ph.web.WeiboServiceFactory;
import com.ph.weblogin.Login.Callback;
import com.ph.webloginimpl.QQZoneLoginImpl;
import com.ph.webloginimpl.RenRenLoginImpl;
import com.ph.webloginimpl.SinaLoginImpl;
import com.ph.webloginimpl.TencentLoginImpl;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.tools.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class PersonCenterFragment extends PizzaHutBaseFragment implements
		OnClickListener {
	private LinearLayout otherLay;
	private LinearLayout loginLay;
	private LinearLayout infoLay;
	private EditText account;
	private EditText password;
	private TextView userName;
	private TextView mySign;
	private TextView myPackage;
	private TextView myMedal;
	private TextView myMsg;
	private TextView textOther;
	private RelativeLayout myMedalRL;
	private RelativeLayout myMsgRL;
	/**
	 * Passed as the "url" extra to MyMedalActivity. init sets it only when the profile carries a
	 * non-empty medal URL; otherwise it keeps its earlier value and the medal row is hidden.
	 */
	private String myMedalUrl = "";
	private TextView login;
	private ImageView renren;
	private ImageView sina;
	private ImageView tencent;
	private ImageView qqzone;
	private LoginNet loginNet;
	private Callback callback;
	/**
	 * Copied from the host activity's "login" intent extra in process. When it is "1", the back
	 * button and a detected login both finish the activity with RESULT_OK instead of staying on
	 * this screen.
	 */
	public String loginStr = "";
	private RelativeLayout laySecrect;
	private RelativeLayout layStoreManager;
	/**
	 * Preferences keyed by user id. A value of "1" marks that the complete-info prompt in init has
	 * already been shown for that user.
	 */
	private SharedPreferences accountSpf;
	private PersonCenterNet personCenterNet;
	/**
	 * Starts true, and process sets it to false only when the host intent has no "login" extra.
	 * The complete-info prompt in init appears only while it is false.
	 */
	private boolean isOnCreat = true;
	/**
	 * Set when the user presses the cancel button on the recommended-update progress dialog.
	 * downloadhandler reads it to skip the install step once the download reports 100.
	 */
	private boolean isCancel = false;
	/**
	 * Passed into each PersonCenterNet built in isLogin. process sets it to true, while init and
	 * the clicks that open most sub-screens set it to false before the next resume triggers a
	 * request.
	 */
	private boolean freshTag = true;

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * Shows or hides the red dots from flags persisted through Utils. When a user is logged in,
	 * the message and pocket dots follow their own flags. When no user is logged in, the
	 * person-center flag is copied from the version flag instead. The version dot always follows
	 * the version flag. It uses getView, so the fragment's view must already exist.
	 */
	private void initPop() {
		if (UserHelper.getInstance(activity).isLogin()) {

			if (Utils.getMsgPop(activity)) {
				getView().findViewById(R.id.myMsg_dian)
						.setVisibility(View.VISIBLE);
			} else {
				getView().findViewById(R.id.myMsg_dian)
						.setVisibility(View.GONE);
			}
			if (Utils.getPackgePop(activity)) {
				getView().findViewById(R.id.myPackage_dian).setVisibility(
						View.VISIBLE);
			} else {
				getView().findViewById(R.id.myPackage_dian).setVisibility(
						View.GONE);
			}
		} else {
			if (Utils.getVersionPop(activity)) {
				Utils.setPersonCenterPop(activity, true);
			} else {
				Utils.setPersonCenterPop(activity, false);
			}
		}

		if (Utils.getVersionPop(activity)) {
			getView().findViewById(R.id.layVer_dian)
					.setVisibility(View.VISIBLE);
		} else {
			getView().findViewById(R.id.layVer_dian).setVisibility(View.GONE);
		}
	}

	@Override
	protected void initPageView() {
		// Must run before initPageViewListener, because that method attaches listeners to
		// laySecrect, layStoreManager and the icon fields that are assigned here.
		title = (TextView) getView().findViewById(R.id.title);
		title.setText("个人中心");
		leftBtn = (TextView) getView().findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		rightBtn = (TextView) getView().findViewById(R.id.rightBtn);
		rightBtn.setText("忘记密码");

		textOther = (TextView) getView().findViewById(R.id.textOther);
		otherLay = (LinearLayout) getView().findViewById(R.id.otherLay);
		loginLay = (LinearLayout) getView().findViewById(R.id.loginLay);
		infoLay = (LinearLayout) getView().findViewById(R.id.infoLay);

		account = (EditText) getView().findViewById(R.id.account);
		password = (EditText) getView().findViewById(R.id.password);

		login = (TextView) getView().findViewById(R.id.login);
		userName = (TextView) getView().findViewById(R.id.userName);
		mySign = (TextView) getView().findViewById(R.id.mySign);
		myPackage = (TextView) getView().findViewById(R.id.myPackage);
		myMsg = (TextView) getView().findViewById(R.id.myMsg);
		myMedal = (TextView) getView().findViewById(R.id.myMedal);
		versionCode = (TextView) getView().findViewById(R.id.layVer_txt);

		renren = (ImageView) getView().findViewById(R.id.img3);
		tencent = (ImageView) getView().findViewById(R.id.img4);
		qqzone = (ImageView) getView().findViewById(R.id.img2);
		sina = (ImageView) getView().findViewById(R.id.img6);
		myMsgRL = (RelativeLayout) getView().findViewById(R.id.layMsg);
		myMsgRL.setOnClickListener(this);
		myMedalRL = (RelativeLayout) getView().findViewById(R.id.layMedal);
		myMedalRL.setOnClickListener(this);
		informBtn = (ImageView) getView().findViewById(R.id.msgInformBtn);
		// Holds the "thirdLogin" file that init uses to remember, per user id, that the
		// complete-info prompt was shown.
		accountSpf = activity.getSharedPreferences("thirdLogin",
				Context.MODE_APPEND);
		// If getVersionName throws, the label falls back to a fixed version string, so the row is
		// never left blank.
		try {
			versionCode
					.setText("版本检测  (当前" + Utils.getVersionName(activity) + ")");
		} catch (Exception e) {
			versionCode.setText("版本检测  (当前1.2.0)");
		}
		laySecrect = (RelativeLayout) getView().findViewById(R.id.laySecret);
		layStoreManager = (RelativeLayout) getView().findViewById(
				R.id.layStoreManager);
		// The store-manager row appears only when a login URL is stored. laySecrect's background
		// switches between two resources depending on whether that row is shown below it. Utils
		// must return a non-null string here, or equals throws.
		if (!Utils.getStoreManagerLoginURL(activity).equals("")) {
			laySecrect.setBackgroundResource(R.anim.anim_m);
			layStoreManager.setVisibility(View.VISIBLE);
		} else {
			laySecrect.setBackgroundResource(R.anim.anim_d);
			layStoreManager.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initPageViewListener() {
		// Every clickable view is routed to this fragment's onClick, which tells them apart by
		// view id.
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		((TextView) getView().findViewById(R.id.register))
				.setOnClickListener(this);
		((RelativeLayout) getView().findViewById(R.id.layUser))
				.setOnClickListener(this);
		((RelativeLayout) getView().findViewById(R.id.laySign))
				.setOnClickListener(this);
		((RelativeLayout) getView().findViewById(R.id.layPackage))
				.setOnClickListener(this);

		((ImageView) getView().findViewById(R.id.sinalogin_img))
				.setOnClickListener(this);
		((ImageView) getView().findViewById(R.id.renrenlogin_img))
				.setOnClickListener(this);
		((ImageView) getView().findViewById(R.id.qqlogin_img))
				.setOnClickListener(this);
		((ImageView) getView().findViewById(R.id.qqzonelogin_img))
				.setOnClickListener(this);

		((RelativeLayout) getView().findViewById(R.id.layWeibo))
				.setOnClickListener(this);
		((RelativeLayout) getView().findViewById(R.id.layKFC))
				.setOnClickListener(this);
		((RelativeLayout) getView().findViewById(R.id.layZx))
				.setOnClickListener(this);
		((RelativeLayout) getView().findViewById(R.id.layVer))
				.setOnClickListener(this);
		((RelativeLayout) getView().findViewById(R.id.layAdvice))
				.setOnClickListener(this);
		((RelativeLayout) getView().findViewById(R.id.layclearcach))
				.setOnClickListener(this);
		((RelativeLayout) getView().findViewById(R.id.layClause))
				.setOnClickListener(this);
		((RelativeLayout) getView().findViewById(R.id.layUserLaw))
				.setOnClickListener(this);
		laySecrect.setOnClickListener(this);
		layStoreManager.setOnClickListener(this);

		renren.setOnClickListener(this);
		sina.setOnClickListener(this);
		tencent.setOnClickListener(this);
		qqzone.setOnClickListener(this);
		login.setOnClickListener(this);
		informBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm;
		long dayTime;
		long nextTime15;
		// The input method manager is fetched on every click but used only by the login case,
		// which hides the keyboard before validating.
		imm = (InputMethodManager) v.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		switch (v.getId()) {

		case R.id.register:
			Intent intent = new Intent(activity, RegisterActivity.class);
			// The account screen below also uses request code 1000, as does the complete-info
			// prompt in init.
			startActivityForResult(intent, 1000);
			break;
		case R.id.login:
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
			// 获取登录Name
			String strN = account.getText().toString().trim();
			String strPass = password.getText().toString().trim();
			// The checks short-circuit, so only the first failure shows its toast. For example, an
			// empty name shows the name message and the password is not examined. Both inputs are
			// trimmed first, so "  abc  " is checked as "abc".
			if (checkBlank(strN, "您输入的昵称为空！")
					&& checkBlank(strPass, "您输入的密码为空！") && checkPsd(strPass)) {

				// A fresh LoginNet is built for each attempt, with this fragment passed as its
				// third argument. The host activity runs the request.
				loginNet = new LoginNet(NetHeaderHelper.getInstance(), activity,
						this);

				loginNet.setName(strN);
				loginNet.setPassword(strPass);
				activity.requestNetData(loginNet);
			}

			break;
		case R.id.sinalogin_img:
			// The login callback starts a worker thread. That thread shows the loading dialog by
			// posting to showLoadingHanlder rather than touching the UI directly, then runs the
			// service's local login. Errors are only printed.
			SinaLoginImpl.getInstance(activity).login(new Callback() {
				@Override
				public void call(Activity activity) throws Exception {
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								showLoadingHanlder.sendEmptyMessage(1);
								WeiboServiceFactory.getSinaService(activity)
										.localLogin(activity);
							} catch (HttpTouchException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			});
			break;
		case R.id.qqzonelogin_img:
			// Unlike the other three providers, QQ Zone calls localLogin directly on the click
			// thread, without going through a login callback first.
			try {
				WeiboServiceFactory.getQQZoneService(activity).localLogin(
						activity);
			} catch (HttpTouchException e2) {
				e2.printStackTrace();
			}
			break;
		case R.id.qqlogin_img:
			TencentLoginImpl.getInstance(activity).login(new Callback() {
				@Override
				public void call(Activity activity) throws Exception {
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								showLoadingHanlder.sendEmptyMessage(1);
								WeiboServiceFactory.getTencentService(activity)
										.localLogin(activity);
							} catch (HttpTouchException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			});
			break;
		case R.id.renrenlogin_img:
			RenRenLoginImpl.getInstance(activity).login(new Callback() {
				@Override
				public void call(Activity activity) throws Exception {
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								showLoadingHanlder.sendEmptyMessage(1);
								WeiboServiceFactory.getRenRenService(activity)
										.localLogin(activity);
							} catch (HttpTouchException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			});
			break;
		case R.id.layUser:
			intent = new Intent(activity, MyAccountActivity.class);
			startActivityForResult(intent, 1000);
			break;
		case R.id.laySign:
			// Clearing freshTag before leaving means the PersonCenterNet built by isLogin on
			// return is created with false.
			freshTag = false;
			intent = new Intent(activity, MySignActivity.class);
			startActivity(intent);
			break;
		case R.id.layPackage:
			// The pocket dot flag is cleared before the pocket screen opens, so initPop hides that
			// dot on the next refresh.
			Utils.setPackgePop(activity, false);
			intent = new Intent(activity, MyPocketActivity.class);
			startActivity(intent);
			break;
		case R.id.layMsg:
			intent = new Intent(activity, MyMsgActivity.class);
			startActivity(intent);
			break;
		case R.id.layMedal:
			intent = new Intent(activity, MyMedalActivity.class);
			intent.putExtra("url", myMedalUrl);
			startActivity(intent);
			break;
		// Toggles the Sina binding. If the service is not logged in, it runs the login and colours
		// the icon in the callback; otherwise it asks before unbinding with index 0. The other
		// icons use index 3 for QQ Zone, 2 for Tencent and 1 for RenRen, matching the switch in
		// showUnbindDialog.
		case R.id.img6:
			if (!WeiboServiceFactory.getSinaService(activity).isLogin()) {
				SinaLoginImpl.getInstance(activity).login(new Callback() {
					@Override
					public void call(Activity activity) throws Exception {
						sina.setImageResource(R.drawable.icon_xinlang);
					}
				});
			} else {
				showUnbindDialog("确定解除绑定新浪微博帐号?", 0);
			}
			break;

		case R.id.img2:
			if (!WeiboServiceFactory.getQQZoneService(activity).isLogin()) {
				QQZoneLoginImpl.getInstance(activity).login(new Callback() {
					@Override
					public void call(Activity activity) throws Exception {
						qqzone.setImageResource(R.drawable.icon_qq);
					}
				});
			} else {
				showUnbindDialog("确定解除绑定QQ空间帐号?", 3);
			}
			break;

		case R.id.img4:
			if (!WeiboServiceFactory.getTencentService(activity).isLogin()) {
				TencentLoginImpl.getInstance(activity).login(new Callback() {
					@Override
					public void call(Activity activity) throws Exception {
						tencent.setImageResource(R.drawable.icon_weibo);
					}
				});
			} else {
				showUnbindDialog("确定解除绑定腾讯微博帐号?", 2);
			}
			break;

		case R.id.img3:
			if (!WeiboServiceFactory.getRenRenService(activity).isLogin()) {
				RenRenLoginImpl.getInstance(activity).login(new Callback() {
					@Override
					public void call(Activity activity) throws Exception {
						renren.setImageResource(R.drawable.icon_renren);
					}
				});
			} else {
				showUnbindDialog("确定解除绑定人人网帐号?", 1);
			}
			break;
		case R.id.layWeibo:
			freshTag = false;
			intent = new Intent(activity, CarePizzaHutActivity.class);
			startActivity(intent);
			break;
		case R.id.layZx:
			freshTag = false;
			intent = new Intent(activity, CaptureActivity.class);
			startActivity(intent);
			break;
		case R.id.msgInformBtn:
			// Turning push off stops JPush, stores a 15-day limit, and stores an end time of now
			// plus 15 × 86,400,000 ms (1,296,000,000 ms later). Turning it on reinitialises and
			// resumes JPush and resets both stored values to 0. Both branches set notification
			// style "1".
			if (Utils.getSwitchPush(activity)) {

				informBtn.setBackgroundResource(R.drawable.switch_off);
				Utils.setSwitchPush(false, activity);
				JPushInterface.stopPush(activity);

				dayTime = System.currentTimeMillis();
				nextTime15 = 15L;
				Utils.setSwitchPushLimitTime((int) nextTime15, activity);
				Utils.setSwitchPushTime(
						86400000L * nextTime15 + dayTime,
						activity);
				Utils.setNotificationStyle("1", activity);
			} else {
				Utils.setSwitchPush(true, activity);
				informBtn.setBackgroundResource(R.drawable.switch_on);
				JPushInterface.init(activity);
				JPushInterface.resumePush(activity);
				Utils.setSwitchPushLimitTime(0, activity);
				Utils.setSwitchPushTime(0l, activity);
				Utils.setNotificationStyle("1", activity);
			}
			break;
		case R.id.layVer:
			// UpdateNet is given this fragment, and the version result is rendered by response.
			activity.requestNetData(new UpdateNet(NetHeaderHelper.getInstance(),
					activity, this));
			break;
		case R.id.layAdvice:
			freshTag = false;
			intent = new Intent(activity, QuestionResponseActivity.class);
			startActivity(intent);
			break;
		case R.id.layclearcach:

			AlertDialog.Builder adb = new AlertDialog.Builder(activity);
			adb.setTitle("温馨提示：");
			adb.setMessage("是否清除缓存？");
			adb.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The static bitmap helper is cleared, destroyed and set to null, so other
					// code must recreate it before using it again. The pocket picture URLs and
					// welcome picture are also reset, and the cache directory is deleted only if
					// it exists as a directory.
					FragmentIndexActivity.bitmapHelper.clearCache();
					FragmentIndexActivity.bitmapHelper.onDestroy();
					FragmentIndexActivity.bitmapHelper = null;
					Utils.clearPocketPicUrl(activity);
					Utils.setWelComePic(activity, "");
					File file = new File(AbsInitApplication.CACHE_PATH);
					if (file.isDirectory()) {
						Utils.deleteFile(file);
					}
					Toast.makeText(activity, "清除成功！",500).show();
				}
			});
			adb.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			adb.create().show();
			break;
		case R.id.layUserLaw:
			freshTag = false;
			intent = new Intent(activity, ClauseActivity.class);
			// ClauseActivity receives "1" for this row, "3" for the clause row and "2" for the
			// secret row.
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		case R.id.layClause:
			freshTag = false;
			intent = new Intent(activity, ClauseActivity.class);
			intent.putExtra("type", "3");
			startActivity(intent);
			break;
		case R.id.laySecret:
			freshTag = false;
			intent = new Intent(activity, ClauseActivity.class);
			intent.putExtra("type", "2");
			startActivity(intent);
			break;
		case R.id.layStoreManager:
			freshTag = false;
			intent = new Intent(activity, StoreManagerActivity.class);
			startActivity(intent);
			break;
		case R.id.leftBtn:
			// When the screen was opened with login "1", back returns RESULT_OK to the caller.
			// Otherwise the host switches to fragment index 0.
			if (loginStr.equals("1")) {
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			} else {
				activity.setTargetFragmentShow(0);
			}
			break;

		case R.id.rightBtn:
			Intent sIntent = new Intent();
			sIntent.setClass(activity, ForgetPasswordActivity.class);// 需要跳转的activity

			// The typed account is forwarded as "name" so the next screen can prefill it.
			// REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one.
			if (account.getText().toString() != null) {
				sIntent.putExtra("name", account.getText().toString());// 传账号参数
			} else {
				sIntent.putExtra("name", "");// 传账号参数
			}
			sIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(sIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * First syncs the local login state: a user id that is non-null, non-empty and not "0" is
	 * stored, and anything else logs the user out. Then, if isNeedUpdate is "1", it raises the
	 * version dot and shows either the forced dialog (updateType "1", one button, no cancel on the
	 * progress dialog) or the recommended dialog. Otherwise it clears the dot and shows only the
	 * message. data and its update info must be non-null.
	 */
	public void response(UpdateVersionBean data) {
		if (data.getUserId() != null && !data.getUserId().equals("")
				&& !data.getUserId().equals("0")) {
			UserHelper.getInstance(activity).setLoginInfo(data.getUserId());
		} else {
			UserHelper.getInstance(activity).loginOut();
		}
		if ("1".equals(data.getUpdateInfo().getIsNeedUpdate())) {
			Utils.setVersionPop(activity, true);
			initPop();
			if ("1".equals(data.getUpdateInfo().getUpdateType())) { // 强制升级

				AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
				dialog.setTitle("温馨提示");
				dialog.setMessage(data.getUpdateInfo().getUpdateMessage());
				dialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// proD must be created before downFile is called, because downFile
								// shows it and the download thread and downloadhandler update it.
								proD = new ProgressDialog(activity);
								proD.setTitle("温馨提示");
								proD.setMessage("正在升级,请稍候...");
								proD.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								proD.setCancelable(true);
								proD.setProgress(0);
								proD.incrementProgressBy(1);
								// URLUtil.isNetworkUrl accepts only http and https URLs; any other
								// URL shows the "cannot read file" dialog instead of downloading.
								if (URLUtil.isNetworkUrl(data.getUpdateInfo()
										.getUpdateURL())) {
									// The download starts only while external storage reports
									// MEDIA_MOUNTED. Otherwise a dialog explains that there is no
									// SD card.
									if (!Environment.getExternalStorageState()
											.equals(Environment.MEDIA_MOUNTED)) { // 判断是否有SDCard
										AlertDialog.Builder dialo = new AlertDialog.Builder(
												activity);
										dialo.setTitle("温馨提示");
										dialo.setMessage("SDCard不存在,无法下载文件!");
										dialo.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												});
										dialo.show();
									} else {
										downFile(data.getUpdateInfo()
												.getUpdateURL());
									}
								} else {
									AlertDialog.Builder dialo = new AlertDialog.Builder(
											activity);
									dialo.setTitle("温馨提示");
									dialo.setMessage("无法读取文件!");
									dialo.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});
									dialo.show();
								}
							}
						});
				dialog.create().show();

			} else { // 推荐升级
				AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
				dialog.setTitle("版本升级");
				dialog.setMessage(data.getUpdateInfo().getUpdateMessage());
				dialog.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								proD = new ProgressDialog(activity);
								proD.setTitle("温馨提示");
								proD.setMessage("正在下载,请稍候...");
								proD.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								proD.setCancelable(true);
								proD.setProgress(0);
								proD.incrementProgressBy(1);
								// This button is what lets the recommended download be abandoned.
								// It sets isCancel, so reaching 100 closes the dialog without
								// installing.
								proD.setButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												isCancel = true;
												dialog.dismiss();
											}
										});
								if (URLUtil.isNetworkUrl(data.getUpdateInfo()
										.getUpdateURL())) {
									if (!Environment.getExternalStorageState()
											.equals(Environment.MEDIA_MOUNTED)) { // 判断是否有SDCard
										AlertDialog.Builder dialo = new AlertDialog.Builder(
												activity);
										dialo.setTitle("温馨提示");
										dialo.setMessage("SDCard不存在,无法下载文件!");
										dialo.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												});
										dialo.show();
									} else {
										downFile(data.getUpdateInfo()
												.getUpdateURL());
									}
								} else {
									AlertDialog.Builder dialo = new AlertDialog.Builder(
											activity);
									dialo.setTitle("温馨提示");
									dialo.setMessage("无法读取文件!");
									dialo.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});
									dialo.show();
								}

							}
						});
				dialog.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				dialog.create().show();
			}
		} else {
			Utils.setVersionPop(activity, false);
			initPop();
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("温馨提示");
			builder.setMessage(data.getUpdateInfo().getUpdateMessage());
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.show();
		}
	}

	/**
	 * Switches the layout to logged-in mode and fills it from the profile. All filling is inside
	 * one try block: an exception, such as a null array, silently stops the rest of it, but the
	 * complete-info check after the block still runs. Pocket items whose ids Utils has not stored
	 * count as new. Unknown news ids are stored and counted, while stored ids count only when
	 * Utils.checkMsgId returns true.
	 */
	public void init(PersonCenterBean personCenterBean) {
		// Set to false here, so a later isLogin built without an intervening process call passes
		// false into PersonCenterNet.
		freshTag = false;
		loginLay.setVisibility(View.GONE);
		infoLay.setVisibility(View.VISIBLE);
		textOther.setVisibility(View.VISIBLE);
		otherLay.setVisibility(View.VISIBLE);
		try {
			userName.setText(personCenterBean.getUserInfo().getUserName());
			mySign.setText(personCenterBean.getUserInfo().getUserSignNumber().length
					+ "条记录");
			myPackage.setText(personCenterBean.getUserInfo().getUserPocket().length
					+ "条内容");
			myMsg.setText(personCenterBean.getUserInfo().getUserNews().length
					+ "条内容");
			if (personCenterBean.getUserInfo().getMedalUrl() == null
					|| personCenterBean.getUserInfo().getMedalUrl().equals("")) {

				// Without a medal URL, the medal row is hidden and the message row takes the
				// background that laySecrect uses when it is the last row shown.
				myMedalRL.setVisibility(View.GONE);
				myMsgRL.setBackgroundResource(R.anim.anim_d);
			} else {
				myMsgRL.setBackgroundResource(R.anim.anim_m);
				myMedalRL.setVisibility(View.VISIBLE);
				myMedalUrl = personCenterBean.getUserInfo().getMedalUrl();
				if (personCenterBean.getUserInfo().getMedalNum() == null
						|| personCenterBean.getUserInfo().getMedalNum()
								.equals("")) {
					myMedal.setText("0个徽章");
				} else {
					myMedal.setText(personCenterBean.getUserInfo()
							.getMedalNum() + "个徽章");
				}
			}
			// Example: for 3 news ids, one already stored with checkMsgId returning false and two
			// unknown, msgNum ends at 2 and the message flags are raised.
			int msgNum = 0;
			int pocketNum = 0;
			for (int i = 0; i < personCenterBean.getUserInfo().getUserPocket().length; i++) {
				if (!Utils.isPackgeIdExits(activity, personCenterBean
						.getUserInfo().getUserPocket()[i].getId())) {
					Utils.setPackgePop(activity, true);
					Utils.setPersonCenterPop(activity, true);
					pocketNum++;
				}
			}
			for (int i = 0; i < personCenterBean.getUserInfo().getUserNews().length; i++) {
				if (Utils.isMsgIdExits(activity, personCenterBean.getUserInfo()
						.getUserNews()[i].getId())) {
					if (Utils.checkMsgId(activity, personCenterBean
							.getUserInfo().getUserNews()[i].getId())) {
						Utils.addMsgId(activity, personCenterBean
								.getUserInfo().getUserNews()[i].getId(), true);
						Utils.setMsgPop(activity, true);
						Utils.setPersonCenterPop(activity, true);
						msgNum++;
					}
				} else {
					Utils.addMsgId(activity, personCenterBean.getUserInfo()
							.getUserNews()[i].getId(), true);
					Utils.setMsgPop(activity, true);
					Utils.setPersonCenterPop(activity, true);
					msgNum++;
				}
			}
			// The counts are persisted and then read back through Utils below, so the badges show
			// the stored values.
			Utils.setPackgeNum(activity, pocketNum);
			Utils.setMessageNum(activity, msgNum);

			// Badge text follows the count: 1–9 shows the number on the single-digit background,
			// 10–99 shows the number on the double-digit background, 100 or more shows "99+", and
			// 0 or less hides the dot even though the flag is set. For example, 12 messages
			// display "12" on the double-digit background.
			if (Utils.getMsgPop(activity)) {
				((TextView) getView().findViewById(R.id.myMsg_dian))
						.setVisibility(View.VISIBLE);
				if (10 > Utils.getMessageNum(activity)
						&& Utils.getMessageNum(activity) > 0) {
					((TextView) getView().findViewById(R.id.myMsg_dian))
							.setText(Utils.getMessageNum(activity) + "");
					((TextView) getView().findViewById(R.id.myMsg_dian))
							.setBackgroundResource(R.drawable.common_bg_tishidanshu);
				} else if (100 > Utils.getMessageNum(activity)
						&& Utils.getMessageNum(activity) >= 10) {
					((TextView) getView().findViewById(R.id.myMsg_dian))
							.setBackgroundResource(R.drawable.common_bg_tishishuangshu);
					((TextView) getView().findViewById(R.id.myMsg_dian))
							.setText(Utils.getMessageNum(activity) + "");
				} else if (Utils.getMessageNum(activity) >= 100) {
					((TextView) getView().findViewById(R.id.myMsg_dian))
							.setBackgroundResource(R.drawable.common_bg_tishishuangshu);
					((TextView) getView().findViewById(R.id.myMsg_dian))
							.setText("99+");
				} else {
					((TextView) getView().findViewById(R.id.myMsg_dian))
							.setBackgroundResource(R.drawable.dian);
					getView().findViewById(R.id.myMsg_dian).setVisibility(
							View.GONE);
				}
			} else {
				getView().findViewById(R.id.myMsg_dian).setVisibility(
						View.GONE);
			}
			if (Utils.getPackgePop(activity)) {
				((TextView) getView().findViewById(R.id.myPackage_dian))
						.setVisibility(View.VISIBLE);
				if (10 > Utils.getPackgeNum(activity)
						&& Utils.getPackgeNum(activity) > 0) {
					((TextView) getView().findViewById(R.id.myPackage_dian))
							.setText(Utils.getPackgeNum(activity) + "");
					((TextView) getView().findViewById(R.id.myPackage_dian))
							.setBackgroundResource(R.drawable.common_bg_tishidanshu);
				} else if (100 > Utils.getPackgeNum(activity)
						&& Utils.getPackgeNum(activity) >= 10) {
					((TextView) getView().findViewById(R.id.myPackage_dian))
							.setBackgroundResource(R.drawable.common_bg_tishishuangshu);
					((TextView) getView().findViewById(R.id.myPackage_dian))
							.setText(Utils.getPackgeNum(activity) + "");
				} else if (Utils.getPackgeNum(activity) >= 100) {
					((TextView) getView().findViewById(R.id.myPackage_dian))
							.setBackgroundResource(R.drawable.common_bg_tishishuangshu);
					((TextView) getView().findViewById(R.id.myPackage_dian))
							.setText("99+");
				} else {
					((TextView) getView().findViewById(R.id.myPackage_dian))
							.setBackgroundResource(R.drawable.dian);
					getView().findViewById(R.id.myPackage_dian).setVisibility(
							View.GONE);
				}
			} else {
				getView().findViewById(R.id.myPackage_dian).setVisibility(
						View.GONE);
			}
			if (Utils.getVersionPop(activity)) {
				getView().findViewById(R.id.layVer_dian).setVisibility(
						View.VISIBLE);
			} else {
				getView().findViewById(R.id.layVer_dian).setVisibility(
						View.GONE);
			}
			// The person-center flag is the OR of the version, message and pocket flags. The host
			// then refreshes its indicator for fragment id 1004.
			if (Utils.getVersionPop(activity) || Utils.getMsgPop(activity)
					|| Utils.getPackgePop(activity)) {
				Utils.setPersonCenterPop(activity, true);
			} else {
				Utils.setPersonCenterPop(activity, false);
			}
			activity.initPop(1004);
		} catch (Exception e) {
		}

		// The prompt to complete personal info appears only when all of these hold: the user's
		// source is non-empty, the phone or user name is empty, accountSpf has no marker for this
		// user id, and isOnCreat is false.
		if (!"".equals(UserHelper.getInstance(activity).getSource())
				&& ("".equals(UserHelper.getInstance(activity)
						.getUserGroudInfo().getPhone()) || // 电话
						"".equals(UserHelper.getInstance(activity)
								.getUserGroudInfo().getUserName()))
				&& "".equals(accountSpf.getString(UserHelper
						.getInstance(activity).getUserId(), ""))
				&& !isOnCreat) {
			// The marker is committed before the dialog is shown, so the prompt appears at most
			// once per user id even if it is dismissed.
			accountSpf.edit()
					.putString(
							UserHelper.getInstance(activity).getUserId(),
							"1")
					.commit();
			new AlertDialog.Builder(activity)
					.setTitle("温馨提示")
					// 设置对话框标题
					.setMessage("完善个人信息，就可以参与各项活动啦！")
					// 设置显示的内容
					.setPositiveButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int i) {
									dialog.dismiss();
									Intent intent = new Intent(activity,
											CompleteInfoActivity.class);
									startActivityForResult(intent, 1000);
								}
							}).create().show();
		}
	}

	/**
	 * Waits 2000 ms on a new Timer thread and then sends message 1001 to loginHandler. That moves
	 * the isLogin refresh off the timer thread and onto the handler's thread.
	 */
	public void loginSuccse() {
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				loginHandler.sendEmptyMessage(1001);
			}
		}, 2000);
	}

	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that built the fragment. The message's what value is not examined.
	 */
	private Handler loginHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			isLogin();
		}
	};

	/**
	 * Each third-party icon is coloured when its service reports a login and grey otherwise. For a
	 * logged-in user, the forgot-password button is hidden, and the activity then either finishes
	 * with RESULT_OK (login "1") or requests the profile with the current freshTag. For a
	 * logged-out user, the form is shown, the last user name is prefilled and the password is
	 * cleared.
	 */
	public void isLogin() {
		if (WeiboServiceFactory.getRenRenService(activity).isLogin()) {
			renren.setImageResource(R.drawable.icon_renren);
		} else {
			renren.setImageResource(R.drawable.icon_renren_gray);
		}
		if (WeiboServiceFactory.getSinaService(activity).isLogin()) {
			sina.setImageResource(R.drawable.icon_xinlang);
		} else {
			sina.setImageResource(R.drawable.icon_xinlang_gray);
		}
		if (WeiboServiceFactory.getTencentService(activity).isLogin()) {
			tencent.setImageResource(R.drawable.icon_weibo);
		} else {
			tencent.setImageResource(R.drawable.icon_weibo_gray);
		}
		if (WeiboServiceFactory.getQQZoneService(activity).isLogin()) {
			qqzone.setImageResource(R.drawable.icon_qq);
		} else {
			qqzone.setImageResource(R.drawable.icon_qq_gray);
		}
		if (UserHelper.getInstance(activity).isLogin()) {
			rightBtn.setVisibility(View.GONE);
			if ("1".equals(loginStr)) {
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			} else {
				personCenterNet = new PersonCenterNet(
						NetHeaderHelper.getInstance(), activity, this,
						freshTag);
				activity.requestNetData(personCenterNet);
			}
		} else {
			rightBtn.setVisibility(View.VISIBLE);
			otherLay.setVisibility(View.VISIBLE);
			loginLay.setVisibility(View.VISIBLE);
			infoLay.setVisibility(View.GONE);
			textOther.setVisibility(View.GONE);
			account.setText(Utils.getLastUserName(activity));
			password.setText("");
		}
	}

	/**
	 * Returns true for non-empty text according to Tools.isEmpty; otherwise it shows the given
	 * message as a short toast and returns false.
	 */
	private boolean checkBlank(String text, String output) {
		boolean valid = false;
		if (!Tools.isEmpty(text)) {
			valid = true;
		} else {
			Toast.makeText(activity, output, Toast.LENGTH_SHORT).show();
		}
		return valid;
	}

	private boolean checkPsd(String pwd) {
		boolean valid = false;
		// Only a minimum length is checked: "12345" fails and "123456" passes.
		if (pwd.length() > 5) {
			valid = true;
		} else {
			Toast.makeText(activity, "密码长度必须为6-20位！", Toast.LENGTH_SHORT).show();
		}
		return valid;
	}

	/**
	 * Created in response's dialog buttons, shown in downFile, and updated or cancelled by
	 * downloadhandler and by the download thread's error path.
	 */
	private ProgressDialog proD;
	/**
	 * The file name under CACHE_PATH that downFile writes and update installs from.
	 */
	private String VersonName = "PizzaHut.apk";

	/**
	 * Shows proD on the calling thread, which must be the UI thread. A worker thread then streams
	 * the URL in 1024-byte chunks into CACHE_PATH/PizzaHut.apk, overwriting any earlier copy, and
	 * reports whole percentages through down.
	 */
	public void downFile(final String urlStr) {
		proD.show();

		new Thread() {
			@Override
			public void run() {

				try {
					URL url = new URL(urlStr);
					HttpURLConnection con = (HttpURLConnection) url
							.openConnection();
					InputStream is = con.getInputStream();

					proD.setMax(100); // 设置进度的最大值

					FileOutputStream fileOutputStream = null; // 文件输出流
					if (is != null) {
						// 创建缓存目录及文件
						File fileDir = new File(AbsInitApplication.CACHE_PATH);
						if (!fileDir.exists()) {
							fileDir.mkdirs();
						}
						File file = new File(AbsInitApplication.CACHE_PATH, VersonName);
						if (!file.exists()) {
							file.createNewFile();
						}
						// 创建文件输出流，向文件写入数据
						fileOutputStream = new FileOutputStream(file);
						byte[] buffer = new byte[1024]; // 以流的方式下载文件，每次读取的byte数
						int count = 0; // 已下载的长度
						int readCount; // 每次读取的长度
						while ((readCount = is.read(buffer)) != -1) {
							fileOutputStream.write(buffer, 0, readCount);
							count += readCount;
							if (con.getContentLength() > 0) {
								// The 100L forces long arithmetic, because count * 100 in int
								// arithmetic would overflow past about 21 MB. For a 2,048,000-byte
								// file, after 1,024,000 bytes the percentage is 102,400,000 /
								// 2,048,000 = 50.
								down((int) (count * 100L / con.getContentLength()));
							}
						}
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					// When the server gives no content length, no intermediate progress is sent,
					// and a single 100 at the end triggers completion.
					if (con.getContentLength() <= 0) {
						down(100);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// On any exception, the progress dialog is cancelled and the toast is posted
					// through runOnUiThread, because this code runs on the worker thread.
					proD.cancel();
					activity.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(activity, "无法读取文件!", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Any value other than exactly 100 just moves the progress bar. A value of 100 closes the
	 * dialog and calls update unless the user cancelled.
	 */
	Handler downloadhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.arg1 != 100)
				proD.setProgress(msg.arg1);
			else {
				proD.cancel();
				if (!isCancel)
					update();
			}
		}

	};

	/**
	 * Wraps the percentage in a message's arg1 and sends it to downloadhandler from a short-lived
	 * thread, so the progress dialog is updated on the handler's thread.
	 */
	public void down(final int jindu) {
		new Thread() {
			@Override
			public void run() {
				Message msg = downloadhandler.obtainMessage();
				msg.arg1 = jindu;
				downloadhandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Installs only an APK that passes isSignedLikeThisApp; otherwise it shows a toast and leaves
	 * the file in place. A passing file is opened with the package-archive MIME type, and the
	 * current activity is then finished.
	 */
	public void update() {
		File apkFile = new File(AbsInitApplication.CACHE_PATH, VersonName);
		if (!isSignedLikeThisApp(apkFile)) {
			Toast.makeText(activity, "无法读取文件!", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		startActivity(intent);
		activity.finish();
	}

	/**
	 * Returns true only when the archive parses, carries at least one signature, has the same
	 * package name as this app, and has a signature array equal to the app's element by element in
	 * the same order. A missing or unreadable file yields null archive info or an exception, and
	 * both give false.
	 */
	private boolean isSignedLikeThisApp(File apkFile) {
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(),
					PackageManager.GET_SIGNATURES);
			PackageInfo own = pm.getPackageInfo(activity.getPackageName(),
					PackageManager.GET_SIGNATURES);
			return archive != null && archive.signatures != null
					&& archive.signatures.length > 0
					&& own.packageName.equals(archive.packageName)
					&& Arrays.equals(own.signatures, archive.signatures);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 分享信息
	 */
	public void showShareDialog() {
		// Builds a custom dialog offering Sina, RenRen and Tencent, each of which dismisses the
		// dialog and runs the same threaded login flow used in onClick.
		View view = LayoutInflater.from(activity).inflate(
				R.layout.activitydialog_share, null);
		final Dialog dialog = new Dialog(activity, R.style.customerdialog);
		dialog.setContentView(view);
		view.findViewById(R.id.activtitydailog_cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
		view.findViewById(R.id.activtitydailog_sinaimg).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						SinaLoginImpl.getInstance(activity).login(
								new Callback() {
									@Override
									public void call(Activity activity)
											throws Exception {
										new Thread(new Runnable() {
											@Override
											public void run() {
												try {
													showLoadingHanlder
															.sendEmptyMessage(1);
													WeiboServiceFactory
															.getSinaService(
																	activity)
															.localLogin(
																	activity);
												} catch (HttpTouchException e) {
													e.printStackTrace();
												}
											}
										}).start();
									}
								});

					}
				});
		view.findViewById(R.id.activtitydailog_renrenimg).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						RenRenLoginImpl.getInstance(activity).login(
								new Callback() {
									@Override
									public void call(Activity activity)
											throws Exception {
										new Thread(new Runnable() {
											@Override
											public void run() {
												try {
													showLoadingHanlder
															.sendEmptyMessage(1);
													WeiboServiceFactory
															.getRenRenService(
																	activity)
															.localLogin(
																	activity);
												} catch (HttpTouchException e) {
													e.printStackTrace();
												}
											}
										}).start();
									}
								});

					}
				});
		view.findViewById(R.id.activtitydailog_qqimg).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						TencentLoginImpl.getInstance(activity).login(
								new Callback() {
									@Override
									public void call(Activity activity)
											throws Exception {
										new Thread(new Runnable() {
											@Override
											public void run() {
												try {
													showLoadingHanlder
															.sendEmptyMessage(1);
													WeiboServiceFactory
															.getTencentService(
																	activity)
															.localLogin(
																	activity);
												} catch (HttpTouchException e) {
													e.printStackTrace();
												}
											}
										}).start();
									}
								});
					}
				});
		// The same attributes object is reapplied after show with the display's width and height,
		// which makes the dialog fill the screen and centres it.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		dialog.getWindow().setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		lp.width = display.getWidth();
		lp.height = display.getHeight();
		lp.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(lp);
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.fragment_personcenter;
	}


	/**
	 * which selects the service to unbind: 0 Sina, 1 RenRen, 2 Tencent, 3 QQ Zone, and other
	 * values only dismiss. The confirm listener names its own parameter i, so the switch reads the
	 * outer which; the cancel listener's which parameter hides it and is not used.
	 */
	public void showUnbindDialog(String msg, final int which) {
		new AlertDialog.Builder(activity).setTitle("温馨提示").setMessage(msg)
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int i) {
						// 解除对应第三方帐号的绑定
						switch (which) {
						case 0:
							sina.setImageResource(R.drawable.icon_xinlang_gray);
							WeiboServiceFactory.getSinaService(activity)
									.logout(activity);
							break;
						case 1:
							renren.setImageResource(R.drawable.icon_renren_gray);
							WeiboServiceFactory.getRenRenService(activity)
									.logout(activity);
							break;
						case 2:
							tencent.setImageResource(R.drawable.icon_weibo_gray);
							WeiboServiceFactory.getTencentService(activity)
									.logout(activity);
							break;
						case 3:
							qqzone.setImageResource(R.drawable.icon_qq_gray);
							WeiboServiceFactory.getQQZoneService(activity)
									.logout(activity);
							break;
						default:
							break;
						}
						dialog.dismiss();
					}
				}).create().show();
	}

	@Override
	protected int initFragmentID() {
		// This id matches the 1004 passed to activity.initPop in init and onPageResume.
		return 1004;
	}

	@Override
	protected void process() {
		// Resets freshTag, so the next PersonCenterNet is built with true unless a later click or
		// init clears it.
		freshTag = true;
		if (Utils.getSwitchPush(activity)) {
			informBtn.setBackgroundResource(R.drawable.switch_on);
		} else {
			informBtn.setBackgroundResource(R.drawable.switch_off);
		}
		// A present "login" extra is stored in loginStr and leaves isOnCreat true. Only when the
		// extra is absent does isOnCreat become false, which allows the complete-info prompt.
		if (activity.getIntent().getStringExtra("login") != null) {
			loginStr = activity.getIntent().getStringExtra("login");
		} else {
			isOnCreat = false;
		}
	}

	@Override
	public void onPageResume() {
		super.onPageResume();
		// Refreshes the host's indicator for this fragment, then isLogin redraws the icons and
		// either requests the profile or resets the form.
		activity.initPop(1004);
		isLogin();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	private TextView title;
	private TextView leftBtn;
	private TextView rightBtn;
	private TextView versionCode;
	private ImageView informBtn;

	/**
	 * Any message shows the host's loading dialog. The background login threads post here instead
	 * of calling the activity from their own thread.
	 */
	public Handler showLoadingHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			activity.showLoadingDialog("请稍候...");
		}
	};

	/**
	 * Any message dismisses the host's loading dialog on this handler's thread.
	 */
	public Handler dismisLoadingHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			activity.dismissLoadingDialog();
		}
	};

	@Override
	protected String getBIPageName() {
		// The page name reported depends on the login state at the moment of the call.
		return UserHelper.getInstance(activity).isLogin() ? "个人中心页面" : "登陆页面";
	}

	@Override
	protected String getBIPageClassName() {
		return PersonCenterFragment.class.getSimpleName() + ".java";
	}

}

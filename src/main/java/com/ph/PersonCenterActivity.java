/*
 * Runs the personal-center screen. With no user signed in it shows a login form; once a user is
 * signed in it shows a profile summary with numbered badges, third-party account bindings and
 * settings rows. onResume calls isLogin, which either resets the form or sends a PersonCenterNet
 * request, and init fills the profile from a PersonCenterBean and recounts new pocket and message
 * items. The version row sends an UpdateNet request and response handles the UpdateVersionBean.
 * Accepting an update runs downFile on a worker thread, which reports percentages through down and
 * downloadhandler; reaching 100 calls update to check and install the package. Fields such as
 * loginStr, isOnCreat, freshTag and proD carry state between these callbacks, and the Handler
 * fields move work from background threads back to the main thread.
 */
package com.ph;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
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
import com.ph.bean.PersonCenterBean;
import com.ph.bean.UpdateVersionBean;
import com.ph.common.NetHeaderHelper;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.TencentWeiBoTokenKeeper;
import com.ph.common.UserHelper;
import com.ph.common.Utils;
import com.ph.nethelper.LoginNet;
import com.ph.nethelper.PersonCenterNet;
import com.ph.nethelper.UpdateNet;
import com.ph.web.HttpTouch.HttpTouchException;
import com.ph.web.WeiboServiceFactory;
import com.ph.webimpl.QQZoneServiceImpl;
import com.ph.webimpl.TencentWeiboServiceImpl;
import com.ph.weblogin.Login.Callback;
import com.ph.webloginimpl.QQZoneLoginImpl;
import com.ph.webloginimpl.RenRenLoginImpl;
import com.ph.webloginimpl.SinaLoginImpl;
import com.ph.webloginimpl.TencentLoginImpl;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.tools.ActivityManagerTool;
import com.yek.android.tools.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the click listener for almost every row, button and bind icon on the page, dispatching
 * on view id in onClick; only the bottom tab buttons get their own listeners, in setTabBar.
 */
public class PersonCenterActivity extends PizzaHutBaseActivity implements
		OnClickListener {

	private TextView title;
	private TextView leftBtn;
	private TextView rightBtn;
	private EditText account;
	private EditText password;
	private TextView login;
	private TextView userName;
	private TextView mySign;
	private TextView myPackage;
	private TextView myMsg;
	private TextView myMedal;
	private TextView versionCode;
	private ImageView renren;
	private ImageView tencent;
	private ImageView qqzone;
	private ImageView sina;
	private LinearLayout infoLay;
	private LinearLayout otherLay;
	private RelativeLayout myMsgRL;
	private RelativeLayout myMedalRL;
	private RelativeLayout laySecrect;
	private RelativeLayout layStoreManager;
	private ImageView informBtn;
	/**
	 * Medal page address taken from the last profile result and sent as the "url" extra when the
	 * medal row is tapped; it stays empty until init sees a non-empty medal URL.
	 */
	private String myMedalUrl = "";
	private LinearLayout loginLay;
	private TextView thirdLogin;
	private TextView textOther;
	private LoginNet loginNet;
	private PersonCenterNet personCenterNet;
	/**
	 * Pending action that onActivityResult runs after a result with request code 1 and result code
	 * 2, then clears so it does not run a second time.
	 */
	private Callback callback;
	/**
	 * Copy of the "login" intent extra. The value "1" makes this screen act as a login step that
	 * returns RESULT_OK to its caller instead of staying on the profile.
	 */
	private String loginStr = "";
	/**
	 * Starts true and is cleared when the intent carries no "login" extra or when a child returns
	 * result code 1111; init only offers the complete-your-info prompt while this is false.
	 */
	private boolean isOnCreat = true;
	/**
	 * Per-user flags keyed by user id; a stored "1" means the complete-info prompt has already
	 * been shown for that user.
	 */
	private SharedPreferences accountSpf;

	/**
	 * Download progress dialog, rebuilt each time an update is accepted in response; downFile
	 * shows it and downloadhandler advances or cancels it, so it must exist before downFile runs.
	 */
	private ProgressDialog proD;
	/**
	 * File name the package is written under inside AbsInitApplication.CACHE_PATH; downFile writes
	 * it and update reads it, so both must use this same name.
	 */
	private String VersonName = "PizzaHut.apk";
	/**
	 * Set by the progress dialog's cancel button; when true, a download that reaches 100 is not
	 * handed to update.
	 */
	private boolean isCancel = false;
	/**
	 * Passed to PersonCenterNet with each profile request. process sets it true, and opening
	 * certain sub-pages sets it false, so the request made when the screen resumes from those
	 * pages carries false.
	 */
	private boolean freshTag = true;

	/**
	 * Runs on the main thread for progress messages posted by down. Any value other than 100 moves
	 * the bar; 100 closes the dialog and, unless the user cancelled, calls update. Example: arg1
	 * 37 sets the bar to 37, while arg1 100 ends the download.
	 */
	Handler downloadhandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.arg1 != 100) {
				proD.setProgress(msg.arg1);
			} else {
				proD.cancel();
				if (!isCancel) {
					update();
				}

			}
		}

	};

	/**
	 * Receives the delayed message from loginSuccse so that isLogin, which touches views, runs on
	 * the main thread and not on the Timer thread.
	 */
	private Handler loginHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isLogin();
		}

	};

	/**
	 * Lets background login threads show the loading dialog; the message contents are ignored, so
	 * any message shows it.
	 */
	public Handler showLoadingHanlder = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			showLoadingDialog("请稍候...");
		}

	};

	/**
	 * Main-thread counterpart that hides the loading dialog whenever any message arrives.
	 */
	public Handler dismisLoadingHanlder = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
		}

	};

	/**
	 * Stores the action that onActivityResult runs after a Tencent OAuth result; it is cleared
	 * after one successful call.
	 */
	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		// Marks the next profile request as fresh and registers this class with
		// ActivityManagerTool through setBottomActivities.
		freshTag = true;
		ActivityManagerTool.getActivityManager().setBottomActivities(
				getClass());

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the stored push switch on every resume so the toggle image matches state that
		// may have changed elsewhere.
		if (Utils.getSwitchPush(PersonCenterActivity.this)) {
			informBtn.setBackgroundResource(R.drawable.switch_on);
		} else {
			informBtn.setBackgroundResource(R.drawable.switch_off);
		}
		// When the extra is absent, isOnCreat is cleared here, which allows init's complete-info
		// prompt on this pass.
		if (getIntent().getStringExtra("login") != null) {
			loginStr = getIntent().getStringExtra("login");
		} else {
			isOnCreat = false;
		}
		// Runs on every resume, so returning from any sub-page while signed in sends a new profile
		// request and then redraws the badges.
		isLogin();
		initPop();
	}

	/**
	 * Syncs every red-dot view with flags kept by Utils and recomputes the aggregate person-center
	 * flag. Message and pocket dots are only updated while a user is logged in; when no one is,
	 * the aggregate depends on the version flag alone.
	 */
	private void initPop() {

		if (Utils.getNewsPop(PersonCenterActivity.this)) {
			findViewById(R.id.news_dian).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.news_dian).setVisibility(View.GONE);
		}

		if (Utils.getMenuPop(PersonCenterActivity.this)) {
			findViewById(R.id.menu_dian).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.menu_dian).setVisibility(View.GONE);
		}

		if (Utils.getLocalPop(PersonCenterActivity.this)) {
			findViewById(R.id.local_dian).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.local_dian).setVisibility(View.GONE);
		}

		if (Utils.getCouponPop(PersonCenterActivity.this)) {
			findViewById(R.id.coupon_dian).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.coupon_dian).setVisibility(View.GONE);
		}

		if (UserHelper.getInstance(PersonCenterActivity.this).isLogin()) {

			if (Utils.getMsgPop(PersonCenterActivity.this)) {
				findViewById(R.id.myMsg_dian).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.myMsg_dian).setVisibility(View.GONE);
			}

			if (Utils.getPackgePop(PersonCenterActivity.this)) {
				findViewById(R.id.myPackage_dian).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.myPackage_dian).setVisibility(View.GONE);
			}

			// The center flag is the OR of the version, message and pocket flags. Example: with no
			// new version but one unread message, it becomes true.
			if (Utils.getVersionPop(PersonCenterActivity.this)
					|| Utils.getMsgPop(PersonCenterActivity.this)
					|| Utils.getPackgePop(PersonCenterActivity.this)) {
				Utils.setPersonCenterPop(PersonCenterActivity.this, true);
			} else {
				Utils.setPersonCenterPop(PersonCenterActivity.this, false);
			}

		} else {
			if (Utils.getVersionPop(PersonCenterActivity.this)) {
				Utils.setPersonCenterPop(PersonCenterActivity.this, true);
			} else {
				Utils.setPersonCenterPop(PersonCenterActivity.this, false);
			}

		}

		if (Utils.getVersionPop(PersonCenterActivity.this)) {
			findViewById(R.id.layVer_dian).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.layVer_dian).setVisibility(View.GONE);
		}

		if (Utils.getPersonCenterPop(PersonCenterActivity.this)) {
			((ImageView) findViewById(R.id.center_dianImg))
					.setVisibility(View.GONE);
			((TextView) findViewById(R.id.center_dian))
					.setVisibility(View.VISIBLE);
			// Center badge rule: counts 1 to 9 show the number on the single-digit background, 10
			// to 99 on the wider background, 100 or more show "99+", and zero or below hide the
			// text and show the plain dot image. Example: a count of 12 shows "12" on the wide
			// background.
			if (10 > Utils.getCenterNum(getApplicationContext())
					&& Utils.getCenterNum(getApplicationContext()) > 0) {
				((TextView) findViewById(R.id.center_dian)).setText(Utils
						.getCenterNum(getApplicationContext()) + "");
				((TextView) findViewById(R.id.center_dian))
						.setBackgroundResource(R.drawable.common_bg_tishidanshu);
			} else if (100 > Utils.getCenterNum(getApplicationContext())
					&& Utils.getCenterNum(getApplicationContext()) >= 10) {
				((TextView) findViewById(R.id.center_dian))
						.setBackgroundResource(R.drawable.common_bg_tishishuangshu);
				((TextView) findViewById(R.id.center_dian)).setText(Utils
						.getCenterNum(getApplicationContext()) + "");
			} else if (Utils.getCenterNum(getApplicationContext()) >= 100) {
				((TextView) findViewById(R.id.center_dian))
						.setBackgroundResource(R.drawable.common_bg_tishishuangshu);
				((TextView) findViewById(R.id.center_dian)).setText("99+");
			} else {
				((TextView) findViewById(R.id.center_dian))
						.setVisibility(View.GONE);
				((ImageView) findViewById(R.id.center_dianImg))
						.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.center_dian)).setText("");
			}

		} else {
			((TextView) findViewById(R.id.center_dian))
					.setVisibility(View.GONE);
			((ImageView) findViewById(R.id.center_dianImg))
					.setVisibility(View.GONE);
		}
	}

	/**
	 * Highlights the fourth tab as current and wires the others to FragmentIndexActivity. Each
	 * listener sets the static TargetID, reorders an existing index activity to the front instead
	 * of creating a new one, and finishes this screen.
	 */
	private void setTabBar() {

		findViewById(R.id.news).setBackgroundResource(
				R.drawable.tab_button1_normal);
		findViewById(R.id.menu).setBackgroundResource(
				R.drawable.tab_button2_normal);
		findViewById(R.id.local).setBackgroundResource(
				R.drawable.tab_button3_normal);
		findViewById(R.id.center).setBackgroundResource(
				R.drawable.tab_button4);
		findViewById(R.id.coupon).setBackgroundResource(
				R.drawable.tab_button5_normal);
		findViewById(R.id.news).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();

				// The tab index is passed through the static TargetID rather than an intent extra,
				// so it is assigned before the activity is started.
				FragmentIndexActivity.TargetID = 0;
				intent.setClass(PersonCenterActivity.this,
						FragmentIndexActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();

			}
		});

		findViewById(R.id.menu).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();

				FragmentIndexActivity.TargetID = 1;
				intent.setClass(PersonCenterActivity.this,
						FragmentIndexActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();

			}
		});

		findViewById(R.id.local).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();

				FragmentIndexActivity.TargetID = 2;
				intent.setClass(PersonCenterActivity.this,
						FragmentIndexActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();
			}
		});

		// This screen is the center tab, so tapping it does nothing.
		findViewById(R.id.center).setOnClickListener(null);

		findViewById(R.id.coupon).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();

				FragmentIndexActivity.TargetID = 4;
				intent.setClass(PersonCenterActivity.this,
						FragmentIndexActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();
			}
		});

	}

	@Override
	protected void initPageView() {
		// Tab wiring comes first, before any fields are bound.
		setTabBar();
		title = (TextView) findViewById(R.id.title);
		title.setText("个人中心");
		leftBtn = (TextView) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setText("忘记密码");
		textOther = (TextView) findViewById(R.id.textOther);
		otherLay = (LinearLayout) findViewById(R.id.otherLay);
		loginLay = (LinearLayout) findViewById(R.id.loginLay);
		infoLay = (LinearLayout) findViewById(R.id.infoLay);
		account = (EditText) findViewById(R.id.account);
		password = (EditText) findViewById(R.id.password);
		login = (TextView) findViewById(R.id.login);
		userName = (TextView) findViewById(R.id.userName);
		mySign = (TextView) findViewById(R.id.mySign);
		myPackage = (TextView) findViewById(R.id.myPackage);
		myMsg = (TextView) findViewById(R.id.myMsg);
		myMedal = (TextView) findViewById(R.id.myMedal);
		versionCode = (TextView) findViewById(R.id.layVer_txt);
		renren = (ImageView) findViewById(R.id.img3);
		tencent = (ImageView) findViewById(R.id.img4);
		qqzone = (ImageView) findViewById(R.id.img2);
		sina = (ImageView) findViewById(R.id.img6);

		myMsgRL = (RelativeLayout) findViewById(R.id.layMsg);
		myMsgRL.setOnClickListener(this);
		myMedalRL = (RelativeLayout) findViewById(R.id.layMedal);
		myMedalRL.setOnClickListener(this);
		informBtn = (ImageView) findViewById(R.id.msgInformBtn);
		accountSpf = getSharedPreferences("thirdLogin", MODE_APPEND);
		// If reading the installed version name throws, a fixed label is shown instead so the row
		// is never blank.
		try {
			versionCode.setText("版本检测  (当前" + Utils.getVersionName(this) + ")");
		} catch (Exception e) {
			versionCode.setText("版本检测  (当前2.2.1)");
		}

		laySecrect = (RelativeLayout) findViewById(R.id.laySecret);
		layStoreManager = (RelativeLayout) findViewById(R.id.layStoreManager);
		// The store-manager row appears only when Utils holds a non-empty store-manager URL, and
		// the privacy row switches between the anim_m and anim_d backgrounds along with it.
		if (!Utils.getStoreManagerLoginURL(PersonCenterActivity.this).equals(
				"")) {
			laySecrect.setBackgroundResource(R.anim.anim_m);
			layStoreManager.setVisibility(View.VISIBLE);

		} else {
			laySecrect.setBackgroundResource(R.anim.anim_d);
			layStoreManager.setVisibility(View.GONE);
		}

	}

	@Override
	protected void initPageViewListener() {
		// Needs initPageView to have run first, since leftBtn, laySecrect, layStoreManager and the
		// icon fields are assigned there and would be null otherwise.
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		((TextView) findViewById(R.id.register))
				.setOnClickListener(PersonCenterActivity.this);
		((RelativeLayout) findViewById(R.id.layUser))
				.setOnClickListener(PersonCenterActivity.this);
		((RelativeLayout) findViewById(R.id.laySign))
				.setOnClickListener(PersonCenterActivity.this);
		((RelativeLayout) findViewById(R.id.layPackage))
				.setOnClickListener(PersonCenterActivity.this);
		((ImageView) findViewById(R.id.sinalogin_img))
				.setOnClickListener(PersonCenterActivity.this);
		((ImageView) findViewById(R.id.renrenlogin_img))
				.setOnClickListener(PersonCenterActivity.this);
		((ImageView) findViewById(R.id.qqlogin_img))
				.setOnClickListener(PersonCenterActivity.this);
		((ImageView) findViewById(R.id.qqzonelogin_img))
				.setOnClickListener(PersonCenterActivity.this);
		((RelativeLayout) findViewById(R.id.layWeibo))
				.setOnClickListener(PersonCenterActivity.this);
		((RelativeLayout) findViewById(R.id.layKFC))
				.setOnClickListener(PersonCenterActivity.this);
		((RelativeLayout) findViewById(R.id.layZx))
				.setOnClickListener(PersonCenterActivity.this);
		((RelativeLayout) findViewById(R.id.layVer))
				.setOnClickListener(PersonCenterActivity.this);
		((RelativeLayout) findViewById(R.id.layAdvice))
				.setOnClickListener(PersonCenterActivity.this);
		((RelativeLayout) findViewById(R.id.layclearcach))
				.setOnClickListener(PersonCenterActivity.this);
		((RelativeLayout) findViewById(R.id.layClause)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.layUserLaw)).setOnClickListener(this);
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

		// The input method manager is fetched up front for the login case, which hides the
		// keyboard before validating.
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		switch (v.getId()) {
		case R.id.register:
			Intent intent = new Intent(PersonCenterActivity.this,
					RegisterActivity.class);
			startActivityForResult(intent, 1000);
			break;
		case R.id.login:
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
			String strN = account.getText().toString().trim();
			String strPass = password.getText().toString().trim();
			// The name is checked before the password and && stops at the first failure, so only
			// one toast appears; with both fields empty, only the name message shows.
			if (checkBlank(strN, "您输入的昵称为空！")
					&& checkBlank(strPass, "您输入的密码为空！")) {
				// The password must have at least six characters before a LoginNet request goes
				// out with the trimmed name and password.
				if (checkPsd(strPass)) {
					loginNet = new LoginNet(NetHeaderHelper.getInstance(), this);
					loginNet.setName(strN);
					loginNet.setPassword(strPass);
					requestNetData(loginNet);
				}
			}
			break;
		// Third-party login from the form: when the provider's login flow calls back, a new thread
		// shows the loading dialog through showLoadingHanlder and runs the service's localLogin
		// off the main thread; an HttpTouchException is only printed.
		case R.id.sinalogin_img:
			SinaLoginImpl.getInstance(PersonCenterActivity.this).login(
					new Callback() {
						@Override
						public void call(Activity activity) throws Exception {
							new Thread(new Runnable() {

								@Override
								public void run() {
									try {
										showLoadingHanlder
												.sendEmptyMessage(1);
										WeiboServiceFactory.getSinaService(
												PersonCenterActivity.this)
												.localLogin(
														PersonCenterActivity.this);
									} catch (HttpTouchException e) {
										e.printStackTrace();
									}
								}

							}).start();

						}
					});
			break;
		// QQ Zone login calls localLogin directly on the click thread, with no loading dialog and
		// no callback from a login flow.
		case R.id.qqzonelogin_img:
			try {
				WeiboServiceFactory.getQQZoneService(
						PersonCenterActivity.this).localLogin(
						PersonCenterActivity.this);

			} catch (HttpTouchException e) {
				e.printStackTrace();
			}

			break;

		case R.id.qqlogin_img:
			TencentLoginImpl.getInstance(PersonCenterActivity.this).login(
					new Callback() {
						@Override
						public void call(Activity activity) throws Exception {
							new Thread(new Runnable() {

								@Override
								public void run() {
									try {
										showLoadingHanlder
												.sendEmptyMessage(1);
										WeiboServiceFactory
												.getTencentService(
														PersonCenterActivity.this)
												.localLogin(
														PersonCenterActivity.this);
									} catch (HttpTouchException e) {
										e.printStackTrace();
									}
								}

							}).start();

						}
					});
			break;

		case R.id.renrenlogin_img:
			RenRenLoginImpl.getInstance(PersonCenterActivity.this).login(
					new Callback() {
						@Override
						public void call(Activity activity) throws Exception {
							new Thread(new Runnable() {

								@Override
								public void run() {
									try {
										showLoadingHanlder
												.sendEmptyMessage(1);
										WeiboServiceFactory
												.getRenRenService(
														PersonCenterActivity.this)
												.localLogin(
														PersonCenterActivity.this);
									} catch (HttpTouchException e) {
										e.printStackTrace();
									}
								}

							}).start();
						}
					});
			break;
		case R.id.layUser:
			Intent intent1 = new Intent(PersonCenterActivity.this,
					MyAccountActivity.class);
			// Request code 1000 is also used for registration and for the complete-info page.
			startActivityForResult(intent1, 1000);
			break;
		case R.id.laySign:
			// Clearing freshTag here means the profile request made when this screen resumes
			// carries false.
			freshTag = false;
			Intent intent2 = new Intent(PersonCenterActivity.this,
					MySignActivity.class);
			startActivity(intent2);
			break;
		case R.id.layPackage:
			// The pocket flag is cleared before the page opens, so its dot is gone when this
			// screen resumes and initPop runs.
			Utils.setPackgePop(PersonCenterActivity.this, false);
			Intent intent3 = new Intent(PersonCenterActivity.this,
					MyPocketActivity.class);
			startActivity(intent3);
			break;
		case R.id.layMsg:
			Intent intent4 = new Intent(PersonCenterActivity.this,
					MyMsgActivity.class);
			startActivity(intent4);
			break;
		case R.id.layMedal:
			Intent intent5 = new Intent(PersonCenterActivity.this,
					MyMedalActivity.class);
			intent5.putExtra("url", myMedalUrl);
			startActivity(intent5);
			break;
		case R.id.layVer:
			// Starts the version check; response handles the UpdateVersionBean.
			requestNetData(new UpdateNet(NetHeaderHelper.getInstance(), this));
			break;

		// Bind icons toggle: when the service is not logged in, its login flow starts and the
		// callback colors the icon; otherwise showUnbindDialog asks for confirmation, with index 0
		// for this service, 3 for QQ Zone, 2 for Tencent Weibo and 1 for RenRen.
		case R.id.img6:
			if (!WeiboServiceFactory.getSinaService(PersonCenterActivity.this)
					.isLogin()) {
				SinaLoginImpl.getInstance(PersonCenterActivity.this).login(
						new Callback() {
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

			if (!WeiboServiceFactory.getQQZoneService(
					PersonCenterActivity.this).isLogin()) {
				
				QQZoneLoginImpl.getInstance(PersonCenterActivity.this).login(
						new Callback() {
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
			if (!WeiboServiceFactory.getTencentService(
					PersonCenterActivity.this).isLogin()) {
				TencentLoginImpl.getInstance(PersonCenterActivity.this).login(
						new Callback() {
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
			if (!WeiboServiceFactory.getRenRenService(PersonCenterActivity.this)
					.isLogin()) {
				RenRenLoginImpl.getInstance(PersonCenterActivity.this).login(
						new Callback() {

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
			Intent intent6 = new Intent(PersonCenterActivity.this,
					CarePizzaHutActivity.class);
			startActivity(intent6);
			break;
		case R.id.layZx:
			freshTag = false;
			Intent intent7 = new Intent(PersonCenterActivity.this,
					CaptureActivity.class);
			startActivity(intent7);
			break;
		case R.id.msgInformBtn:
			// Turning push off stops JPush, stores the switch off, records a 15-day limit and a
			// deadline 15 days ahead; turning it on clears limit and deadline, re-inits and
			// resumes JPush. Both branches store notification style "1".
			if (Utils.getSwitchPush(PersonCenterActivity.this)) {
				informBtn.setBackgroundResource(R.drawable.switch_off);
				JPushInterface.stopPush(getApplicationContext());
				Utils.setSwitchPush(false, PersonCenterActivity.this);
				long dayTime = System.currentTimeMillis();
				long nextTime = 15;
				Utils.setSwitchPushLimitTime(15, PersonCenterActivity.this);
				// Deadline arithmetic: 15 × 24 × 3,600,000 ms = 1,296,000,000 ms added to the
				// current time; nextTime is a long, so the product is computed without int
				// overflow.
				Utils.setSwitchPushTime(dayTime + (nextTime * 24 * 3600000),
						PersonCenterActivity.this);
				Utils.setNotificationStyle("1", PersonCenterActivity.this);

			} else {
				Utils.setSwitchPushLimitTime(0, PersonCenterActivity.this);
				Utils.setSwitchPushTime(0, PersonCenterActivity.this);
				Utils.setSwitchPush(true, PersonCenterActivity.this);
				JPushInterface.init(getApplicationContext());
				JPushInterface.resumePush(getApplicationContext());
				informBtn.setBackgroundResource(R.drawable.switch_on);
				Utils.setNotificationStyle("1", PersonCenterActivity.this);
			}

			break;
		case R.id.layAdvice:
			freshTag = false;
			Intent intent8 = new Intent(PersonCenterActivity.this,QuestionResponseActivity.class);
			startActivity(intent8);
			break;
		case R.id.layclearcach:
			// Clearing asks for confirmation first; the negative button only closes the dialog.
			AlertDialog.Builder adb=new AlertDialog.Builder(PersonCenterActivity.this);
			adb.setTitle("温馨提示：");
			adb.setMessage("是否清除缓存？");
			adb.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
						
							// The shared bitmap helper is cleared and destroyed, then both static
							// references to it are set to null, so any later use of either field
							// has to allow for null.
							FragmentIndexActivity.bitmapHelper.clearCache();
							FragmentIndexActivity.bitmapHelper.onDestroy();
							FragmentIndexActivity.bitmapHelper=null;
							PersonCenterActivity.bitmapHelper=null;
							Utils.clearPocketPicUrl(getApplicationContext());
							Utils.setWelComePic(getApplicationContext(), "");
							// Files are deleted only when the cache path exists and is a
							// directory; the pocket picture URLs and welcome picture setting are
							// cleared either way.
							File file = new File(AbsInitApplication.CACHE_PATH);  
							if (file.isDirectory()) {  
								Utils.deleteFile(file);  
							}
							Toast.makeText(getApplicationContext(), "清除成功！", 500).show();
							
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
			// The three clause rows differ only in the "type" extra: "1" here, "3" for the clause
			// row and "2" for the privacy row.
			Intent intentUser = new Intent(PersonCenterActivity.this,ClauseActivity.class);
			intentUser.putExtra("type", "1");
			startActivity(intentUser);
			break;
		case R.id.layClause:
			freshTag = false;
			Intent intentClause = new Intent(PersonCenterActivity.this,ClauseActivity.class);
			intentClause.putExtra("type", "3");
			startActivity(intentClause);
			break;
		case R.id.laySecret:
			freshTag = false;
			Intent intent9 = new Intent(PersonCenterActivity.this,ClauseActivity.class);
			intent9.putExtra("type", "2");
			startActivity(intent9);
			break;
		case R.id.layStoreManager:
			freshTag = false;

			Intent intent10 = new Intent(PersonCenterActivity.this,
					StoreManagerActivity.class);
			startActivity(intent10);
			break;
		case R.id.leftBtn:
			// Same back behaviour as onKeyDown: a login-step launch returns RESULT_OK, otherwise
			// the first tab of FragmentIndexActivity comes to the front; this button also finishes
			// the screen in both cases.
			if (loginStr.equals("1")) {
				setResult(RESULT_OK);
				finish();
			} else {
				Intent intent_back = new Intent();
				intent_back.setClass(PersonCenterActivity.this,
						FragmentIndexActivity.class);
				FragmentIndexActivity.TargetID = 0;
				intent_back.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent_back);
				finish();
			}
			break;
		case R.id.rightBtn:
			Intent intent_right = new Intent();
			intent_right.setClass(PersonCenterActivity.this,
					ForgetPasswordActivity.class);
			// The current account field text goes along as the "name" extra.
			if (account.getText().toString()!=null) {
				intent_right.putExtra("name", account.getText().toString());
			} else {
				intent_right.putExtra("name", "");
			}
			intent_right.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent_right);
			break;
		default:
			break;
		}

	}

	/**
	 * First syncs login state from the update answer: a user id that is not null, not empty and
	 * not "0" is stored with setLoginInfo, and anything else logs the user out. Then, when
	 * isNeedUpdate is "1", the version dot is raised and an update dialog is shown; update type
	 * "1" offers only a confirm button, and other types also offer cancel. Any other isNeedUpdate
	 * clears the dot and just shows the server message.
	 */
	public void response(UpdateVersionBean data) {
		if (data.getUserId() != null && !data.getUserId().equals("") && !data.getUserId().equals("0")) {
			UserHelper.getInstance(PersonCenterActivity.this.getApplicationContext()).setLoginInfo(data.getUserId());
		} else {
			UserHelper.getInstance(PersonCenterActivity.this.getApplicationContext()).loginOut();
		}
		if ("1".equals(data.getUpdateInfo().getIsNeedUpdate())) {
			Utils.setVersionPop(getApplicationContext(), true);
			initPop();
			if ("1".equals(data.getUpdateInfo().getUpdateType())) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("温馨提示");
				dialog.setMessage(data.getUpdateInfo().getUpdateMessage());
				dialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

								// The progress dialog is built before the URL check so downFile
								// finds it ready; this path adds no cancel button, so isCancel is
								// left as it is.
								proD = new ProgressDialog(
										PersonCenterActivity.this);
								proD.setTitle("温馨提示");
								proD.setMessage("正在升级,请稍后...");
								proD.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								proD.setCancelable(true);
								proD.setProgress(0);
								proD.incrementProgressBy(1);
								
								// The download only starts when URLUtil.isNetworkUrl accepts the
								// address (http or https) and external storage reports
								// MEDIA_MOUNTED; otherwise an explanatory dialog appears and
								// nothing is fetched.
								if (URLUtil.isNetworkUrl(data.getUpdateInfo().getUpdateURL())) {
									if (!Environment.getExternalStorageState()
											.equals(Environment.MEDIA_MOUNTED)) {
										AlertDialog.Builder dialo = new AlertDialog.Builder(PersonCenterActivity.this);
										dialo.setTitle("温馨提示");
										dialo.setMessage("SDCard不存在,无法下载文件!");
										dialo.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {

													public void onClick(
															DialogInterface dialog,
															int which) {

														dialog.dismiss();

													}

												});
										dialo.show();

									} else {
										PersonCenterActivity.this.downFile(data.getUpdateInfo().getUpdateURL());
									}

								} else {

									AlertDialog.Builder dialo = new AlertDialog.Builder(PersonCenterActivity.this);
									dialo.setTitle("温馨提示");
									dialo.setMessage("无法读取文件!");
									dialo.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {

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

			} else {

				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("版本升级");
				dialog.setMessage(data.getUpdateInfo().getUpdateMessage());
				// Here the negative slot carries the confirm label and the positive slot the
				// cancel label.
				dialog.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

								proD = new ProgressDialog(
										PersonCenterActivity.this);
								proD.setTitle("温馨提示");
								proD.setMessage("正在下载,请稍后。。。");
								proD.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								proD.setCancelable(true);
								proD.setProgress(0);
								proD.incrementProgressBy(1);
								// The cancel button only sets isCancel and closes the dialog; the
								// download thread keeps writing, but downloadhandler will not call
								// update when it reaches 100.
								proD.setButton("取消",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												isCancel = true;
												dialog.dismiss();
											}

										});
								
								if (URLUtil.isNetworkUrl(data.getUpdateInfo().getUpdateURL())) {
									if (!Environment.getExternalStorageState()
											.equals(Environment.MEDIA_MOUNTED)) {
										AlertDialog.Builder dialo = new AlertDialog.Builder(PersonCenterActivity.this);
										dialo.setTitle("温馨提示");
										dialo.setMessage("SDCard不存在,无法下载文件!");
										dialo.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {

													public void onClick(
															DialogInterface dialog,
															int which) {

														dialog.dismiss();

													}

												});
										dialo.show();

									} else {
										PersonCenterActivity.this.downFile(data.getUpdateInfo().getUpdateURL());
									}

								} else {

									AlertDialog.Builder dialo = new AlertDialog.Builder(PersonCenterActivity.this);
									dialo.setTitle("温馨提示");
									dialo.setMessage("无法读取文件!");
									dialo.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {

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

							public void onClick(DialogInterface dialog,
									int which) {

								dialog.dismiss();

							}
						});
				dialog.create().show();

			}
		} else {
			// No update needed: the version dot is cleared and redrawn before the server's message
			// is shown.
			Utils.setVersionPop(getApplicationContext(), false);
			initPop();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("温馨提示");
			builder.setMessage(data.getUpdateInfo().getUpdateMessage());
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();

						}
					});
			builder.show();

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Every result is forwarded to the QQ Zone Tencent object first, whatever its request
		// code, so that service's login flow can complete.
		QQZoneServiceImpl.getTencent(PersonCenterActivity.this)
				.onActivityResult(requestCode, resultCode, data);

		// Result code 1111 clears isOnCreat so the next init may show the complete-info prompt.
		if (resultCode == 1111) {
			isOnCreat = false;
		} else if (requestCode == 1 && resultCode == 2) {

			// Tencent Weibo result: the OAuthV2 object from the "oauth" extra is set on the proxy
			// and its token saved before the pending callback runs. If the call throws, the
			// exception is ignored and callback is not cleared.
			OAuthV2 oAuth = (OAuthV2) data.getExtras().getSerializable("oauth");
			TencentWeiboServiceImpl.OAuthV2Proxy.getInstance().setoAuthV2(oAuth);
			TencentWeiBoTokenKeeper.keepAccessToken(PersonCenterActivity.this, oAuth);
			try {
				callback.call(PersonCenterActivity.this);
				callback = null;
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Switches from the login form to the profile view and fills it from the bean. Everything that
	 * reads the bean sits in one try block that discards any exception, so a missing field stops
	 * the filling part-way and leaves earlier views set; the complete-info check after the block
	 * still runs.
	 */
	public void init(PersonCenterBean personCenterBean) {

		loginLay.setVisibility(View.GONE);
		infoLay.setVisibility(View.VISIBLE);
		textOther.setVisibility(View.VISIBLE);
		otherLay.setVisibility(View.VISIBLE);

		try {
			userName.setText(personCenterBean.getUserInfo().getUserName());
			// Record counts are the lengths of the sign, pocket and news arrays, so an empty array
			// shows 0 and a null array ends the try block.
			mySign.setText(personCenterBean.getUserInfo().getUserSignNumber().length + "条记录");
			myPackage.setText(personCenterBean.getUserInfo().getUserPocket().length + "条内容");
			myMsg.setText(personCenterBean.getUserInfo().getUserNews().length + "条内容");

			// The medal row is shown only for a non-empty medal URL; the message row's background
			// switches with it, and a missing medal count shows as 0.
			if (personCenterBean.getUserInfo().getMedalUrl() != null && !personCenterBean.getUserInfo().getMedalUrl().equals("")) {

				myMsgRL.setBackgroundResource(R.anim.anim_m);

				myMedalRL.setVisibility(View.VISIBLE);

				myMedalUrl = personCenterBean.getUserInfo().getMedalUrl();
				if (personCenterBean.getUserInfo().getMedalNum() != null
						&& !personCenterBean.getUserInfo().getMedalNum().equals("")) {
					myMedal.setText(personCenterBean.getUserInfo().getMedalNum()
							+ "个徽章");
				} else {
					myMedal.setText("0个徽章");
				}
			} else {

				myMedalRL.setVisibility(View.GONE);
				myMsgRL.setBackgroundResource(R.anim.anim_d);

			}
			// num counts pocket items whose id Utils does not know yet; num2 counts news items
			// that are new or that checkMsgId flags again. Example: three pocket items with one
			// unknown id give num 1 and a pocket badge of "1".
			int num = 0;
			int num2 = 0;
			for (int i = 0; i < personCenterBean.getUserInfo().getUserPocket().length; i++) {

				if (!Utils.isPackgeIdExits(PersonCenterActivity.this,
						personCenterBean.getUserInfo().getUserPocket()[i].getId())) {
					Utils.setPackgePop(PersonCenterActivity.this, true);
					Utils.setPersonCenterPop(PersonCenterActivity.this, true);
					num++;

				}

			}
			for (int i = 0; i < personCenterBean.getUserInfo().getUserNews().length; i++) {

				// A news id already stored counts only when checkMsgId returns true; an unknown id
				// is always added and counted, and either case raises the message and center
				// flags.
				if (Utils.isMsgIdExits(PersonCenterActivity.this, personCenterBean
						.getUserInfo().getUserNews()[i].getId())) {
					if (Utils.checkMsgId(PersonCenterActivity.this,
							personCenterBean.getUserInfo().getUserNews()[i].getId())) {
						Utils.addMsgId(PersonCenterActivity.this, personCenterBean
								.getUserInfo().getUserNews()[i].getId(), true);
						Utils.setMsgPop(PersonCenterActivity.this, true);
						Utils.setPersonCenterPop(PersonCenterActivity.this, true);
						num2++;
					}

				} else {
					Utils.addMsgId(PersonCenterActivity.this, personCenterBean
							.getUserInfo().getUserNews()[i].getId(), true);
					Utils.setMsgPop(PersonCenterActivity.this, true);
					Utils.setPersonCenterPop(PersonCenterActivity.this, true);
					num2++;
				}

			}
			// The stored counts drive the message and pocket badges below, using the same 1–9,
			// 10–99 and 100-or-more rule as the center badge.
			Utils.setPackgeNum(getApplicationContext(), num);
			Utils.setMessageNum(getApplicationContext(), num2);

			if (Utils.getMsgPop(PersonCenterActivity.this)) {
				((TextView) findViewById(R.id.myMsg_dian)).setVisibility(View.VISIBLE);
				if (10 > Utils.getMessageNum(getApplicationContext())
						&& Utils.getMessageNum(getApplicationContext()) > 0) {

					((TextView) findViewById(R.id.myMsg_dian)).setText(Utils
							.getMessageNum(getApplicationContext()) + "");
					((TextView) findViewById(R.id.myMsg_dian))
							.setBackgroundResource(R.drawable.common_bg_tishidanshu);
				} else if (100 > Utils.getMessageNum(getApplicationContext())
						&& Utils.getMessageNum(getApplicationContext()) >= 10) {
					((TextView) findViewById(R.id.myMsg_dian))
							.setBackgroundResource(R.drawable.common_bg_tishishuangshu);
					((TextView) findViewById(R.id.myMsg_dian)).setText(Utils
							.getMessageNum(getApplicationContext()) + "");
				} else if (Utils.getMessageNum(getApplicationContext()) >= 100) {
					((TextView) findViewById(R.id.myMsg_dian))
							.setBackgroundResource(R.drawable.common_bg_tishishuangshu);
					((TextView) findViewById(R.id.myMsg_dian)).setText("99+");
				} else {
					((TextView) findViewById(R.id.myMsg_dian))
							.setBackgroundResource(R.drawable.dian);
					findViewById(R.id.myMsg_dian).setVisibility(View.GONE);
				}
			} else {
				findViewById(R.id.myMsg_dian).setVisibility(View.GONE);
			}

			if (Utils.getPackgePop(PersonCenterActivity.this)) {
				((TextView) findViewById(R.id.myPackage_dian))
						.setVisibility(View.VISIBLE);

				if (10 > Utils.getPackgeNum(getApplicationContext())
						&& Utils.getPackgeNum(getApplicationContext()) > 0) {

					((TextView) findViewById(R.id.myPackage_dian))
							.setText(Utils.getPackgeNum(getApplicationContext())
									+ "");
					((TextView) findViewById(R.id.myPackage_dian))
							.setBackgroundResource(R.drawable.common_bg_tishidanshu);
				} else if (100 > Utils.getPackgeNum(getApplicationContext())
						&& Utils.getPackgeNum(getApplicationContext()) >= 10) {
					((TextView) findViewById(R.id.myPackage_dian))
							.setBackgroundResource(R.drawable.common_bg_tishishuangshu);
					((TextView) findViewById(R.id.myPackage_dian))
							.setText(Utils.getPackgeNum(getApplicationContext())
									+ "");
				} else if (Utils.getPackgeNum(getApplicationContext()) >= 100) {
					((TextView) findViewById(R.id.myPackage_dian))
							.setBackgroundResource(R.drawable.common_bg_tishishuangshu);
					((TextView) findViewById(R.id.myPackage_dian)).setText("99+");
				} else {
					((TextView) findViewById(R.id.myPackage_dian))
							.setBackgroundResource(R.drawable.dian);
					findViewById(R.id.myPackage_dian).setVisibility(View.GONE);

				}
			} else {
				findViewById(R.id.myPackage_dian).setVisibility(View.GONE);
			}

			// The center flag is recomputed from the three flags after counting, so it can also go
			// back to false here.
			if (Utils.getVersionPop(PersonCenterActivity.this)
					|| Utils.getMsgPop(PersonCenterActivity.this)
					|| Utils.getPackgePop(PersonCenterActivity.this)) {
				Utils.setPersonCenterPop(PersonCenterActivity.this, true);
			} else {
				Utils.setPersonCenterPop(PersonCenterActivity.this, false);
			}

			if (Utils.getPersonCenterPop(PersonCenterActivity.this)) {

				((ImageView) findViewById(R.id.center_dianImg))
						.setVisibility(View.GONE);
				((TextView) findViewById(R.id.center_dian))
						.setVisibility(View.VISIBLE);

				if (10 > Utils.getCenterNum(getApplicationContext())
						&& Utils.getCenterNum(getApplicationContext()) > 0) {
					((TextView) findViewById(R.id.center_dian)).setText(Utils
							.getCenterNum(getApplicationContext()) + "");
					((TextView) findViewById(R.id.center_dian))
							.setBackgroundResource(R.drawable.common_bg_tishidanshu);
				} else if (100 > Utils.getCenterNum(getApplicationContext())
						&& Utils.getCenterNum(getApplicationContext()) >= 10) {
					((TextView) findViewById(R.id.center_dian))
							.setBackgroundResource(R.drawable.common_bg_tishishuangshu);
					((TextView) findViewById(R.id.center_dian)).setText(Utils
							.getCenterNum(getApplicationContext()) + "");
				} else if (Utils.getCenterNum(getApplicationContext()) >= 100) {
					((TextView) findViewById(R.id.center_dian))
							.setBackgroundResource(R.drawable.common_bg_tishishuangshu);
					((TextView) findViewById(R.id.center_dian)).setText("99+");
				} else {
					((TextView) findViewById(R.id.center_dian))
							.setVisibility(View.GONE);
					((ImageView) findViewById(R.id.center_dianImg))
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.center_dian)).setText("");
				}
			} else {
				((ImageView) findViewById(R.id.center_dianImg))
						.setVisibility(View.GONE);
				findViewById(R.id.center_dianImg).setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
		// The complete-info prompt needs all of these: a non-empty source, an empty phone or user
		// name, no stored mark for this user id, and isOnCreat false.
		if (!("".equals(UserHelper.getInstance(PersonCenterActivity.this).getSource()))
				&& ("".equals(UserHelper.getInstance(PersonCenterActivity.this)
						.getUserGroudInfo().getPhone()) || ""
						.equals(UserHelper.getInstance(PersonCenterActivity.this)
								.getUserGroudInfo().getUserName()))
				&& "".equals(accountSpf.getString(UserHelper.getInstance(
						PersonCenterActivity.this).getUserId(), "")) && !isOnCreat) {
			// The mark is stored before the dialog appears, so each user id sees the prompt at
			// most once even if it is dismissed.
			accountSpf.edit()
					.putString(
							UserHelper.getInstance(PersonCenterActivity.this)
									.getUserId(), "1").commit();
			new AlertDialog.Builder(PersonCenterActivity.this).setTitle("温馨提示")
					.setMessage("完善个人信息，就可以参与各项活动啦！")
					.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setNegativeButton("确定", new Dialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int i) {
							dialog.dismiss();
							Intent intent = new Intent(PersonCenterActivity.this,
									CompleteInfoActivity.class);
							// Confirming opens CompleteInfoActivity with request code 1000.
							startActivityForResult(intent, 1000);
						}
					}).create().show();
		}

	}

	public void loginSuccse() {
		// Waits 2000 ms on a Timer thread, then posts to loginHandler so isLogin runs on the main
		// thread.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				loginHandler.sendEmptyMessage(1001);
			}
		}, 2000);
	}

	/**
	 * Colors each bind icon from its service's login state, then branches on the app's own login.
	 * Signed-in users either go back to the caller with RESULT_OK (login-step launch) or get a new
	 * PersonCenterNet request carrying freshTag; signed-out users see the login form.
	 */
	public void isLogin() {
		if (WeiboServiceFactory.getRenRenService(PersonCenterActivity.this)
				.isLogin()) {
			renren.setImageResource(R.drawable.icon_renren);
		} else {
			renren.setImageResource(R.drawable.icon_renren_gray);
		}
		if (WeiboServiceFactory.getSinaService(PersonCenterActivity.this)
				.isLogin()) {
			sina.setImageResource(R.drawable.icon_xinlang);
		} else {
			sina.setImageResource(R.drawable.icon_xinlang_gray);
		}
		if (WeiboServiceFactory.getTencentService(PersonCenterActivity.this)
				.isLogin()) {
			tencent.setImageResource(R.drawable.icon_weibo);
		} else {
			tencent.setImageResource(R.drawable.icon_weibo_gray);
		}
		if (WeiboServiceFactory.getQQZoneService(PersonCenterActivity.this)
				.isLogin()) {
			qqzone.setImageResource(R.drawable.icon_qq);
		} else {
			qqzone.setImageResource(R.drawable.icon_qq_gray);
		}

		if (UserHelper.getInstance(PersonCenterActivity.this).isLogin()) {
			rightBtn.setVisibility(View.GONE);

			if ("1".equals(loginStr)) {
				setResult(RESULT_OK);
				finish();
			} else {
				personCenterNet = new PersonCenterNet(
						NetHeaderHelper.getInstance(), this, freshTag);
				requestNetData(personCenterNet);
			}
		} else {
			rightBtn.setVisibility(View.VISIBLE);
			otherLay.setVisibility(View.VISIBLE);
			loginLay.setVisibility(View.VISIBLE);
			infoLay.setVisibility(View.GONE);
			textOther.setVisibility(View.GONE);
			// The form is prefilled with the last user name and the password is always cleared.
			account.setText(Utils
					.getLastUserName(getApplicationContext()));
			password.setText("");
		}

	}

	/**
	 * Returns true for non-empty text as judged by Tools.isEmpty; otherwise shows the given
	 * message as a short toast and returns false.
	 */
	private boolean checkBlank(String text, String message) {
		if (!Tools.isEmpty(text)) {
			return true;
		} else {
			Toast.makeText(PersonCenterActivity.this, message, Toast.LENGTH_SHORT)
					.show();
			return false;
		}

	}

	/**
	 * Accepts any password longer than five characters: "abc123" (6) passes, while "abc12" (5)
	 * shows the length toast and fails.
	 */
	private boolean checkPsd(String pwd) {
		if (pwd.length() > 5) {
			return true;
		} else {
			Toast.makeText(PersonCenterActivity.this, "密码长度必须为6-20位！",
					Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * Shows proD, then streams the URL on a new thread into CACHE_PATH/VersonName in 1 KB chunks,
	 * creating the directory and file when missing, and reports progress through down.
	 */
	@Override
	public void downFile(final String urlStr) {
		proD.show();
		new Thread() {
			public void run() {
				InputStream is = null;
				int charb;
				int count;
				try {
					URL url = new URL(urlStr);
					HttpURLConnection con = (HttpURLConnection) url
							.openConnection();
					FileOutputStream fileOutputStream = null;// 文件输出流
					is = con.getInputStream();// 获得输入流
					// The bar maximum is 100 because down receives percentages, not byte counts.
					proD.setMax(100);
					if (is != null) {// 有内容，才要去处理
						File fileDir = new File(AbsInitApplication.CACHE_PATH);
						if (!fileDir.exists())
							fileDir.mkdirs();
						File file = new File(AbsInitApplication.CACHE_PATH, VersonName);

						if (!file.exists())
							file.createNewFile();
						fileOutputStream = new FileOutputStream(file);// 文件输出流
						byte[] b = new byte[1024];
						count = 0;
						// Percent is count*100L/total in long arithmetic, because in int count*100
						// would overflow past 21,474,836 bytes. Example: 3,000,000 of 6,000,000
						// bytes gives 50.
						int total = con.getContentLength();
						while ((charb = is.read(b)) != -1) {
							fileOutputStream.write(b, 0, charb);
							count += charb;
							if (total > 0)
								down((int) (count * 100L / total));

						}
						// When the server gives no length, no progress is sent during the copy and
						// 100 is sent once at the end.
						if (total <= 0)
							down(100);
					}
					fileOutputStream.flush();// 刷新缓冲区
					if (fileOutputStream != null) {
						fileOutputStream.close();// 关闭流
					}
				} catch (Exception e) {
					e.printStackTrace();
					proD.cancel();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(PersonCenterActivity.this, "无法读取文件!", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}

	@Override
	public void down(final int jindu) {
		// Each report starts a thread that posts the percentage to downloadhandler, which applies
		// it on the main thread.
		new Thread() {
			public void run() {

				Message msg = downloadhandler.obtainMessage();
				msg.arg1 = jindu;
				downloadhandler.sendMessage(msg);

			}
		}.start();
	}

	@Override
	public void update() {
			// The downloaded package is installed only when LoadingActivity.hasSameSignature
			// returns true for it; otherwise a toast is shown and the file is left in place.
			if (!LoadingActivity.hasSameSignature(this, new File(AbsInitApplication.CACHE_PATH, VersonName))) {
				Toast.makeText(this, "无法读取文件!", Toast.LENGTH_SHORT).show();
				return;
			}
			// Opens the package installer through a VIEW intent with the package MIME type, then
			// finishes this screen.
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setDataAndType(
					Uri.fromFile(new File(AbsInitApplication.CACHE_PATH, VersonName)),
					"application/vnd.android.package-archive");
			startActivity(intent);
			
			finish();
	}

	/**
	 * Builds a full-screen share dialog whose three icons each close it and start a login for
	 * Sina, RenRen or Tencent, using the same background-thread localLogin pattern as the login
	 * form.
	 */
	public void showShareDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.activitydialog_share, null);
		final Dialog dialog = new Dialog(PersonCenterActivity.this,
				R.style.customerdialog);
		dialog.setContentView(view);
		view.findViewById(R.id.activtitydailog_cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		view.findViewById(R.id.activtitydailog_sinaimg).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						SinaLoginImpl.getInstance(PersonCenterActivity.this)
								.login(new Callback() {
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
																	PersonCenterActivity.this)
															.localLogin(
																	PersonCenterActivity.this);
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
					public void onClick(View v) {
						dialog.dismiss();
						RenRenLoginImpl.getInstance(PersonCenterActivity.this)
								.login(new Callback() {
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
																	PersonCenterActivity.this)
															.localLogin(
																	PersonCenterActivity.this);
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
					public void onClick(View v) {
						dialog.dismiss();

						TencentLoginImpl.getInstance(PersonCenterActivity.this)
								.login(new Callback() {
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
																	PersonCenterActivity.this)
															.localLogin(
																	PersonCenterActivity.this);
												} catch (HttpTouchException e) {
													e.printStackTrace();
												}
											}

										}).start();

									}
								});
					}
				});

		// The window attributes are set again after show with the display's width and height and
		// centred gravity, so the dialog fills the screen.
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		lp.width = display.getWidth();
		lp.height = display.getHeight();
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_personcenter;
	}

	public void showUnbindDialog(String msg, final int which) {

		// The positive slot holds the cancel label and the negative slot the confirm label. On
		// confirm, the icon matching which is grayed before that service's logout is called.
		new AlertDialog.Builder(PersonCenterActivity.this).setTitle("温馨提示")
				.setMessage(msg)
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setNegativeButton("确定", new Dialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
						// 0 = Sina, 1 = RenRen, 2 = Tencent Weibo, 3 = QQ Zone
						switch (which) {
						case 0:
							sina.setImageResource(R.drawable.icon_xinlang_gray);
							WeiboServiceFactory.getSinaService(
									PersonCenterActivity.this).logout(
									PersonCenterActivity.this);
							break;
						case 1:

							renren.setImageResource(R.drawable.icon_renren_gray);
							WeiboServiceFactory
									.getRenRenService(PersonCenterActivity.this)
									.logout(PersonCenterActivity.this);

							break;
						case 2:

							tencent.setImageResource(R.drawable.icon_weibo_gray);
							WeiboServiceFactory
									.getTencentService(PersonCenterActivity.this)
									.logout(PersonCenterActivity.this);
							break;
						case 3:
							qqzone.setImageResource(R.drawable.icon_qq_gray);
							WeiboServiceFactory
									.getQQZoneService(PersonCenterActivity.this)
									.logout(PersonCenterActivity.this);
							break;

						default:
							break;
						}
						dialog.dismiss();
					}
				}).create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key: a login-step launch returns RESULT_OK, finishes and returns false. Otherwise
		// the first tab of FragmentIndexActivity comes to the front and the key is consumed,
		// without finishing this screen. Other keys return false without calling the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (loginStr.equals("1")) {
				setResult(RESULT_OK);
				finish();
				return false;
			} else {

				// 监控/拦截/屏蔽返回键
				Intent intent = new Intent();
				intent.setClass(PersonCenterActivity.this.getApplicationContext(),
						FragmentIndexActivity.class);
				FragmentIndexActivity.TargetID = 0;
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				return true;
			}
		}
		return false;

	}

	@Override
	protected String getBIPageName() {
		// The page label for statistics depends on login state: one name for the profile view,
		// another for the login form.
		return UserHelper.getInstance(PersonCenterActivity.this).isLogin() ? "个人中心页面"
				: "登陆页面";
	}

	@Override
	protected String getBIPageClassName() {
		// A fixed class label is sent with each statistics event.
		return "PersonCenterActivity.java";
	}

}

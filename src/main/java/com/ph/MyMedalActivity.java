/*
 * Shows a logged-in user's badge page in a web view and also wires the shared bottom tab bar and
 * the personal-center count badge. initPageView sets up the badge, the tabs and the web view.
 * onResume then either loads the http or https address passed in the "url" extra, or asks the user
 * to log in. The login prompt is kept in a static field so that a later onResume, after a
 * successful login, can dismiss it before loading the page.
 */
package com.ph;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.UserHelper;
import com.ph.common.Utils;
import com.ph.views.CommonWebView;

public class MyMedalActivity extends PizzaHutBaseActivity implements
		View.OnClickListener {
	private TextView title;
	private CommonWebView web;
	private TextView leftBtn;
	private static AlertDialog dialog;

	@Override
	protected void process(Bundle savedInstanceState) {
	}

	@Override
	protected void initPageView() {
		initButtomPop();
		// The count badge appears only when the personal-center pop flag is on. With the flag off,
		// both the number view and the dot image are hidden.
		if (Utils.getPersonCenterPop(this)) {
			((ImageView) findViewById(R.id.center_dianImg))
					.setVisibility(View.GONE);
			((TextView) findViewById(R.id.center_dian))
					.setVisibility(View.VISIBLE);
			// The count decides the look. For 1 to 9, the number goes on the single-digit
			// background, so 7 shows "7". For 10 to 99, the double-digit background is used, so 42
			// shows "42". From 100 up, the text is capped at "99+". Zero or a negative count falls
			// through to the last branch, which shows the plain dot image instead of a number.
			if (10 > Utils.getCenterNum(getApplicationContext())
					&& Utils.getCenterNum(getApplicationContext()) > 0) {
				((TextView) findViewById(R.id.center_dian))
						.setText(Utils.getCenterNum(getApplicationContext())
								+ "");
				((TextView) findViewById(R.id.center_dian))
						.setBackgroundResource(R.drawable.common_bg_tishidanshu);
			} else if (100 > Utils.getCenterNum(getApplicationContext())
					&& Utils.getCenterNum(getApplicationContext()) >= 10) {
				((TextView) findViewById(R.id.center_dian))
						.setBackgroundResource(R.drawable.common_bg_tishishuangshu);
				((TextView) findViewById(R.id.center_dian))
						.setText(Utils.getCenterNum(getApplicationContext())
								+ "");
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
			findViewById(R.id.center_dian).setVisibility(View.GONE);
		}
		title = (TextView) findViewById(R.id.title);
		title.setText("我的徽章");
		leftBtn = (TextView) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);
		web = (CommonWebView) findViewById(R.id.mymedal_web);
		// JavaScript and zoom are enabled for the loaded page. LOAD_NO_CACHE makes every load go
		// to the network rather than reuse cached content.
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setBuiltInZoomControls(true);
		web.getSettings().setSupportZoom(true);
		web.getSettings().setPluginsEnabled(true);
		web.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The web view does not download files itself. Each download URL is handed to the system
		// as an ACTION_VIEW intent, and whatever app handles that URL opens it.
		web.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		web.setWebChromeClient(new WebChromeClient() {

		});

	}

	/**
	 * Each tab sets FragmentIndexActivity.TargetID before starting that activity: news 0, menu 1,
	 * local 2, center 3, coupon 4. The target is passed through this static field, not through the
	 * intent, so it must be set before startActivity.
	 */
	private void initButtomPop() {
		findViewById(R.id.news).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentIndexActivity.TargetID = 0;
				Intent intent = new Intent();
				intent.setClass(MyMedalActivity.this,
						FragmentIndexActivity.class);
				// The index activity is brought to the front, and this page finishes so it does
				// not stay in the back stack behind the chosen tab.
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
				finish();
			}
		});
		findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentIndexActivity.TargetID = 1;
				Intent intent = new Intent();
				intent.setClass(MyMedalActivity.this,
						FragmentIndexActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
				finish();
			}
		});
		findViewById(R.id.local).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentIndexActivity.TargetID = 2;
				Intent intent = new Intent();
				intent.setClass(MyMedalActivity.this,
						FragmentIndexActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
				finish();
			}
		});
		findViewById(R.id.center).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentIndexActivity.TargetID = 3;
				Intent intent = new Intent();
				intent.setClass(MyMedalActivity.this,
						FragmentIndexActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
				finish();
			}
		});
		findViewById(R.id.coupon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentIndexActivity.TargetID = 4;
				Intent intent = new Intent();
				intent.setClass(MyMedalActivity.this,
						FragmentIndexActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void initPageViewListener() {

	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_mymedal;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so coming back from the login screen re-checks the login
		// state. A now-logged-in user gets the page loaded at that point.
		if (UserHelper.getInstance(this).isLogin()) {
			// A prompt left over from an earlier resume is closed so that it does not cover the
			// page once the user is logged in.
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			String url = getIntent().getStringExtra("url");
			// The extra is loaded only if its scheme is http or https. A missing extra or any
			// other scheme leaves the web view empty.
			if (isWebUrl(url)) {
				web.loadUrl(url);
			}
		} else {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle("温馨提示：");
			adb.setMessage("您还未登录，是否现在去登录？");
			adb.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
					// Confirming sets TargetID 3 and TargetContent "1" for the index activity,
					// then opens it without finishing this page. Because this page stays open, it
					// resumes and checks the login again when the user returns.
					FragmentIndexActivity.TargetID = 3;
					FragmentIndexActivity.TargetContent = "1";
					intent.setClass(MyMedalActivity.this,
							FragmentIndexActivity.class);
					startActivity(intent);
				}
			});
			adb.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Declining the login closes the page, since nothing is shown without a login.
					finish();
				}
			});
			dialog = adb.create();
			dialog.show();
		}
	}

	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme)
				|| "https".equalsIgnoreCase(scheme);
	}

	/**
	 * The page name and class name below are what the base activity receives for this page.
	 */
	@Override
	protected String getBIPageName() {
		return "我的徽章页面";
	}

	@Override
	protected String getBIPageClassName() {
		return "MyMedalActivity.java";
	}
}

/*
 * Shows a web page in a WebView, starting from the "url" extra, and turns the custom-scheme links
 * that page tries to open into app actions. Depending on the link, it runs a javascript: call in
 * the main screen held in CordovaApp.CAPP, opens the scanner or store-detail screen, closes
 * itself, or asks UserController for a draw. The draw result comes back through onSignDraw, which
 * loads the returned page or shows an error dialog. A progress dialog covers page loads and
 * pending draws.
 */
package com.ph.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.zxing.CaptureActivity;
import com.ph.CordovaApp;
import com.ph.R;
import com.ph.controller.user.UserController;
import com.ph.controller.user.UserControllerCallback;
import com.ph.controller.user.UserControllerInterface;
import com.yek.android.tools.GetPhoneState;
import com.ph.util.SystemBarTintManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LotterActivity extends Activity implements UserControllerCallback {
	private static final String TAG = "LotterActivity";
	private WebView wv;
	private String url = "";
	private ProgressDialog pd;
	private SharedPreferences sp_user;
	/**
	 * Starts from the "activityId" extra and is replaced by the actid value of a draw link when
	 * that link carries one.
	 */
	protected String activityId = "";
	// interface
	private UserControllerInterface uController;
	protected SystemBarTintManager mTintManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lotterview);
		// On API 19 and up the status bar is made translucent so the tint manager can paint the
		// statusbartint colour behind it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			setTranslucentStatus(true);
		mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarDarkMode(true, this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.statusbartint);
		Bundle bundle = getIntent().getExtras();
		uController = new UserController(this);
		// These "userinfo" preferences supply the userId sent with a draw request.
		sp_user = LotterActivity.this.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		if (bundle != null) {
			if (bundle.containsKey("url"))
				url = bundle.getString("url");
			if (bundle.containsKey("activityId"))
				activityId = bundle.getString("activityId");
			Log.v(TAG, url);
		}
		initView();
	}

	@TargetApi(19)
	protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		// Shown before the first load and dismissed by onPageFinished; it is shown again on each
		// new page or draw request.
		pd = new ProgressDialog(this);
		pd.setMessage("处理中...");
		pd.show();
		wv = (WebView) findViewById(R.id.wv_lotter);
		wv.getSettings().setJavaScriptEnabled(true);
		// Downloads go to whichever app handles ACTION_VIEW for the link, rather than being saved
		// by the WebView.
		wv.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long length) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		wv.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.indexOf("pizzahut://news") > -1) {
					CordovaApp.CAPP.loadIndex();
					Intent intent = new Intent(LotterActivity.this,
							CordovaApp.class);
					// REORDER_TO_FRONT brings the existing main screen forward instead of stacking
					// a new one. Branches that only call finish() return to whatever screen is
					// below.
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					finish();
				} else if (url.indexOf("pizzahut://menu") > -1) {
					CordovaApp.CAPP.loadCustUrl("javascript:goMenuPage()");
					Intent intent = new Intent(LotterActivity.this,
							CordovaApp.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					finish();
				} else if (url.indexOf("pizzahut://participateStore") > -1) {
					CordovaApp.CAPP
							.loadCustUrl("javascript:BrandApp.page.activityDetail.joinStore()");
					finish();
				} else if (url.indexOf("pizzahut://local") > -1) {
					CordovaApp.CAPP.loadCustUrl("javascript:goMoreRes()");
					finish();
				} else if (url.indexOf("pizzahut://login") > -1) {
					CordovaApp.CAPP.loadCustUrl("javascript:goUserCenter()");
					Intent intent = new Intent(LotterActivity.this,
							CordovaApp.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					finish();
				} else if (url.indexOf("pizzahut://carepizzahut") > -1) {

				} else if (url.indexOf("pizzahut://capture") > -1) {
					Intent intent = new Intent(LotterActivity.this,
							CaptureActivity.class);
					startActivity(intent);
					finish();
				} else if (url.indexOf("pizzahut://feedback") > -1) {
					CordovaApp.CAPP.loadCustUrl("javascript:goFeedback()");
					Intent intent = new Intent(LotterActivity.this,
							CordovaApp.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					finish();
				} else if (url.indexOf("pizzahut://mypocket") > -1) {
					JSONObject job = new JSONObject();
					try {
						job.put("flag", "myMessageCards");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					CordovaApp.CAPP.loadCustUrl("javascript:goMessagePage(" + job
							+ ")");
					finish();
				} else if (url.indexOf("pizzahut://mysign") > -1) {
					CordovaApp.CAPP.loadCustUrl("javascript:goMySignList()");
					finish();
				} else if (url.indexOf("pizzahut://mymedal") > -1) {
					JSONObject job = new JSONObject();
					try {
						job.put("flag", "myMessageCards");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					CordovaApp.CAPP.loadCustUrl("javascript:goMessagePage(" + job
							+ ")");
					finish();
				} else if (url.indexOf("pizzahut://mymsg") > -1) {
					JSONObject job = new JSONObject();
					try {
						job.put("flag", "myMessageMsg");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					CordovaApp.CAPP.loadCustUrl("javascript:goMessagePage(" + job
							+ ")");
					finish();
				} else if (url.indexOf("pizzahut://shopbyphone") > -1) {

				} else if (url.indexOf("pizzahut://law") > -1) {
					CordovaApp.CAPP.loadCustUrl("javascript:goProtocol()");
					finish();
				} else if (url.indexOf("pizzahut://bigimg") > -1) {

				} else if (url.indexOf("pizzahut://urlshow") > -1) {
					String[] split = url.substring(url.indexOf("?")).split("&");
					// skip the "url=" key so only the target address is loaded
					String suburl = split[0].substring(split[0]
							.indexOf("url=") + 4);
					// Targets whose scheme is javascript, in any letter case, are not loaded, but
					// the link is still consumed because the method returns true.
					String scheme = Uri.parse(suburl.trim()).getScheme();
					if (!"javascript".equalsIgnoreCase(scheme)) {
						view.loadUrl(suburl);
					}
				} else if (url.indexOf("pizzahut://actdetail") > -1) {

				} else if (url.indexOf("pizzahut://watermark") > -1) {

				} else if (url.indexOf("pizzahut://storedetail") > -1) {
					// The text after "storeid=" (8 characters) is the store id, so storeid=88
					// sends restId "88".
					String restId = url
							.substring(url.indexOf("storeid=") + 8);
					Bundle bundle = new Bundle();
					bundle.putString("restId", restId);
					Intent intent = new Intent(LotterActivity.this,
							RestDetailActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				} else if (url.indexOf("pizzahut://sharecontentedit") > -1) {

				} else if (url.indexOf("pizzahut://gotoar") > -1) {

				} else if (url.indexOf("pizzahu://lottery") > -1) {
					// Without actid= in the link, the id from the starting extra is kept.
					if (url.indexOf("actid=") > -1) {
						int actindex = url.indexOf("actid=");
						activityId = url.substring(actindex + 6);
					}
					// The user id defaults to "" when none is stored, and the progress dialog
					// stays up until onSignDraw dismisses it.
					uController.signDraw(
							sp_user.getString("userId", ""), activityId,
							GetPhoneState.getLocalMacAddress(LotterActivity.this));
					if (pd != null)
						pd.show();
				} else if (url.indexOf("pizzahut://vicinitypersons") > -1) {

				} else if (url.indexOf("pizzahut://getpair") > -1) {

				} else if (url.indexOf("pizzahut://back") > -1) {
					finish();
				} else if (url.indexOf("pizzahut://login") > -1) {

				} else if (url.indexOf("pizzahut://showsharedialog") > -1) {

				} else {
					// Links that match no branch load here; links matched by an empty branch are
					// consumed without loading.
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (pd != null)
					pd.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (pd != null)
					pd.dismiss();
			}
		});
		// Loaded after the client is set, so its progress callbacks cover this first page.
		wv.loadUrl(url);
	}

	/**
	 * Left empty: of the controller callbacks, this screen acts only on onSignDraw.
	 */
	@Override
	public void onThirdLog(JSONObject result, String isaccept) {
	}

	@Override
	public void onActivityShare(JSONObject result) {
	}

	@Override
	public void onRestSign(JSONObject result) {
	}

	@Override
	public void onSignDraw(JSONObject result) {
		// Dismissed first so the dialog from the request never lingers, even when the result is
		// null.
		if (pd != null)
			pd.dismiss();
		if (result != null) {
			String resultcode;
			try {
				// A "result" of "0" shows "message" as a toast and loads "returnUrl" in this view;
				// any other value shows a dialog whose button closes the screen. A missing key
				// throws JSONException, which is only printed, and the page stays as it was.
				resultcode = result.getString("result");
				String msg = result.getString("message");
				if (resultcode.equalsIgnoreCase("0")) {
					String returnUrl = result.getString("returnUrl");
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
					wv.loadUrl(returnUrl);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("温馨提示");
					builder.setMessage("活动不存在或已过期");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int arg1) {
									dialog.dismiss();
									finish();
								}
							});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onGetUnreadMsg(JSONObject result) {
	}

	@Override
	public void onUpdateSourceStatus(JSONObject result, String status) {
	}

	public void wvBack(View v) {
		// Moves only when the history allows it.
		if (wv.canGoBack())
			wv.goBack();
	}

	public void wvForward(View v) {
		if (wv.canGoForward())
			wv.goForward();
	}

	/**
	 * Closes the screen rather than stopping the current load.
	 */
	public void wvStop(View v) {
		finish();
	}

	public void wvRfresh(View v) {
		wv.reload();
	}
}

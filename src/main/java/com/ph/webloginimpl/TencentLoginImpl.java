/*
 * Logs in to Tencent Weibo with OAuth 2. initTencentWeiBo restores a saved OAuthV2, fills in the
 * client id and secret from the factory's Tencent key, and hands it to OAuthV2Proxy only when it
 * holds a token. login builds a new OAuthV2 with the same credentials. It then stores the callback
 * on the calling activity if that activity's class is one of the nine listed screens, and starts
 * the authorization web view for a result with request code 1.
 */
package com.ph.webloginimpl;

import android.app.Activity;
import android.content.Intent;

import com.ph.ActivityDetailActivity;
import com.ph.CarePizzaHutActivity;
import com.ph.CarePizzaHutDetailActivity;
import com.ph.FragmentIndexActivity;
import com.ph.MyPocketActivity;
import com.ph.PersonCenterActivity;
import com.ph.ShareContentEditActivity;
import com.ph.SignContextActivity;
import com.ph.WaterMarkPicScanActivity;
import com.ph.common.TencentWeiBoTokenKeeper;
import com.ph.web.WeiboServiceFactory;
import com.ph.webimpl.TencentWeiboServiceImpl;
import com.ph.weblogin.Login;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;

/**
 * 腾讯微博登录，通过OAuthV2AuthorizeWebView打开授权网页，
 * 结果由发起登录的Activity中设置的回调处理
 * 
 * @see OAuthV2AuthorizeWebView
 */
public class TencentLoginImpl implements Login {

	public static void initTencentWeiBo(Activity activity) {
		OAuthV2 oAuth = TencentWeiBoTokenKeeper.readAccessToken(activity);
		oAuth.setClientId(WeiboServiceFactory.getTencentKey().getKey());
		oAuth.setClientSecret(WeiboServiceFactory.getTencentKey().getSecret());
		// A null or empty token leaves OAuthV2Proxy as it was, so a missing session is not
		// installed by this method.
		if (oAuth.getAccessToken() != null && !oAuth.getAccessToken().equals("")) {
			TencentWeiboServiceImpl.OAuthV2Proxy.getInstance().setoAuthV2(oAuth);
		}
	}

	private static TencentLoginImpl login;
	private Activity activity;

	public static Login getInstance(Activity activity) {
		if (login == null) {
			login = new TencentLoginImpl();
		}
		// Each call rebinds the singleton to the newest activity, which login and isLogin then
		// use.
		login.activity = activity;
		return login;
	}

	@Override
	public void login(final com.ph.weblogin.Login.Callback callback) {
		OAuthV2 oAuth = new OAuthV2("http://www.shop.example/ios/index.aspx");
		oAuth.setClientId(WeiboServiceFactory.getTencentKey().getKey());
		oAuth.setClientSecret(WeiboServiceFactory.getTencentKey().getSecret());
		Intent intent = new Intent(activity, OAuthV2AuthorizeWebView.class);
		intent.putExtra("oauth", oAuth);
		// Matching uses exact class equality. A subclass of a listed activity, or any other
		// activity, gets no callback stored, but the web view still opens.
		if (activity.getClass().equals(CarePizzaHutActivity.class)) {
			CarePizzaHutActivity ma = (CarePizzaHutActivity) this.activity;
			ma.setCallback(callback);
		} else if (activity.getClass().equals(CarePizzaHutDetailActivity.class)) {
			CarePizzaHutDetailActivity ma = (CarePizzaHutDetailActivity) this.activity;
			ma.setCallback(callback);
		} else if (activity.getClass().equals(ShareContentEditActivity.class)) {
			ShareContentEditActivity ma = (ShareContentEditActivity) this.activity;
			ma.setCallback(callback);
		} else if (activity.getClass().equals(SignContextActivity.class)) {
			SignContextActivity ma = (SignContextActivity) this.activity;
			ma.setCallback(callback);
		} else if (activity.getClass().equals(MyPocketActivity.class)) {
			MyPocketActivity ma = (MyPocketActivity) this.activity;
			ma.setCallback(callback);
		} else if (activity.getClass().equals(WaterMarkPicScanActivity.class)) {
			WaterMarkPicScanActivity ma = (WaterMarkPicScanActivity) this.activity;
			ma.setCallback(callback);
		} else if (activity.getClass().equals(FragmentIndexActivity.class)) {
			FragmentIndexActivity ma = (FragmentIndexActivity) this.activity;
			ma.setCallback(callback);
		} else if (activity.getClass().equals(ActivityDetailActivity.class)) {
			ActivityDetailActivity ma = (ActivityDetailActivity) this.activity;
			ma.setCallback(callback);
		} else if (activity.getClass().equals(PersonCenterActivity.class)) {
			((PersonCenterActivity) this.activity).setCallback(callback);
		}
		// The authorization result arrives in the calling activity's onActivityResult with request
		// code 1.
		activity.startActivityForResult(intent, 1);
	}

	@Override
	public boolean isLogin() {
		// Delegates to the Tencent weibo service from the factory rather than to any state held
		// here.
		return WeiboServiceFactory.getTencentService(activity).isLogin();
	}

	@Override
	public void login(com.ph.weblogin.Login.Callback callback, int requestCode) {
	}
}

/*
 * Logs in to QQ through the Tencent SDK and saves the resulting open id and access token.
 * initTencent creates the SDK client, restores saved credentials into it and gives it to the QQ
 * zone service; getInstance takes the client from QQZoneServiceImpl.getTencent into the static
 * mTencent and rebinds the singleton to the caller's activity. login opens the SDK login with
 * scope "all" through the shared BaseUiListener, which stores the open id and token before running
 * the callback. Call getInstance before login, since login relies on the client and activity that
 * getInstance sets.
 */
package com.ph.webloginimpl;

import android.app.Activity;

import com.ph.common.TencentAccessTokenKeeper;
import com.ph.web.WeiboServiceFactory;
import com.ph.webimpl.QQZoneServiceImpl;
import com.ph.weblogin.Login;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQZoneLoginImpl implements Login {

	public static final String APP_ID = "YOUR_QQ_APP_ID";
	private static QQZoneLoginImpl login;
	private Activity activity;
	/**
	 * Static and shared with BaseUiListener, which reads the new open id and token from it once
	 * login completes.
	 */
	private static Tencent mTencent;
	public static final String SCOPE = "all";

	public static void initTencent(Activity activity) {
		mTencent = Tencent.createInstance(APP_ID, activity);
		mTencent.setAccessToken(TencentAccessTokenKeeper.readAccessToken(activity),
				APP_ID);
		mTencent.setOpenId(TencentAccessTokenKeeper.readOpenId((activity)));
		QQZoneServiceImpl service = (QQZoneServiceImpl) WeiboServiceFactory
				.getQQZoneService(activity);
		service.setTencent(mTencent);
	}

	public static QQZoneLoginImpl getInstance(Activity activity) {
		mTencent = QQZoneServiceImpl.getTencent(activity);
		if (login == null) {
			login = new QQZoneLoginImpl();
		}
		login.activity = activity;
		return login;
	}

	@Override
	public void login(com.ph.weblogin.Login.Callback callback) {
		mTencent.login(activity, SCOPE,
				BaseUiListener.getInstance(activity, callback));
	}

	@Override
	public boolean isLogin() {
		return WeiboServiceFactory.getQQZoneService(activity).isLogin();
	}

	@Override
	public void login(com.ph.weblogin.Login.Callback callback, int requestCode) {
	}

	private static class BaseUiListener implements IUiListener {

		private static BaseUiListener onClickListener;
		private Activity activity;
		private Login.Callback callback;

		public static BaseUiListener getInstance(Activity activity,
				Login.Callback callback) {
			if (onClickListener == null) {
				onClickListener = new BaseUiListener();
			}
			// One listener is reused, so each login overwrites the activity and callback that the
			// completion handler will use.
			onClickListener.activity = activity;
			onClickListener.callback = callback;
			return onClickListener;
		}

		@Override
		public void onComplete(JSONObject response) {
			doComplete(response);
		}

		protected void doComplete(JSONObject values) {
			try {
				TencentAccessTokenKeeper.keepOpenId(activity,
						mTencent.getOpenId());
				TencentAccessTokenKeeper.keepAccessToken(activity,
						mTencent.getAccessToken());
				this.callback.call(this.activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
		}

	}

}

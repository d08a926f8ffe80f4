/*
 * Logs in to Sina Weibo through the shared Weibo singleton and saves the resulting access token
 * with AccessTokenKeeper. initSina restores a saved token into the singleton at startup. login
 * sets the consumer key and secret from the factory's Sina key, sets the redirect URL, and then
 * opens authorization with a shared SinaAuthDialogListener. On success the listener builds and
 * stores the token and runs the callback; on an error, a cancel or an exception it only shows a
 * long toast.
 */
package com.ph.webloginimpl;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.ph.common.AccessTokenKeeper;
import com.ph.web.WeiboServiceFactory;
import com.ph.weblogin.Login;
import com.weibo.net.AccessToken;
import com.weibo.net.DialogError;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;

public class SinaLoginImpl implements Login {

	private static SinaLoginImpl login;
	private static final String REDIRECRT_URL = "http://www.shop.example/invoke";
	private Activity activity;

	private static class SinaAuthDialogListener implements WeiboDialogListener {

		private static SinaAuthDialogListener onClickListener;
		private Activity activity;
		private Login.Callback callback;

		/**
		 * One listener is reused, so each login replaces the activity and callback that later
		 * results are delivered to.
		 */
		public static SinaAuthDialogListener getInstance(Activity activity,
				Login.Callback callback) {
			if (onClickListener == null) {
				onClickListener = new SinaAuthDialogListener();
			}
			onClickListener.activity = activity;
			onClickListener.callback = callback;
			return onClickListener;
		}

		private static class LocalLoginRunnable implements Runnable {

			private static LocalLoginRunnable runnable;
			private Activity activity;

			public static Runnable getInstance(Activity activity) {
				if (runnable == null) {
					runnable = new LocalLoginRunnable();
				}
				runnable.activity = activity;
				return runnable;
			}

			@Override
			public void run() {
			}
		}

		@Override
		public void onComplete(final Bundle values) {
			try {
				// A null bundle makes this throw, and the catch then skips storing the token and
				// calling the callback.
				String token = values.getString("access_token");
				String expires_in = values.getString("expires_in");
				// The token is paired with the app secret from the factory's Sina key, and the
				// expiry string is passed on as received.
				AccessToken accessToken = new AccessToken(token,
						WeiboServiceFactory.getSinaKey().getSecret());
				accessToken.setExpiresIn(expires_in);
				// The token is installed and saved before the callback runs, so requests made by
				// the callback and later initSina calls can find it.
				Weibo.getInstance().setAccessToken(accessToken);
				AccessTokenKeeper.keepAccessToken(activity, accessToken);
				this.callback.call(this.activity);
			} catch (Exception e) {
			}
		}

		@Override
		public void onError(final DialogError pError) {
			Toast.makeText(activity.getApplicationContext(),
					"Auth error : " + pError.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(activity.getApplicationContext(), "Auth cancel",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException pException) {
			Toast.makeText(activity.getApplicationContext(),
					"Auth exception : " + pException.getMessage(), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * 初始化sina
	 * 
	 * @param activity
	 */
	public static void initSina(Activity activity) {
		Weibo.getInstance().setAccessToken(AccessTokenKeeper.readAccessToken(activity));
	}

	public static Login getInstance(Activity activity) {
		if (login == null) {
			login = new SinaLoginImpl();
		}
		login.activity = activity;
		return login;
	}

	@Override
	public void login(final Callback callback) {
		// The consumer key, secret and redirect URL are set again on every login, before authorize
		// is called.
		Weibo weibo = Weibo.getInstance();
		weibo.setupConsumerConfig(WeiboServiceFactory.getSinaKey().getKey(),
				WeiboServiceFactory.getSinaKey().getSecret());
		weibo.setRedirectUrl(REDIRECRT_URL);
		weibo.authorize(activity, SinaAuthDialogListener.getInstance(activity, callback));
	}

	@Override
	public void login(com.ph.weblogin.Login.Callback callback, int requestCode) {

	}

	@Override
	public boolean isLogin() {
		return WeiboServiceFactory.getSinaService(activity).isLogin();
	}

}

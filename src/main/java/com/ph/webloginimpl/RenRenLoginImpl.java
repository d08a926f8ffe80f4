/*
 * Logs in to RenRen with the Renren SDK and installs the authorized client on the RenRen weibo
 * service. Clients are built from the factory's RenRen key, secret and id. initRenRen initializes
 * one and installs it at startup, while login builds a fresh one, logs it out and starts
 * authorization through a shared listener. On completion the listener installs that new client on
 * the service before it runs the callback, so the callback sees the authorized session.
 */
package com.ph.webloginimpl;

import android.app.Activity;
import android.os.Bundle;

import com.ph.web.WeiboServiceFactory;
import com.ph.webimpl.RenRenWeiboServiceImpl;
import com.ph.weblogin.Login;
import com.renren.api.connect.android.Renren;
import com.renren.api.connect.android.exception.RenrenAuthError;
import com.renren.api.connect.android.view.RenrenAuthListener;

public class RenRenLoginImpl implements Login {

	private static RenRenLoginImpl login;
	private Activity activity;

	private static class RenRenAuthListenerImpl implements RenrenAuthListener {

		private static RenRenAuthListenerImpl renrenAuthListener;

		private Activity activity;
		private Callback callback;
		private Renren renren;

		/**
		 * A single listener is reused, and each login overwrites its activity, client and
		 * callback.
		 */
		public static RenrenAuthListener getInstance(Activity activity,
				Renren renren, Login.Callback callback) {
			if (renrenAuthListener == null) {
				renrenAuthListener = new RenRenAuthListenerImpl();
			}
			renrenAuthListener.activity = activity;
			renrenAuthListener.renren = renren;
			renrenAuthListener.callback = callback;
			return renrenAuthListener;
		}

		@Override
		public void onComplete(Bundle bundle) {
			RenRenWeiboServiceImpl weibo = (RenRenWeiboServiceImpl) WeiboServiceFactory
					.getRenRenService(activity);
			weibo.setRenren(renren);
			try {
				// Runs after setRenren, so the callback finds the service holding the new client;
				// anything the callback throws is swallowed here.
				this.callback.call(this.activity);
			} catch (Exception e) {
			}
		}

		@Override
		public void onRenrenAuthError(RenrenAuthError renrenAuthError) {
		}

		@Override
		public void onCancelLogin() {
		}

		@Override
		public void onCancelAuth(Bundle values) {
		}

	}

	/**
	 * 初始化renren
	 * 
	 * @param activity
	 */
	public static void initRenRen(Activity activity) {
		RenRenWeiboServiceImpl.RenRenEntryKeyImpl entry = (RenRenWeiboServiceImpl.RenRenEntryKeyImpl) WeiboServiceFactory
				.getRenRenKey();
		Renren renren = new Renren(entry.getKey(), entry.getSecret(),
				entry.getId(), activity);
		renren.init(activity);
		((RenRenWeiboServiceImpl) (WeiboServiceFactory
				.getRenRenService(activity))).setRenren(renren);
	}

	public static Login getInstance(Activity activity) {
		if (login == null) {
			login = new RenRenLoginImpl();
		}
		// Each call rebinds the singleton to the newest activity, which login and isLogin then
		// use.
		login.activity = activity;
		return login;
	}

	@Override
	public void login(com.ph.weblogin.Login.Callback callback) {
		RenRenWeiboServiceImpl.RenRenEntryKeyImpl entry = (RenRenWeiboServiceImpl.RenRenEntryKeyImpl) WeiboServiceFactory
				.getRenRenKey();
		Renren renren = new Renren(entry.getKey(), entry.getSecret(),
				entry.getId(), activity);
		// Logging out first clears any session the SDK kept, so authorize starts from a logged-out
		// state.
		renren.logout(activity);
		renren.authorize(activity,
				RenRenAuthListenerImpl.getInstance(activity, renren, callback));
	}

	@Override
	public boolean isLogin() {
		return WeiboServiceFactory.getRenRenService(activity).isLogin();
	}

	@Override
	public void login(com.ph.weblogin.Login.Callback callback, int requestCode) {

	}
}

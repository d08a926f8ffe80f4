package com.ph.weblogin;

import android.app.Activity;

/**
 * Implemented by the per-platform login classes; a caller learns of a successful authorization
 * only through Callback.call.
 */
public interface Login {

	public interface Callback {
		/**
		 * 微博登录，成功返回之后调用
		 * 
		 * @param activity
		 * @throws Exception
		 */
		public void call(Activity activity) throws Exception;
	}

	/**
	 * 触发第一次登录过程
	 * 
	 * @param callback
	 */
	public void login(Callback callback);

	/**
	 * 触发第二次登录过程
	 * 
	 * @param callback
	 * @param requestCode
	 */
	public void login(Callback callback, int requestCode);

	/**
	 * 判断是否已经登录。
	 * 
	 * @return 返回已登录，则为true。否则为false。
	 */
	boolean isLogin();
}

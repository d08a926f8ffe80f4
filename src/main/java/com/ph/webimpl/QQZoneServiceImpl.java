/*
 * Implements the QQ Zone platform on top of one static Tencent SDK object shared by every
 * instance. If no session is valid, logging in first authorizes with QQ and stores the open id and
 * access token. It then fetches the QQ nickname on a background thread and sends the nickname and
 * open id to the app's server through thirdLogin. Sharing posts a shuoshuo, and every SDK request
 * goes through request, which turns a nonzero ret into HttpTouchException. All other operations
 * throw the unsupported exception.
 */
package com.ph.webimpl;

import android.app.Activity;
import android.os.Bundle;

import com.ph.bean.ThirdParamsBean;
import com.ph.common.NetHeaderHelper;
import com.ph.common.TencentAccessTokenKeeper;
import com.ph.nethelper.ThirdLoginNetHelper;
import com.ph.web.HttpTouch;
import com.ph.web.WeiboService;
import com.ph.webloginimpl.QQZoneLoginImpl;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yek.android.net.ConnectNetHelper;
import com.yek.android.net.DataRequestTask;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ空间：授权由共享的 Tencent 对象完成，分享即发表说说（可带图片网址）。
 */
public class QQZoneServiceImpl implements WeiboService {

	/**
	 * Static, so setTencent on any instance replaces it for all, and isLogin, getId and logout all
	 * read the same object.
	 */
	private static Tencent tencent;

	private Activity activity;

	/**
	 * 所有界面共用的 Tencent 对象，第一次用到时创建
	 */
	public static Tencent getTencent(Activity activity) {
		if (tencent == null) {
			// Created once with the first Activity passed in; later Activities do not replace it.
			tencent = Tencent.createInstance(QQZoneLoginImpl.APP_ID, activity);
		}
		return tencent;
	}

	public void setTencent(Tencent tencent) {
		QQZoneServiceImpl.tencent = tencent;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public String getType() {
		return "qqzone";
	}

	@Override
	public String getId() {
		// Empty when no valid session exists.
		return isLogin() ? tencent.getOpenId() : "";
	}

	@Override
	public boolean isLogin() {
		return tencent != null && tencent.isSessionValid();
	}

	@Override
	public void logout(Activity activity) {
		if (tencent != null) {
			tencent.logout(activity);
		}
		// Stored credentials are cleared even when no Tencent object was ever created.
		TencentAccessTokenKeeper.clear(activity);
	}

	@Override
	public void share(String content) throws HttpTouch.HttpTouchException {
		shareWithImage(content, null);
	}

	/**
	 * @param imgUrl 图片网址，null 时只发文字
	 */
	@Override
	public void shareWithImage(String content, String imgUrl) throws HttpTouch.HttpTouchException {
		Bundle params = new Bundle();
		params.putString("con", content);
		if (imgUrl != null) {
			params.putString("richtype", "1");
			params.putString("richval", imgUrl);
		}
		request("shuoshuo/add_topic", params, "POST");
	}

	/**
	 * 未授权时先授权QQ，再用QQ帐号登录服务器
	 */
	@Override
	public void localLogin(final Activity activity) throws HttpTouch.HttpTouchException {
		if (isLogin()) {
			serverLogin(activity);
			return;
		}
		getTencent(activity).login(activity, QQZoneLoginImpl.SCOPE, new IUiListener() {
			@Override
			public void onComplete(JSONObject response) {
				// tencent here is the object getTencent just used, so it holds the new session's
				// open id and token.
				TencentAccessTokenKeeper.keepOpenId(activity, tencent.getOpenId());
				TencentAccessTokenKeeper.keepAccessToken(activity, tencent.getAccessToken());
				serverLogin(activity);
			}

			// Errors and cancellation end the login silently, with no callback to the caller.
			@Override
			public void onError(UiError e) {
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * 资料请求要联网，不能在界面线程上做；失败只打印
	 */
	private void serverLogin(final Activity activity) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// optString turns a missing nickname into an empty string.
					String nickname = request("user/get_simple_userinfo", null, "GET").optString("nickname");
					thirdLogin(activity, nickname, tencent.getOpenId(), "QQ");
				} catch (HttpTouch.HttpTouchException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 第三方帐号登录本应用服务器（人人网也用）
	 */
	static void thirdLogin(Activity activity, String userName, String key, String source) {
		ThirdParamsBean thirdParamsBean = new ThirdParamsBean();
		thirdParamsBean.setUserName(userName);
		thirdParamsBean.setKey(key);
		thirdParamsBean.setSource(source);
		ConnectNetHelper helper = new ThirdLoginNetHelper(NetHeaderHelper.getInstance(), activity,
				thirdParamsBean, false);
		// Runs the helper's parameters, parser, server URL and model through a DataRequestTask.
		new DataRequestTask(activity, helper).execute(Integer.valueOf(4), helper.initParameter(),
				helper.initParser(), helper.initServerUrl(), helper.getModel());
	}

	private JSONObject request(String path, Bundle params, String method) throws HttpTouch.HttpTouchException {
		try {
			// The Activity bound through setActivity is used only if no Tencent object exists yet.
			JSONObject result = getTencent(activity).request(path, params, method);
			// getInt throws JSONException when ret is missing, and that is rewrapped below. A
			// nonzero ret uses the response's msg as the exception message.
			if (result.getInt("ret") != 0) {
				throw new HttpTouch.HttpTouchException(result.optString("msg"), null);
			}
			return result;
		} catch (JSONException e) {
			throw new HttpTouch.HttpTouchException(e.getMessage(), e);
		}
	}

	private static HttpTouch.HttpTouchException unsupported() {
		// Builds a new exception on each call; every operation QQ Zone lacks throws it.
		return new HttpTouch.HttpTouchException("QQ空间不支持此操作", null);
	}

	@Override
	public void shareWithImage(String content) throws HttpTouch.HttpTouchException {
		throw unsupported();
	}

	@Override
	public void shareWithLocalImage(String content, String imgPath) throws HttpTouch.HttpTouchException {
		throw unsupported();
	}

	@Override
	public void follow() throws HttpTouch.HttpTouchException {
		throw unsupported();
	}

	@Override
	public boolean isFriends() throws HttpTouch.HttpTouchException {
		throw unsupported();
	}

	@Override
	public List<WeiboDetail> followDetails() throws HttpTouch.HttpTouchException {
		throw unsupported();
	}

	@Override
	public void repost(String id, String content) throws HttpTouch.HttpTouchException {
		throw unsupported();
	}

	@Override
	public void comment(String id, String comment) throws HttpTouch.HttpTouchException {
		throw unsupported();
	}
}

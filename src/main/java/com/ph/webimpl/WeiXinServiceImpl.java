/*
 * Hands text, an optional subject and an optional local picture to the installed WeChat client's
 * share screen through an explicit ACTION_SEND intent. The singleton keeps only the application
 * context, which isWXAppInstalled relies on, so getInstance must run first; the shorter
 * weixinShare overloads pass null for what they lack and delegate to the full one.
 */
package com.ph.webimpl;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * 微信分享：把内容交给已安装的微信客户端的分享界面。
 * scene 4 为发送给好友，5 为分享到朋友圈。
 */
public class WeiXinServiceImpl {

	private static final String WEIXIN_PACKAGE = "com.tencent.mm";

	private static WeiXinServiceImpl instance;

	private Context context;

	public static WeiXinServiceImpl getInstance(Context context) {
		if (instance == null) {
			instance = new WeiXinServiceImpl();
		}
		// The context is replaced on every call, and taking the application context keeps the
		// static instance from holding an activity.
		instance.context = context.getApplicationContext();
		return instance;
	}

	public boolean isWXAppInstalled() {
		try {
			// A package that is not installed throws NameNotFoundException, which turns into
			// false.
			context.getPackageManager().getPackageInfo(WEIXIN_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void weixinShare(Activity activity, String text, int scene) {
		weixinShare(activity, null, text, null, null, null, scene);
	}

	public void weixinShare(Activity activity, String title, String text, String imgUrl, String link, int scene) {
		weixinShare(activity, title, text, imgUrl, null, link, scene);
	}

	/**
	 * @param imgUrl 网络图片，微信的分享界面只收本地图片，故不附带
	 * @param localImgPath 本地图片，存在时随文字一起分享
	 */
	public void weixinShare(Activity activity, String title, String text, String imgUrl, String localImgPath,
			String link, int scene) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// Scene 5 opens the timeline screen; every other value, not only 4, opens the friend
		// screen.
		intent.setComponent(new ComponentName(WEIXIN_PACKAGE, scene == 5 ? "com.tencent.mm.ui.tools.ShareToTimeLineUI"
				: "com.tencent.mm.ui.tools.ShareImgUI"));
		String content = link == null ? text : text + " " + link;
		intent.putExtra(Intent.EXTRA_TEXT, content);
		intent.putExtra("Kdescription", content);
		if (title != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		// A missing path, or one naming a directory, falls back to a text-only share.
		if (localImgPath != null && new File(localImgPath).isFile()) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(localImgPath)));
		} else {
			intent.setType("text/plain");
		}
		activity.startActivity(intent);
	}
}

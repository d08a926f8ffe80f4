/*
 * A common interface over the social platforms' login, sharing and timeline calls. Callers get
 * instances from WeiboServiceFactory and bind the current Activity with setActivity.
 */
package com.ph.web;

import android.app.Activity;

import java.util.List;

/**
 * 一个社交平台（新浪微博、腾讯微博、人人网、QQ空间）的登录与分享，由 WeiboServiceFactory 提供。
 * 平台做不到的操作抛出 HttpTouch.HttpTouchException。
 */
public interface WeiboService {

	/**
	 * 时间线上的一条微博
	 */
	public interface WeiboDetail {
		String getId();

		String getText();

		String getCreated();

		String getSmallPic();

		String getHighPic();
	}

	/** 绑定当前界面，之后的请求和本地登录都用它 */
	void setActivity(Activity activity);

	/**
	 * A short platform tag, such as "qqzone" or "renren".
	 */
	String getType();

	/** 当前授权帐号在该平台的 id */
	String getId();

	/**
	 * True when the platform session is still valid.
	 */
	boolean isLogin();

	void logout(Activity activity);

	void share(String content) throws HttpTouch.HttpTouchException;

	/**
	 * Both the QQ Zone and the Renren implementations throw the unsupported exception for this
	 * one-argument form.
	 */
	void shareWithImage(String content) throws HttpTouch.HttpTouchException;

	/** imgPath: 本地图片路径（QQ空间为图片网址） */
	void shareWithImage(String content, String imgPath) throws HttpTouch.HttpTouchException;

	/**
	 * Renren handles this the same way as the two-argument shareWithImage; QQ Zone rejects it.
	 */
	void shareWithLocalImage(String content, String imgPath) throws HttpTouch.HttpTouchException;

	/** 用平台帐号登录本应用的服务器 */
	void localLogin(Activity activity) throws HttpTouch.HttpTouchException;

	void follow() throws HttpTouch.HttpTouchException;

	boolean isFriends() throws HttpTouch.HttpTouchException;

	List<WeiboDetail> followDetails() throws HttpTouch.HttpTouchException;

	void repost(String id, String content) throws HttpTouch.HttpTouchException;

	void comment(String id, String comment) throws HttpTouch.HttpTouchException;
}

/*
 * Hands out one shared service object per platform, each created when the class loads, and builds
 * new key objects on each key request.
 */
package com.ph.web;

import android.app.Activity;

import com.ph.webimpl.QQZoneServiceImpl;
import com.ph.webimpl.RenRenWeiboServiceImpl;
import com.ph.webimpl.SinaWeiboServiceImpl;
import com.ph.webimpl.TencentWeiboServiceImpl;

/**
 * 每个平台一个共享的服务对象；传入的 Activity 不为 null 时绑定到该服务，为 null 时保留原来的。
 */
public class WeiboServiceFactory {
	/**
	 * Each service is a single instance shared by all callers, so its state carries over between
	 * screens.
	 */
	private static final WeiboService sina = new SinaWeiboServiceImpl();
	private static final WeiboService tencent = new TencentWeiboServiceImpl();
	private static final WeiboService renren = new RenRenWeiboServiceImpl();
	private static final WeiboService qqzone = new QQZoneServiceImpl();

	private WeiboServiceFactory() {
	}

	private static WeiboService bind(WeiboService service, Activity activity) {
		if (activity != null) {
			service.setActivity(activity);
		}
		return service;
	}

	public static WeiboService getSinaService(Activity activity) {
		return bind(sina, activity);
	}

	public static WeiboService getTencentService(Activity activity) {
		return bind(tencent, activity);
	}

	public static WeiboService getRenRenService(Activity activity) {
		// The Renren service ignores setActivity, so binding has no effect on it.
		return bind(renren, activity);
	}

	public static WeiboService getQQZoneService(Activity activity) {
		return bind(qqzone, activity);
	}

	/**
	 * Each key call builds a new key object; there is no QQ Zone key accessor here.
	 */
	public static EntryKey getSinaKey() {
		return new SinaWeiboServiceImpl.SinaEntryKeyImpl();
	}

	public static EntryKey getTencentKey() {
		return new TencentWeiboServiceImpl.TencentEntryKeyImpl();
	}

	public static EntryKey getRenRenKey() {
		return new RenRenWeiboServiceImpl.RenRenEntryKeyImpl();
	}
}

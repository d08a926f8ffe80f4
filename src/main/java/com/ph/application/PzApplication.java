/*
 * Application subclass that, at process start, resets the stored login flag, records the external
 * cache directory, starts JPush and asks AMap for network-only location updates. Each fix with
 * error code 0 is reduced to a city name and stored with its coordinates in the "userinfo"
 * preferences. The city is also posted through mhandler so that handleMessage registers it as the
 * device's JPush tag set. onCreate must run before any fix arrives, because the listener uses
 * mhandler and sp_user, which onCreate creates.
 */
package com.ph.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.webtrends.mobile.android.WebtrendsApplication;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class PzApplication extends WebtrendsApplication implements AMapLocationListener,Handler.Callback,
		TagAliasCallback {
	/**
	 * The what code of the message that carries a tag Set from onLocationChanged to handleMessage.
	 */
	private static final int MSG_SET_TAGS = 1001;

	// 缓存目录
	public static File CACHEDIR;
	
	//是否包含网络，包括wifi和数据
	public static boolean HASNETWORK = true;
	//是否为数据
	public static boolean ISMOBILE = true;
	//是否为wifi
	public static boolean ISWIFI = true;
	
	//sharedPreferences，用来记录当前用户是否已经登录
	private SharedPreferences sp_user;

	private LocationManagerProxy mLocationManagerProxy;
	
	private Handler mhandler;

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Built in onCreate, so the handler is bound to the main thread's looper, and
		// handleMessage, with the JPush tag call, runs there.
		mhandler = new Handler(this);
		
		sp_user = this.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		Editor editor = sp_user.edit();
		// Each process start marks the user as not logged in, whatever was stored before; commit
		// writes synchronously before startup goes on.
		editor.putBoolean("isloged", false);
		editor.commit(); 
		
		// 创建缓存目录
		this.CACHEDIR = this.getExternalCacheDir();

		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		
		this.initAmap();
	}

	private void initAmap() {

		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.setGpsEnable(false);
		// Only the network provider is used, since GPS is switched off just above; 60*1000 is
		// 60000 ms, a one-minute interval.
		mLocationManagerProxy.requestLocationData(LocationProviderProxy.AMapNetwork, 60*1000, 15, this);
	}

	@Override
	public void onLocationChanged(Location arg0) {
		
	}

	@Override
	public void onProviderDisabled(String arg0) {
		
	}

	@Override
	public void onProviderEnabled(String arg0) {
		
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null&&location.getAMapException().getErrorCode() == 0) {
			String city = location.getCity();
			// Drops everything from the first "市" on, e.g. "北京市" becomes "北京"; a name without "市",
			// or one starting with it, is kept whole.
			if(city.indexOf("市")>0){
				city = city.substring(0,city.indexOf("市"));
			}
			
			Set<String> tags = new HashSet<String>();
			tags.add(city);
			
			mhandler.sendMessage(mhandler.obtainMessage(MSG_SET_TAGS, tags));
			
			Editor localEditor = sp_user.edit();
			localEditor.putString("lat", ""+location.getLatitude());
			localEditor.putString("lng",""+ location.getLongitude());
			localEditor.putString("lastcity", city);
			localEditor.commit();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
		case MSG_SET_TAGS:
			// Replaces the device's JPush tags with the one-city set, with this class as the
			// result callback; returning false lets Handler's own handleMessage run as well.
			JPushInterface.setTags(this, (Set<String>)msg.obj, this); 
			break;
		}
		return false;
	}

	@Override
	public void gotResult(int resultCode, String alias, Set<String> tags) {
		
	}


}

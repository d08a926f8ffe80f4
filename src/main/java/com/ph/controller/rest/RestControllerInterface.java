/*
 * Requests for store data and the app version; in RestController each returns at once, and its
 * reply arrives later through RestControllerCallback.
 */
package com.ph.controller.rest;

public interface RestControllerInterface {
	
	public abstract void getRestInfo(String storeId,String lo,String la);
	
	public abstract void getAppVersion(String apkVersion,String clientver, String platform, String screenSize);
	
	public abstract void getRestSignList(String storeId, String pageNo);
	
	public abstract void getRestActList(String storeId);

}

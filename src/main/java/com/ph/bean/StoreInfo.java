/*
 * Holds one store's details as strings: id, name, picture, coordinates, address, hours, distance,
 * a count, a notice and a phone number. It also holds four arrays of icons, sign entries and
 * activities. Every array starts empty and every string starts null, and each getter returns its
 * field as stored, without parsing.
 */
package com.ph.bean;

public class StoreInfo {

	private String storeId;
	private String storeName;
	private String storePic;
	/**
	 * Coordinates stay strings, like distance and signingDistance, so any map or distance maths
	 * needs the caller to parse them and to handle null or bad text.
	 */
	private String longitude;
	private String latitude;
	private String address;
	private String workingTime;
	private String distance;
	/**
	 * The count is also a string, so it needs parsing before any arithmetic.
	 */
	private String signNumber;
	private String smanagerNotice; //店铺公告
	private String phoneNum; //联系电话
	/**
	 * The four arrays start empty, so a store with none of them can be iterated directly; a setter
	 * given null replaces that default, and callers would then need a null check.
	 */
	private StoreActivityIcons[] storeActivityIcons = new StoreActivityIcons[0];
	private StoreServerIcons[] storeServerIcons = new StoreServerIcons[0];
	
	//签到信息
	private String signingHasPrize; // 是否有签到活动
	private String signingDistance; //签到距离
	private SignList[] signList = new SignList[0];
	private ActivityList[] activityList = new ActivityList[0]; 
	
	
	

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getSmanagerNotice() {
		return smanagerNotice;
	}

	public void setSmanagerNotice(String smanagerNotice) {
		this.smanagerNotice = smanagerNotice;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getStorePic() {
		return storePic;
	}

	public void setStorePic(String storePic) {
		this.storePic = storePic;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getWorkingTime() {
		return workingTime;
	}

	public void setWorkingTime(String workingTime) {
		this.workingTime = workingTime;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getSignNumber() {
		return signNumber;
	}

	public void setSignNumber(String signNumber) {
		this.signNumber = signNumber;
	}

	public StoreActivityIcons[] getStoreActivityIcons() {
		return storeActivityIcons;
	}

	public void setStoreActivityIcons(StoreActivityIcons[] storeActivityIcons) {
		this.storeActivityIcons = storeActivityIcons;
	}

	public StoreServerIcons[] getStoreServerIcons() {
		return storeServerIcons;
	}

	public void setStoreServerIcons(StoreServerIcons[] storeServerIcons) {
		this.storeServerIcons = storeServerIcons;
	}

	public String getSigningHasPrize() {
		return signingHasPrize;
	}

	/**
	 * Held as text; nothing here turns it into a boolean.
	 */
	public void setSigningHasPrize(String signingHasPrize) {
		this.signingHasPrize = signingHasPrize;
	}

	public String getSigningDistance() {
		return signingDistance;
	}

	public void setSigningDistance(String signingDistance) {
		this.signingDistance = signingDistance;
	}

	/**
	 * Returns the stored array itself, so element changes made by a caller affect this object.
	 */
	public SignList[] getSignList() {
		return signList;
	}

	public void setSignList(SignList[] signList) {
		this.signList = signList;
	}

	public ActivityList[] getActivityList() {
		return activityList;
	}

	public void setActivityList(ActivityList[] activityList) {
		this.activityList = activityList;
	}

	
}

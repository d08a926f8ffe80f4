/*
 * Carries one activity's details as string fields, plus a nested store object and a string array
 * of image addresses. Values are set one by one through the setters and read back through the
 * getters; no method checks, converts or links one field to another. Six share flags start at "0"
 * and the image array starts empty, while every other field starts null until set.
 */
package com.ph.bean;

public class ActivityInfo {
    
	private String activityName;
	private String activityId;
	private String activityType;
	private String activityShowType;
	private String prizeType;
	private String activityContent;
	private String shareContent;
	private String commendNum;
	private String btnText;
	private String btnAction;
	private String qrCode;
	/**
	 * This limit and userJoinNumber are both kept as text, so comparing them needs the caller to
	 * parse both and to cope with null or non-numeric values.
	 */
	private String maxJoinNumber; // 每个用户限制参与次数
	private String couponId;
	private String activityLastTime;
	private String userJoinNumber; // 当前用户已参与次数
	/**
	 * The only nested object in the class; it is held by reference and starts null, so callers
	 * must check it before reading its fields.
	 */
	private CurrentCitySignStore currentCitySignStore;
	
	/**
	 * The six share flags start as the string "0", so their getters give "0" rather than null when
	 * never set; calling a setter with null still replaces that default.
	 */
	private String sinaShareTag = "0";
	private String tencentShareTag = "0";
	private String zoomShareTag = "0";
	private String renrenShareTag = "0";
	private String weixinShareTag = "0";
	private String friendsShareTag = "0";
	private String shareImgUrl;
	private String html;
	private String joinres;
	/**
	 * Starts as an empty array so callers can loop over getImages() without a null check, unless
	 * setImages(null) has been called.
	 */
	private String[] images = new String[0];
	private String showRestaurant; // 是否展示店铺按钮
	
	public String getShowRestaurant() {
		return showRestaurant;
	}
	public void setShowRestaurant(String showRestaurant) {
		this.showRestaurant = showRestaurant;
	}
	public String getSinaShareTag() {
		return sinaShareTag;
	}
	public void setSinaShareTag(String sinaShareTag) {
		this.sinaShareTag = sinaShareTag;
	}
	public String getTencentShareTag() {
		return tencentShareTag;
	}
	public void setTencentShareTag(String tencentShareTag) {
		this.tencentShareTag = tencentShareTag;
	}
	public String getZoomShareTag() {
		return zoomShareTag;
	}
	public void setZoomShareTag(String zoomShareTag) {
		this.zoomShareTag = zoomShareTag;
	}
	public String getRenrenShareTag() {
		return renrenShareTag;
	}
	public void setRenrenShareTag(String renrenShareTag) {
		this.renrenShareTag = renrenShareTag;
	}
	public String getWeixinShareTag() {
		return weixinShareTag;
	}
	public void setWeixinShareTag(String weixinShareTag) {
		this.weixinShareTag = weixinShareTag;
	}
	public String getFriendsShareTag() {
		return friendsShareTag;
	}
	public void setFriendsShareTag(String friendsShareTag) {
		this.friendsShareTag = friendsShareTag;
	}
	public String getShareImgUrl() {
		return shareImgUrl;
	}
	public void setShareImgUrl(String shareImgUrl) {
		this.shareImgUrl = shareImgUrl;
	}
	public String getHtml() {
		return html;
	}
	public void setHtml(String html) {
		this.html = html;
	}
	public String getJoinres() {
		return joinres;
	}
	public void setJoinres(String joinres) {
		this.joinres = joinres;
	}
	/**
	 * Returns the stored array itself, so changes a caller makes to its elements show up in this
	 * object.
	 */
	public String[] getImages() {
		return images;
	}
	/**
	 * Stores the given reference as is; passing null drops the empty-array default.
	 */
	public void setImages(String[] images) {
		this.images = images;
	}
	public String getActivityName() {
		return activityName;
	}
	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
	public String getActivityId() {
		return activityId;
	}
	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}
	public String getActivityType() {
		return activityType;
	}
	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}
	public String getActivityShowType() {
		return activityShowType;
	}
	public void setActivityShowType(String activityShowType) {
		this.activityShowType = activityShowType;
	}
	public String getPrizeType() {
		return prizeType;
	}
	public void setPrizeType(String prizeType) {
		this.prizeType = prizeType;
	}
	public String getActivityContent() {
		return activityContent;
	}
	public void setActivityContent(String activityContent) {
		this.activityContent = activityContent;
	}
	public String getShareContent() {
		return shareContent;
	}
	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}
	public String getCommendNum() {
		return commendNum;
	}
	public void setCommendNum(String commendNum) {
		this.commendNum = commendNum;
	}
	public String getBtnText() {
		return btnText;
	}
	public void setBtnText(String btnText) {
		this.btnText = btnText;
	}
	public String getBtnAction() {
		return btnAction;
	}
	public void setBtnAction(String btnAction) {
		this.btnAction = btnAction;
	}
	public String getQrCode() {
		return qrCode;
	}
	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}
	public String getMaxJoinNumber() {
		return maxJoinNumber;
	}
	public void setMaxJoinNumber(String maxJoinNumber) {
		this.maxJoinNumber = maxJoinNumber;
	}
	public String getCouponId() {
		return couponId;
	}
	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}
	public String getActivityLastTime() {
		return activityLastTime;
	}
	public void setActivityLastTime(String activityLastTime) {
		this.activityLastTime = activityLastTime;
	}
	public String getUserJoinNumber() {
		return userJoinNumber;
	}
	public void setUserJoinNumber(String userJoinNumber) {
		this.userJoinNumber = userJoinNumber;
	}
	/**
	 * Returns null unless setCurrentCitySignStore has been called with an object.
	 */
	public CurrentCitySignStore getCurrentCitySignStore() {
		return currentCitySignStore;
	}
	public void setCurrentCitySignStore(CurrentCitySignStore currentCitySignStore) {
		this.currentCitySignStore = currentCitySignStore;
	}
  
}

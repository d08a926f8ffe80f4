/*
 * Holder for one coupon: an id, small and big image URLs, title, price, type, end time and a
 * remind flag, all stored as strings.
 */
package com.ph.bean;

public class CouponList {

	private String couponId;
	private String imgurl;
	private String bigImg;
	private String title;
	/**
	 * Kept as text, so no number parsing or rounding happens here.
	 */
	private String price;
	private String type;
	/**
	 * Kept as text in whatever format it was given; nothing here parses or compares dates.
	 */
	private String endtime;
	private String idRemindFlag;

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getBigImg() {
		return bigImg;
	}

	public void setBigImg(String bigImg) {
		this.bigImg = bigImg;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getIdRemindFlag() {
		return idRemindFlag;
	}

	public void setIdRemindFlag(String idRemindFlag) {
		this.idRemindFlag = idRemindFlag;
	}
}

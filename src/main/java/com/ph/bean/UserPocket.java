package com.ph.bean;

public class UserPocket {

	private String id;
	private String type;
	private String imgUrl;
	private String imgurl;
	private String islost;
	private String isaddress;
	private String acceptinfo;
	private String lastTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getIslost() {
		return islost;
	}

	public void setIslost(String islost) {
		this.islost = islost;
	}

	public String getIsaddress() {
		return isaddress;
	}

	public void setIsaddress(String isaddress) {
		this.isaddress = isaddress;
	}

	public String getAcceptinfo() {
		return acceptinfo;
	}

	public void setAcceptinfo(String acceptinfo) {
		this.acceptinfo = acceptinfo;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}
}

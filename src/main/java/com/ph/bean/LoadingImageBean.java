/*
 * Holds a result string and an image URL string; each getter returns what its setter last stored,
 * or null before any set.
 */
package com.ph.bean;

public class LoadingImageBean {

	private String result;
	private String imgUrl;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}

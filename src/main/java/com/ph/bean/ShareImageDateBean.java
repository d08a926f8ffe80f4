/*
 * Holds an image URL string and a type string, both null until their setters are called.
 */
package com.ph.bean;

public class ShareImageDateBean {

	private String imgUrl;
	private String type;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}

/*
 * Holds a single image URL string; SignList, SignLists and StoreChatBean use it as an array
 * element.
 */
package com.ph.bean;

public class SignImageList {

	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}

/*
 * Holds twelve string fields with plain accessors. Every value, including the image size, priority
 * and timestamp fields, is a String, so any numeric use needs parsing by the caller, and a null or
 * non-numeric value is not caught here.
 */
package com.ph.bean;

/**
 * Also the element type of the arrays in MenuData and MyFevoritesBean, so a change here affects
 * both.
 */
public class MenuList {

	private String id;
	private String name;
	private String image;
	/**
	 * Its accessor pair keeps the underscore, getImage_big and setImage_big, unlike the camel-case
	 * names of the other fields.
	 */
	private String image_big;
	private String imageUrl;
	/**
	 * Spelled imageWeigh, and its accessors are getImageWeigh and setImageWeigh; renaming the
	 * field alone would not change them.
	 */
	private String imageWeigh;
	private String imageHeight;
	private String introduce;
	private String priority;
	private String sign;
	private String category;
	private String timestamp;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImage_big() {
		return image_big;
	}

	public void setImage_big(String image_big) {
		this.image_big = image_big;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageWeigh() {
		return imageWeigh;
	}

	public void setImageWeigh(String imageWeigh) {
		this.imageWeigh = imageWeigh;
	}

	public String getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(String imageHeight) {
		this.imageHeight = imageHeight;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}

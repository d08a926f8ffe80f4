/*
 * Holds result, message, title and content strings plus a String array of images, all with plain
 * getters and setters.
 */
package com.ph.bean;

public class NewSingleShowBean {

	private String result;
	private String message;
	private String title;
	private String content;
	/**
	 * Starts as a zero-length array, so getImages can be looped over or its length read before any
	 * setter runs; passing null to setImages removes that guarantee.
	 */
	private String[] images = new String[0];

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String[] getImages() {
		return images;
	}

	public void setImages(String[] images) {
		this.images = images;
	}
}

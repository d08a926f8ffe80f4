/*
 * Holds five strings (result, message, a download URL, thirdAppTag and content) with plain getters
 * and setters and no derived values.
 */
package com.ph.bean;

public class ShopByPhoneBean {

	private String result;
	private String message;
	/**
	 * The accessor names keep the capital L, getDownLoadUrl and setDownLoadUrl, which any code
	 * calling them must match.
	 */
	private String downLoadUrl;
	private String thirdAppTag;
	private String content;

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

	public String getDownLoadUrl() {
		return downLoadUrl;
	}

	public void setDownLoadUrl(String downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}

	public String getThirdAppTag() {
		return thirdAppTag;
	}

	public void setThirdAppTag(String thirdAppTag) {
		this.thirdAppTag = thirdAppTag;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

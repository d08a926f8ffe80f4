/*
 * Holder for a result string, a message and a single URL, each with a plain getter and setter.
 */
package com.ph.bean;

public class ClauseBean {

	private String result;
	private String message;
	private String url;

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

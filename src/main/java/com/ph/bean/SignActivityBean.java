/*
 * Holds a result, a message, a total count and one SignData reference with plain accessors.
 */
package com.ph.bean;

public class SignActivityBean {

	private String result;
	private String message;
	/**
	 * Kept as a String, not a number, so callers must parse it and handle null or non-numeric text
	 * themselves.
	 */
	private String totalCount;
	/**
	 * Null until setSignData is called.
	 */
	private SignData signData;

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

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public SignData getSignData() {
		return signData;
	}

	public void setSignData(SignData signData) {
		this.signData = signData;
	}
}

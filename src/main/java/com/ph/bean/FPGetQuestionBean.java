/*
 * Holder for a result, a message and an array of EncryptedInfo entries.
 */
package com.ph.bean;

public class FPGetQuestionBean {

	private String result;
	private String message;
	/**
	 * Starts empty, so callers can loop over it without a null check unless a setter supplies
	 * null.
	 */
	private EncryptedInfo[] encryptedInfo = new EncryptedInfo[0];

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

	public EncryptedInfo[] getEncryptedInfo() {
		return encryptedInfo;
	}

	public void setEncryptedInfo(EncryptedInfo[] encryptedInfo) {
		this.encryptedInfo = encryptedInfo;
	}
}

/*
 * Holds a result, a message and a commend string, all stored and returned unchanged and null until
 * their setters run.
 */
package com.ph.bean;

public class SignNumBean {

	private String result;
	private String message;
	private String commend;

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

	public String getCommend() {
		return commend;
	}

	public void setCommend(String commend) {
		this.commend = commend;
	}
}

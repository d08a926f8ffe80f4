package com.ph.bean;

public class ValueBean {

	private String result;
	private String message;
	private String commendNum;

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

	public String getCommendNum() {
		return commendNum;
	}

	public void setCommendNum(String commendNum) {
		this.commendNum = commendNum;
	}
}

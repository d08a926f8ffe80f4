/*
 * Holds a result, a message and a single SignDatas reference. That reference stays null until
 * setSignDatas is called, so readers must check it first.
 */
package com.ph.bean;

public class MySignBean {

	private String result;
	private String message;
	private SignDatas signDatas;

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

	public SignDatas getSignDatas() {
		return signDatas;
	}

	public void setSignDatas(SignDatas signDatas) {
		this.signDatas = signDatas;
	}
}

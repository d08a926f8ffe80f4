/*
 * Holds a result, a message and a single SignReplyListBean in replyData, which stays null until
 * set; StoreChatBean instead carries an array of the same type.
 */
package com.ph.bean;

public class SignReplyBean {

	private String result;
	private String message;
	private SignReplyListBean replyData;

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

	public SignReplyListBean getReplyData() {
		return replyData;
	}

	public void setReplyData(SignReplyListBean replyData) {
		this.replyData = replyData;
	}
}

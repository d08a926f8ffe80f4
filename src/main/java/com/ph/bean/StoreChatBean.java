/*
 * Holds a result, a message, four sign strings and two arrays: images as SignImageList and replies
 * as SignReplyListBean. Both arrays start empty, so a reader sees zero images and zero replies
 * before any setter runs.
 */
package com.ph.bean;

public class StoreChatBean {

	private String result;
	private String message;
	private String signContent;
	private String signName;
	private String signTime;
	/**
	 * A String compared as text; nothing here ties its value to whether replyList has entries.
	 */
	private String isReply;
	private SignImageList[] signImageList = new SignImageList[0];
	private SignReplyListBean[] replyList = new SignReplyListBean[0];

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

	public String getSignContent() {
		return signContent;
	}

	public void setSignContent(String signContent) {
		this.signContent = signContent;
	}

	public String getSignName() {
		return signName;
	}

	public void setSignName(String signName) {
		this.signName = signName;
	}

	public String getSignTime() {
		return signTime;
	}

	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}

	public String getIsReply() {
		return isReply;
	}

	public void setIsReply(String isReply) {
		this.isReply = isReply;
	}

	public SignImageList[] getSignImageList() {
		return signImageList;
	}

	public void setSignImageList(SignImageList[] signImageList) {
		this.signImageList = signImageList;
	}

	public SignReplyListBean[] getReplyList() {
		return replyList;
	}

	public void setReplyList(SignReplyListBean[] replyList) {
		this.replyList = replyList;
	}
}

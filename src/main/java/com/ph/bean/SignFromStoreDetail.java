/*
 * Holds the string fields of one response: result, message, prize, share image, prize address, two
 * button texts and an activity id. All of them start null, and each getter returns its field as
 * stored, with no checks.
 */
package com.ph.bean;

public class SignFromStoreDetail {

	private String result;
	private String message;
	private String prize ;
	private String shareimg;
	private String prizeUrl;
	/**
	 * The two button texts are independent strings; nothing here ties them to result or message.
	 */
	private String messageButtonNo;
	private String messageButtonYes;
	private String activityId;

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getMessageButtonYes() {
		return messageButtonYes;
	}

	public void setMessageButtonYes(String messageButtonYes) {
		this.messageButtonYes = messageButtonYes;
	}

	public String getMessageButtonNo() {
		return messageButtonNo;
	}

	public void setMessageButtonNo(String messageButtonNo) {
		this.messageButtonNo = messageButtonNo;
	}

	public String getPrizeUrl() {
		return prizeUrl;
	}

	public void setPrizeUrl(String prizeUrl) {
		this.prizeUrl = prizeUrl;
	}

	/**
	 * The accessors spell this one getShareimg and setShareimg, matching the lowercase field name.
	 */
	public String getShareimg() {
		return shareimg;
	}

	public void setShareimg(String shareimg) {
		this.shareimg = shareimg;
	}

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

	public String getPrize() {
		return prize;
	}

	public void setPrize(String prize) {
		this.prize = prize;
	}

}

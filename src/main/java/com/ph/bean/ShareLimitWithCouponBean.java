/*
 * Holds seven strings: the result and message pair, activityId, prize, prizeUrl and two button
 * texts. No method checks or derives anything, so each getter returns exactly what was last set,
 * or null.
 */
package com.ph.bean;

public class ShareLimitWithCouponBean {

	private String result;
	private String message;
	private String activityId;
	private String prize;
	private String prizeUrl;
	/**
	 * messageButtonYes and messageButtonNo are independent strings; nothing here requires both to
	 * be set together or either to be non-null.
	 */
	private String messageButtonYes;
	private String messageButtonNo;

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

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getPrize() {
		return prize;
	}

	public void setPrize(String prize) {
		this.prize = prize;
	}

	public String getPrizeUrl() {
		return prizeUrl;
	}

	public void setPrizeUrl(String prizeUrl) {
		this.prizeUrl = prizeUrl;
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
}

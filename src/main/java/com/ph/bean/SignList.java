/*
 * Holds seven strings and a SignImageList array that starts empty. SignLists has the same fields
 * except isClick, and adds storeId, storeName and address.
 */
package com.ph.bean;

/**
 * Element type of the array inside StoreSign.StoreSignData.
 */
public class SignList {

	private String signId;
	private String signPerson;
	private String content;
	private String signTime;
	/**
	 * A String, so showing or comparing it as a number needs parsing and must handle null.
	 */
	private String replyNum;
	/**
	 * isShowReply and isClick are Strings, not booleans, so their getters are getIsShowReply and
	 * getIsClick and callers compare text values.
	 */
	private String isShowReply;
	private String isClick;
	private SignImageList[] signImageList = new SignImageList[0];

	public String getSignId() {
		return signId;
	}

	public void setSignId(String signId) {
		this.signId = signId;
	}

	public String getSignPerson() {
		return signPerson;
	}

	public void setSignPerson(String signPerson) {
		this.signPerson = signPerson;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSignTime() {
		return signTime;
	}

	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}

	public String getReplyNum() {
		return replyNum;
	}

	public void setReplyNum(String replyNum) {
		this.replyNum = replyNum;
	}

	public String getIsShowReply() {
		return isShowReply;
	}

	public void setIsShowReply(String isShowReply) {
		this.isShowReply = isShowReply;
	}

	public String getIsClick() {
		return isClick;
	}

	public void setIsClick(String isClick) {
		this.isClick = isClick;
	}

	public SignImageList[] getSignImageList() {
		return signImageList;
	}

	public void setSignImageList(SignImageList[] signImageList) {
		this.signImageList = signImageList;
	}
}

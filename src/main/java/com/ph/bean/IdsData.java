/*
 * Groups six module objects, each held by reference and null until its setter is called, so every
 * getter result needs a null check before use. Each module is a separate field, and nothing here
 * links one to another.
 */
package com.ph.bean;

public class IdsData {

	private NewsInfo newsInfo;
	private MenuTimeInfo menuInfo;
	private CouponInfo couponInfo;
	private PocketInfo pocketInfo;
	private MessageInfo messageInfo;
	private NoticeInfo noticeInfo;

	public NewsInfo getNewsInfo() {
		return newsInfo;
	}

	public void setNewsInfo(NewsInfo newsInfo) {
		this.newsInfo = newsInfo;
	}

	/**
	 * Reads the field menuInfo; this accessor pair is named after MenuTimeInfo rather than after
	 * the field.
	 */
	public MenuTimeInfo getMenuTimeInfo() {
		return menuInfo;
	}

	public void setMenuTimeInfo(MenuTimeInfo menuTimeInfo) {
		menuInfo = menuTimeInfo;
	}

	public CouponInfo getCouponInfo() {
		return couponInfo;
	}

	public void setCouponInfo(CouponInfo couponInfo) {
		this.couponInfo = couponInfo;
	}

	public PocketInfo getPocketInfo() {
		return pocketInfo;
	}

	public void setPocketInfo(PocketInfo pocketInfo) {
		this.pocketInfo = pocketInfo;
	}

	public MessageInfo getMessageInfo() {
		return messageInfo;
	}

	public void setMessageInfo(MessageInfo messageInfo) {
		this.messageInfo = messageInfo;
	}

	public NoticeInfo getNoticeInfo() {
		return noticeInfo;
	}

	public void setNoticeInfo(NoticeInfo noticeInfo) {
		this.noticeInfo = noticeInfo;
	}

}

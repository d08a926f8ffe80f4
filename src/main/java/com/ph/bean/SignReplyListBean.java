/*
 * Holds three strings for a reply's name, content and time with plain accessors. replyTime is kept
 * as text, so ordering replies by time is up to the caller.
 */
package com.ph.bean;

public class SignReplyListBean {

	// 一条回复，由 StoreChatListAdapter 显示
	private String replyName;
	private String replyContent;
	private String replyTime;

	public String getReplyName() {
		return replyName;
	}

	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}
}

/*
 * Holder for one home-list entry with nine string fields: id, flag, type, content, source type,
 * sweepstake URL, image URL, activity title and des. Each field has a plain getter and setter.
 */
package com.ph.bean;

public class HomeListBean {

	/**
	 * None of the fields is validated, and each stays null until it is set.
	 */
	private String id;
	private String flag;
	private String type;
	private String content;
	private String sourceType;
	private String sweepstakeUrl;
	private String imageUrl;
	private String activityTitle;
	private String des;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public String getSweepstakeUrl() {
		return sweepstakeUrl;
	}

	public void setSweepstakeUrl(String sweepstakeUrl) {
		this.sweepstakeUrl = sweepstakeUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getActivityTitle() {
		return activityTitle;
	}

	public void setActivityTitle(String activityTitle) {
		this.activityTitle = activityTitle;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}
}

/*
 * Holder for one activity entry: an id, name, image, content, action type and action URL. All are
 * strings with plain accessors and no validation.
 */
package com.ph.bean;

public class ActivityList {

	/**
	 * Every field stays null until its setter runs.
	 */
	private String activityId;
	private String activityName;
	private String activityImage;
	private String activityContent;
	/**
	 * Stored as given; nothing here limits which values are allowed.
	 */
	private String actionType;
	private String actionUrl;

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getActivityImage() {
		return activityImage;
	}

	public void setActivityImage(String activityImage) {
		this.activityImage = activityImage;
	}

	public String getActivityContent() {
		return activityContent;
	}

	public void setActivityContent(String activityContent) {
		this.activityContent = activityContent;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}
}

/*
 * Holds four strings (isNeedUpdate, updateType, updateMessage and updateURL) with plain accessors
 * and no derived values.
 */
package com.ph.bean;

public class UpdateInfo {

	/**
	 * A String rather than a boolean, so callers decide whether an update is needed by comparing
	 * text; null means the setter was never called.
	 */
	private String isNeedUpdate;
	private String updateType;
	private String updateMessage;
	private String updateURL;

	public String getIsNeedUpdate() {
		return isNeedUpdate;
	}

	public void setIsNeedUpdate(String isNeedUpdate) {
		this.isNeedUpdate = isNeedUpdate;
	}

	public String getUpdateType() {
		return updateType;
	}

	public void setUpdateType(String updateType) {
		this.updateType = updateType;
	}

	public String getUpdateMessage() {
		return updateMessage;
	}

	public void setUpdateMessage(String updateMessage) {
		this.updateMessage = updateMessage;
	}

	public String getUpdateURL() {
		return updateURL;
	}

	public void setUpdateURL(String updateURL) {
		this.updateURL = updateURL;
	}
}

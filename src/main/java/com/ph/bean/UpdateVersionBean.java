/*
 * A mutable holder for string fields and two nested objects, UpdateInfo and IdsData. Each field
 * has a plain getter and setter with no validation or defaults, so a field that was never set
 * reads as null.
 */
package com.ph.bean;

public class UpdateVersionBean {
	private String result;
	private String message;
	private String shareDownload;
	private String shareUrl;
	private String identity;
	private String userId;
	/**
	 * The nested objects are kept by reference. A caller that changes the object returned by a
	 * getter changes what this bean holds.
	 */
	private UpdateInfo updateInfo;
	private IdsData idsData;
	
	/**管家地址*/
	private String smanagerUrl;
	public String getSmanagerUrl() {
		return smanagerUrl;
	}
	public void setSmanagerUrl(String smanagerUrl) {
		this.smanagerUrl = smanagerUrl;
	}

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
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
	public String getShareDownload() {
		return shareDownload;
	}
	public void setShareDownload(String shareDownload) {
		this.shareDownload = shareDownload;
	}
	public String getIdentity() {
		return identity;
	}
	public void setIdentity(String identity) {
		this.identity = identity;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}
	public void setUpdateInfo(UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}
	public IdsData getIdsData() {
		return idsData;
	}
	public void setIdsData(IdsData idsData) {
		this.idsData = idsData;
	}
}

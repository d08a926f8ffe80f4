/*
 * One entry holding an id that starts null, a remind flag that starts as "1" and a last-time
 * string that starts as "0"; each getter returns the value as stored.
 */
package com.ph.bean;

public class IdsInfo {
	private String id;
	private String idRemindFlag = "1";
	private String moduleLastTime = "0";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdRemindFlag() {
		return idRemindFlag;
	}

	public void setIdRemindFlag(String idRemindFlag) {
		this.idRemindFlag = idRemindFlag;
	}

	public String getModuleLastTime() {
		return moduleLastTime;
	}

	public void setModuleLastTime(String moduleLastTime) {
		this.moduleLastTime = moduleLastTime;
	}

}

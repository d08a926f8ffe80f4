/*
 * Carries a remind flag, a last-time string and per-id entries. The entry array begins empty
 * rather than null; the two strings begin null, and every accessor passes values through
 * unchanged.
 */
package com.ph.bean;

public class PocketInfo {

	private String moduleRemindFlag;
	private String moduleLastTime;
	private IdsInfo[] idsInfo = new IdsInfo[0];

	public String getModuleRemindFlag() {
		return moduleRemindFlag;
	}

	public void setModuleRemindFlag(String moduleRemindFlag) {
		this.moduleRemindFlag = moduleRemindFlag;
	}

	public String getModuleLastTime() {
		return moduleLastTime;
	}

	public void setModuleLastTime(String moduleLastTime) {
		this.moduleLastTime = moduleLastTime;
	}

	public IdsInfo[] getIdsInfo() {
		return idsInfo;
	}

	public void setIdsInfo(IdsInfo[] idsInfo) {
		this.idsInfo = idsInfo;
	}

}

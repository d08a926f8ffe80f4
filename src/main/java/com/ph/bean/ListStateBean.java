/*
 * Holds four strings and one boolean with plain accessors. No method derives or checks a value, so
 * each getter returns exactly what its setter last stored.
 */
package com.ph.bean;

public class ListStateBean {

	private String str;
	private String id;
	private String flag;
	private String moduleLastTime;
	/**
	 * Defaults to false until setState is called.
	 */
	private boolean state;

	public String getStr() {
		return str;
	}

	public void setStr(String str) {
		this.str = str;
	}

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

	public String getModuleLastTime() {
		return moduleLastTime;
	}

	public void setModuleLastTime(String moduleLastTime) {
		this.moduleLastTime = moduleLastTime;
	}

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}
}

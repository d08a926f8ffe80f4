/*
 * Holds a result string, a message string and one CurrentCitySignStore reference, each read and
 * replaced through its own getter and setter.
 */
package com.ph.bean;

public class JoinStoreBean {

	private String result;
	private String message;
	/**
	 * Starts as null, and nothing in this class creates one, so readers must check it before use.
	 */
	private CurrentCitySignStore citySignStore;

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

	public CurrentCitySignStore getCitySignStore() {
		return citySignStore;
	}

	public void setCitySignStore(CurrentCitySignStore citySignStore) {
		this.citySignStore = citySignStore;
	}
}

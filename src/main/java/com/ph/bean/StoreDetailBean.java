/*
 * Holds a result, a message and one StoreInfo reference, which is null until setStoreInfo is
 * called, so readers must check it first.
 */
package com.ph.bean;

public class StoreDetailBean {

	private String result;
	private String message;
	private StoreInfo storeInfo;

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

	public StoreInfo getStoreInfo() {
		return storeInfo;
	}

	public void setStoreInfo(StoreInfo storeInfo) {
		this.storeInfo = storeInfo;
	}
}

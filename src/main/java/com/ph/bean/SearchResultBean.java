/*
 * Holds a result, a message and an array of SignStoreList entries. The array starts empty, so
 * callers can read its length before any setter runs.
 */
package com.ph.bean;

public class SearchResultBean {

	private String result;
	private String message;
	private SignStoreList[] storeList = new SignStoreList[0];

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

	public SignStoreList[] getStoreList() {
		return storeList;
	}

	public void setStoreList(SignStoreList[] storeList) {
		this.storeList = storeList;
	}
}

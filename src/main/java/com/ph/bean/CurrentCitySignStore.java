/*
 * Serializable wrapper around an array of SignStoreList that starts empty rather than null.
 */
package com.ph.bean;

import java.io.Serializable;

public class CurrentCitySignStore implements Serializable {

	private SignStoreList[] storeList = new SignStoreList[0];

	public SignStoreList[] getStoreList() {
		return storeList;
	}

	public void setStoreList(SignStoreList[] storeList) {
		this.storeList = storeList;
	}
}

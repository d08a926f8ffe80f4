/*
 * Pairs a total count, kept as a string and not derived from the array, with an array of lists
 * that starts empty.
 */
package com.ph.bean;

public class SignDatas {

	private String totalCount;
	private SignLists[] signLists = new SignLists[0];

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public SignLists[] getSignLists() {
		return signLists;
	}

	public void setSignLists(SignLists[] signLists) {
		this.signLists = signLists;
	}

}

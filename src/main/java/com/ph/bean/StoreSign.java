/*
 * Holds a result, a message and a StoreSignData whose only field is a SignList array. The outer
 * reference starts null but the inner array starts empty, so a reader null-checks getSignData and
 * can then iterate getSignList directly.
 */
package com.ph.bean;

public class StoreSign {

	private String result;
	private String message;
	private StoreSignData signData;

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

	public StoreSignData getSignData() {
		return signData;
	}

	public void setSignData(StoreSignData signData) {
		this.signData = signData;
	}

	public static class StoreSignData {
		private SignList[] signList = new SignList[0];

		public SignList[] getSignList() {
			return signList;
		}

		public void setSignList(SignList[] signList) {
			this.signList = signList;
		}
	}
}

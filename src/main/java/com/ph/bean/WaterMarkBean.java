package com.ph.bean;

public class WaterMarkBean {

	private String result;
	private String message;
	private MarkBean[] markList;
	private String storeInfo;
	private String messageData;
	private String scanHintStr;
	private String btnYesStr;
	private String btnNoStr;
	private String url;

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

	public MarkBean[] getMarkList() {
		return markList;
	}

	public void setMarkList(MarkBean[] markList) {
		this.markList = markList;
	}

	public String getStoreInfo() {
		return storeInfo;
	}

	public void setStoreInfo(String storeInfo) {
		this.storeInfo = storeInfo;
	}

	public String getMessageData() {
		return messageData;
	}

	public void setMessageData(String messageData) {
		this.messageData = messageData;
	}

	public String getScanHintStr() {
		return scanHintStr;
	}

	public void setScanHintStr(String scanHintStr) {
		this.scanHintStr = scanHintStr;
	}

	public String getBtnYesStr() {
		return btnYesStr;
	}

	public void setBtnYesStr(String btnYesStr) {
		this.btnYesStr = btnYesStr;
	}

	public String getBtnNoStr() {
		return btnNoStr;
	}

	public void setBtnNoStr(String btnNoStr) {
		this.btnNoStr = btnNoStr;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

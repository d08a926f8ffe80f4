/*
 * Holds one point's data as plain strings: an id, its content, two angles, an image address, a
 * width and height, and one more address. Every field starts null, and each is set and read
 * through its own getter and setter pair, with no checks or conversion.
 */
package com.ph.bean;

public class ARItemBean {
	private String arID;// 当前的AR点id
	private String content;// 当前AR点的内容
	/**
	 * The angles, like the width and height below, stay strings, so any numeric use needs the
	 * caller to parse them and to handle null or non-numeric text.
	 */
	private String horizontalDegree;// 本AR点的水平角度
	private String verticalDegree;// 本AR点的垂直角度
	private String gifImageUrl;// AR点显示的Gif图片地址
	private String viewWidth;// 当前网络访问返回的AR点宽度值
	private String viewHeight;// 当前网络访问返回的AR点高度值
	private String lotteryUrl;

	public String getArID() {
		return arID;
	}

	public void setArID(String arID) {
		this.arID = arID;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHorizontalDegree() {
		return horizontalDegree;
	}

	public void setHorizontalDegree(String horizontalDegree) {
		this.horizontalDegree = horizontalDegree;
	}

	public String getVerticalDegree() {
		return verticalDegree;
	}

	public void setVerticalDegree(String verticalDegree) {
		this.verticalDegree = verticalDegree;
	}

	public String getGifImageUrl() {
		return gifImageUrl;
	}

	public void setGifImageUrl(String gifImageUrl) {
		this.gifImageUrl = gifImageUrl;
	}

	public String getViewWidth() {
		return viewWidth;
	}

	public void setViewWidth(String viewWidth) {
		this.viewWidth = viewWidth;
	}

	public String getViewHeight() {
		return viewHeight;
	}

	public void setViewHeight(String viewHeight) {
		this.viewHeight = viewHeight;
	}

	public String getLotteryUrl() {
		return lotteryUrl;
	}

	public void setLotteryUrl(String lotteryUrl) {
		this.lotteryUrl = lotteryUrl;
	}

}

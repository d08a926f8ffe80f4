package com.ph.bean;

import com.ph.common.Utils;

public class MarkBean {

	private String imgUrl;// 缩略图地址
	private String pos;// Top位置，用逗号隔开
	private String storeInfoPos;// 店铺的名字和电话位置
	/**
	 * The positions default to 0 and change only through their int setters. pos stays raw
	 * comma-separated text.
	 */
	private int posX = 0;
	private int posY = 0;
	private int hintPosX = 0;
	private int hintPosY = 0;
	private String imgWidth;// 图片宽度
	private String imgHeight;// 图片高度

	public String getStoreInfoPos() {
		return storeInfoPos;
	}

	public void setStoreInfoPos(String storeInfoPos) {
		this.storeInfoPos = storeInfoPos;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public int getPosX() {
		return posX;
	}

	public void setPosX(int posX) {
		this.posX = posX;
	}

	public int getPosY() {
		return posY;
	}

	public void setPosY(int posY) {
		this.posY = posY;
	}

	public int getHintPosX() {
		return hintPosX;
	}

	public void setHintPosX(int hintPosX) {
		this.hintPosX = hintPosX;
	}

	public int getHintPosY() {
		return hintPosY;
	}

	public void setHintPosY(int hintPosY) {
		this.hintPosY = hintPosY;
	}

	/**
	 * Returns 0 when imgWidth is null or fails Utils.isNum, otherwise its parsed value, e.g. "320"
	 * gives 320.
	 */
	public int getImgWidth() {
		int w = 0;
		if (null != imgWidth) {
			if (Utils.isNum(imgWidth)) {
				// parseInt throws NumberFormatException for text beyond int range, so isNum must
				// reject such text.
				w = Integer.parseInt(imgWidth);
			}
		}
		return w;
	}

	public void setImgWidth(String imgWidth) {
		this.imgWidth = imgWidth;
	}

	/**
	 * Same rule as width: a null or non-numeric height gives 0.
	 */
	public int getImgHeight() {
		int h = 0;
		if (null != imgHeight) {
			if (Utils.isNum(imgHeight)) {
				h = Integer.parseInt(imgHeight);
			}
		}
		return h;
	}

	public void setImgHeight(String imgHeight) {
		this.imgHeight = imgHeight;
	}

}

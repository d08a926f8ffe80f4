/*
 * Holds an id, a file path and an item width for one waterfall image; only the id has a getter.
 */
package com.ph.views;

/**
 * 瀑布流中一张图片的信息
 */
public class FlowTag {
	private int flowId;
	private String filePath;
	private int itemWidth;

	public int getFlowId() {
		return flowId;
	}

	public void setFlowId(int flowId) {
		this.flowId = flowId;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}
}

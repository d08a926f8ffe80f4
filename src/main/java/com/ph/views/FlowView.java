/*
 * An ImageView that carries a FlowTag, which the caller attaches with setFlowTag after
 * construction.
 */
package com.ph.views;

import android.content.Context;
import android.widget.ImageView;

import com.ph.bitmaptools.YKuBitmapUtils;

/**
 * 瀑布流中的一张图片，带着它的 FlowTag；图片由调用者用 bitmapUtils 加载
 */
public class FlowView extends ImageView {

	private FlowTag flowTag;

	public FlowView(Context context, YKuBitmapUtils bitmapUtils) {
		super(context);
	}

	public void setFlowTag(FlowTag flowTag) {
		this.flowTag = flowTag;
	}
}

/*
 * A plain ImageView subclass that adds only the XML-inflation constructor.
 */
package com.ph.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 查看大图对话框中显示图片的ImageView
 */
public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

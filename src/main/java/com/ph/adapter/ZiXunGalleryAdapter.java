/*
 * Turns an array of image URLs into ImageInfo objects with only the url set, then passes the list
 * to the HomeTopAdapter constructor.
 */
package com.ph.adapter;

import android.content.Context;

import com.ph.bean.ImageInfo;
import com.ph.fragment.adapter.HomeTopAdapter;

import java.util.ArrayList;

/**
 * 资讯类活动的图片轮播适配类（图片地址数组，可为null）
 */
public class ZiXunGalleryAdapter extends HomeTopAdapter {

	public ZiXunGalleryAdapter(Context context, String[] urls) {
		super(context, toImageInfos(urls));
	}

	private static ArrayList<ImageInfo> toImageInfos(String[] urls) {
		ArrayList<ImageInfo> list = new ArrayList<ImageInfo>();
		// A null array gives an empty list; order and duplicates are kept as given.
		if (urls != null) {
			for (int i = 0; i < urls.length; i++) {
				ImageInfo imageInfo = new ImageInfo();
				imageInfo.setUrl(urls[i]);
				list.add(imageInfo);
			}
		}
		return list;
	}
}

package com.ph.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.ph.FragmentIndexActivity;
import com.ph.bean.ImageInfo;

import java.util.List;

/**
 * 首页顶部轮播图适配类：每项一张铺满的图片
 */
public class HomeTopAdapter extends BaseAdapter {
	private Context context;
	private List<ImageInfo> list;

	public HomeTopAdapter(Context context, List<ImageInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.MATCH_PARENT));
		}
		FragmentIndexActivity.bitmapHelper.display(image, list.get(position).getUrl());
		return image;
	}
}

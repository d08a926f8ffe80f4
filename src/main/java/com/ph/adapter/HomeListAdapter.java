/*
 * Binds news entries to rows with an image, title, description and an unread dot. getView reuses
 * rows through a tagged ItemHolder. It decides the dot from Utils.isNewsIdExits with the entry id
 * plus the entry's flag, and loads images through the base activity's static bitmapHelper.
 */
package com.ph.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ph.R;
import com.ph.bean.HomeListBean;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.Utils;

import java.util.List;

public class HomeListAdapter extends BaseAdapter{
	private PizzaHutBaseActivity  activity;
	private ItemHolder itemHolder;
	private List<HomeListBean> list;
	private Context context;
	public HomeListAdapter(Context context,List<HomeListBean> list)
	{
		// The context must be an instance of the base activity type, or this cast throws
		// ClassCastException.
		activity = (PizzaHutBaseActivity) context;
		this.list = list;
		this.context = context;
	}
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns null for every position, so callers must read entries from the list they passed in.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.item_homelist, null);
			itemHolder = new ItemHolder();
			itemHolder.image = (ImageView)convertView.findViewById(R.id.image);
			itemHolder.title = (TextView)convertView.findViewById(R.id.title);
			itemHolder.dian = (ImageView)convertView.findViewById(R.id.dian);
			itemHolder.content = (TextView)convertView.findViewById(R.id.content);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder)convertView.getTag();
		}
		// The dot shows only when Utils.isNewsIdExits returns false and the flag equals "0"; a
		// true result, a null flag or any other flag hides it.
		if (Utils.isNewsIdExits(activity, list.get(position).getId())) {
			itemHolder.dian.setVisibility(View.GONE);
		} else {
			if (list.get(position).getFlag() != null && list.get(position).getFlag().equals("0")) {
				itemHolder.dian.setVisibility(View.VISIBLE);
			} else {
				itemHolder.dian.setVisibility(View.GONE);
			}
		}
		
		PizzaHutBaseActivity.bitmapHelper.display(itemHolder.image, list.get(position).getImageUrl());
		itemHolder.title.setText(list.get(position).getActivityTitle());
		itemHolder.content.setText(list.get(position).getDes());
		return convertView;
	}
	
	
	public class ItemHolder {
		public ImageView image;
		public TextView title;
		public ImageView dian;
		public TextView  content;
	}

}

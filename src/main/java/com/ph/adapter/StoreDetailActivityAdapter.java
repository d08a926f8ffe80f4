/*
 * Lists a store's activities, with an image, a name and content text on each row. Entries come
 * only from addActivity, which appends into an internal list that starts empty; getActivityList
 * returns that same list. getView converts each image URL with Utils.changeImageUrl and loads it
 * through the activity's bitmapHelper.
 */
package com.ph.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ph.R;
import com.ph.bean.ActivityList;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.Utils;

import java.util.ArrayList;

public class StoreDetailActivityAdapter extends BaseAdapter {
	PizzaHutBaseActivity activity;
	LayoutInflater inflater;
	ArrayList<ActivityList> list = new ArrayList<ActivityList>();
	ViewHolder holder;
	ActivityList[] activityList;

	public StoreDetailActivityAdapter(PizzaHutBaseActivity activity) {
		this.activity = activity;
		inflater = activity.getLayoutInflater();
	}

	/**
	 * Appends in array order without clearing, so calling it twice with the same array lists each
	 * entry twice.
	 */
	public void addActivity(ActivityList[] alist) {
		for (int i = 0; i < alist.length; i++) {
			list.add(alist[i]);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the ActivityList; use getActivityList to
		// reach the entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_storedetail_activity_item, null);
			holder.pic = (ImageView) convertView.findViewById(R.id.restaurant_detail_activity_item_pic);
			holder.pop = (ImageView) convertView.findViewById(R.id.restaurant_detail_activity_item_activitypop);
			holder.name = (TextView) convertView.findViewById(R.id.restaurant_detail_activity_item_activityname);
			holder.context = (TextView) convertView.findViewById(R.id.restaurant_detail_activity_item_activitycontext);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The loading background is set on every bind. When activityImage is null, no load is
		// started.
		holder.pic.setBackgroundResource(R.anim.img_loading_bg);
		if (list.get(position).getActivityImage() != null) {
			String url = list.get(position).getActivityImage();
			url = Utils.changeImageUrl(url);
			activity.bitmapHelper.display(holder.pic, url);
		}
		holder.name.setText(list.get(position).getActivityName());
		holder.context.setText(list.get(position).getActivityContent());
		return convertView;
	}

	public ArrayList<ActivityList> getActivityList() {
		return list;
	}

	private class ViewHolder {
		ImageView pic, pop;
		TextView name, context;
	}
}

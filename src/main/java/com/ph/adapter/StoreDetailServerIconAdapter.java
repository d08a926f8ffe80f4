/*
 * Shows a store's service icons: a name, an icon image, and two marker images that are visible
 * only when the icon's state is "1". Names come from the list filled by addServerIcons, while the
 * image URL and state come from the icons array given to the constructor. Both are read at the
 * same position, so they must hold the same entries in the same order. The constructor casts its
 * Activity to StoreDetailActivity.
 */
package com.ph.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ph.R;
import com.ph.StoreDetailActivity;
import com.ph.bean.StoreServerIcons;
import com.ph.common.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class StoreDetailServerIconAdapter extends BaseAdapter {

	StoreDetailActivity activity;
	private LayoutInflater inflater;
	ViewHolder holder;
	ArrayList<StoreServerIcons> list = new ArrayList<StoreServerIcons>();
	HashMap<String, Integer> state = null;
	StoreServerIcons[] icons;

	public StoreServerIcons[] getIcons() {
		return icons;
	}

	public StoreDetailServerIconAdapter(Activity activity,StoreServerIcons[] icons, HashMap<String, Integer> state) {
		this.activity = (StoreDetailActivity) activity;
		this.icons = icons;
		inflater = activity.getLayoutInflater();
		this.state = state;
	}

	/**
	 * Appends without clearing. getCount follows this list, so the icons array must be at least as
	 * long or getView throws ArrayIndexOutOfBoundsException.
	 */
	public void addServerIcons(StoreServerIcons[] icons) {
		for (int i = 0; i < icons.length; i++) {
			list.add(icons[i]);
		}
	}

	public ArrayList<StoreServerIcons> getServerIconsList() {
		return list;
	}

	public void setState(HashMap<String, Integer> state) {
		this.state = state;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than an icon entry.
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
			convertView = inflater.inflate(R.layout.adapter_storedetail_serviceicons_item, null);
			holder.servericon = (ImageView) convertView.findViewById(R.id.adapter_storedetail_serviceicons_item_pic);
			holder.name = (TextView) convertView.findViewById(R.id.adapter_storedetail_serviceicons_item_name);
			holder.lay = (ImageView) convertView.findViewById(R.id.adapter_storedetail_serviceicons_item_kuang);
			holder.pointto = (ImageView) convertView.findViewById(R.id.adapter_storedetail_serviceicons_item_pic_pointto);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.pointto.setVisibility(View.GONE);
		holder.name.setText(list.get(position).getIconName());
		StoreDetailActivity.bitmapHelper.display(holder.servericon, Utils.changeImageUrl(icons[position].getIconUrl()));
		// State "1" shows both marker images. Any other state, such as "0", makes them INVISIBLE,
		// so they keep their space and the row size does not change.
		if (icons[position].getState().equals("1")) {
			holder.pointto.setVisibility(View.VISIBLE);
			holder.lay.setVisibility(View.VISIBLE);
		} else {
			holder.pointto.setVisibility(View.INVISIBLE);
			holder.lay.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView servericon, lay, pointto;
		TextView name;
	}
}

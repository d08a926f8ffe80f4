/*
 * Binds menu entries to rows with a title, a selection background, a dot, and an extra marker
 * shown only on the first row. getView chooses colors from the entry's state and decides the dot
 * from Utils calls on the entry id. When isMenuItemTimeChanged returns true, it records the id
 * with addMenuId and a boolean taken from the flag; otherwise it reads checkMenuId.
 */
package com.ph.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ph.R;
import com.ph.bean.ListStateBean;
import com.ph.common.Utils;

import java.util.List;

public class MenuListAdapter extends BaseAdapter{
	private Activity  activity;
	private ViewHolder viewHolder;
	private List<ListStateBean> list;
	private Context context;
	public MenuListAdapter(Context context,List<ListStateBean> list)
	{
		activity = (Activity) context;
		this.list = list;
		this.context = context;
	}
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns null for every position, so entries must be read from the caller's list.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.item_menulist, null);
			viewHolder = new ViewHolder();
			viewHolder.bg = (RelativeLayout)convertView.findViewById(R.id.bg);
			viewHolder.title = (TextView)convertView.findViewById(R.id.title);
			viewHolder.dian = (ImageView)convertView.findViewById(R.id.dian);
			viewHolder.fdian = (ImageView)convertView.findViewById(R.id.fdian);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// Both branches set color and background so that a recycled row does not keep another
		// entry's selected look.
		if (list.get(position).isState()){
			viewHolder.title.setTextColor(activity.getResources().getColor(R.color.textred));
			viewHolder.bg.setBackgroundResource(R.drawable.table_selected);
		}else {
			viewHolder.title.setTextColor(activity.getResources().getColor(R.color.black));
			viewHolder.bg.setBackgroundResource(R.drawable.menulist_normal);
		}
		
		if (Utils.isMenuItemTimeChanged(activity, list.get(position).getId(),
				list.get(position).getModuleLastTime())) {
			// A flag of "0" stores true and shows the dot, and any other flag stores false and
			// hides it; binds where isMenuItemTimeChanged returns false take the dot from
			// checkMenuId instead.
			if (list.get(position).getFlag().equals("0")) {
				Utils.addMenuId(activity, list.get(position).getId(), true);
				viewHolder.dian.setVisibility(View.VISIBLE);
			} else {
				Utils.addMenuId(activity, list.get(position).getId(), false);
				viewHolder.dian.setVisibility(View.GONE);
			}
		} else {
			if (Utils.checkMenuId(activity, list.get(position).getId()))
			{
				viewHolder.dian.setVisibility(View.VISIBLE);
			} else {
				viewHolder.dian.setVisibility(View.GONE);
			}
		}
	
		viewHolder.title.setText(list.get(position).getStr());
		// fdian is shown at position 0 only.
		if (position == 0) {
			viewHolder.fdian.setVisibility(View.VISIBLE);
		} else {
			viewHolder.fdian.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class ViewHolder {
		public RelativeLayout bg;
		public TextView title;
		public ImageView dian;
		public ImageView fdian;
	}

}

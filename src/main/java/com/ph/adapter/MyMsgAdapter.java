/*
 * Binds user messages to rows with a title, a position-dependent background and an unread dot.
 * getView picks the background from the row's place in the list and shows the dot when
 * Utils.checkMsgId returns true for the message id.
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
import com.ph.bean.UserMessages;
import com.ph.common.Utils;
import com.yek.android.base.BaseActivity;

import java.util.List;

public class MyMsgAdapter extends BaseAdapter{
	private BaseActivity activity;
	private ViewHolder viewHolder;
	private List<UserMessages> list;
	private Context context;
	public MyMsgAdapter(Context context,List<UserMessages> list)
	{
		// The context must be a BaseActivity, or this cast throws ClassCastException; it is passed
		// to Utils.checkMsgId.
		activity = (BaseActivity) context;
		this.list = list;
		this.context = context;
	}
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.item_mymsg, null);
			viewHolder = new ViewHolder();
			viewHolder.bg = (RelativeLayout)convertView.findViewById(R.id.bg);
			viewHolder.title = (TextView)convertView.findViewById(R.id.title);
			viewHolder.dian = (ImageView)convertView.findViewById(R.id.dian);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.title.setText(list.get(position).getTitle());
		// The background depends on list size and position: a single item gets anim_onle;
		// otherwise the first row gets anim_top, the last gets anim_d and the rest get anim_m.
		// With 4 items, position 3 satisfies 3 + 1 == 4 and gets anim_d; with 2 items, the
		// separate branch makes the same top and bottom choice.
		if (list.size() == 1) {
			viewHolder.bg.setBackgroundResource(R.anim.anim_onle);
		} else if (list.size()==2) {
			if (position == 0) {
				viewHolder.bg.setBackgroundResource(R.anim.anim_top);
			} else {
				viewHolder.bg.setBackgroundResource(R.anim.anim_d);
			}
		} else {
			if (position == 0) {
				viewHolder.bg.setBackgroundResource(R.anim.anim_top);
			} else if (position+1 == list.size()) {
				viewHolder.bg.setBackgroundResource(R.anim.anim_d);
			} else {
				viewHolder.bg.setBackgroundResource(R.anim.anim_m);
			}
		}
		
		if (Utils.checkMsgId(activity, list.get(position).getMessageId())) {
			viewHolder.dian.setVisibility(View.VISIBLE);
		} else {
			viewHolder.dian.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	class ViewHolder {
		public RelativeLayout bg;
		public TextView title;
		public ImageView dian;
	}

}

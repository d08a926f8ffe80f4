/*
 * List adapter showing one reply per row with the replier's name, the time and the text. Row views
 * are reused through a ViewHolder kept in the view tag.
 */
package com.ph.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ph.R;
import com.ph.bean.SignReplyListBean;

import java.util.ArrayList;

/**
 * 签到回复列表：回复人、时间、内容
 */
public class StoreChatListAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<SignReplyListBean> list;

	/**
	 * The list is held by reference, so edits to it are seen by getCount and getView.
	 */
	public StoreChatListAdapter(Activity activity, ArrayList<SignReplyListBean> list) {
		this.activity = activity;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so layout parameters on the XML root are not applied.
			convertView = activity.getLayoutInflater().inflate(R.layout.adapter_storechat_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.storechat_item_name);
			holder.time = (TextView) convertView.findViewById(R.id.storechat_item_time);
			holder.content = (TextView) convertView.findViewById(R.id.storechat_item_content);
			convertView.setTag(holder);
		} else {
			// A recycled row keeps its holder, so the three lookups run once per created row.
			holder = (ViewHolder) convertView.getTag();
		}
		// All three texts are set on every bind, so a reused row shows no text left over from an
		// earlier position.
		SignReplyListBean reply = list.get(position);
		holder.name.setText(reply.getReplyName());
		holder.time.setText(reply.getReplyTime());
		holder.content.setText(reply.getReplyContent());
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		TextView time;
		TextView content;
	}
}

/*
 * List adapter over sign-in activities with one row per entry. Row views are reused through a
 * ViewHolder stored in the view tag. Each bind sets the activity name and toggles the check mark
 * from the entry's tag field.
 */
package com.ph.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ph.R;
import com.ph.SignContextActivity;
import com.ph.bean.SignActivityList;

import java.util.ArrayList;

/**
 * 签到页可参加的活动列表：活动名，tag为"1"的显示选中标记
 */
public class SigningListAdapter extends BaseAdapter {
	private ArrayList<SignActivityList> list;
	private SignContextActivity activity;

	/**
	 * The list is kept by reference, so edits made to it are seen by getCount and getView.
	 */
	public SigningListAdapter(ArrayList<SignActivityList> list, SignContextActivity activity) {
		this.list = list;
		this.activity = activity;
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
			convertView = activity.getLayoutInflater().inflate(R.layout.adapter_signing_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.signing_item_name);
			holder.check = (ImageView) convertView.findViewById(R.id.signing_item_check);
			convertView.setTag(holder);
		} else {
			// A recycled row reuses its holder, so the view lookups run only once per created row.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(list.get(position).getActivityName());
		// INVISIBLE rather than GONE keeps the mark's space, so rows line up whether checked or
		// not; any tag other than "1", including null, hides it.
		holder.check.setVisibility("1".equals(list.get(position).getTag()) ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		ImageView check;
	}
}

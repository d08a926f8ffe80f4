/*
 * Shows each element of a JSONArray as one row whose text is that object's "step" value. Rows are
 * recycled through a ViewHolder kept in the view's tag.
 */
package com.ph.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ph.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepListAdapter extends BaseAdapter {

	private JSONArray list;
	private Context ctx;

	public StepListAdapter(JSONArray list, Context ctx) {
		this.list = list;
		this.ctx = ctx;

	}

	@Override
	public int getCount() {
		return list.length();
	}

	@Override
	public Object getItem(int position) {
		// optJSONObject returns null instead of throwing when the index holds no JSON object.
		return list.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		JSONObject job = list.optJSONObject(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.item_steplist, null);
			holder.tv_step = (TextView) convertView.findViewById(R.id.step);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// If "step" is missing, the exception is only printed, and a recycled row keeps the text
		// it showed before.
		try {
			holder.tv_step.setText(job.getString("step"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	static class ViewHolder {
		public TextView tv_step;
	}

}

/*
 * Binds a list of string maps to activity rows, each showing a picture from its "image" URL plus
 * its "name" and "summary" texts. Rows are recycled through a ViewHolder kept as the view's tag.
 * One AsyncBitmapLoader serves every row of this adapter.
 */
package com.ph.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ph.R;
import com.ph.util.AsyncBitmapLoader;

import java.util.List;
import java.util.Map;

public class RestActAdapter extends BaseAdapter {

	private List<Map<String, String>> list;
	private Context ctx;
	private AsyncBitmapLoader bitmapLoader;

	public RestActAdapter(List<Map<String, String>> list, Context ctx) {
		this.list = list;
		this.ctx = ctx;
		bitmapLoader = new AsyncBitmapLoader();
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
		Map<String, String> map = list.get(position);
		String imgurl = map.get("image");
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.item_restactivity, null);
			holder.iv_act = (ImageView) convertView.findViewById(R.id.iv_act);
			holder.tv_acttitle = (TextView) convertView
					.findViewById(R.id.tv_acttitle);
			holder.tv_actcontent = (TextView) convertView
					.findViewById(R.id.tv_actcontent);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The view is tagged with its current URL before any load. When get returns false, the
		// loading drawable replaces whatever picture a recycled row may still hold.
		holder.iv_act.setTag(imgurl);
		if (!bitmapLoader.get(imgurl, holder.iv_act)) {
			holder.iv_act.setImageResource(R.drawable.imgloading);
		}
		// A load starts only when a slash appears after the first character: "a/b.png" passes,
		// while "" and "/b.png" (indexOf gives 0) do not.
		if (imgurl.length()>0&&imgurl.indexOf("/")>0) {			
			bitmapLoader.loadImg(imgurl, holder.iv_act);
		}
		holder.tv_acttitle.setText(map.get("name"));
		holder.tv_actcontent.setText(map.get("summary"));

		return convertView;
	}

	static class ViewHolder {
		public ImageView iv_act;
		public TextView tv_acttitle;
		public TextView tv_actcontent;
	}
}

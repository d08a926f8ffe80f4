/*
 * Shows sign entries as rows with content, person and time text, plus an optional horizontal strip
 * of pictures. setData parses each entry's "imageList" JSON array once into a SignPicAdapter,
 * stored in a SparseArray under the row index. getView then only looks that adapter up, sizes the
 * grid to its picture count and shows or hides the strip. The constructor sets ctx before calling
 * setData, because every SignPicAdapter is built with it.
 */
package com.ph.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ph.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class RestSignAdapter extends BaseAdapter {

	private List<Map<String, String>> list; // 签到列表
	private SparseArray<SignPicAdapter> picAdapterList; // 签到的图片列表的适配器
	private Context ctx;
	/**
	 * Pixels per density-independent pixel, used to turn the 70dp picture slot into pixels.
	 */
	private float scale;

	public RestSignAdapter(List<Map<String, String>> list, Context ctx) {
		this.ctx = ctx;
		setData(list);
		scale=ctx.getResources().getDisplayMetrics().density;
	}

	public void setData(List<Map<String, String>> list) {
		// A fresh SparseArray is built on each call, so indices from an earlier list never point
		// at the new rows.
		picAdapterList = new SparseArray<SignPicAdapter>();
		this.list = list;
        //处理签到图片路径
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> map = list.get(i);
			List<Map<String, String>> urlList = new ArrayList<Map<String, String>>();
			try {
				JSONArray array = new JSONArray(map.get("imageList"));
				for (int j = 0; j < array.length(); j++) {
					Map<String, String> urlmap = new HashMap<String, String>();
					urlmap.put("url", array.getString(j));
					urlList.add(urlmap);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Rows whose imageList is empty or fails to parse get no entry, and getView reads that
			// as "hide the picture strip".
			if (urlList.size() > 0) {
				SignPicAdapter picAdapter = new SignPicAdapter(urlList, ctx);
				picAdapterList.put(i, picAdapter);
			}
		}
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
		final int pos = position;
		ViewHolder holder;
		Map<String, String> map = list.get(pos);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.item_restsign, null);
			holder.hsv_pic = (HorizontalScrollView) convertView
					.findViewById(R.id.hsv_pic);

			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_signcontent);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.username);
			holder.tv_time = (TextView) convertView.findViewById(R.id.time);
			holder.gv_pic = (GridView) convertView.findViewById(R.id.gv_signimg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        
		holder.tv_content.setText(map.get("content").trim());
		holder.tv_name.setText(map.get("signperson").trim());
		// Every hyphen in the time becomes a slash before display.
		String dateString = map.get("signtime").replace("-", "/");
		holder.tv_time.setText(dateString);
		//是否显示图片
		if (picAdapterList.get(pos)!=null) {
			holder.gv_pic.setAdapter(picAdapterList.get(pos));
			// Each picture gets a 70dp slot. At density 2.0 with 3 pictures, the width is
			// (int)(3*140+0.5) = 420 px, so the grid grows with its picture count inside the
			// scroll view.
			float wupx=70*scale;
			int width=(int) (picAdapterList.get(pos).getCount()*wupx+0.5f);
			holder.gv_pic.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
			holder.hsv_pic.setVisibility(View.VISIBLE);
		}else {
			// GONE also frees the strip's space, and it clears the pictures from a recycled row
			// that showed some before.
			holder.hsv_pic.setVisibility(View.GONE);
		}


		return convertView;
	}

	static class ViewHolder {
		public HorizontalScrollView hsv_pic;
		public TextView tv_content;
		public TextView tv_name;
		public TextView tv_time;
		public GridView gv_pic;
	}
}

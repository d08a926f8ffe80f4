/*
 * Shows one string per row for SearchStoreActivity, using the adapter_searchlist layout. Rows
 * reuse a ViewHolder kept in the view tag, and getItem returns the string at that position. The
 * list is kept by reference, so getCount and getView always read its current contents.
 */
package com.ph.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ph.R;
import com.ph.SearchStoreActivity;

import java.util.ArrayList;

public class SearchCityListAdapter extends BaseAdapter {

	private ViewHolder holder;
	LayoutInflater inflater;
	private ArrayList<String> listdates;
	private SearchStoreActivity activity;

	public SearchCityListAdapter(ArrayList<String> list, SearchStoreActivity activity) {
		this.listdates = list;
		this.activity = activity;
		inflater = activity.getLayoutInflater();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a newly inflated row creates a holder and looks up its TextView; a recycled row
		// reads it back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_searchlist, null);
			holder.keywords = (TextView) convertView.findViewById(R.id.searchlist_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.keywords.setText(listdates.get(position));
		return convertView;
	}

	@Override
	public int getCount() {
		return listdates.size();
	}

	@Override
	public Object getItem(int position) {
		return listdates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		TextView keywords;
	}
}

/*
 * A single-row GridView with one fixed-width column per adapter item. It reports the clicked
 * position together with the item count.
 */
package com.ph.views;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 横排一行的图标条，每项宽 itemWidth；点中一项时报告其序号和总数
 */
public class SubTitleGridView extends GridView {

	private OnSubTitleSwitchListener listener;

	public SubTitleGridView(Context context, int itemWidth, final ListAdapter adapter) {
		super(context);
		// The column count is fixed from the adapter's size at construction, while clicks report
		// the count at click time.
		setNumColumns(adapter.getCount());
		setColumnWidth(itemWidth);
		// NO_STRETCH keeps each column at exactly itemWidth.
		setStretchMode(NO_STRETCH);
		setAdapter(adapter);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.onSubTitleSwitchListener(position, adapter.getCount());
				}
			}
		});
	}

	public interface OnSubTitleSwitchListener {
		void onSubTitleSwitchListener(int pageID, int pageCount);
	}

	public void setOnSubTitleSwitchListener(OnSubTitleSwitchListener listener) {
		this.listener = listener;
	}
}

/*
 * Adapter for the home page's activity list. Each row shows an image, a title, a description and a
 * dot marker. The dot is visible only for entries whose flag is "0" and whose id Utils does not
 * report as already recorded. Rows reuse views through a tag-stored holder.
 */
package com.ph.fragment.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ph.FragmentIndexActivity;
import com.ph.R;
import com.ph.bean.HomeListBean;
import com.ph.common.Utils;

import java.util.List;

/**
 * 首页活动列表适配类
 */
public class HomeListAdapter extends BaseAdapter {
    private List<HomeListBean> list;
    private Context context;
    private FragmentIndexActivity activity;
    /**
     * Reassigned on each getView call, so it only refers to the row being bound.
     */
    private ItemHolder itemHolder;

    public HomeListAdapter(Context context, List<HomeListBean> list) {
        // The context must be a FragmentIndexActivity; any other context throws ClassCastException
        // here.
        this.activity = (FragmentIndexActivity)context;
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; callers must read the list directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, so the row's root layout parameters are not applied
            // against the ListView.
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_homelist, null);
            itemHolder = new ItemHolder();
            itemHolder.image = (ImageView) convertView.findViewById(R.id.image);
            itemHolder.title = (TextView) convertView.findViewById(R.id.title);
            itemHolder.dian = (ImageView) convertView.findViewById(R.id.dian);
            itemHolder.content = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(itemHolder);

        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }

        // An id that is already recorded always hides the dot. Otherwise the dot shows only for
        // flag "0"; a null or other flag hides it.
        if (Utils.isNewsIdExits(activity, list.get(position).getId())) {
            itemHolder.dian.setVisibility(View.GONE);
        } else {
            if (list.get(position).getFlag()!=null&&list.get(position).getFlag().equals("0"))
                itemHolder.dian.setVisibility(View.VISIBLE);
            else
                itemHolder.dian.setVisibility(View.GONE);
        }

        // Relies on the shared static bitmapHelper having already been created.
        FragmentIndexActivity.bitmapHelper.display(itemHolder.image, list.get(position).getImageUrl());
        itemHolder.title.setText(list.get(position).getActivityTitle());
        itemHolder.content.setText(list.get(position).getDes());
        return convertView;
    }

    public class ItemHolder {
        public ImageView image;
        public TextView title;
        public TextView content;
        public ImageView dian;
    }

}

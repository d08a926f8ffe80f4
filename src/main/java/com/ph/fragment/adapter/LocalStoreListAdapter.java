/*
 * Adapter for the store list in the popup on the store check-in page. Each row shows the store
 * name, a formatted distance, the address, a check-in count and up to ten activity icons. getView
 * stores the current row's holder in a field, and initImgsBg and initImgs work through that field.
 * Every bind first resets all ten icon slots to a hidden placeholder and then fills one slot per
 * icon, in order.
 */
package com.ph.fragment.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ph.FragmentIndexActivity;
import com.ph.R;
import com.ph.bean.SignStoreList;
import com.ph.bean.StoreActivityIcons;
import com.ph.common.Utils;

import java.util.ArrayList;

/**
 * 店面签到页面的上面的pop中的店面列表的适配类
 */
public class LocalStoreListAdapter extends BaseAdapter {
    private ArrayList<SignStoreList> list;
    private FragmentIndexActivity activity;
    private LayoutInflater inflater;
    /**
     * Shared between getView and the icon helpers, so it must be set before they run; it always
     * refers to the row being bound.
     */
    ViewHolder holder;

    public LocalStoreListAdapter(ArrayList<SignStoreList> list, FragmentIndexActivity activity) {
        this.list = list;
        this.activity = activity;
        // The inflater is obtained once from the activity and reused for every new row.
        inflater=activity.getLayoutInflater();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        if(view==null){
            holder=new ViewHolder();
            // Inflated with a null parent, so the root layout parameters are not applied against
            // the list.
            view=inflater.inflate(R.layout.adapter_localstorelist, null);
            holder.name = (TextView)view. findViewById(R.id.signlistitem_storename);
            holder.distance = (TextView)view. findViewById(R.id.signlistitem_storedistance);
            holder.address = (TextView)view. findViewById(R.id.signlistitem_storeaddress);
            holder.signs = (TextView)view. findViewById(R.id.signlistitem_storesigns);
            holder.imgs = (LinearLayout)view. findViewById(R.id.signlistitem_storeimgs);


            holder.img1 =(ImageView)view. findViewById(R.id.adapter_img1);
            holder.img2 =(ImageView)view. findViewById(R.id.adapter_img2);
            holder.img3 =(ImageView)view. findViewById(R.id.adapter_img3);
            holder.img4 =(ImageView)view. findViewById(R.id.adapter_img4);
            holder.img5 =(ImageView)view. findViewById(R.id.adapter_img5);
            holder.img6 =(ImageView)view. findViewById(R.id.adapter_img6);
            holder.img7 =(ImageView)view. findViewById(R.id.adapter_img7);
            holder.img8 =(ImageView)view. findViewById(R.id.adapter_img8);
            holder.img9 =(ImageView)view. findViewById(R.id.adapter_img9);
            holder.img10 =(ImageView)view. findViewById(R.id.adapter_img10);
            view.setTag(holder);
        }else{
            holder=(ViewHolder)view.getTag();
        }
        holder.name.setText(list.get(position).getStoreName());

        // A distance that Utils.isNum rejects is shown as "暂无".
        if (Utils.isNum(list.get(position).getDistance())) {
            holder.distance.setVisibility(View.VISIBLE);
            int dis = Integer.parseInt(list.get(position).getDistance());
            // Ranges: 1,000,000,000 and above shows "暂无"; above 10,000,000 shows "9999.9+公里";
            // above 1000 shows kilometres; otherwise metres. Exactly 1000 shows "1000米".
            if (dis > 10000000) {

                if (dis >= 1000000000) {
                    holder.distance.setText("暂无");
                } else {

                    holder.distance.setText("9999.9+公里");
                }

            } else {
                if (dis > 1000) {

                    // One decimal, truncated: 2345 gives 2 and 345/100 = 3, so "2.3公里"; 1050 gives
                    // "1.0公里".
                    holder.distance.setText((dis / 1000) + "." + (dis % 1000 / 100) + "公里");
                } else {
                    holder.distance.setText(dis + "米");
                }
            }
        } else {
            holder.distance.setVisibility(View.VISIBLE);
            holder.distance.setText("暂无");
        }

        holder.address.setText(list.get(position).getAddress());

        // A null or empty count shows "0人已签".
        if (list.get(position).getSignNumber() != null && !list.get(position).getSignNumber().equals("")) {
            holder.signs.setText(list.get(position).getSignNumber() + "人已签");
         } else {
            holder.signs.setText("0人已签");
        }

        // A recycled row may still show the previous store's icons, so every slot is reset before
        // the new ones are applied.
        initImgsBg();
        StoreActivityIcons[] icons = list.get(position).getStoreActivityIcons();
        // With a null or empty icon array, all ten slots stay invisible.
        if (icons != null && icons.length > 0) {
            initImgs(icons);
        }

        return view;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Puts the placeholder drawable in each of the ten slots and hides each slot.
     */
    private void initImgsBg() {
        holder.img1.setImageResource(R.anim.img_loading_bg);
        holder.img2.setImageResource(R.anim.img_loading_bg);
        holder.img3.setImageResource(R.anim.img_loading_bg);
        holder.img4.setImageResource(R.anim.img_loading_bg);
        holder.img5.setImageResource(R.anim.img_loading_bg);
        holder.img6.setImageResource(R.anim.img_loading_bg);
        holder.img7.setImageResource(R.anim.img_loading_bg);
        holder.img8.setImageResource(R.anim.img_loading_bg);
        holder.img9.setImageResource(R.anim.img_loading_bg);
        holder.img10.setImageResource(R.anim.img_loading_bg);

        // INVISIBLE rather than GONE, so hidden slots still take up their space in the row.
        holder.img1.setVisibility(View.INVISIBLE);
        holder.img2.setVisibility(View.INVISIBLE);
        holder.img3.setVisibility(View.INVISIBLE);
        holder.img4.setVisibility(View.INVISIBLE);
        holder.img5.setVisibility(View.INVISIBLE);
        holder.img6.setVisibility(View.INVISIBLE);
        holder.img7.setVisibility(View.INVISIBLE);
        holder.img8.setVisibility(View.INVISIBLE);
        holder.img9.setVisibility(View.INVISIBLE);
        holder.img10.setVisibility(View.INVISIBLE);
    }
    private class ViewHolder {
        TextView name;
        TextView distance;
        TextView address;
        TextView signs;
        LinearLayout imgs;
        ImageView img1;
        ImageView img2;
        ImageView img3;
        ImageView img4;
        ImageView img5;
        ImageView img6;
        ImageView img7;
        ImageView img8;
        ImageView img9;
        ImageView img10;
    }
    /**
     * Fills slots img1 to img10 with icons 0 to 9 in order. Icons beyond the tenth are ignored.
     * With 3 icons, img1 to img3 become visible, and img4 to img10 stay hidden from initImgsBg.
     */
    private void initImgs(StoreActivityIcons[] icon) {
        int i = 0;
        int length = icon.length;
        if (icon != null && icon.length > 0) {
            // Each block fills its slot and advances i only while icons remain, so the first block
            // that fails skips all the blocks after it.
            if (i< length) {
                holder.img1.setVisibility(View.VISIBLE);
                FragmentIndexActivity.bitmapHelper.display(holder.img1, icon[i].getIconUrl());
                i++;
            }
            if (i< length) {
                holder.img2.setVisibility(View.VISIBLE);
                FragmentIndexActivity.bitmapHelper.display(holder.img2, icon[i].getIconUrl());
                i++;
            }
            if (i< length) {
                holder.img3.setVisibility(View.VISIBLE);
                FragmentIndexActivity.bitmapHelper.display(holder.img3, icon[i].getIconUrl());
                i++;
            }
            if (i< length) {
                holder.img4.setVisibility(View.VISIBLE);
                FragmentIndexActivity.bitmapHelper.display(holder.img4, icon[i].getIconUrl());
                i++;
            }
            if (i< length) {
                holder.img5.setVisibility(View.VISIBLE);
                FragmentIndexActivity.bitmapHelper.display(holder.img5, icon[i].getIconUrl());
                i++;
            }
            if (i< length) {
                holder.img6.setVisibility(View.VISIBLE);
                FragmentIndexActivity.bitmapHelper.display(holder.img6, icon[i].getIconUrl());
                i++;
            }
            if (i < length) {
                holder.img7.setVisibility(View.VISIBLE);
                FragmentIndexActivity.bitmapHelper.display(holder.img7, icon[i].getIconUrl());
                i++;
            }
            if (i < length) {
                holder.img8.setVisibility(View.VISIBLE);
                FragmentIndexActivity.bitmapHelper.display(holder.img8, icon[i].getIconUrl());
                i++;
            }
            if (i < length) {
                holder.img9.setVisibility(View.VISIBLE);
                FragmentIndexActivity.bitmapHelper.display(holder.img9, icon[i].getIconUrl());
                i++;
            }
            if (i < length) {
                holder.img10.setVisibility(View.VISIBLE);
                FragmentIndexActivity.bitmapHelper.display(holder.img10, icon[i].getIconUrl());
                i++;
            }

        }
    }
}

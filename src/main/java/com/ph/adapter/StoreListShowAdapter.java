/*
 * Shows a list of stores, each row with name, distance, address, sign count and a strip of up to
 * ten activity icons. The list is handed in at construction and read directly by getCount, getItem
 * and getView. getView binds one row through a ViewHolder kept as the view's tag and stores it in
 * the holder field, which the two private helpers then use, so initImgsBg and initImgs act on the
 * row most recently bound. Each bind first resets all ten icon slots to a hidden loading image,
 * then fills slots in order from the row's icons.
 */
package com.ph.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ph.R;
import com.ph.bean.SignStoreList;
import com.ph.bean.StoreActivityIcons;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.Utils;

import java.util.ArrayList;

public class StoreListShowAdapter extends BaseAdapter {
	private ArrayList<SignStoreList> list;
	private PizzaHutBaseActivity activity;
	private LayoutInflater inflater;

	/**
	 * The list is kept by reference, so changes the caller later makes to it are what getCount and
	 * getView see.
	 */
	public StoreListShowAdapter(ArrayList<SignStoreList> list, PizzaHutBaseActivity activity) {
		this.list = list;
		this.activity = activity;
		inflater = activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Set by each getView call and read by initImgsBg and initImgs, which therefore must run after
	 * it within the same call.
	 */
	ViewHolder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row inflates the layout and looks up its text views, icon strip and ten icon views
		// once; a reused row gets them back from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_localstorelist,
					null);
			holder.name = (TextView) convertView
					.findViewById(R.id.signlistitem_storename);
			holder.distance = (TextView) convertView
					.findViewById(R.id.signlistitem_storedistance);
			holder.address = (TextView) convertView
					.findViewById(R.id.signlistitem_storeaddress);
			holder.signs = (TextView) convertView
					.findViewById(R.id.signlistitem_storesigns);
			holder.imgs = (LinearLayout) convertView
					.findViewById(R.id.signlistitem_storeimgs);
			holder.img1 = (ImageView) convertView.findViewById(R.id.adapter_img1);
			holder.img2 = (ImageView) convertView.findViewById(R.id.adapter_img2);
			holder.img3 = (ImageView) convertView.findViewById(R.id.adapter_img3);
			holder.img4 = (ImageView) convertView.findViewById(R.id.adapter_img4);
			holder.img5 = (ImageView) convertView.findViewById(R.id.adapter_img5);
			holder.img6 = (ImageView) convertView.findViewById(R.id.adapter_img6);
			holder.img7 = (ImageView) convertView.findViewById(R.id.adapter_img7);
			holder.img8 = (ImageView) convertView.findViewById(R.id.adapter_img8);
			holder.img9 = (ImageView) convertView.findViewById(R.id.adapter_img9);
			holder.img10 = (ImageView) convertView.findViewById(R.id.adapter_img10);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(list.get(position).getStoreName());
		// Distance is treated as a whole number of metres and formatted by size; a value
		// Utils.isNum rejects shows the no-data text.
		if(Utils.isNum(list.get(position).getDistance())){
			holder.distance.setVisibility(View.VISIBLE);
			int dis = Integer.parseInt(list.get(position).getDistance());
			// Above 10,000,000 the capped text "9999.9+公里" is shown, and at 1,000,000,000 or more
			// the no-data text is shown instead.
			if(dis > 10*1000*1000){
				if(dis >= 1000*1000*1000){
					holder.distance.setText("暂无");
				}else{
					//单位是公里
					holder.distance.setText("9999.9+公里");
				}
			}else if(dis > 1000){
				// Kilometres with one truncated decimal: 2345 gives 2345/1000 = 2 and
				// 2345%1000/100 = 3, so "2.3公里"; exactly 1000 falls to the metre branch as
				// "1000米".
				holder.distance.setText(dis/1000+"."+(dis%1000/100)+"公里");
			}else{
				holder.distance.setText(dis+"米");
			}
		}else{
			holder.distance.setVisibility(View.VISIBLE);
			holder.distance.setText("暂无");
		}
		
		holder.address.setText(list.get(position).getAddress());
		// A missing or empty sign number is shown as zero signers.
		if(list.get(position).getSignNumber() != null && !list.get(position).getSignNumber().equals(""))
			holder.signs.setText(list.get(position).getSignNumber()+"人已签");
		else 
			holder.signs.setText("0人已签");
		// Every slot is reset before the new icons are applied, so a reused row shows no icons
		// left from another store.
		initImgsBg();
		StoreActivityIcons[] icon = list.get(position).getStoreActivityIcons();
		if(icon != null && icon.length > 0){
			initImgs(icon);
		}
		return convertView;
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
	 * Works on the shared holder; INVISIBLE rather than GONE keeps each slot's space in the row
	 * even when it has no icon.
	 */
	private void initImgsBg(){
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
	
	/**
	 * Fills slots in order, one icon per slot, stopping at the icon count: 3 icons show img1 to
	 * img3 and leave img4 to img10 invisible, and icons past the tenth are not shown.
	 */
	private void initImgs(StoreActivityIcons[] icon){
		int length = icon.length;
		int i = 0;
		if(icon != null && icon.length > 0){
			// Each block shows its slot and advances i only while an icon remains, so once i
			// reaches length the later blocks do nothing.
			if(i < length){
				holder.img1.setVisibility(View.VISIBLE);
				PizzaHutBaseActivity.bitmapHelper.display(holder.img1, icon[i].getIconUrl());
				i++;
			}
			if(i < length){
				holder.img2.setVisibility(View.VISIBLE);
				PizzaHutBaseActivity.bitmapHelper.display(holder.img2, icon[i].getIconUrl());
				i++;
			}
			if(i < length){
				holder.img3.setVisibility(View.VISIBLE);
				PizzaHutBaseActivity.bitmapHelper.display(holder.img3, icon[i].getIconUrl());
				i++;
			}
			if(i < length){
				holder.img4.setVisibility(View.VISIBLE);
				PizzaHutBaseActivity.bitmapHelper.display(holder.img4, icon[i].getIconUrl());
				i++;
			}
			if(i < length){
				holder.img5.setVisibility(View.VISIBLE);
				PizzaHutBaseActivity.bitmapHelper.display(holder.img5, icon[i].getIconUrl());
				i++;
			}
			if(i < length){
				holder.img6.setVisibility(View.VISIBLE);
				PizzaHutBaseActivity.bitmapHelper.display(holder.img6, icon[i].getIconUrl());
				i++;
			}
			if(i < length){
				holder.img7.setVisibility(View.VISIBLE);
				PizzaHutBaseActivity.bitmapHelper.display(holder.img7, icon[i].getIconUrl());
				i++;
			}
			if(i < length){
				holder.img8.setVisibility(View.VISIBLE);
				PizzaHutBaseActivity.bitmapHelper.display(holder.img8, icon[i].getIconUrl());
				i++;
			}
			if(i < length){
				holder.img9.setVisibility(View.VISIBLE);
				PizzaHutBaseActivity.bitmapHelper.display(holder.img9, icon[i].getIconUrl());
				i++;
			}
			if(i < length){
				holder.img10.setVisibility(View.VISIBLE);
				PizzaHutBaseActivity.bitmapHelper.display(holder.img10, icon[i].getIconUrl());
				i++;
			}
		}
	}
	
}

/*
 * Renders sign records in a list. Each row shows up to three thumbnails, the signing person, the
 * content, the time, the store name and address, and a reply-count badge. getView reuses rows
 * through a ViewHolder kept in the view tag and loads thumbnails through the activity's
 * bitmapHelper. Each thumbnail opens showDialog, a full-screen dialog with the image. Tapping the
 * badge starts StoreChatRecordActivity with the row's signId. The list given to the constructor is
 * held by reference and returned by getMySignList, so changes made to it are what getCount and
 * getView read.
 */
package com.ph.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ph.MySignActivity;
import com.ph.R;
import com.ph.StoreChatRecordActivity;
import com.ph.bean.SignImageList;
import com.ph.bean.SignLists;
import com.ph.common.Utils;
import com.ph.views.RecyclingImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MySignAdapter extends BaseAdapter {
	MySignActivity activity;
	LayoutInflater inflater;
	ViewHolder holder;
	List<SignLists> mySignList;
	HashMap<String, Integer> hashmap = new HashMap<String, Integer>();
	public MySignAdapter(MySignActivity activity, List<SignLists> rosponselist) {
		this.activity = activity;
		inflater = activity.getLayoutInflater();
		this.mySignList = new ArrayList<SignLists>();
		this.mySignList = rosponselist;
	}

	public List<SignLists> getMySignList() {
		return mySignList;
	}

	@Override
	public int getCount() {
		return mySignList.size();
	}

	@Override
	public Object getItem(int position) {
		return mySignList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_mysign_item, null);
			holder.pic01 = (ImageView) convertView
					.findViewById(R.id.mysign_item_pic01);
			holder.pic02 = (ImageView) convertView
					.findViewById(R.id.mysign_item_pic02);
			holder.pic03 = (ImageView) convertView
					.findViewById(R.id.mysign_item_pic03);
			
			holder.dian = (TextView) convertView
					.findViewById(R.id.mysign_item_dian);
			holder.name = (TextView) convertView
					.findViewById(R.id.mysign_item_person);
			holder.context = (TextView) convertView
					.findViewById(R.id.mysign_item_context);
			holder.time = (TextView) convertView
					.findViewById(R.id.mysign_item_time);
			holder.storeName = (TextView) convertView
					.findViewById(R.id.mysign_item_storename);
			holder.storeAddress = (TextView) convertView
					.findViewById(R.id.mysign_item_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The length of this array decides how many thumbnails are filled. Lengths other than 1, 2
		// or 3 leave all three hidden.
		final SignImageList[] imglisy = mySignList.get(position)
				.getSignImageList();
		int signImageListSize = imglisy.length;
		// All three are hidden first, so a recycled row does not keep pictures from an earlier
		// record.
		holder.pic01.setVisibility(View.GONE);
		holder.pic02.setVisibility(View.GONE);
		holder.pic03.setVisibility(View.GONE);
		if (signImageListSize == 1) {
			// A URL must be longer than one character to be loaded; otherwise the slot stays
			// hidden. For example, two images with the second URL "" show only pic01.
			if (imglisy[0].getImgUrl().length() > 1) {
				activity.bitmapHelper.display(holder.pic01, imglisy[0]
						.getImgUrl());
				holder.pic01.setBackgroundResource(R.anim.pic_loading_bg);
				holder.pic01.setVisibility(View.VISIBLE);
			}
		} else if (signImageListSize == 2) {
			if (imglisy[0].getImgUrl().length() > 1) {
				activity.bitmapHelper.display(holder.pic01, imglisy[0]
						.getImgUrl());
				holder.pic01.setBackgroundResource(R.anim.pic_loading_bg);
				holder.pic01.setVisibility(View.VISIBLE);
			}

			if (imglisy[1].getImgUrl().length() > 1) {
				activity.bitmapHelper.display(holder.pic02, imglisy[1]
						.getImgUrl());
				holder.pic02.setBackgroundResource(R.anim.pic_loading_bg);
				holder.pic02.setVisibility(View.VISIBLE);
			}
		} else if (signImageListSize == 3) {
			if (imglisy[0].getImgUrl().length() > 1) {
				activity.bitmapHelper.display(holder.pic01, imglisy[0]
						.getImgUrl());
				holder.pic01.setBackgroundResource(R.anim.pic_loading_bg);
				holder.pic01.setVisibility(View.VISIBLE);
			}

			if (imglisy[1].getImgUrl().length() > 1) {
				activity.bitmapHelper.display(holder.pic02, imglisy[1]
						.getImgUrl());
				holder.pic02.setBackgroundResource(R.anim.pic_loading_bg);
				holder.pic02.setVisibility(View.VISIBLE);
			}

			if (imglisy[2].getImgUrl().length() > 1) {
				activity.bitmapHelper.display(holder.pic03, imglisy[2]
						.getImgUrl());
				holder.pic03.setBackgroundResource(R.anim.pic_loading_bg);
				holder.pic03.setVisibility(View.VISIBLE);
			}
		}

		// Listeners are replaced on every bind. Each captures this position's array, so a tap
		// opens the current record's image, not one from a recycled row.
		holder.pic01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(imglisy[0].getImgUrl());
			}
		});
		holder.pic02.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(imglisy[1].getImgUrl());
			}
		});
		holder.pic03.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(imglisy[2].getImgUrl());
			}
		});
		holder.name.setText(mySignList.get(position).getSignPerson());
		holder.context.setText(mySignList.get(position).getContent());
		holder.time.setText(mySignList.get(position).getSignTime());
		holder.storeName.setText(mySignList.get(position).getStoreName());
		holder.storeAddress.setText(mySignList.get(position).getAddress());
		// The badge is hidden by default. It shows only when replyNum is non-empty, passes
		// Utils.isNum, is greater than 0, and isShowReply is "1". For example, "3" with "1" shows
		// 3, and "3" with "0" stays hidden.
		holder.dian.setVisibility(View.GONE);
		String replyNum = mySignList.get(position).getReplyNum();
		if (replyNum != null&&!replyNum.equals("")&& Utils.isNum(replyNum)&& Integer.parseInt(replyNum) > 0) {
			//判断返回的评论的数量所设定
			if(mySignList.get(position).getIsShowReply()!=null
					&&mySignList.get(position).getIsShowReply().equals("1")){
				holder.dian.setVisibility(View.VISIBLE);
				holder.dian.setText(mySignList.get(position).getReplyNum());
				holder.dian.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(activity, StoreChatRecordActivity.class);
						// The record is read from mySignList at click time, using the captured
						// position.
						intent.putExtra("signId", mySignList.get(position).getSignId());
						activity.startActivity(intent);
					}
				});
			}
		}
		return convertView;
	} 
	
	private class ViewHolder {
		
		ImageView pic01, pic02, pic03;
		TextView dian, name, context, time,storeName,storeAddress;
	}

	/**
	 * DialogImageWall 动态创建Dialog 弹出窗口
	 */
	public void showDialog(String imageUrl) {
		// Tapping anywhere on the inflated view, tapping the close icon, touching outside, or
		// pressing back all dismiss the dialog.
		View v = LayoutInflater.from(activity).inflate(
				R.layout.activity_storesignwall_dialog, null);
		final Dialog dialog = new Dialog(activity, R.style.customerdialog);
		dialog.setContentView(v);
		ImageView close = (ImageView) v
				.findViewById(R.id.activity_signwall_close);
		RecyclingImageView pic = (RecyclingImageView) v
				.findViewById(R.id.activity_signwall_pic);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ProgressBar progressBar = (ProgressBar) v
				.findViewById(R.id.progressBar1);
		// Unlike the thumbnails, the dialog image URL first goes through Utils.changeImageUrl.
		activity.bitmapHelper.display(pic,
				Utils.changeImageUrl(imageUrl));

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

		dialog.getWindow().setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();

		// After show(), the window is resized to the default display's full width and height and
		// centred.
		WindowManager m = activity.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
		lp.width = d.getWidth(); // 宽度为屏幕的宽度
		lp.height = d.getHeight(); // 高度 为屏幕的高度
		lp.gravity = Gravity.CENTER; // 位置居中
		dialog.getWindow().setAttributes(lp); // 设置宽，高，居中。更改图片布局
	}
}

/*
 * Binds a store's sign-wall entries to list rows, and opens a full-screen image dialog when a
 * thumbnail is tapped. Callers fill the adapter through addList, and getView reads each SignList
 * to show its person, content, time, up to three thumbnails, a reply count and an arrow. Row views
 * are reused through a ViewHolder kept as the view's tag, and the holder field is the one for the
 * row currently being bound. Tapping a visible thumbnail passes that image's URL to showDialog,
 * which loads a converted URL into a dialog sized to the whole display.
 */
package com.ph.adapter;

import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ph.R;
import com.ph.bean.SignImageList;
import com.ph.bean.SignList;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.Utils;
import com.ph.views.RecyclingImageView;

import java.util.ArrayList;

public class StoreDetailSignAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Rows in the order addList appended them; getCount and getView both index into this list.
	 */
	ArrayList<SignList> list = new ArrayList<SignList>();
	SignList[] signList;
	/**
	 * Holder of the row bound by the latest getView call; each call overwrites it.
	 */
	ViewHolder holder;
	/**
	 * Only appends one entry; nothing here refreshes the list view.
	 */
	public void addList(SignList icons) {
		list.add(icons);
	}
	public ArrayList<SignList> getList(){
		return list;
	}
	PizzaHutBaseActivity activity;
	/**
	 * Keeps the activity for building the image dialog, and takes its inflater for inflating rows.
	 */
	public StoreDetailSignAdapter(PizzaHutBaseActivity activity) {
		this.activity = activity;
		inflater = activity.getLayoutInflater();
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the SignList at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row inflates the layout and caches its child views in a ViewHolder stored as the
		// tag; a reused row gets that holder back from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.adapter_storedetail_signwall_item, null);
			holder.pic01 = (ImageView) convertView
					.findViewById(R.id.restaurant_detail_signing_item_pic01);
			holder.pic02 = (ImageView) convertView
					.findViewById(R.id.restaurant_detail_signing_item_pic02);
			holder.pic03 = (ImageView) convertView
					.findViewById(R.id.restaurant_detail_signing_item_pic03);
			holder.arrow = (ImageView) convertView
					.findViewById(R.id.restaurant_detail_signing_item_arrow);
			holder.name = (TextView) convertView
					.findViewById(R.id.restaurant_detail_signing_item_person);
			holder.context = (TextView) convertView
					.findViewById(R.id.restaurant_detail_signing_item_context);
			holder.time = (TextView) convertView
					.findViewById(R.id.restaurant_detail_signing_item_time);
			holder.dian = (TextView) convertView
					.findViewById(R.id.restaurant_detail_signing_item_dian);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SignImageList[]imglisy = list.get(position).getSignImageList();
		int size = imglisy.length;
		// All three thumbnails are hidden first so a reused row keeps none of the previous entry's
		// images; only slots whose URL is longer than one character become visible again.
		holder.pic01.setVisibility(View.GONE);
		holder.pic02.setVisibility(View.GONE);
		holder.pic03.setVisibility(View.GONE);
		// The branch is chosen by the image count alone: 2 images fill pic01 and pic02, while 0 or
		// more than 3 images match no branch and leave all three slots hidden.
		if(size==1){
			if(imglisy[0].getImgUrl()!=null&&imglisy[0].getImgUrl().length()>1){
				// The loading animation is set as the background placeholder while the shared
				// bitmapHelper fetches the image into the view.
				holder.pic01.setBackgroundResource(R.anim.pic_loading_bg);
				PizzaHutBaseActivity.bitmapHelper.display(holder.pic01, imglisy[0].getImgUrl());
				holder.pic01.setVisibility(View.VISIBLE);
			}
		}else if(size==2){
			if(imglisy[0].getImgUrl()!=null&&imglisy[0].getImgUrl().length()>1){
				holder.pic01.setBackgroundResource(R.anim.pic_loading_bg);
				PizzaHutBaseActivity.bitmapHelper.display(holder.pic01, imglisy[0].getImgUrl());
				holder.pic01.setVisibility(View.VISIBLE);
			}
			if(imglisy[1].getImgUrl()!=null&&imglisy[1].getImgUrl().length()>1){
				holder.pic02.setBackgroundResource(R.anim.pic_loading_bg);
				PizzaHutBaseActivity.bitmapHelper.display(holder.pic02, imglisy[1].getImgUrl());
				holder.pic02.setVisibility(View.VISIBLE);
			}
		}else if(size==3){
			if(imglisy[0].getImgUrl()!=null&&imglisy[0].getImgUrl().length()>1){
				holder.pic01.setBackgroundResource(R.anim.pic_loading_bg);
				PizzaHutBaseActivity.bitmapHelper.display(holder.pic01, imglisy[0].getImgUrl());
				holder.pic01.setVisibility(View.VISIBLE);
			}
			if(imglisy[1].getImgUrl()!=null&&imglisy[1].getImgUrl().length()>1){
				holder.pic02.setBackgroundResource(R.anim.pic_loading_bg);
				PizzaHutBaseActivity.bitmapHelper.display(holder.pic02, imglisy[1].getImgUrl());
				holder.pic02.setVisibility(View.VISIBLE);
			}
			if(imglisy[2].getImgUrl()!=null&&imglisy[2].getImgUrl().length()>1){
				holder.pic03.setBackgroundResource(R.anim.pic_loading_bg);
				PizzaHutBaseActivity.bitmapHelper.display(holder.pic03, imglisy[2].getImgUrl());
				holder.pic03.setVisibility(View.VISIBLE);
			}
		}
		// Listeners are attached to all three slots, but a hidden slot takes no taps, and a slot
		// is shown only when its index is below the image count, so a tap reads an existing entry.
		holder.pic01.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				showDialog(imglisy[0].getImgUrl());
			}
		});
		holder.pic02.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				showDialog(imglisy[1].getImgUrl());
			}
		});
		holder.pic03.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				showDialog(imglisy[2].getImgUrl());
			}
		});
		holder.name.setText(list.get(position).getSignPerson());
		holder.context.setText(list.get(position).getContent());
		holder.time.setText(list.get(position).getSignTime());
		// The reply count is shown only when getReplyNum is a non-empty number above zero and
		// getIsShowReply is "1"; for example "3" with flag "1" shows 3, while "0" or flag "0"
		// keeps it hidden.
		holder.dian.setVisibility(View.GONE);
		String replyNum = list.get(position).getReplyNum();
		if(replyNum!=null&&!replyNum.equals("")&&Utils.isNum(replyNum)){
			if(Integer.parseInt(replyNum)>0){
				//判断是否显示回复数，1--显示
				if(list.get(position).getIsShowReply()!=null&&list.get(position).getIsShowReply().equals("1")){
					holder.dian.setVisibility(View.VISIBLE);
					holder.dian.setText(list.get(position).getReplyNum());
				}
			}
		}
		// The arrow has its own rule: getIsClick must be "1" and the reply count a number above
		// zero, whatever the show-reply flag is.
		holder.arrow.setVisibility(View.GONE);
		String num = list.get(position).getReplyNum();
		String clickbale = list.get(position).getIsClick();//判断是否可点击，1--显示箭头
		if(clickbale!=null&&clickbale.equals("1")){
			if(num!=null&&Utils.isNum(num)){
				if(Integer.parseInt(num)>0){
					holder.arrow.setVisibility(View.VISIBLE);
				}
			}
		}
		
		return convertView;
	}
	/**
	 * Caches one row's child views so findViewById runs only when that row is first inflated.
	 */
	private class ViewHolder {
		TextView name;
		TextView context;
		TextView time;
		TextView dian;
		ImageView arrow;
		ImageView pic01, pic02, pic03;
	}
	/**
	 * Builds a new dialog on every call; tapping the content view or the close icon dismisses it,
	 * and because it is cancelable a tap outside or the back key also closes it.
	 */
	public void showDialog(String imageUrl) {
		View inflate = LayoutInflater.from(activity).inflate(
				R.layout.activity_storesignwall_dialog, null);
		final Dialog dialog = new Dialog(activity, R.style.customerdialog);
		dialog.setContentView(inflate);
		// 点击屏幕中间关闭.
		inflate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ImageView close = (ImageView) inflate.findViewById(R.id.activity_signwall_close);
		RecyclingImageView pic = (RecyclingImageView) inflate.findViewById(R.id.activity_signwall_pic);
		close.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		final ProgressBar bar = (ProgressBar) inflate.findViewById(R.id.progressBar1);
		// The image is loaded from the URL after Utils.changeImageUrl converts it, not from the
		// thumbnail URL as given.
		PizzaHutBaseActivity.bitmapHelper.display(pic, Utils.changeImageUrl(imageUrl));
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		dialog.getWindow().setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		// After show(), the window attributes are set to the default display's full width and
		// height and centred, so the dialog covers the screen.
		WindowManager m = activity.getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		lp.width = d.getWidth();
		lp.height = d.getHeight();
		lp.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(lp);
	}
	public SignList[] getSignList() {
		return signList;
	}
}

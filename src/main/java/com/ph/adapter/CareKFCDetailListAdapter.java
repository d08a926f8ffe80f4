/*
 * Binds a list of post details to rows showing text, creation time, an optional thumbnail and two
 * action buttons, and opens a full-screen dialog with the larger picture when a thumbnail is
 * tapped. getView fills a recycled row through an ItemHolder and wires click listeners that read
 * the row's entry by its captured position. Images are loaded through the hosting activity's
 * static bitmapHelper. Both buttons start CommentActivity with the adapter's type and the entry's
 * id, and showDialog builds a new Dialog on each call.
 */
package com.ph.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ph.CarePizzaHutDetailActivity;
import com.ph.CommentActivity;
import com.ph.R;
import com.ph.views.RecyclingImageView;
import com.ph.web.WeiboService;

import java.util.List;

public class CareKFCDetailListAdapter extends BaseAdapter {
	private CarePizzaHutDetailActivity  activity;
	private LayoutInflater inflater;
	private ItemHolder itemHolder;
	/**
	 * Type "1" hides the time line in every row, and the value is passed unchanged to
	 * CommentActivity as the "type" extra; any other value, or null, keeps the time visible.
	 */
	private String type = "0";
	private List<WeiboService.WeiboDetail> list;
	public CareKFCDetailListAdapter(List<WeiboService.WeiboDetail> list,String type,CarePizzaHutDetailActivity activity)
	{
		this.list = list;
		this.activity = activity;
		this.type = type;
		inflater = this.activity.getLayoutInflater();
	} 

	/**
	 * A new row is inflated only when convertView is null; otherwise its holder comes from the
	 * view's tag, so each row's child views are looked up only once.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_carekfcdetaillist, null);
			itemHolder = new ItemHolder();
			itemHolder.img = (ImageView)convertView.findViewById(R.id.list_content_img);
			itemHolder.title = (TextView)convertView.findViewById(R.id.list_title_txt);
			itemHolder.time = (TextView)convertView.findViewById(R.id.list_title_time);
			itemHolder.content = (TextView)convertView.findViewById(R.id.list_content_txt);
			itemHolder.post = (ImageView)convertView.findViewById(R.id.list_repost_post);
			itemHolder.msg = (ImageView)convertView.findViewById(R.id.list_repost_msg);
			convertView.setTag(itemHolder);
		}else {
			itemHolder = (ItemHolder)convertView.getTag(); 
		}
		itemHolder.content.setText(list.get(position).getText()); 
		itemHolder.time.setText(list.get(position).getCreated());
		// Visibility is set in both branches because a recycled row may still carry the state left
		// by another position.
		if (type != null && type.equals("1")) {
			itemHolder.time.setVisibility(View.GONE);
		} else {
			itemHolder.time.setVisibility(View.VISIBLE);
		}

		// Only rows with a non-empty small picture show the thumbnail and get a click listener;
		// tapping it does nothing when the entry's high picture is null.
		if (list.get(position).getSmallPic() != null && !list.get(position).getSmallPic().equals("")) {
			itemHolder.img.setVisibility(View.VISIBLE);
			CarePizzaHutDetailActivity.bitmapHelper.display(itemHolder.img, list.get(position).getSmallPic());
			itemHolder.img.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (list.get(position).getHighPic() != null) {
						showDialog(list.get(position).getHighPic());
					} 
				}
			});
		} else {
			itemHolder.img.setVisibility(View.GONE);
		}

		itemHolder.post.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, CommentActivity.class);
				intent.putExtra("type", type);
				// Both buttons open CommentActivity with the same type and id. "which" is "1"
				// (repost) here and "0" (comment) for the message button.
				intent.putExtra("which", "1");
				intent.putExtra("id", list.get(position).getId());
				activity.startActivity(intent);
			}
		});
		itemHolder.msg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, CommentActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("which", "0");
				intent.putExtra("id", list.get(position).getId());
				activity.startActivity(intent);
			}
		});
		return convertView;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Row ids are list positions, not entry ids.
	 */
	public long getItemId(int position) {
		return position;
	}
	public class ItemHolder {
		public ImageView img;
		public TextView time;
		public TextView title;
		public TextView content;
		public ImageView post;
		public ImageView msg;
	}

	/**
	 * showDialog reassigns these fields on every call, so they only hold the views of the latest
	 * dialog.
	 */
	View view;
	ImageView close;
	ProgressBar pd;
	/**
	 * Tapping the dialog's root view or its close image dismisses it, and touching outside or
	 * pressing back cancels it.
	 */
	public void showDialog(final String url) {
		view = LayoutInflater.from(activity)
				.inflate(R.layout.activity_storesignwall_dialog, null);
		// 初始化视图
		final Dialog dialog = new Dialog(activity, R.style.customerdialog);
		dialog.setContentView(view);
		close = (ImageView) view
				.findViewById(R.id.activity_signwall_close);
		view.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		close.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// 处理弹出式菜单的取消项
				dialog.dismiss();
			}
		});
		pd = (ProgressBar) view.findViewById(R.id.progressBar1);
		final RecyclingImageView image = (RecyclingImageView) view
				.findViewById(R.id.activity_signwall_pic);
		CarePizzaHutDetailActivity.bitmapHelper.display(image, url);
		
		LayoutParams lp = dialog.getWindow().getAttributes();
		dialog.getWindow().setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		// The attributes are set again after show() with the display's width and height, so the
		// dialog window fills the whole screen and is centered.
		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		lp.width = display.getWidth(); // 设置宽度
		lp.height = display.getHeight();
		lp.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(lp);
	}
}

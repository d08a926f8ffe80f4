/*
 * Feeds a list of ImageInfo rows into a list view. Each row shows an image stretched to the full
 * screen width, plus an info text that appears only when the row's islost value parses to 0.
 * getView reuses inflated rows through an ItemHolder stored in the view tag and asks the base
 * activity's shared bitmapHelper to load the converted URL. When the first bitmap arrives, the
 * callback resizes the ImageView to the bitmap's aspect ratio and loads the same URL again at that
 * exact size.
 */
package com.ph.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ph.R;
import com.ph.bean.ImageInfo;
import com.ph.bitmaptools.CallBack;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.Utils;

import java.util.List;

public class MyPacketAdapter extends BaseAdapter {
	private Context context;
	private List<ImageInfo> list;
	private PizzaHutBaseActivity activity;

	/**
	 * The context is cast to the base activity type, so passing any other Context throws
	 * ClassCastException here.
	 */
	public MyPacketAdapter(Context mContext, List<ImageInfo> imglist) {
		super();
		activity = (PizzaHutBaseActivity) mContext;
		this.list = imglist;
		this.context = mContext;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.item_hometop, null);
			// Only a freshly inflated row gets a new holder with its views looked up; a recycled
			// row takes the holder from its tag.
			itemHolder = new ItemHolder();
			itemHolder.info = (TextView) convertView.findViewById(R.id.info);
			itemHolder.image = (ImageView) convertView
					.findViewById(R.id.imageWeb);
			itemHolder.image_RL = (RelativeLayout) convertView
					.findViewById(R.id.image_RL);
			itemHolder.image.setVisibility(View.VISIBLE);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}
		// Reset to hidden first, because a recycled row may still show the info text from an
		// earlier position.
		itemHolder.info.setVisibility(View.GONE);
		try {
			// An empty islost keeps the info hidden. "0" shows it and any other number hides it,
			// so "2" gives GONE.
			if (!"".equals(list.get(position).getIslost())) {
				if ((Integer.parseInt(list.get(position).getIslost())) == 0) {
					itemHolder.info.setVisibility(View.VISIBLE);
				} else {
					itemHolder.info.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			// a missing or non-numeric islost leaves the info hidden
		}
		final String imgUrl = Utils.changeImageUrl(list.get(position).getUrl());

		// Copied to a final local because the callback needs this row's holder, and the itemHolder
		// field is overwritten on the next getView call.
		final ItemHolder holder = itemHolder;
		PizzaHutBaseActivity.bitmapHelper.display(holder.image, imgUrl, new CallBack() {

			public void call(Bitmap bitmap) {
				if (bitmap != null) {

					float bitmapWidth = bitmap.getWidth();
					float bitmaHeight = bitmap.getHeight();
					// Height-to-width ratio; a 600x300 bitmap gives 0.5, so on a 1080-pixel-wide
					// screen the image height becomes 540.
					float multiple = bitmaHeight / bitmapWidth;

					// The cast requires the image's parent in item_hometop to be a RelativeLayout.
					RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) holder.image
							.getLayoutParams();
					linearParams.height = (int) (activity.mDisplayMetrics.widthPixels * multiple);
					holder.image.setLayoutParams(linearParams);

					// Loads the same URL again, sized to the computed width and height.
					PizzaHutBaseActivity.bitmapHelper.display(holder.image, imgUrl,
							activity.mDisplayMetrics.widthPixels, (int) (activity.mDisplayMetrics.widthPixels * multiple));
				}
			}
		});
		return convertView;
	}

	private ItemHolder itemHolder;

	public class ItemHolder {
		public ImageView image;
		public TextView info;
		private RelativeLayout image_RL;
	}
}

/*
 * Fills a grid of thumbnails from maps holding a "url", and opens a full-screen preview dialog
 * when a thumbnail is tapped. Thumbnails go through an AsyncBitmapLoader owned by this adapter,
 * with the loading drawable shown until the loader supplies one. The preview decodes its image on
 * a new thread: first from a file in CachePath.CACHEPATH_IMG named after the URL's last segment,
 * otherwise straight from the network. The Drawable then reaches the dialog through the handler,
 * and tapping the preview closes the dialog.
 */
package com.ph.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ph.R;
import com.ph.util.AsyncBitmapLoader;
import com.ph.util.CachePath;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class SignPicAdapter extends BaseAdapter {

	private List<Map<String, String>> list;
	private Context ctx;
	private AsyncBitmapLoader bitmapLoader;
	/**
	 * Created along with the adapter, so it posts to the looper of the thread that built it.
	 * Decoded images reach the ImageView only through these posts, because views may be touched
	 * only on the UI thread.
	 */
	private Handler handler = new Handler();

	public SignPicAdapter(List<Map<String, String>> list, Context ctx) {
		this.list = list;
		this.ctx = ctx;
		bitmapLoader = new AsyncBitmapLoader();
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
		ViewHolder holder;
		final Map<String, String> map = list.get(position);
		String imgurl = map.get("url");
       
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.item_signpics, null);
			holder.iv_pic = (ImageView) convertView
					.findViewById(R.id.signpic);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
       
		holder.iv_pic.setTag(imgurl);
		if (!bitmapLoader.get(imgurl, holder.iv_pic)) {
			holder.iv_pic.setImageResource(R.drawable.imgloading);
		}
		// As with the activity rows, only URLs with a slash after the first character are loaded.
		if (imgurl.length()>0&&imgurl.indexOf("/")>0) {			
			bitmapLoader.loadImg(imgurl, holder.iv_pic);
		}
		// A new listener is set on every bind, so a recycled thumbnail always opens its current
		// row's picture.
		holder.iv_pic.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				final Dialog dialog = new Dialog(ctx,
						R.style.tranparentWindowStyle);
				View view = LayoutInflater.from(ctx).inflate(
						R.layout.view_signpicpreview, null);
				DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
				// The dialog content is sized to the full display width and height in pixels.
				dialog.setContentView(view, new ViewGroup.LayoutParams(
						dm.widthPixels, dm.heightPixels));

				final ImageView iv=(ImageView)view.findViewById(R.id.iv_signpic_preview);					
				
				// Load the full image from the cache file if present, otherwise from the network
				new Thread() {
					public void run() {
						super.run();
						String url=map.get("url");
						// substring keeps the slash: for "x/y/p.jpg" fileName is "/p.jpg", so the
						// file checked is CACHEPATH_IMG + "//p.jpg".
						String fileName=url.substring(url.lastIndexOf("/"));
						File file=new File(CachePath.CACHEPATH_IMG+"/"+fileName);
						if (file.exists()) {
							 final Drawable drawable=Drawable.createFromPath(file.getAbsolutePath());
							 handler.post(new Runnable() {						
								public void run() {
									iv.setImageDrawable(drawable);
								}
							});
						}else {
							URL aURL;				
							try {
								aURL = new URL(map.get("url"));
								InputStream in = aURL.openStream();
								final Drawable drawable = Drawable.createFromStream(in,
										"img");
								in.close();
								handler.post(new Runnable() {						
									public void run() {
										iv.setImageDrawable(drawable);
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
							}
						}			
					};
				}.start();

				iv.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();

			}
		});

		return convertView;
	}

	static class ViewHolder {
		public ImageView iv_pic;
	}

}

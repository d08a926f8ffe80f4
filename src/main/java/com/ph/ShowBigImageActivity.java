/*
 * Shows one image in a WebView by wrapping an image URL in HTML from Utils.getImgHtml. The URL
 * comes from the imgUrl extra, or, when the intent carries data, from the text after "imgurl=" in
 * its data string, which then replaces the extra and is loaded again.
 */
package com.ph;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.Utils;

public class ShowBigImageActivity extends PizzaHutBaseActivity {

	private TextView back;
	private WebView img;
	private String imgUrl;

	@Override
	protected void process(Bundle arg0) {
		Intent date = getIntent();
		imgUrl = date.getStringExtra("imgUrl");
		if (imgUrl != null && !imgUrl.equals("")) {
			// The URL is HTML-escaped before it is put into markup, so quotes or angle brackets in
			// it do not break the page.
			img.loadDataWithBaseURL(null, Utils.getImgHtml(TextUtils.htmlEncode(imgUrl)), "text/html", "utf-8", null);
		}
		if(date.getDataString() == null)
			return;
		else{
			String str = date.getDataString();
			String mImgUrl = str.substring(str.indexOf("imgurl=")+7);
			if (mImgUrl != null && !mImgUrl.equals("")) {
				imgUrl = mImgUrl;
				img.loadDataWithBaseURL(null, Utils.getImgHtml(TextUtils.htmlEncode(imgUrl)), "text/html", "utf-8", null);
			}
		}
	}

	@Override
	protected void initPageView() {
		back = (TextView) findViewById(R.id.bigimg_back);
		img = (WebView) findViewById(R.id.bigimg_imgView);
	}

	@Override
	protected void initPageViewListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_bigimg;
	}

	@Override
	protected String getBIPageName() {
		return "活动详情大图展示页面";
	}

  @Override
  protected String getBIPageClassName() {
    return "ShowBigImageActivity.java";
  }

}

/*
 * Shows one of three legal texts in a WebView. process picks the page type from the "type" extra
 * or a "page=" value in the launch URI, sets the matching title, shows a loading dialog and
 * requests the text; initDate then loads the returned HTML. Tapped links never navigate the
 * WebView itself: they open another instance of this activity for the legal pages, or a separate
 * web-view activity for anything else.
 */
package com.ph;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ph.common.NetHeaderHelper;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.nethelper.ClauseNetHelper;


public class ClauseActivity extends PizzaHutBaseActivity {

	private WebView text;
	private TextView leftBtn;
	private TextView title;
	/**
	 * Page kind: "1" user agreement, "2" privacy terms, "3" legal terms.
	 */
	public String type = "";
	/**
	 * Cleared in onDestroy so a page finishing after the activity is gone doesn't dismiss the
	 * loading dialog.
	 */
	private boolean isActive = true;

	@Override
	protected void initPageView() {
		isActive = true;
		title = (TextView) findViewById(R.id.title);

		leftBtn = (TextView) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);

		text = (WebView) findViewById(R.id.text);
		text.setBackgroundColor(0);

		text.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (isActive) {
					dismissLoadingDialog();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Checked in this order, so a URL containing both "register" and "law" opens type
				// 1. A link to the kind already shown opens nothing, and returning true for every
				// URL keeps the WebView from loading it.
				if (url.indexOf("register") >= 0) {
					if (!type.equals("1")) {
						Intent intent = new Intent(ClauseActivity.this,
								ClauseActivity.class);
						intent.putExtra("type", "1");
						startActivity(intent);
					}
				} else if (url.indexOf("secrecy") >= 0) {
					if (!type.equals("2")) {
						Intent intent = new Intent(ClauseActivity.this,
								ClauseActivity.class);
						intent.putExtra("type", "2");
						startActivity(intent);
					}
				} else if (url.indexOf("law") >= 0) {
					if (!type.equals("3")) {
						Intent intent = new Intent(ClauseActivity.this,
								ClauseActivity.class);
						intent.putExtra("type", "3");
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent(ClauseActivity.this,
							ViewWebContextActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}
				return true;
			}

		});
	}

	@Override
	protected void initPageViewListener() {
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_clause;
	}

	@Override
	protected void process(Bundle bundle) {
		Intent intent = this.getIntent();
		type = intent.getStringExtra("type");
		// The data URI overrides the extra with everything after the first "page=", e.g.
		// "...?page=2" gives "2"; any text following that value stays part of type.
		if (intent.getDataString() != null) {
			String str = intent.getDataString();
			int pageIndex = str.indexOf("page=");
			if (pageIndex >= 0) {
				String typeStr = str.substring(pageIndex + "page=".length());
				if (typeStr != null && !typeStr.equals("")) {
					type = typeStr;
				}
			}
		}
		// Null, empty and "1" all become "1"; a value other than 1, 2 or 3 keeps its value and
		// leaves the title as the layout set it.
		if (type == null || type.equals("") || type.equals("1")) {
			type = "1";
			title.setText("用户协议");
		} else {
			if (type.equals("3")) {
				title.setText("法律条款");
			} else if (type.equals("2")) {
				title.setText("隐私条款");
			}
		}

		showLoadingDialog("请稍候...");

		requestNetData(new ClauseNetHelper(NetHeaderHelper.getInstance(), this,
				false));
	}

	/**
	 * Called with the response's HTML; repeats the title choice made in process, then loads the
	 * string with JavaScript enabled and about:blank as the base URL.
	 */
	public void initDate(String url) {

		if (type == null || type.equals("") || type.equals("1")) {
			type = "1";
			title.setText("用户协议");
		} else {
			if (type.equals("3")) {
				title.setText("法律条款");
			} else if (type.equals("2")) {
				title.setText("隐私条款");
			}
		}
		text.getSettings().setJavaScriptEnabled(true);
		try {

			text.loadDataWithBaseURL("about:blank", url, "text/html", "UTF-8",
					"");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		isActive = false;
		super.onDestroy();
	}

	@Override
	protected String getBIPageName() {
		return "用户协议|法律条款|隐私条款";
	}

	@Override
	protected String getBIPageClassName() {
		return "ClauseActivity.java";
	}
}

/*
 * Base page for showing a result in a WebView after a correct answer. onCreate adds the activity
 * to the SysApplication tracker and onDestroy removes it. A subclass must call init() before
 * getWebView() returns a usable view. The first back press opens HomepageActivity through back()
 * and then finishes this page.
 */
package com.ixlavik.baisheng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixlavik.baisheng.util.SysApplication;

/**
 * 答对后的结果页：子类 init() 后用 getWebView() 加载结果页面；返回键执行 back() 并关闭
 */
public class CorrectWebActivity extends Activity {
	/**
	 * Null until init() runs, so getWebView() returns null before that.
	 */
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
	}

	/** 建立全屏的WebView，页面内链接仍在其中打开 */
	public void init() {
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
	}

	public WebView getWebView() {
		return webView;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event of a held key is handled, so the home page is started once per
		// press.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		SysApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	public void back() {
		startActivity(new Intent(this, HomepageActivity.class));
	}
}

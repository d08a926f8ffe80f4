/*
 * Opens the store manager login page in a WebView with a bottom bar for back, forward, refresh and
 * close. process sets up the WebView first, then clears its history and cache and loads the login
 * URL. Links in the app's custom scheme are caught in shouldOverrideUrlLoading. The first matching
 * keyword opens a native screen, and any query values are cut out of the URL by plain substring
 * search. After each page loads, the back and forward icons are greyed out or enabled to match the
 * history. Close hides the bar; the next back press shows it again, and a back press while it is
 * showing finishes the screen.
 */
package com.ph;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.zxing.CaptureActivity;
import com.ph.common.Constant;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 店长管理页面
 */
public class StoreManagerActivity extends PizzaHutBaseActivity{

	/**
	 * Built by Utils.getStoreManagerLoginURL from this context and loaded once in process.
	 */
	private String url;
	private WebView web;

	private LinearLayout back,next,refresh,close,buttomLL;
	private ImageView back_iv,next_iv,refresh_iv,close_iv;

	@Override
	protected void process(Bundle savedInstanceState) {
		// Uses the web view found in initPageView. Settings and clients go on before loadUrl so
		// that the very first page already runs with them.
		initSettings();
		url = Utils.getStoreManagerLoginURL(this);
		// With history cleared, the login page is the oldest entry, so the back icon has nothing
		// before it.
		web.clearHistory();
		web.clearCache(true);
		web.loadUrl(url);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The WebView is paused and resumed along with the activity's own lifecycle.
		web.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		web.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing true also deletes the cached files on disk, not only the in-memory copies.
		web.clearCache(true);
	}

	@Override
	protected void initPageView() {
		back = (LinearLayout)findViewById(R.id.storemanager_webback);
		next = (LinearLayout)findViewById(R.id.storemanager_webnext);
		refresh =(LinearLayout)findViewById(R.id.storemanager_webrefresh);
		close = (LinearLayout)findViewById(R.id.storemanager_webclose);
		back_iv = (ImageView) findViewById(R.id.storemanager_webback_iv);
		next_iv = (ImageView) findViewById(R.id.storemanager_webnext_iv);
		refresh_iv = (ImageView) findViewById(R.id.storemanager_webrefresh_iv);
		close_iv = (ImageView) findViewById(R.id.storemanager_webclose_iv);
		web = (WebView) findViewById(R.id.storemanager_web);
		buttomLL = (LinearLayout) findViewById(R.id.storemanager_layout);
	}

	@Override
	protected void initPageViewListener() {

		// Does nothing when there is no earlier page, matching the grey icon set in
		// onPageFinished.
		back_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (web.canGoBack()) {
                    web.goBack(); // goBack()表示返回WebView的上一页面
                }
			}
		});
		
		next_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (web.canGoForward()) {
					web.goForward();
                }
			}
		});
		
		refresh_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Refresh loads the URL of the current history entry again. With LOAD_NO_CACHE
				// set, that fetches it from the network.
				WebBackForwardList mWebBackForwardList = web.copyBackForwardList();
				web.loadUrl( mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex()).getUrl());
			}
		});
		
		// This listener is on the close container, while the other three are on their icons. It
		// only hides the bar; the page stays loaded.
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				buttomLL.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The back key never moves through web history. It first brings back a hidden bar, and
		// only a press while the bar is visible finishes the screen.
		if(buttomLL.getVisibility() == View.GONE){
			buttomLL.setVisibility(View.VISIBLE);
		}else{
			finish();
		}
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_storemanager;
	}
	
	@SuppressLint("SetJavaScriptEnabled") 
	private void initSettings() {

		web.requestFocus();
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setBuiltInZoomControls(true);
		web.getSettings().setPluginsEnabled(true);
		web.getSettings().setSupportZoom(true);
		web.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// Every load skips the cache and goes to the network.
		web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// Downloads are not handled in the WebView; the URL is handed to whatever app answers
		// ACTION_VIEW for it.
		web.setDownloadListener(new DownloadListener() {
			// 当下载的时候执行以下方法
			public void onDownloadStart(String url, String userAgent, String contentDisposition, 
					String mimetype,long contentLength) { 
				Uri uri = Uri.parse(url); 
				Intent i = new Intent(Intent.ACTION_VIEW,uri); 
				startActivity(i);
			}
		});

		web.setWebChromeClient(new WebChromeClient() {

		});

		web.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Keywords are found anywhere in the URL by indexOf and checked in this order. The
				// first one found starts its screen and returns true, so the WebView does not load
				// that link.
				if(url.indexOf("pizzahut://back")>-1){
					finish();
					return true;
				}
				//新鲜事
				if(url.indexOf("pizzahut://news")>-1){
					Intent intent = new Intent(StoreManagerActivity.this, FragmentIndexActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					// The four tab links and the phone-order link all start FragmentIndexActivity.
					// Each first writes its own value to the shared static TargetID: news 0, menu
					// 1, local 2, login 3, phone ordering 4.
					FragmentIndexActivity.TargetID =0;
					startActivity(intent);
					return true;
				}
				//菜单
				if(url.indexOf("pizzahut://menu")>-1){
					Intent intent = new Intent(StoreManagerActivity.this, FragmentIndexActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					FragmentIndexActivity.TargetID =1;
					startActivity(intent);
					return true;
				}
				//附近
				if(url.indexOf("pizzahut://local")>-1){
					Intent intent = new Intent(StoreManagerActivity.this, FragmentIndexActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					FragmentIndexActivity.TargetID =2;
					startActivity(intent);
					return true;
				}
				//我的皮萨汇
				if(url.indexOf("pizzahut://login")>-1){
					Intent intent = new Intent(StoreManagerActivity.this, FragmentIndexActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					FragmentIndexActivity.TargetID =3;
					startActivity(intent);
					return true;
				}
				//关怀比萨店
				if(url.indexOf("pizzahut://carepizzahut")>-1){
					Intent intent = new Intent(StoreManagerActivity.this, CarePizzaHutActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
					return true;
				}
				if(url.indexOf("pizzahut://capture")>-1){
					//拍小票
					if(url.indexOf("actid=")>-1){
						// Example: for "capture?actid=12&txt=a%20b", actStart points just past
						// "actid=" and actEnd at the "&", so actId is "12". txt is everything
						// after "&txt=", decoded to "a b". With no "&" after actid, actId runs to
						// the end of the URL.
						int actStart = url.indexOf("actid=")+6;
						int actEnd = url.indexOf("&", actStart);
						String actId = url.substring(actStart, actEnd > -1 ? actEnd : url.length());
						String txt = url.substring(url.indexOf("&txt=")+5);
						try {
							txt = URLDecoder.decode(txt, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							// If decoding fails, the still-encoded text is passed on.
							e.printStackTrace();
						}
						Intent intent = new Intent(StoreManagerActivity.this, CaptureActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						intent.putExtra("activityId", actId);
						intent.putExtra("str", txt);
						// This flag is passed only on the actid path; the guide path below starts
						// the capture screen with no extras.
						intent.putExtra("code", "1");//返回H5
						intent.putExtra("latitude", Constant.lat);
						intent.putExtra("longitude", Constant.lon);
						startActivity(intent);
					}
					//使用指南
					else{
						Intent intent = new Intent(StoreManagerActivity.this, CaptureActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						startActivity(intent);
					}
					return true;
				}
				//小意见
				if(url.indexOf("pizzahut://feedback")>-1){
					Intent intent = new Intent(StoreManagerActivity.this, QuestionResponseActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
					return true;
				}
				//我的口袋
				if(url.indexOf("pizzahut://mypocket")>-1){
					Intent intent = new Intent(StoreManagerActivity.this, MyPocketActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
					return true;
				}
				//我的签到
				if(url.indexOf("pizzahut://mysign")>-1){
					Intent intent = new Intent(StoreManagerActivity.this, MySignActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
					return true;
				}
				//我的勋章
				if(url.indexOf("pizzahut://mymedal")>-1){
					Intent intent = new Intent(StoreManagerActivity.this, MyMedalActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					// Passes everything after "medalUrl=", later parameters included, or an empty
					// string when that key is missing.
					intent.putExtra("url", url.indexOf("medalUrl=") > -1 ? url.substring(url.indexOf("medalUrl=") + 9) : "");
					startActivity(intent);
					return true;
				}
				//我的提醒？消息箱
				if(url.indexOf("pizzahut://mymsg")>-1){
					Intent intent = new Intent(StoreManagerActivity.this, MyMsgActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
					return true;
				}
				//电话订餐
				if(url.indexOf("pizzahut://shopbyphone")>-1){
					Intent intent = new Intent(StoreManagerActivity.this, FragmentIndexActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					FragmentIndexActivity.TargetID =4;
					startActivity(intent);
					return true;
				}
				//法律条款
				if(url.indexOf("pizzahut://law")>-1){
					// The type is everything after "page=", with no cut at a following "&".
					String type = url.substring(url.indexOf("page=")+5);
					Intent intent = new Intent(StoreManagerActivity.this, ClauseActivity.class);
					intent.putExtra("type", type);
		    		startActivity(intent);
					return true;
				}
				//大图显示
				if(url.indexOf("pizzahut://bigimg")>-1){
					String imgUrl = url.substring(url.indexOf("imgurl=")+7);
					Intent i = new Intent(StoreManagerActivity.this,ShowBigImageActivity.class);
					i.putExtra("imgUrl", imgUrl);
					startActivity(i);
					return true;
				}
				//内部非模板页显示链接
				if(url.indexOf("pizzahut://urlshow")>-1){
					// Example: "urlshow?url=page.html&actid=7" gives urldate "page.html" and actId
					// "7". Without "&actid=", urldate keeps the whole tail and actId stays "".
					String urldate = url.substring(url.indexOf("url=")+4);
					String actId = "";
					if(urldate.indexOf("&actid=") > -1){
						actId = urldate.substring(urldate.indexOf("&actid=") + 7);
						urldate = urldate.substring(0, urldate.indexOf("&actid="));
					}
					Intent intent = new Intent(StoreManagerActivity.this, ViewWebContextActivity.class);
					intent.putExtra("url", urldate);
					intent.putExtra("activityId", actId);
		    		startActivity(intent);
					return true;
				}
				//活动详情
				if(url.indexOf("pizzahut://actdetail")>-1){
					// The activity id is everything after "actid=" to the end of the URL.
					String actId = url.substring(url.indexOf("actid=")+6);
					Intent intent = new Intent(StoreManagerActivity.this, ActivityDetailActivity.class);
					intent.putExtra("activityId", actId);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		    		startActivity(intent);
					return true;
				}
				//餐厅详情
				if(url.indexOf("pizzahut://storedetail")>-1){
					// The store id is everything after "storeid=" to the end of the URL.
					String storeId = url.substring(url.indexOf("storeid=")+8);
					Intent intent = new Intent(StoreManagerActivity.this, StoreDetailActivity.class);
					intent.putExtra("storeId", storeId);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		    		startActivity(intent);
					return true;
				}
				//零售食客晒图
				if(url.indexOf("pizzahut://sharecontentedit")>-1){
					// Everything after "content=" is decoded as UTF-8; if decoding fails, the raw
					// text is used.
					String content = url.substring(url.indexOf("content=")+8);
					try {
						content = URLDecoder.decode(content, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(StoreManagerActivity.this, ShareContentEditActivity.class);
					intent.putExtra("content", content);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
					return true;
				}

				// For a link with no keyword, a separate ViewWebContextActivity opens it only when
				// this instance's class is exactly MsgDetailActivity. Otherwise the default client
				// returns false, and this WebView loads the link itself.
				if (StoreManagerActivity.this.getClass().equals(MsgDetailActivity.class)) {
					Intent intent = new Intent(StoreManagerActivity.this, ViewWebContextActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
					return true;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs after every finished load, so the icons follow history changes made by
				// links, by back and by forward.
				if (!web.canGoBack()) {
					back_iv.setBackgroundResource(R.drawable.btn_back_gray);
				} else {
					back_iv.setBackgroundResource(R.drawable.url_back_selected);
				}

				if (!web.canGoForward()) {
					next_iv.setBackgroundResource(R.drawable.btn_next_gray);
				} else {
					next_iv.setBackgroundResource(R.drawable.btn_next);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}
		});
	}
	
	@Override
	protected String getBIPageName() {
		return "店长管理页面";
	}

	@Override
	protected String getBIPageClassName() {
		return "StoreManagerActivity.java";
	}

}

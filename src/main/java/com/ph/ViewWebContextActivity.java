/*
 * Shows a web page in a WebView with a back, forward, refresh and close bar, and turns links in
 * the app's custom scheme into launches of native screens. process builds the start URL from the
 * intent's extras or data string, appends the user and activity parameters, and loads it.
 * shouldOverrideUrlLoading dispatches each link by substring match; two of its branches start
 * background threads that repeat a network request every 3 seconds until their run flags are
 * cleared. The flags and threads are shared between the UI thread and these pollers, and onPause
 * stops the pollers and records which ones onResume should restart. The public init*Date methods
 * take result beans and either load a returned URL or pass the data to JavaScript bridge objects.
 */
package com.ph;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.CaptureActivity;
import com.ph.bean.JSUserInfoBean;
import com.ph.bean.ShareLimitWithCouponBean;
import com.ph.common.Constant;
import com.ph.common.GetPrizeBean;
import com.ph.common.NetHeaderHelper;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.UserHelper;
import com.ph.common.Utils;
import com.ph.nethelper.GetPairNetHelper;
import com.ph.nethelper.GetPrizeNetHelper;
import com.ph.nethelper.GetVicinityPersonsNetHelper;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class ViewWebContextActivity extends PizzaHutBaseActivity {
	public WebView webview;
	/**
	 * Created when the activity is constructed, so it posts to that thread's looper. It is handed
	 * to the bridge objects built in initVicinityPersonsDate and initPairDate.
	 */
	public Handler webJShandler = new Handler();
	private LinearLayout back,next,refresh,close;
	private ImageView back_iv,next_iv,refresh_iv,close_iv;
	private TextView erroHint;
	
	private MyObject JsObj;
	private MyButtonObject JsButtonObj;
	
	private ProgressDialog progressd;
	private String url = "";
	private String activityId = "";
	/**
	 * True from process or onResume until onPause. onPageStarted shows the progress dialog only
	 * while it is true.
	 */
	private boolean isActive = false;
	
	/**
	 * Filled in by the getpair link branch. The pair poller reads both fields again on every pass,
	 * so a later getpair link changes what the running poller sends.
	 */
	public String pairUserName = "";
	public String pairUserId = "";
	
	/**
	 * Every message it receives, whatever its what value, shows the error hint and hides the
	 * WebView. onReceivedError posts to it.
	 */
	private Handler webhandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			erroHint.setVisibility(View.VISIBLE);
			webview.setVisibility(View.GONE);
		}
		
	};
	
	/**
	 * The mRun flags keep the poll loops going. The mStart flags allow a link to start a poller;
	 * false means the poller was already started or has been stopped by initPairDate. The mResume
	 * flags are set in onPause to record which poller onResume must restart.
	 */
	public boolean mRunVicinityPersonsThreadTag = true;
	public boolean mRunPairThreadTag = true;
	public boolean mStartVicinityPersonsThreadTag = true;
	public boolean mStartGetPairThreadTag = true;
	private boolean mResumeVicinityPersonsThread = false;
	private boolean mResumePairThread = false;
	
	private Runnable vicinityPersonsRunnable = new Runnable() {
		@Override
		public void run() {
			// Each pass sends one vicinity request with the current activityId and then sleeps
			// 3000 ms. A cleared flag is only seen at the top of the loop. An interrupt during the
			// sleep prints a stack trace and the loop checks the flag again.
			while(mRunVicinityPersonsThreadTag)
			{
				try
				{
					requestNetData(new GetVicinityPersonsNetHelper(NetHeaderHelper
							.getInstance(),activityId,ViewWebContextActivity.this));
					Thread.sleep(3000);
				}catch(InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	};
	
	private Runnable getPairRunnable = new Runnable() {
		@Override
		public void run() {
			// Same loop as the vicinity poller, but each pass also sends the pair name and id held
			// in the fields when that request is built.
			while(mRunPairThreadTag)
			{
				try
				{
					requestNetData(new GetPairNetHelper(NetHeaderHelper
							.getInstance(),activityId,pairUserId,pairUserName, ViewWebContextActivity.this));
					Thread.sleep(3000);
				}catch(InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Both threads are only created here, not started. A custom link or onResume starts them, and
	 * onPause sets them to null.
	 */
	public Thread getVicinityPersonsThread = new Thread(vicinityPersonsRunnable);
	public Thread getPairThread = new Thread(getPairRunnable);
	
	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_url;
	}

	@Override
	protected void initPageView() {
		// The LinearLayouts are looked up, but only close gets a click listener. Back, next and
		// refresh are handled on their ImageViews.
		back = (LinearLayout)findViewById(R.id.activity_view_context_webback);
		next = (LinearLayout)findViewById(R.id.activity_view_context_webnext);
		refresh = (LinearLayout)findViewById(R.id.activity_view_context_webrefresh);
		close = (LinearLayout)findViewById(R.id.activity_view_context_webclose);
		
		back_iv = (ImageView)findViewById(R.id.activity_view_context_webback_iv);
		next_iv = (ImageView)findViewById(R.id.activity_view_context_webnext_iv);
		refresh_iv = (ImageView)findViewById(R.id.activity_view_context_webrefresh_iv);
		close_iv = (ImageView)findViewById(R.id.activity_view_context_webclose_iv);
		
		webview = (WebView) findViewById(R.id.activity_view_context_webview);
		
		erroHint = (TextView)findViewById(R.id.activity_view_context_errorHint);
		
		// Created once and reused. onPageStarted shows it and onPageFinished dismisses it.
		progressd = new ProgressDialog(this);
		progressd.setMessage("加载中...");
		progressd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	/**
	 * 功能：弹出提示框
	 * 
	 */
	private void showLoginHintDialog() {

		// A new dialog is built on each call. The medal, lottery, vicinity and pair links use it
		// when the user is not logged in.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("温馨提示");

		dialog.setMessage("您必须登录才能参加该活动。是否登录/注册？");
		
		DialogInterface.OnClickListener back_listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		// The positive button is the cancel action and only dismisses the dialog.
		dialog.setPositiveButton("取消", back_listener);

		DialogInterface.OnClickListener confirm_listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens the personal center with login=1 under request code 1001. onActivityResult
				// only forwards to super, so the result is not acted on here.
				Intent intent = new Intent();
				intent.setClass(ViewWebContextActivity.this,
						PersonCenterActivity.class);
				intent.putExtra("login", "1");
				startActivityForResult(intent, 1001);
			}
		};
		dialog.setNegativeButton("登录/注册", confirm_listener);
		dialog.show();
	}
	
	@Override
	protected void initPageViewListener() {
		webview.requestFocus(); 
		
		webview.getSettings().setJavaScriptEnabled(true); //设置js脚本可用  
		webview.getSettings().setBuiltInZoomControls(true);//设置是否支持多点触摸缩放 
		webview.getSettings().setPluginsEnabled(true);
		webview.getSettings().setSupportZoom(true);
		
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY); //滚动条的样式
		// No cache is used for loads. onResume also clears the in-memory cache each time the
		// screen comes back.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		   
		// Downloads are not handled inside the WebView. The URL is handed to whatever app accepts
		// an ACTION_VIEW intent for it.
		webview.setDownloadListener(new DownloadListener() { 
		 
	        @Override 
	        public void onDownloadStart(String url, String userAgent, 
	        String contentDisposition, String mimetype, long contentLength) { 
	          Uri uri = Uri.parse(url);
	          Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	          startActivity(intent);
	        }  
	 	}); 
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) { //重写加载函数
				// Links are matched with indexOf, so a scheme token can appear anywhere in the
				// URL, and the first matching branch in this order wins. Every path returns true,
				// so a URL that matches no token is loaded into the same WebView explicitly at the
				// end.
				if(url.indexOf("pizzahut://news")>-1)
				{
					//启动要跳到的activity
					Intent intent = new Intent(ViewWebContextActivity.this,FragmentIndexActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					// The static TargetID picks the index screen's tab before it is brought to
					// front: 0 news, 1 menu, 2 local, 3 login, 4 shop by phone.
					FragmentIndexActivity.TargetID = 0;
					startActivity(intent);
				}
				else if(url.indexOf("pizzahut://menu")>-1)
				{
					//菜单
					Intent intent = new Intent(ViewWebContextActivity.this,FragmentIndexActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					FragmentIndexActivity.TargetID = 1;
					startActivity(intent);
				}
				else if(url.indexOf("pizzahut://local")>-1)
				{
					//找餐厅
					Intent intent = new Intent(ViewWebContextActivity.this,FragmentIndexActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					FragmentIndexActivity.TargetID = 2; 
					startActivity(intent);
				}
				else if(url.indexOf("pizzahut://login")>-1)
				{
					//登录/注册
					Intent intent = new Intent(ViewWebContextActivity.this,FragmentIndexActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					FragmentIndexActivity.TargetID = 3;  
					startActivity(intent);
				}
				else if(url.indexOf("pizzahut://carepizzahut") > -1){
					Intent intent = new Intent(ViewWebContextActivity.this,CarePizzaHutActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
				} 
				else if(url.indexOf("pizzahut://capture")>-1)
				{
					//活动id
					if(url.indexOf("actid=")>-1)
					{
						// Example: "…capture?actid=12&txt=a%20b" gives actId "12", because it ends
						// at the next "&", and txt "a b". With no "&" after actid, actId runs to
						// the end of the URL. If "&txt=" is absent, indexOf gives -1 and txt is
						// taken from index 4 onward.
						int actEnd = url.indexOf("&", url.indexOf("actid=")+6);
						String actId = url.substring(url.indexOf("actid=")+6, actEnd > -1 ? actEnd : url.length());
						String txt = url.substring(url.indexOf("&txt=")+5);
						try {
							txt = URLDecoder.decode(txt, "UTF-8");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						//跳转到拍照页面
						Intent intent = new Intent(ViewWebContextActivity.this,CaptureActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						intent.putExtra("activityId", actId);
						intent.putExtra("str", txt);
						intent.putExtra("code", "1");
						// Passes the shared last-known coordinates from Constant to the capture
						// screen.
						intent.putExtra("latitude", Constant.lat);
						intent.putExtra("longitude", Constant.lon);
						startActivity(intent);
					}else
					{
						Intent intent = new Intent(ViewWebContextActivity.this,CaptureActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						startActivity(intent);
					} 
				}
				//意见反馈
				else if(url.indexOf("pizzahut://feedback") > -1)
				{
					Intent intent = new Intent(ViewWebContextActivity.this,QuestionResponseActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
				}
				else if(url.indexOf("pizzahut://mypocket") > -1)
				{
					Intent intent = new Intent(ViewWebContextActivity.this,MyPocketActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
					// Unlike the other branches, this one also closes the web screen after
					// launching the pocket screen.
					finish();
				}
				else if(url.indexOf("pizzahut://mysign") > -1)
				{
					Intent intent = new Intent(ViewWebContextActivity.this,MySignActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
				}
				else if(url.indexOf("pizzahut://mymedal") > -1)
				{
					if (UserHelper.getInstance(getApplicationContext())
							.isLogin()) {
						String medalUrl = "";
						if(url.indexOf("medalUrl=")>-1)
						{
							// medalUrl is everything after "medalUrl=", including any later
							// parameters. Without that key it stays empty.
							medalUrl = url.substring(url.indexOf("medalUrl=")+9); 
						}
						Intent intent = new Intent(ViewWebContextActivity.this,MyMedalActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						intent.putExtra("url", medalUrl);
						startActivity(intent);
					}else
					{
						showLoginHintDialog();
					} 
				} 
				else if(url.indexOf("pizzahut://mymsg") > -1)
				{
					Intent intent = new Intent(ViewWebContextActivity.this,MyMsgActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
				} 
				//热派直线
				else if(url.indexOf("pizzahut://shopbyphone") > -1)
				{
					Intent intent = new Intent(ViewWebContextActivity.this,FragmentIndexActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT); 
					FragmentIndexActivity.TargetID = 4;
					startActivity(intent);
				} //注册条款 隐私保护
				else if(url.indexOf("pizzahut://law") > -1)
				{
					// type is everything after "page="; if the key is missing, the substring
					// starts at index 4 of the URL.
					String type = url.substring(url.indexOf("page=")+5);
					Intent intent = new Intent(ViewWebContextActivity.this,ClauseActivity.class);
					intent.putExtra("type", type);
					startActivity(intent);
				} //大图
				else if(url.indexOf("pizzahut://bigimg") > -1)
				{
					// Everything after "imgurl=" is passed on as is, without URL decoding.
					String imgUrl = url.substring(url.indexOf("imgurl=")+7);
					Intent intent = new Intent(ViewWebContextActivity.this,ShowBigImageActivity.class);
					intent.putExtra("imgUrl", imgUrl);
					startActivity(intent);
				}//web解析
				else if(url.indexOf("pizzahut://urlshow") > -1)
				{
					String urldate = url.substring(url.indexOf("url=")+4);
					String actId = "";
					if(urldate.indexOf("&actid=")>-1)
					{
						actId = urldate.substring(urldate.indexOf("&actid=")+7);
						if(actId == null || actId.equals(""))
						{
							actId = activityId;
						} 
						urldate = urldate.substring(0, urldate.indexOf("&actid=") );
					}
					Intent intent = new Intent(ViewWebContextActivity.this,ViewWebContextActivity.class);
					intent.putExtra("url", urldate);
					intent.putExtra("activityId", actId);
					startActivity(intent);
				}//活动详情页
				else if(url.indexOf("pizzahut://actdetail") > -1)
				{
					String actId = url.substring(url.indexOf("actid=")+6);
					Intent intent = new Intent(ViewWebContextActivity.this,ActivityDetailActivity.class);
					intent.putExtra("activityId", actId);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
				}//打开水印相机
				else if(url.indexOf("pizzahut://watermark") > -1)
				{
					String actId;
					// actid is taken as everything after "actid="; without that key, the current
					// activityId is used.
					if(url.indexOf("actid=")>-1&&url.length()>6)
					{
						actId = url.substring(url.indexOf("actid=")+6);	
					}
					else
						actId =activityId;
					Intent intent = new Intent(ViewWebContextActivity.this,WatermarkCameraActivity.class);
					intent.putExtra("activityId", actId);
					intent.putExtra("title", "必胜客官方活动");
					intent.putExtra("shareContent", "下载必胜客手机APP：http://www.app.example/app，查看更多惊喜和优惠！");
					startActivity(intent);
				}//店铺详情
				else if(url.indexOf("pizzahut://storedetail") > -1) 
				{
					String storeId = url.substring(url.indexOf("storeid=")+8);
					Intent intent = new Intent(ViewWebContextActivity.this,StoreDetailActivity.class);
					intent.putExtra("storeId", storeId);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
				}//调用分享编辑窗口
				else if(url.indexOf("pizzahut://sharecontentedit") > -1) 
				{
					String content = url.substring(url.indexOf("content=")+8);
					try {
						content = URLDecoder.decode(content, "UTF-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					Intent intent = new Intent(ViewWebContextActivity.this,ShareContentEditActivity.class);
					intent.putExtra("content", content);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
				}else if(url.indexOf("pizzahut://gotoar") > -1) 
				{        
					//启动增强现实
					Intent intent = new Intent(ViewWebContextActivity.this,ARLikeActivity.class);
					// Passes this page's activityId, not one parsed from the link.
					intent.putExtra("activityId", activityId);
					startActivity(intent);
				}
				else if(url.indexOf("pizzahu://lottery") > -1)
				{
					//调用抽奖接口
					if (UserHelper.getInstance(ViewWebContextActivity.this)
							.isLogin())
					{
						// contentId defaults to this page's activityId and is replaced by
						// everything after "actid=" unless that text is empty. A GetPrizeBean is
						// what initPrizeDate takes.
						String contentId = activityId;
						if(url.indexOf("actid=")>-1)
						{
							contentId = url.substring(url.indexOf("actid=")+6);
							if(contentId==null || contentId.length()<=0)
							{
								contentId=activityId;
							}
						}
						
						requestNetData(new GetPrizeNetHelper(NetHeaderHelper.getInstance(),contentId,ViewWebContextActivity.this));
					}else
					{
						showLoginHintDialog();
					}
				}
				else if(url.indexOf("pizzahut://vicinitypersons") > -1)
				{
					if (UserHelper.getInstance(ViewWebContextActivity.this)
							.isLogin())
					{
						// The mStart flag is cleared first so repeated links do not start the
						// thread again. Clearing mRunPairThreadTag makes a running pair poller
						// leave its loop, so only this poller keeps sending. After onPause the
						// thread field is null, so a new Thread is made.
						if(mStartVicinityPersonsThreadTag)
						{
							mStartVicinityPersonsThreadTag = false;
							mRunVicinityPersonsThreadTag = true;
							mRunPairThreadTag = false;
							if(getVicinityPersonsThread==null)
								getVicinityPersonsThread = new Thread(vicinityPersonsRunnable);
							getVicinityPersonsThread.start();
						}
					}else
					{
						showLoginHintDialog();
					}
				}
				else if(url.indexOf("pizzahut://getpair") > -1)
				{
					if(url.indexOf("pairusername=")>-1)
					{
						// Example: "…pairusername=Ann%20B&pairuserid=42" gives pairUserId "42" and
						// pairUserName "Ann B". The id must be cut before the name is trimmed at
						// its first "&". This parsing runs even when the user is not logged in.
						pairUserName = url.substring(url.indexOf("pairusername=")+13);
						pairUserId = pairUserName.substring(pairUserName.indexOf("&pairuserid=")+12);
						pairUserName = pairUserName.substring(0,pairUserName.indexOf("&"));
						try {
							pairUserName = URLDecoder.decode(pairUserName, "UTF-8");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
					}
					
					if (UserHelper.getInstance(ViewWebContextActivity.this)
							.isLogin())
					{
						if(mStartGetPairThreadTag)
						{
							// Mirrors the vicinity branch: it starts the pair poller and makes the
							// vicinity poller leave its loop.
							mStartGetPairThreadTag = false;
							mRunVicinityPersonsThreadTag = false;
							mRunPairThreadTag = true;
							if(getPairThread==null)
								getPairThread = new Thread(getPairRunnable);
							getPairThread.start();
						}
					}else
					{
						showLoginHintDialog();
					}
				}
				else if(url.indexOf("pizzahut://back") > -1)
				{
					finish();
				}
				else if(url.indexOf("pizzahut://login") > -1)
				{
					//登录/注册
					Intent intent = new Intent();
					FragmentIndexActivity.TargetID = 3;
					intent.setClass(ViewWebContextActivity.this,
							FragmentIndexActivity.class);
					startActivity(intent);
				}
				//格式：pizzahut://showsharedialog?shareImgUrl=...&shareContent=...
				else if(url.indexOf("pizzahut://showsharedialog") > -1)
				{
					// Takes the text after the first "?" and splits it on "&" and then on "=". A
					// pair with no value is skipped, a value keeps only the part up to its next
					// "=", and a repeated key keeps its last value. A missing key becomes an empty
					// string before decoding.
					String tempStr = url.substring(url.indexOf("?")+1,url.length());
					String[] tempStr2 = tempStr.split("&");
					HashMap<String,String> maps = new HashMap<String,String>();
					if(tempStr2!=null&&tempStr2.length>0)
					{
						for(int i=0;i<tempStr2.length;i++)
						{
							String[] tempStr3 = tempStr2[i].split("=");
							if(tempStr3!=null&&tempStr3.length>1)
							{
								maps.put(tempStr3[0], tempStr3[1]);
							}
						}
					}
					
					String shareImgUrl = maps.get("shareImgUrl");
					String shareContent = maps.get("shareContent");
					if(shareImgUrl==null)
						shareImgUrl = "";
					if(shareContent==null)
						shareContent = "";
					try {
						shareContent = URLDecoder.decode(shareContent,"UTF-8");
						shareImgUrl = URLDecoder.decode(shareImgUrl,"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					Intent intent2 = new Intent(ViewWebContextActivity.this, ShareContentEditActivity.class);
					intent2.putExtra("content", shareContent);
					intent2.putExtra("shareImgUrl", shareImgUrl); 
					intent2.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent2);
				}
				else
				{
					view.loadUrl(url);
				}
				return true;     
			}  

			@Override    
			public void onPageStarted(WebView view, String url, Bitmap favicon) {    
				super.onPageStarted(view, url, favicon);
				// isActive keeps the dialog from being shown while the activity is paused.
				if(isActive)
				{
					progressd.show();	
				}
			}  
			  
			@Override    
			public void onPageFinished(WebView view, String url) {    
				super.onPageFinished(view, url);       
				// After each load, the back and next icons turn gray when the WebView history
				// cannot move in that direction.
				progressd.dismiss();		         
				//禁止或启用前进后退按钮     
			    if(!webview.canGoBack()){					
					back_iv.setBackgroundResource(R.drawable.btn_back_gray);
				}else{
				//---启用后退按钮 未点击前图标----------------------
					back_iv.setBackgroundResource(R.drawable.url_back_selected);
			     }
				
			if(!webview.canGoForward()){
					
					next_iv.setBackgroundResource(R.drawable.btn_next_gray);
				}else{
				//---启用前进按钮 未点击前图标----------------------
					next_iv.setBackgroundResource(R.drawable.btn_next);
				}
				
			}
			
			@Override
			public void onReceivedError(WebView view,int errorCode,String description,String failingUrl){
				// The error view is switched both directly and through webhandler; both paths set
				// the same visibility.
				webhandler.sendEmptyMessage(1001);
				erroHint.setVisibility(View.VISIBLE);
				webview.setVisibility(View.GONE);
			}
	    }); 
		
		// Installing a WebChromeClient lets the WebView show its default JavaScript alert dialog.
		// The override only defers to that default.
		webview.setWebChromeClient(new WebChromeClient(){ 
			 @Override 
		        public boolean onJsAlert(WebView view, String url, String message, JsResult result) { 
		            return super.onJsAlert(view, url, message, result); 
		        } 
		 });
		// Hands the WebView to the analytics collector so page activity inside it is tracked.
		WebtrendsDataCollector.getInstance().extendsWebView(webview);
	
	
	
	//---点击后退按钮事件-------------------------------------------------
			back_iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(webview.canGoBack()){
						webview.goBack();
					}
				}
			});
			
			 
	//---点击前进按钮事件-------------------------------------------------
			next_iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(webview.canGoForward()){
						webview.goForward();
					}
				}
			});
			
	//---点击刷新按钮事件--------------------------------------------------
			refresh_iv.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					
					//实现reload的功能
					WebBackForwardList curList = webview.copyBackForwardList();
					WebHistoryItem item = curList.getItemAtIndex(curList.getCurrentIndex());					
					webview.loadUrl(item.getUrl());
				}
				
			});
			
	//---点击关闭按钮事件返回上一页面-------------------------------------------
			close.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}});
			
	}

	@Override
	public void onBackPressed() {
		// The back key closes the screen instead of stepping back through the WebView history; the
		// back icon does that.
		finish();
	};

	@Override
	protected void process(Bundle savedInstanceState) {
		isActive = true;
		// The url extra is normalized by Utils.getWebUrl. If the intent also carries a data
		// string, it overrides the extras: everything after "url=" becomes the URL, and a trailing
		// "&actid=…" is split off into activityId.
		Intent date = getIntent();
		url = date.getStringExtra("url");
		activityId = getIntent().getStringExtra("activityId");
		if(url!=null)
			url = Utils.getWebUrl(url);
		if(activityId==null)
			activityId = "";
		if(date.getDataString()!= null)
		{
			String str = date.getDataString();
			String urldate = str.substring(str.indexOf("url=")+4);
			if(urldate.indexOf("&actid=")>-1)
			{
				activityId = urldate.substring(urldate.indexOf("&actid=")+7);
				url = Utils.getWebUrl(urldate.substring(0, urldate.indexOf("&actid=")));
			}else
			{
				url = urldate;
				url = Utils.getWebUrl(url);
			}
		}
		String u = "";
		String n = "";
		
		// For a logged-in user, the user id and user name are each wrapped in the same marker text
		// on both sides and Base64-encoded with DEFAULT flags, which can add line breaks. For a
		// guest, u and n stay empty.
		if (UserHelper.getInstance(getApplicationContext())
				.isLogin()) {
			String ustr = "pizzahut"+UserHelper.getInstance(getApplicationContext()).getUserId()+"pizzahut";
			String nstr = "pizzahut"+UserHelper.getInstance(getApplicationContext()).getUserGroudInfo().getUserName()+"pizzahut";
			
			byte[] uchar = ustr.getBytes(); 
			u = Base64.encodeToString(uchar, Base64.DEFAULT);
			
			byte[] nchar = nstr.getBytes(); 
	        n = Base64.encodeToString(nchar, Base64.DEFAULT); 
		}
		
		if(url.indexOf("?")==-1)
		{
			url += ("?"+"u="+u+"&n="+n+"&a="+activityId);
		}else
		{
			url += ("&"+"u="+u+"&n="+n+"&a="+activityId);
		}
		
		webview.loadUrl(url);
	}
	
	@Override
	protected void onResume() {
		isActive = true;
		// Resetting the mStart flags lets links start pollers again after a pause. A poller
		// recorded in onPause is restarted on a new Thread, because a Java thread can only be
		// started once.
		mStartVicinityPersonsThreadTag = true;
		mStartGetPairThreadTag = true;
		if(mResumeVicinityPersonsThread)
		{
			mStartVicinityPersonsThreadTag = false;
			mRunVicinityPersonsThreadTag = true;
			getVicinityPersonsThread = new Thread(vicinityPersonsRunnable);
			getVicinityPersonsThread.start();
		}
		if(mResumePairThread)
		{
			mStartGetPairThreadTag = false;
			mRunPairThreadTag = true;
			getPairThread = new Thread(getPairRunnable);
			getPairThread.start();
		}
		if(webview!=null)
		{
			// false clears only the in-memory cache and keeps the disk files.
			webview.clearCache(false);
			webview.onResume();
		}
		super.onResume();
	}
	  
	@Override
	protected void onPause() {
		super.onPause();
		// A poller counts as running when its run flag is still set and its start flag was
		// cleared. One stopped by initPairDate has its run flag cleared, so it is not resumed.
		// Interrupting cuts the 3-second sleep short, and nulling the fields makes later starts
		// create new threads.
		mResumeVicinityPersonsThread = mRunVicinityPersonsThreadTag && !mStartVicinityPersonsThreadTag;
		mResumePairThread = mRunPairThreadTag && !mStartGetPairThreadTag;
		mRunVicinityPersonsThreadTag = false;
		mRunPairThreadTag = false;
		if(getVicinityPersonsThread!=null)
			getVicinityPersonsThread.interrupt();
		if(getPairThread!=null)
			getPairThread.interrupt();
		getVicinityPersonsThread = null;
		getPairThread = null;
		isActive = false;
		if(webview!=null)
			webview.onPause();
	}   
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode,resultCode,data);
	} 
	
	public void initPrizeDate(GetPrizeBean date)
	{
		// Only a non-empty return URL is loaded. The old content is cleared first.
		if(webview!=null&&date.getReturnUrl()!=null&&!date.getReturnUrl().equals(""))
		{
			webview.clearView();
			webview.loadUrl(date.getReturnUrl());
		}
	}
	
	public void initVicinityPersonsDate(JSUserInfoBean date)
	{
		// The bridge object is created once and reused for later results. A bean with no user list
		// is ignored.
		if(webview!=null&&date!=null&&date.getUsers()!=null)
		{
			if (JsObj == null) {
				JsObj = new MyObject(ViewWebContextActivity.this,webJShandler);
			}
			JsObj.setDate(date);
		}
	}
	
	public void initPairDate(ShareLimitWithCouponBean date)
	{
		//停止获取配对状态
		mRunVicinityPersonsThreadTag = false;
		mRunPairThreadTag = false;
		mStartVicinityPersonsThreadTag = false;
		mStartGetPairThreadTag = false;
		if (JsButtonObj == null) {
			JsButtonObj = new MyButtonObject(ViewWebContextActivity.this,webJShandler);
		}
		JsButtonObj.setDate(date,activityId);
	}
	
	@Override
	protected String getBIPageName() {
		return "网页展示|网页抽奖";
	}

	@Override
	protected String getBIPageClassName() {
		return "ViewWebContextActivity.java";
	}
}

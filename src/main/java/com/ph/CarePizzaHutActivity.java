/*
 * Page for following the brand on Sina and Tencent weibo, plus a bottom tab bar that returns to
 * FragmentIndexActivity. On each resume it redraws the tab badge dots from Utils flags and sets
 * the Sina button text from the login and friendship state. The Sina button logs in if needed and
 * then follows. The Tencent button opens CarePizzaHutDetailActivity with type "1", logging in
 * first when needed. A Tencent OAuth result coming back to onActivityResult is stored before the
 * callback set through setCallback runs.
 */
package com.ph;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.TencentWeiBoTokenKeeper;
import com.ph.common.Utils;
import com.ph.web.HttpTouch;
import com.ph.web.WeiboServiceFactory;
import com.ph.webimpl.TencentWeiboServiceImpl;
import com.ph.weblogin.Login;
import com.ph.webloginimpl.SinaLoginImpl;
import com.ph.webloginimpl.TencentLoginImpl;
import com.tencent.weibo.oauthv2.OAuthV2;

/**
 * 关注必胜客
 */
public class CarePizzaHutActivity extends PizzaHutBaseActivity implements
		View.OnClickListener {
	private WebView img;
	/**
	 * Run once by onActivityResult after a Tencent OAuth result and then cleared; it can be set
	 * only through setCallback.
	 */
	private Login.Callback callback;
	
	public void setCallback(Login.Callback callback) {
		this.callback = callback;
	}

	private Button careBtn;
	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_carekfc;
	}

	@Override
	protected void initPageView() {
		initButtomPop();
		findViewById(R.id.activity_carekfc_tencent).setOnClickListener(this);
		careBtn = (Button)findViewById(R.id.activity_carekfc_sina);
		careBtn.setOnClickListener(this);
		findViewById(R.id.activity_carekfc_back).setOnClickListener(this);
		img = (WebView)findViewById(R.id.activity_carekfc_storeImg);
		// Shows the bundled asset image by wrapping it in HTML from Utils.getImgHtml, with no base
		// URL.
		img.loadDataWithBaseURL(null, Utils.getImgHtml("file:///android_asset/img.png"), "text/html", "utf-8", null);
	}
	
	/**
	 * Each tab writes its index (news 0, menu 1, local 2, center 3, coupon 4) into the static
	 * FragmentIndexActivity.TargetID before starting that activity, then finishes this page.
	 */
	private void initButtomPop() {
		findViewById(R.id.news).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentIndexActivity.TargetID = 0;
				Intent intent = new Intent();
				intent.setClass(CarePizzaHutActivity.this, FragmentIndexActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
				finish();
			}
		});
		findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentIndexActivity.TargetID = 1;
				Intent intent = new Intent();
				intent.setClass(CarePizzaHutActivity.this, FragmentIndexActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
				finish();
			}
		});
		findViewById(R.id.local).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentIndexActivity.TargetID = 2;
				Intent intent = new Intent();
				intent.setClass(CarePizzaHutActivity.this, FragmentIndexActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
				finish();
			}
		});
		findViewById(R.id.center).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentIndexActivity.TargetID = 3;
				Intent intent = new Intent();
				intent.setClass(CarePizzaHutActivity.this, FragmentIndexActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
				finish();
			}
		});
		findViewById(R.id.coupon).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentIndexActivity.TargetID = 4;
				Intent intent = new Intent();
				intent.setClass(CarePizzaHutActivity.this, FragmentIndexActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
				finish();
			}
		});
	}
	
	@Override
	protected void initPageViewListener() {

	}

	@Override
	protected void process(Bundle savedInstanceState) {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Redrawn on every resume so changes made on other pages show up. isFriends is queried
		// only when logged in; on HttpTouchException the trace is printed and the button text is
		// left as it was.
		initPop();
		try {
			if(!WeiboServiceFactory.getSinaService(this).isLogin()){
				careBtn.setText("加关注");
				
			} else {
				if(WeiboServiceFactory.getSinaService(this).isFriends()) {
					careBtn.setText("已关注");
					
				} else {
					careBtn.setText("加关注");
				}
			}
		} catch (HttpTouch.HttpTouchException e1) {
			e1.printStackTrace();
		}
	}
	private void initPop() {
		if(Utils.getNewsPop(this)){
			findViewById(R.id.news_dian).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.news_dian).setVisibility(View.GONE);
		}
		if(Utils.getMenuPop(this)){
			findViewById(R.id.menu_dian).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.menu_dian).setVisibility(View.GONE);
		}
		if(Utils.getLocalPop(this)){
			findViewById(R.id.local_dian).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.local_dian).setVisibility(View.GONE);
		}
		if(Utils.getCouponPop(this)){
			findViewById(R.id.coupon_dian).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.coupon_dian).setVisibility(View.GONE);
		}
		// With the center flag on, the badge text depends on the count. 1–9 use the single-digit
		// background (7 shows "7"), 10–99 the double one (42 shows "42"), and 100 or more shows
		// "99+" (150 shows "99+"). Zero or below hides the text and shows the image dot.
		if (Utils.getPersonCenterPop(this)) {
			((ImageView) findViewById(R.id.center_dianImg)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.center_dian)).setVisibility(View.VISIBLE);
			if (10 > Utils.getCenterNum(getApplicationContext()) && Utils.getCenterNum(getApplicationContext()) > 0){
				((TextView) findViewById(R.id.center_dian)).setText(Utils.getCenterNum(getApplicationContext())+"");
				((TextView) findViewById(R.id.center_dian)).setBackgroundResource(R.drawable.common_bg_tishidanshu);;
			}else if (100 > Utils.getCenterNum(getApplicationContext()) && Utils.getCenterNum(getApplicationContext()) >= 10) {
				((TextView) findViewById(R.id.center_dian)).setBackgroundResource(R.drawable.common_bg_tishishuangshu);
				((TextView) findViewById(R.id.center_dian)).setText(Utils.getCenterNum(getApplicationContext())+"");
			}else if(Utils.getCenterNum(getApplicationContext()) >= 100){
				((TextView) findViewById(R.id.center_dian)).setBackgroundResource(R.drawable.common_bg_tishishuangshu);
				((TextView) findViewById(R.id.center_dian)).setText("99+");
			} else {
				((TextView) findViewById(R.id.center_dian)).setVisibility(View.GONE);
				((ImageView) findViewById(R.id.center_dianImg)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.center_dian)).setText("");
			}
		}else{
			((ImageView) findViewById(R.id.center_dianImg)).setVisibility(View.GONE);
			findViewById(R.id.center_dian).setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.activity_carekfc_tencent:
			// Whether already logged in or logged in through the callback, the same detail page
			// opens with type "1".
			if(WeiboServiceFactory.getTencentService(CarePizzaHutActivity.this).isLogin()){
				Intent intent = new Intent();
				intent.setClass(CarePizzaHutActivity.this, CarePizzaHutDetailActivity.class);
				intent.putExtra("type", "1");
				startActivity(intent);
			} else {
				TencentLoginImpl.getInstance(this).login(new Login.Callback() {
					@Override
					public void call(Activity activity) throws Exception {
						Intent intent = new Intent();
						intent.setClass(CarePizzaHutActivity.this, CarePizzaHutDetailActivity.class);
						intent.putExtra("type", "1");
						startActivity(intent);
					}
				});
			}
			break;
		case R.id.activity_carekfc_sina:
			// Both branches do the same thing: follow unless already friends, then set the text to
			// 已关注. Without login, this runs inside the login callback. On HttpTouchException the
			// trace is printed and the text is not changed.
			if(!WeiboServiceFactory.getSinaService(this).isLogin()){
				SinaLoginImpl.getInstance(this).login(new Login.Callback() {
					@Override
					public void call(Activity activity) throws Exception {
						try {
							if(WeiboServiceFactory.getSinaService(CarePizzaHutActivity.this).isFriends()) {
								careBtn.setText("已关注");
							} else {
								WeiboServiceFactory.getSinaService(CarePizzaHutActivity.this).follow();
								careBtn.setText("已关注");
							}
						} catch (HttpTouch.HttpTouchException e1) {
							e1.printStackTrace();
						}
					}
				});
			} else {
				try {
					if(WeiboServiceFactory.getSinaService(this).isFriends()) {
						careBtn.setText("已关注");
					} else {
						WeiboServiceFactory.getSinaService(this).follow();
						careBtn.setText("已关注");
					}
				} catch (HttpTouch.HttpTouchException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.activity_carekfc_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 with result 2 carries the serialized OAuthV2 under "oauth". It is put in the
		// proxy singleton and saved through the token keeper before the callback runs. callback is
		// cleared only when call returns normally, and any exception is discarded.
		if (requestCode == 1 && resultCode == 2) {
			OAuthV2 oAuth = (OAuthV2) data.getExtras().getSerializable("oauth");
			TencentWeiboServiceImpl.OAuthV2Proxy.getInstance().setoAuthV2(oAuth);
			TencentWeiBoTokenKeeper.keepAccessToken(this, oAuth);
			try {
				callback.call(this);
				callback = null;
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected String getBIPageName() {
		return "关注必胜客页面";
	}
	
	@Override
	protected String getBIPageClassName() {
		return "CarePizzaHutActivity.java";
	}
}

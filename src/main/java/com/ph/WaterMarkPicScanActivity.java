/*
 * Previews the watermarked photo cached at a fixed path and lets the user share it through one of
 * six share icons. The launching intent supplies the share text, dialog strings, hint and the URL
 * and id opened after sharing; process copies them into fields. A share counts as done on two
 * paths: the content editor returning result 1001 to onActivityResult, or the static
 * weixinShareSucceseTag being true when onResume runs. Either path sends the medal request and
 * shows a dialog whose buttons close the camera screen and this one, the positive button also
 * opening the web page. process writes to hintTxt, so initPageView must have run first.
 */
package com.ph;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ph.common.NetHeaderHelper;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.TencentWeiBoTokenKeeper;
import com.ph.nethelper.WaterMarkGetMedalNetHelper;
import com.ph.web.WeiboServiceFactory;
import com.ph.webimpl.QQZoneServiceImpl;
import com.ph.webimpl.TencentWeiboServiceImpl;
import com.ph.webimpl.WeiXinServiceImpl;
import com.ph.weblogin.Login.Callback;
import com.ph.webloginimpl.QQZoneLoginImpl;
import com.ph.webloginimpl.RenRenLoginImpl;
import com.ph.webloginimpl.SinaLoginImpl;
import com.ph.webloginimpl.TencentLoginImpl;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.yek.android.base.AbsInitApplication;

import java.io.File;

/**
 * Serves as the click listener for all six share icons; the back button gets its own listener,
 * which only finishes the activity.
 */
public class WaterMarkPicScanActivity extends PizzaHutBaseActivity implements OnClickListener{

	private TextView back;
	private TextView hintTxt;
	private TextView title;
	private ImageView scanImg;
	private ImageView sinaImg;
	private ImageView tencentImg;
	private ImageView qqzoneImg;
	private ImageView renrenImg;
	private ImageView weixinImg;
	private ImageView friendsImg;
	/**
	 * Sent as the "content" extra to the editor and as the body of WeChat shares.
	 */
	private String shareContent = "";
	/**
	 * Set true just before a WeChat share starts and cleared on every onResume, so it is true only
	 * while the app is away sharing.
	 */
	public static boolean shareBackTag = false;
	/**
	 * Nothing in this class sets it true; onResume reads it and clears it.
	 */
	public static boolean weixinShareSucceseTag = false;
	private String actTitle="";
	/**
	 * Message and button labels for the dialog shown after a successful share; process overwrites
	 * all three from the intent.
	 */
	private String messageData="立即参与抽奖";
	private String btnYesStr = "确定";
	private String btnNoStr = "取消";
	/**
	 * Passed to ViewWebContextActivity as "url" when the user accepts the dialog, with actId as
	 * "activityId".
	 */
	private String urldate="";
	public String actId="";
	private String scanHintStr = "";
	
	/**
	 * Copies the intent extras into fields; only the hint is applied to a view here.
	 */
	protected void process(Bundle savedInstanceState) {
		Intent data = getIntent();
		actTitle = data.getStringExtra("title");
		shareContent = data.getStringExtra("shareContent");
		
		messageData=data.getStringExtra("messageData");
		scanHintStr = data.getStringExtra("scanHintStr");
		
		btnYesStr=data.getStringExtra("btnYesStr");
		btnNoStr=data.getStringExtra("btnNoStr");
		urldate=data.getStringExtra("urldate");
		actId=data.getStringExtra("actId");
		// A null or empty hint leaves the layout's own hint text in place.
		if(scanHintStr!=null&&!scanHintStr.equals("")){
			hintTxt.setText(scanHintStr);
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on every resume, including the return from WeChat, before the success flag is
		// checked.
		shareBackTag = false;
		if(weixinShareSucceseTag){
			// Cleared before the dialog is built, so a later resume cannot send the medal request
			// or show the dialog a second time.
			weixinShareSucceseTag = false;
			// The medal request goes out before the dialog appears, whichever button the user then
			// presses.
			requestNetData(new WaterMarkGetMedalNetHelper(NetHeaderHelper.getInstance(), this));
			Builder adb = new AlertDialog.Builder(this);
			adb.setTitle("温馨提示：");
			adb.setMessage(messageData);
			adb.setPositiveButton(btnYesStr, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Both buttons close the camera screen through its static reference and null
					// that reference; the null check covers a camera screen that has already been
					// closed.
					if (WatermarkCameraActivity.instance != null) {
						WatermarkCameraActivity.instance.finish();
						WatermarkCameraActivity.instance = null;
					}
					Intent intent = new Intent();
					intent.setClass(WaterMarkPicScanActivity.this, ViewWebContextActivity.class);
					intent.putExtra("url", urldate);
					intent.putExtra("activityId", actId);
					startActivity(intent);
					// This screen closes after the web page starts, so Back from the web page does
					// not return to the preview.
					WaterMarkPicScanActivity.this.finish();
				}

			});
			adb.setNegativeButton(btnNoStr, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (WatermarkCameraActivity.instance != null) {
						WatermarkCameraActivity.instance.finish();
						WatermarkCameraActivity.instance = null;
					}
					WaterMarkPicScanActivity.this.finish();
				}
			});
			adb.create().show();
		}
	}

	/**
	 * Binds the views and shows the cached photo; if getWaterMarkBitmap returns null the preview
	 * image stays empty.
	 */
	@Override
	protected void initPageView() {
		back = (TextView) findViewById(R.id.leftBtn);
		back.setText("  返回");
		back.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.title);
		title.setText("预览");
		title.setVisibility(View.VISIBLE);
		scanImg = (ImageView) findViewById(R.id.watermarkpicscan_img);
		scanImg.setImageBitmap(getWaterMarkBitmap());
		hintTxt = (TextView) findViewById(R.id.watermarkpicscan_hint);
		sinaImg = (ImageView) findViewById(R.id.watermarkpicscan_sina);
		renrenImg = (ImageView) findViewById(R.id.watermarkpicscan_renren);
		tencentImg = (ImageView)findViewById(R.id.watermarkpicscan_tencent);
		qqzoneImg = (ImageView) findViewById(R.id.watermarkpicscan_qqzone);
		weixinImg = (ImageView) findViewById(R.id.watermarkpicscan_weixin);
		friendsImg = (ImageView) findViewById(R.id.watermarkpicscan_friend);
	}
	
	@Override
	protected void initPageViewListener() {
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WaterMarkPicScanActivity.this.finish();
			}
		});
		sinaImg.setOnClickListener(this);
		renrenImg.setOnClickListener(this);
		tencentImg.setOnClickListener(this);
		qqzoneImg.setOnClickListener(this);
		weixinImg.setOnClickListener(this);
		friendsImg.setOnClickListener(this);
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_watermarkpicscan;
	}
	
	/**
	 * Reads the same fixed cache file that every share intent names in "shareImgPath". If the file
	 * is missing it shows a toast and returns null; BitmapFactory.decodeFile also returns null for
	 * a file it cannot decode.
	 */
	private Bitmap getWaterMarkBitmap() {
		Bitmap bitmap = null;
		File file = new File(AbsInitApplication.CACHE_PATH + "/WaterMarkTest/" + "watermark.jpg");
		if (!file.exists()) {
			Toast.makeText(getApplicationContext(), "图片不存在，请重新拍摄！", 200).show();
			bitmap = null;
		} else {
			bitmap = BitmapFactory.decodeFile(AbsInitApplication.CACHE_PATH + "/WaterMarkTest/" + "watermark.jpg");
		}		
		return bitmap;
	}

	/**
	 * The Sina, Tencent, QQ Zone and RenRen cases follow one pattern. If the service is not logged
	 * in, the editor launch is deferred to the login callback; otherwise the editor starts at
	 * once. Both ways use request code 1001 and the extras type "1" and isWaterMark "1".
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.watermarkpicscan_sina:
			if (!WeiboServiceFactory.getSinaService(this).isLogin()) {
				SinaLoginImpl.getInstance(this).login(new Callback() {
					
					@Override
					public void call(Activity activty) throws Exception {
						Intent intent = new Intent();
						intent.setClass(WaterMarkPicScanActivity.this, ShareContentEditActivity.class);
						intent.putExtra("type", "1");
						intent.putExtra("isWaterMark", "1");
						intent.putExtra("content", shareContent);
						intent.putExtra("shareImgPath", AbsInitApplication.CACHE_PATH + "/WaterMarkTest/" + "watermark.jpg");
						startActivityForResult(intent, 1001);
					}
				});
				// Leaves the case while login is pending, so the editor is not also started
				// directly and is not started twice.
				break;
			}
			Intent intent = new Intent();
			intent.setClass(this, ShareContentEditActivity.class);
			intent.putExtra("type", "1");
			intent.putExtra("isWaterMark", "1");
			intent.putExtra("content", shareContent);
			intent.putExtra("shareImgPath", AbsInitApplication.CACHE_PATH + "/WaterMarkTest/" + "watermark.jpg");
			startActivityForResult(intent, 1001);
			break;
		case R.id.watermarkpicscan_tencent:
			if(!WeiboServiceFactory.getTencentService(this).isLogin()){
				TencentLoginImpl.getInstance(this).login(new Callback() {
					
					@Override
					public void call(Activity activty) throws Exception {
						Intent intent = new Intent();
						intent.setClass(WaterMarkPicScanActivity.this, ShareContentEditActivity.class);
						intent.putExtra("type", "1");
						intent.putExtra("isWaterMark", "1");
						intent.putExtra("content", shareContent);
						intent.putExtra("shareImgPath", AbsInitApplication.CACHE_PATH + "/WaterMarkTest/" + "watermark.jpg");
						startActivityForResult(intent, 1001);
					}
				});
				break;
			}
			// Reuses the intent variable declared in the Sina case; switch cases share one scope,
			// and this branch assigns it afresh before use.
			intent = new Intent();
			intent.setClass(this, ShareContentEditActivity.class);
			intent.putExtra("type", "1");
			intent.putExtra("isWaterMark", "1");
			intent.putExtra("content", shareContent);
			intent.putExtra("shareImgPath", AbsInitApplication.CACHE_PATH + "/WaterMarkTest/" + "watermark.jpg");
			startActivityForResult(intent, 1001);
			break;
		case R.id.watermarkpicscan_qqzone:
			if(!WeiboServiceFactory.getQQZoneService(this).isLogin()){
				QQZoneLoginImpl.getInstance(this).login(new Callback() {
					
					@Override
					public void call(Activity activty) throws Exception {
						Intent intent = new Intent();
						intent.setClass(WaterMarkPicScanActivity.this, ShareContentEditActivity.class);
						intent.putExtra("type", "1");
						intent.putExtra("content", shareContent);
						intent.putExtra("isWaterMark", "1");
						intent.putExtra("shareImgPath", AbsInitApplication.CACHE_PATH + "/WaterMarkTest/" + "watermark.jpg");
						startActivityForResult(intent, 1001);
					}
				});
				break;
			}
			Intent intent1 = new Intent();
			intent1.setClass(this, ShareContentEditActivity.class);
			intent1.putExtra("type", "1");
			intent1.putExtra("content", shareContent);
			intent1.putExtra("isWaterMark", "1");
			intent1.putExtra("shareImgPath", AbsInitApplication.CACHE_PATH + "/WaterMarkTest/" + "watermark.jpg");
			startActivityForResult(intent1, 1001);
			break;
		case R.id.watermarkpicscan_renren:
			if(!WeiboServiceFactory.getRenRenService(this).isLogin()){
				RenRenLoginImpl.getInstance(this).login(new Callback() {
					@Override
					public void call(Activity activty) throws Exception {
						Intent intent = new Intent();
						intent.setClass(WaterMarkPicScanActivity.this, ShareContentEditActivity.class);
						intent.putExtra("type", "1");
						intent.putExtra("isWaterMark", "1");
						intent.putExtra("content", shareContent);
						intent.putExtra("shareImgPath", AbsInitApplication.CACHE_PATH + "/WaterMarkTest/" + "watermark.jpg");
						startActivityForResult(intent, 1001);
					}
				});
				break;
			}
			intent = new Intent();
			intent.setClass(this, ShareContentEditActivity.class);
			intent.putExtra("type", "1");
			intent.putExtra("isWaterMark", "1");
			intent.putExtra("content", shareContent);
			intent.putExtra("shareImgPath", AbsInitApplication.CACHE_PATH + "/WaterMarkTest/" + "watermark.jpg");
			startActivityForResult(intent, 1001);
			break;
		case R.id.watermarkpicscan_weixin:
			// A WeChat share does not report back through onActivityResult; completion is seen in
			// onResume through the static flags.
			if(WeiXinServiceImpl.getInstance(this).isWXAppInstalled()){
				shareBackTag = true;
				WeiXinServiceImpl.getInstance(this).weixinShare(this, actTitle, shareContent, null,
					AbsInitApplication.CACHE_PATH + "/WaterMarkTest/" + "watermark.jpg",
					"http://www.share-app.example/app",4);
			}else{
				// Without the WeChat app, the dialog's positive button opens the download page
				// through ACTION_VIEW; the negative button only closes the dialog.
				Uri uri = Uri.parse("http://weixin.qq.com/m");
				final Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
				Builder adb = new AlertDialog.Builder(this);
				adb.setTitle("温馨提示：");
				adb.setMessage("您还未安装微信客户端，是否现在就去安装？");
				adb.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(mIntent);
					}

				});
				adb.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				adb.create().show();
			}
			break;
		case R.id.watermarkpicscan_friend:
			if (WeiXinServiceImpl.getInstance(this).isWXAppInstalled()) {
				shareBackTag = true;
				// Same flow as the previous case; the only difference is the final argument, 5
				// instead of 4.
				WeiXinServiceImpl.getInstance(this).weixinShare(this, actTitle, shareContent, null,
						AbsInitApplication.CACHE_PATH + "/WaterMarkTest/" + "watermark.jpg", 
						"http://www.share-app.example/app",5);
			} else {
				Uri uri = Uri.parse("http://weixin.qq.com/m");
				final Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
				Builder adb = new AlertDialog.Builder(this);
				adb.setTitle("温馨提示：");
				adb.setMessage("您还未安装微信客户端，是否现在就去安装？");
				adb.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(mIntent);
					}

				});
				adb.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				adb.create().show();
			}
			break;
		}
	}
	
	/**
	 * Pending action run once after the Tencent Weibo OAuth result arrives in onActivityResult;
	 * set through setCallback.
	 */
	private Callback callback;
	
	public void setCallback(Callback callback) {
		this.callback = callback;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed to the QQ Zone handler first, whatever the request code, before
		// this class checks the request codes below.
		QQZoneServiceImpl.getTencent(this).onActivityResult(requestCode, resultCode, data);
		// Tencent Weibo OAuth result: store the token and run the pending callback
		if (requestCode == 1 && resultCode == 2) {
			// The token is set on the shared proxy for current use and also saved through the
			// token keeper.
			OAuthV2 oAuth = (OAuthV2) data.getExtras().getSerializable("oauth");
			TencentWeiboServiceImpl.OAuthV2Proxy.getInstance().setoAuthV2(oAuth);
			TencentWeiBoTokenKeeper.keepAccessToken(this, oAuth);
			try {
				callback.call(this);
				// Cleared after it runs, so a later OAuth result does not repeat the same action.
				callback = null;
			} catch (Exception e) {
			}
		}
		// Only a result of 1001 for request 1001 counts as success. The medal request and dialog
		// then behave exactly as in onResume.
		if(requestCode == 1001 && resultCode == 1001){
			requestNetData(new WaterMarkGetMedalNetHelper(NetHeaderHelper.getInstance(), this));
			Builder adb = new AlertDialog.Builder(this);
			adb.setTitle("温馨提示：");
			adb.setMessage(messageData);
			adb.setPositiveButton(btnYesStr, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (WatermarkCameraActivity.instance != null) {
						WatermarkCameraActivity.instance.finish();
						WatermarkCameraActivity.instance = null;
					}
					Intent intent = new Intent();
					intent.setClass(WaterMarkPicScanActivity.this, ViewWebContextActivity.class);
					intent.putExtra("url", urldate);
					intent.putExtra("activityId", actId);
					startActivity(intent);
					WaterMarkPicScanActivity.this.finish();
				}
			});
			adb.setNegativeButton(btnNoStr, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (WatermarkCameraActivity.instance != null) {
						WatermarkCameraActivity.instance.finish();
						WatermarkCameraActivity.instance = null;
					}
					WaterMarkPicScanActivity.this.finish();
				}
			});
			adb.create().show();
		}
	}
	
	/**
	 * Page name and class name strings returned to the base class's BI hooks.
	 */
	@Override
	protected String getBIPageName() {
		return "水印相机预览页面";
	}
	@Override
	protected String getBIPageClassName() {
		return "WaterMarkPicScanActivity.java";
	}

}

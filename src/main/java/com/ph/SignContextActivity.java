/*
 * Lets the user write a short sign-in note for a store, attach up to three photos from the album
 * or camera, choose which listed activities to join and which of four social services to post to,
 * and then submit the sign-in. The picture paths live in imagelist, which drives both the
 * thumbnail slots and the upload. The visibility of each ivxxx check mark is the share selection
 * read by shareToOther, judgeBindWeibo and initData. commitSignContext works out the content and
 * the activity ids, then a worker thread posts to the chosen services, encodes the photos as
 * Base64 JSON and sends message 2001 to handler, which starts the sign-in request. initData takes
 * the SignFromStoreDetail result, shares to QQ Zone with the server image, and by prize code
 * either shows a dialog or posts message 2002, which returns prize as the result and finishes.
 */
package com.ph;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ph.adapter.SigningListAdapter;
import com.ph.bean.ShareImageDateBean;
import com.ph.bean.SignActivityList;
import com.ph.bean.SignActivitysListBean;
import com.ph.bean.SignFromStoreDetail;
import com.ph.common.NetHeaderHelper;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.TencentWeiBoTokenKeeper;
import com.ph.common.UserHelper;
import com.ph.common.Utils;
import com.ph.nethelper.SignContextNetHelper;
import com.ph.nethelper.SigningListNetHelper;
import com.ph.views.MyListView;
import com.ph.web.HttpTouch.HttpTouchException;
import com.ph.web.WeiboServiceFactory;
import com.ph.webimpl.QQZoneServiceImpl;
import com.ph.webimpl.TencentWeiboServiceImpl;
import com.ph.weblogin.Login.Callback;
import com.ph.webloginimpl.QQZoneLoginImpl;
import com.ph.webloginimpl.RenRenLoginImpl;
import com.ph.webloginimpl.SinaLoginImpl;
import com.ph.webloginimpl.TencentLoginImpl;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;
import com.yek.android.base.AbsInitApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignContextActivity extends PizzaHutBaseActivity{
	/**
	 * These public strings are filled by process and commitSignContext before message 2001 starts
	 * the sign-in request. Missing intent extras are stored as empty strings rather than null.
	 */
	public String storeId = "";
	public String storeName = "";
	public String activityId = "";
	public String content = "";
	public String userId = "";
	/**
	 * Holds either a JSON array of {"data": base64 image} objects built by objToJsonString, or the
	 * empty string when no picture is attached.
	 */
	public String signImageList = "";
	private String strtitle = "";
	/**
	 * Set by shareToOther on the worker thread and read again by initData for the QQ Zone post, so
	 * shareToOther has to run before initData.
	 */
	private String shareContent = "";
	private String imagePath = "";
	/**
	 * Activities shown in listView. A tag of "1" means the activity is selected for joining and
	 * "0" means it is not; commitSignContext reads these tags.
	 */
	private ArrayList<SignActivityList> listdate = new ArrayList<SignActivityList>();
	/**
	 * At most three chosen pictures, kept in the order they were added. Index 0..2 maps to the
	 * pic01..pic03 slots, and the bean type is the request code ("1001" album, "1002" camera).
	 */
	private ArrayList<ShareImageDateBean> imagelist = new ArrayList<ShareImageDateBean>(); 
	private TextView title,contextnum;
	private EditText etcontext;
	/**
	 * ivxxx check marks: VISIBLE means the service is selected for sharing. cbxxx icons show a
	 * coloured or grey background according to the login state.
	 */
	private ImageView addphoto,pic01,pic02,pic03,pic01close,pic02close,pic03close,
					  ivxinlang,ivrenren,ivqqzone,ivtencent,cbxinlang,cbrenren,cbqqzone,cbtencent;
	private RelativeLayout pic01layout,pic02layout,pic03layout;
	private Button back,conmit,conmit_top;
	private MyListView listView;
	private ProgressDialog progress;
	private SigningListAdapter adapter;
	private Dialog successdialog;
	/**
	 * Result value sent back in the "value" extra on message 2002. It stays "0" unless initData
	 * sees prize code 0, 1 or 2, which set it to "1".
	 */
	private String prize = "0";
	/**
	 * True between onResume and onStop; showSuccessDialog and the prize-4 dialog only show while
	 * it is true.
	 */
	private boolean isalive = false;
	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_signcontext;
	}

	@Override
	protected void initPageView() {
		title = (TextView) findViewById(R.id.signing_title);
		
		pic01= (ImageView) findViewById(R.id.activity_signcontext_pic01);
		pic02= (ImageView) findViewById(R.id.activity_signcontext_pic02);
		pic03= (ImageView) findViewById(R.id.activity_signcontext_pic03);
		pic01close= (ImageView) findViewById(R.id.activity_signcontext_close01);
		pic02close= (ImageView) findViewById(R.id.activity_signcontext_close02);
		pic03close= (ImageView) findViewById(R.id.activity_signcontext_close03);
		
		pic01layout= (RelativeLayout) findViewById(R.id.piclayout01);
		pic02layout= (RelativeLayout) findViewById(R.id.piclayout02);
		pic03layout= (RelativeLayout) findViewById(R.id.piclayout03);
		
		addphoto = (ImageView) findViewById(R.id.signing_addphoto);
		
		ivrenren = (ImageView) findViewById(R.id.signing_shareTorenren_select);
		ivxinlang = (ImageView) findViewById(R.id.signing_shareToxinlang_select);
		ivqqzone = (ImageView) findViewById(R.id.signing_shareToqqzone_select);
		ivtencent = (ImageView) findViewById(R.id.signing_shareTotencent_select);
		
		cbrenren = (ImageView) findViewById(R.id.signing_shareTorenren);
		cbxinlang = (ImageView) findViewById(R.id.signing_shareToxinlang);
		cbqqzone = (ImageView) findViewById(R.id.signing_shareToqqzone);
		cbtencent = (ImageView) findViewById(R.id.signing_shareTotencent);
		
		back = (Button) findViewById(R.id.signing_back);
		conmit_top = (Button) findViewById(R.id.signing_conmit_top);
		conmit = (Button) findViewById(R.id.signing_conmit);
		etcontext = (EditText) findViewById(R.id.signing_context);
		contextnum = (TextView) findViewById(R.id.signing_char_number);
		listView = (MyListView) findViewById(R.id.signing_activitysList);
	}

	@Override
	protected void initPageViewListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Clicking a row flips its tag between "0" and "1"; the adapter is refreshed so
				// the row shows the new selection state.
				if (listdate.get(arg2).getTag().equals("0")) {
					listdate.get(arg2).setTag("1");
				}
				else{
					listdate.get(arg2).setTag("0");
				}
				adapter.notifyDataSetChanged();
			}
		});
		
		etcontext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Counts characters left out of 100. For example, 30 typed characters show "70字",
				// and anything over 100 shows a bare "0" with no unit.
				int length = etcontext.getText().toString().length();
				if (length>100) {
					contextnum.setText(String.valueOf(0));
				}
				else{
					contextnum.setText(String.valueOf(String.valueOf(100-length))+"字");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			
			@Override
			public void afterTextChanged(Editable arg0) {}
		});
		
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Utils.hideKeybord(SignContextActivity.this);
				finish();
			}
		});
		
		addphoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The add button refuses a fourth picture, matching the three slots.
				if (imagelist.size() == 3) {
					showSimpleAlertDialog("温馨提示","最多只能上传3张图片", "确认");
				}
				else{
					showCHoosePhotoDialog();
				}
			}
		});
		
		conmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				commitSignContext();
			}
		});
		
		conmit_top.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				commitSignContext();
			}
		});
		
		// Each close button passes its fixed slot index; deletePicPath then repacks the remaining
		// pictures into the first slots.
		pic01close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pic01layout.setVisibility(View.GONE);
				deletePicPath(0);
			}
		});
		
		pic02close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pic02layout.setVisibility(View.GONE);
				deletePicPath(1);
			}
		});
		
		pic03close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pic03layout.setVisibility(View.GONE);
				deletePicPath(2);
			}
		});
		
		cbxinlang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pattern shared by all four service icons: when not logged in, start that
				// service's login, and its callback colours the icon and marks it selected; when
				// already logged in, a click only toggles the check mark.
				if (!WeiboServiceFactory.getSinaService(SignContextActivity.this).isLogin()) {
					try {
						SinaLoginImpl.getInstance(SignContextActivity.this).login(new Callback() {
							@Override
							public void call(Activity activity) throws Exception {
								cbxinlang.setBackgroundResource(R.drawable.icon_xinlang);
								ivxinlang.setVisibility(View.VISIBLE);
							}
						});
					} catch (Exception e) {
						// A login failure is only printed, so the icon stays grey and unselected.
						e.printStackTrace();
					}
				}
				else{
					if (ivxinlang.isShown()) {
						ivxinlang.setVisibility(View.GONE);
					}
					else{
						ivxinlang.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		
		cbrenren.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!WeiboServiceFactory.getRenRenService(SignContextActivity.this).isLogin()) {
					RenRenLoginImpl.getInstance(SignContextActivity.this).login(new Callback() {
						@Override
						public void call(Activity activity) throws Exception {
							cbrenren.setBackgroundResource(R.drawable.icon_renren);
							ivrenren.setVisibility(View.VISIBLE);
						}
					});
				}
				else{
					if (ivrenren.isShown()) {
						ivrenren.setVisibility(View.GONE);
					}
					else{
						ivrenren.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		
		cbtencent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!WeiboServiceFactory.getTencentService(SignContextActivity.this).isLogin()) {
					TencentLoginImpl.getInstance(SignContextActivity.this).login(new Callback() {
						@Override
						public void call(Activity activity) throws Exception {
							cbtencent.setBackgroundResource(R.drawable.icon_weibo);
							ivtencent.setVisibility(View.VISIBLE);
						}
					});
				}
				else{
					if (ivtencent.isShown()) {
						ivtencent.setVisibility(View.GONE);
					}
					else{
						ivtencent.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		
		cbqqzone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!WeiboServiceFactory.getQQZoneService(SignContextActivity.this).isLogin()) {
					QQZoneLoginImpl.getInstance(SignContextActivity.this).login(new Callback() {
						@Override
						public void call(Activity activity) throws Exception {
							cbqqzone.setBackgroundResource(R.drawable.icon_qq);
							ivqqzone.setVisibility(View.VISIBLE);
						}
					});
				}
				else{
					if (ivqqzone.isShown()) {
						ivqqzone.setVisibility(View.GONE);
					}
					else{
						ivqqzone.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		// Resets every service's icon and check mark from its login state, so any manual
		// deselection is replaced on each resume, and logged-in services start out selected.
		super.onResume();
		if (WeiboServiceFactory.getSinaService(this).isLogin()) {
			cbxinlang.setBackgroundResource(R.drawable.icon_xinlang);
			ivxinlang.setVisibility(View.VISIBLE);
		}
		else{
			cbxinlang.setBackgroundResource(R.drawable.icon_xinlang_gray);
			ivxinlang.setVisibility(View.GONE);
		}
		
		if (WeiboServiceFactory.getRenRenService(this).isLogin()) {
			cbrenren.setBackgroundResource(R.drawable.icon_renren);
			ivrenren.setVisibility(View.VISIBLE);
		}
		else{
			cbrenren.setBackgroundResource(R.drawable.icon_renren_gray);
			ivrenren.setVisibility(View.GONE);
		}
		
		if (WeiboServiceFactory.getTencentService(this).isLogin()) {
			cbtencent.setBackgroundResource(R.drawable.icon_weibo);
			ivtencent.setVisibility(View.VISIBLE);
		}
		else{
			cbtencent.setBackgroundResource(R.drawable.icon_weibo_gray);
			ivtencent.setVisibility(View.GONE);
		}
		
		if (WeiboServiceFactory.getQQZoneService(this).isLogin()) {
			cbqqzone.setBackgroundResource(R.drawable.icon_qq);
			ivqqzone.setVisibility(View.VISIBLE);
		}
		else{
			cbqqzone.setBackgroundResource(R.drawable.icon_qq_gray);
			ivqqzone.setVisibility(View.GONE);
		}
		// Marks the activity as visible, which lets the success and prize dialogs show.
		isalive = true;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		isalive = false;
	}
	
	/**
	 * Removes the picture at the given index and redraws all remaining thumbnails. For example,
	 * with three pictures, removing index 0 moves the old second and third pictures into slots 1
	 * and 2 and hides slot 3.
	 */
	public void deletePicPath(int position){
		imagelist.remove(position);
		// Thumbnails are rebuilt from the files each time instead of being kept, so each removal
		// decodes every remaining image again at 80 by 80.
		Bitmap[] bitmaps = new Bitmap[imagelist.size()];
		for (int i = 0; i < imagelist.size(); i++) {
			bitmaps[i] = createImageThumbnail(imagelist.get(i),80,80);
		}
		// Dropping below three pictures brings the add button back.
		if (imagelist.size() < 3) {
			addphoto.setVisibility(View.VISIBLE);
		}
		// All slots are hidden first, then exactly the first imagelist.size() slots are shown
		// again.
		pic01layout.setVisibility(View.GONE);
		pic02layout.setVisibility(View.GONE);
		pic03layout.setVisibility(View.GONE);
		if (imagelist.size() == 1) {
			pic01.setImageBitmap(bitmaps[0]);
			pic01layout.setVisibility(View.VISIBLE);
		}
		else if(imagelist.size() == 2){
			pic01.setImageBitmap(bitmaps[0]);
			pic01layout.setVisibility(View.VISIBLE);
			pic02.setImageBitmap(bitmaps[1]);
			pic02layout.setVisibility(View.VISIBLE);
		}
		else if(imagelist.size() == 3){
			pic01.setImageBitmap(bitmaps[0]);
			pic01layout.setVisibility(View.VISIBLE);
			pic02.setImageBitmap(bitmaps[1]);
			pic02layout.setVisibility(View.VISIBLE);
			pic03.setImageBitmap(bitmaps[2]);
			pic03layout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Stores the callback that onActivityResult runs after an OAuth result with request code 1; it
	 * is cleared after one use.
	 */
	public void setCallback(Callback callback) {
		this.callback = callback;
	}
	
	private Callback callback;
	
	
	
	/**
	 * Runs on the worker thread started by commitSignContext. It builds shareContent from the
	 * store title and the note and posts it to each of the first three services that is both
	 * logged in and selected. QQ Zone is posted later in initData.
	 */
	public void shareToOther(){
		int count = 0;
		int size = imagelist.size();
		String sharepic = "";
		shareContent = "";
		Utils.getShareUrl(this);
		// An empty note is replaced by the word used as the default sign-in content, as
		// commitSignContext does.
		if (etcontext.getText().toString() == null || etcontext.getText().toString().equals("")) {
			shareContent = "我在美食坊"+strtitle+"签到："+"签到"+""+" 下载美食坊手机APP：http://www.app-download.example/app，查看更多惊喜和优惠！";	
		}
		else{
			shareContent = "我在美食坊"+strtitle+"签到："+etcontext.getText().toString()+""+" 下载美食坊手机APP：http://www.app-download.example/app，查看更多惊喜和优惠！";
		}
		
		// All attached pictures are merged into one image file, so every service receives a single
		// picture path.
		if (size > 0) {
			sharepic = mergerPic(imagelist);
			if (sharepic == null) {
				// If any picture fails to decode, mergerPic returns null and the posts fall back
				// to text only.
				size = 0;
			}
		}
		// Each service is tried on its own; an HttpTouchException is printed and the next service
		// is still attempted.
		if (WeiboServiceFactory.getSinaService(this).isLogin() && ivxinlang.getVisibility() == View.VISIBLE) {
			count++;
			if (size > 0) {
				try {
					WeiboServiceFactory.getSinaService(this).shareWithImage(shareContent, sharepic);
				} catch (HttpTouchException e) {
					e.printStackTrace();
				}
			}
			else{
				try {
					WeiboServiceFactory.getSinaService(this).share(shareContent);
				} catch (HttpTouchException e) {
					e.printStackTrace();
				}
			}
		}
		
		if (WeiboServiceFactory.getRenRenService(this).isLogin() && ivrenren.getVisibility() == View.VISIBLE) {
			count++;
			if (size > 0) {
				try {
					WeiboServiceFactory.getRenRenService(this).shareWithImage(shareContent, sharepic);
				} catch (HttpTouchException e) {
					e.printStackTrace();
				}
			}
			else{
				try {
					WeiboServiceFactory.getRenRenService(this).share(shareContent);
				} catch (HttpTouchException e) {
					e.printStackTrace();
				}
			}
		}
		
		if (WeiboServiceFactory.getTencentService(this).isLogin() && ivtencent.getVisibility() == View.VISIBLE) {
			count++;
			if (size > 0) {
				try {
					WeiboServiceFactory.getTencentService(this).shareWithImage(shareContent, sharepic);
				} catch (HttpTouchException e) {
					e.printStackTrace();
				}
			}
			else{
				try {
					WeiboServiceFactory.getTencentService(this).share(shareContent);
				} catch (HttpTouchException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Called from both submit buttons. It fixes content and activityId, then either starts the
	 * background share and upload or asks the user to pick a share target.
	 */
	public void commitSignContext(){
		// A note that is blank after trimming becomes the default sign-in word, while a non-blank
		// note is kept untrimmed.
		if (etcontext.getText().toString().trim().length() < 1) {
			content = "签到";
		} 
		else{
			content = etcontext.getText().toString();
		}
		// Because && binds tighter than ||, the ids are rebuilt from the list tags when activityId
		// is empty or when the list holds more than one activity.
		if (activityId == null || activityId.equals("") || listdate != null && listdate.size() > 1) {
			activityId = "";
			for (int i = 0; i < listdate.size(); i++) {
				if (listdate.get(i).getTag().equals("1")) {
					// Selected ids are joined with "|". For example, tags "1","0","1" on ids A, B,
					// C give "A|B|" before trimming, no wait: they give "A|C|", and the trailing
					// bar is then removed to leave "A|C".
					activityId += listdate.get(i).getActivityId()+"|";
				}
			}
			if (activityId.length() > 0) {
				activityId = activityId.substring(0, activityId.length()-1);
			}
		}
		else{
			// With one preset activity shown in a single-row list, deselecting that row drops the
			// activity id so the sign-in goes ahead without joining.
			if (listdate != null && listdate.size() > 0 && !listdate.get(0).getTag().equals("1")) {
				activityId = "";
			}
		}
		Utils.hideKeybord(this);
		// Joining any activity requires at least one logged-in and selected share service; a plain
		// sign-in with no activity goes ahead regardless.
		if (activityId.equals("") || judgeBindWeibo()) {
			showLoadingDialog("请稍候...");
			// Network shares and image encoding run off the UI thread; the result comes back
			// through handler with message 2001.
			new Thread(){
				public void run() {
					shareToOther();
					if (imagelist != null && imagelist.size() > 0) {
						// Each picture is rescaled, compressed and Base64 encoded by oom, then
						// wrapped as JSON objects.
						signImageList = objToJsonString(oom(imagelist));
						}
					else{
						signImageList = "";
					}
					Message msg = new Message();
					msg.what=2001;
					// When RenRen is selected and pictures are attached, the sign-in request is
					// delayed by 5 seconds; otherwise it is sent at once.
					if (WeiboServiceFactory.getRenRenService(SignContextActivity.this).isLogin() 
							&& ivrenren.getVisibility() == View.VISIBLE 
								&& !signImageList.equals("")) {
						handler.sendMessageDelayed(msg, 5000);
					}
					else{
						handler.sendMessage(msg);
					}
				}}.start();
		}
		else{
			showBindNotification();
		}
	}
	
	/**
	 * Shown when activities are selected but no service is; confirming opens the share picker, and
	 * cancelling does nothing.
	 */
	public void showBindNotification(){
		AlertDialog.Builder adb=new AlertDialog.Builder(SignContextActivity.this);
		adb.setTitle("温馨提示");
		adb.setMessage("分享到任一社交平台才可以参与活动哦！");
		adb.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showShareDialog();
			}
		});
		
		adb.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		adb.create().show();
	}
	
	/**
	 * Full-screen picker where each icon dismisses the dialog and then selects its service,
	 * logging in first when needed. Unlike the main icons, a click here never deselects.
	 */
	public void showShareDialog(){
		View view = LayoutInflater.from(this).inflate(R.layout.activitydialog_share, null);
		final Dialog dialog = new Dialog(this,R.style.customerdialog);
		dialog.setContentView(view);
		view.findViewById(R.id.activtitydailog_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		
		view.findViewById(R.id.activtitydailog_sinaimg).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				if (!WeiboServiceFactory.getSinaService(SignContextActivity.this).isLogin()) {
					SinaLoginImpl.getInstance(SignContextActivity.this).login(new Callback() {
						@Override
						public void call(Activity activty) throws Exception {
							cbxinlang.setBackgroundResource(R.drawable.icon_xinlang);
							ivxinlang.setVisibility(View.VISIBLE);
						}
					});
				}
				else{
					cbxinlang.setBackgroundResource(R.drawable.icon_xinlang);
					ivxinlang.setVisibility(View.VISIBLE);
				}
			}
		});
		
		view.findViewById(R.id.activtitydailog_renrenimg).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				if (!WeiboServiceFactory.getRenRenService(SignContextActivity.this).isLogin()) {
					RenRenLoginImpl.getInstance(SignContextActivity.this).login(new Callback() {
						@Override
						public void call(Activity activity) throws Exception {
							cbrenren.setBackgroundResource(R.drawable.icon_renren);
							ivrenren.setVisibility(View.VISIBLE);
						}
					});
				}
				else{
					cbrenren.setBackgroundResource(R.drawable.icon_renren);
					ivrenren.setVisibility(View.VISIBLE);
				}
			}
		});
		
		view.findViewById(R.id.activtitydailog_qqimg).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				if (!WeiboServiceFactory.getTencentService(SignContextActivity.this).isLogin()) {
					TencentLoginImpl.getInstance(SignContextActivity.this).login(new Callback() {
						@Override
						public void call(Activity activity) throws Exception {
							cbtencent.setBackgroundResource(R.drawable.icon_weibo);
							ivtencent.setVisibility(View.VISIBLE);
						}
					});
				}
				else{
					cbtencent.setBackgroundResource(R.drawable.icon_weibo);
					ivtencent.setVisibility(View.VISIBLE);
				}
			}
		});
		
		view.findViewById(R.id.activtitydailog_qqzoneimg).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				if (!WeiboServiceFactory.getQQZoneService(SignContextActivity.this).isLogin()) {
					QQZoneLoginImpl.getInstance(SignContextActivity.this).login(new Callback() {
						@Override
						public void call(Activity activity) throws Exception {
							cbqqzone.setBackgroundResource(R.drawable.icon_qq);
							ivqqzone.setVisibility(View.VISIBLE);
						}
					});
				}
				else{
					cbqqzone.setBackgroundResource(R.drawable.icon_qq);
					ivqqzone.setVisibility(View.VISIBLE);
				}
			}
		});
				
		android.view.WindowManager.LayoutParams lp=dialog.getWindow().getAttributes();
		// The window size is set only after show(): the same attributes object is widened to the
		// full display and applied again.
		dialog.getWindow().setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		
		WindowManager windowManager = this.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lps = lp;
		lps.width = display.getWidth(); // 设置宽度
		lps.height = display.getHeight();
		lps.gravity=Gravity.CENTER;
		dialog.getWindow().setAttributes(lps);
	}
	
	/**
	 * Created while the activity is set up, so it handles messages on the main thread even when
	 * they are sent from the worker thread in commitSignContext.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			System.out.println(msg.what);
			switch (msg.what) {
			case 2001:
				// Logs an analytics button event carrying the store name before the sign-in
				// request starts; analytics parameter errors are ignored.
				Map<String, String> customData = new HashMap<String, String>();
				customData.put("wt.event", "餐厅签到");
				customData.put("wt.msg", storeName+"");
				try{
					WebtrendsDataCollector.getInstance().onButtonClick(getBIPageClassName(), getBIPageName(), "click", customData);
				}catch (IllegalWebtrendsParameterValueException e1){}
				// Starts the sign-in request; the fields filled in commitSignContext have to be
				// set before this message is sent.
				requestNetData(new SignContextNetHelper(NetHeaderHelper.getInstance(), SignContextActivity.this, false));
				break;
				
			case 2002:
				// Dismisses the success dialog built by showSuccessDialog, then returns RESULT_OK
				// with prize in the "value" extra and closes the page.
				if (successdialog.isShowing()&&successdialog!=null) {
					successdialog.dismiss();
				}
				Intent i = new Intent();
				i.putExtra("value", prize+"");
				SignContextActivity.this.setResult(Activity.RESULT_OK, i);
				SignContextActivity.this.finish();
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * Returns the larger whole-number ratio of source size to target size. For example, 1280x960
	 * with an 80x80 target gives max(16, 12) = 16.
	 */
	public int computeSampleSize(BitmapFactory.Options options,int target_w,int target_h) { 
		int w = options.outWidth; 
		int h = options.outHeight; 
		int candidateW = w / target_w;
		int candidateH = h / target_h;
		int candidate = Math.max(candidateW, candidateH);
		// A source smaller than the target in both directions gives 0, which is raised to 1 so the
		// image is decoded at full size.
		if (candidate == 0) {  
			candidate = 1;
		}
		return candidate; 
	}
	
	/**
	 * Splits a comma-joined list and wraps each part as {"data": part}. For example, "a,b" gives
	 * [{"data":"a"},{"data":"b"}]. Base64 output contains no commas, so the split only breaks at
	 * the separators added by oom.
	 */
	public static String objToJsonString(String obj){  
		String[] array = obj.split(",");
		JSONArray imagelist = new JSONArray();
        for (int i = 0; i < array.length; i++) {
            JSONObject outData = new JSONObject();
            try {
				outData.put("data", array[i]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			imagelist.put(outData);
		}
        return imagelist.toString();                                                
    } 

	/**
	 * Decodes a file at a power-of-two sample size so that both sides stay above 320 pixels after
	 * the last halving; it returns null when the file is missing.
	 */
	private Bitmap decodeFile(String f){  
		Bitmap bitmap = null;  
		try {  
			final int IMAGE_MAX_SIZE = 320;
	        File file = new File(f);  
	        BitmapFactory.Options o = new BitmapFactory.Options();    
	        o.inJustDecodeBounds = true;  
	        BitmapFactory.decodeStream(new FileInputStream(file),null,o);  
	        int width_tmp = o.outWidth;  
	        int height_tmp = o.outHeight; 
			int scale = 1;    
			// Halves while both halves still exceed 320. For example, 2000x1500 becomes 1000x750
			// (scale 2), then 500x375 (scale 4), then stops because 250 is not above 320, so the
			// scale is 4.
			while(true){    
				if(width_tmp/2>IMAGE_MAX_SIZE && height_tmp/2>IMAGE_MAX_SIZE){    
					width_tmp /= 2;     
					height_tmp /= 2;     
					scale *= 2;     
					}else{    
						break;     
					}    
			}
			
			BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            // ARGB_4444 uses two bytes per pixel instead of four, which halves the memory of the
            // decoded bitmap.
            o2.inPreferredConfig = Bitmap.Config.ARGB_4444;

            /* inPurgeable is used to free up memory while required */
            o2.inPurgeable = true;

            /* inInputShareable is additional flag to decode for using inPurgeable */
            o2.inInputShareable = true;
            
            bitmap = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);   
			
		}catch(FileNotFoundException e){
			
		}
		return bitmap;
		
	}
	
	/**
	 * Converts each picture to Base64 JPEG through getShareImage and bitmaptoString and joins the
	 * results with commas, in imagelist order.
	 */
	public String oom(ArrayList<ShareImageDateBean> imagelist){
		StringBuffer buffer = new StringBuffer("");
		for (int i = 0; i < imagelist.size(); i++) {
			String newpath = bitmaptoString(getShareImage(imagelist.get(i)));
			if (i == 0) {
				buffer.append(newpath);
			}
			else{
				buffer.append(","+newpath);
			}
		}
		return buffer.toString();
	}
	
	@SuppressLint("NewApi")
	public String bitmaptoString(Bitmap bitmap){  
	       //将Bitmap转换成字符串  
	       String string=null;  
	       if (bitmap != null) {
	    	   ByteArrayOutputStream bStream=new ByteArrayOutputStream();  
		       bitmap.compress(Bitmap.CompressFormat.JPEG,100,bStream);  
		       byte[] bytes=bStream.toByteArray();  
		       try {
				bStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		       bitmap.recycle();
		       string=Base64.encodeToString(bytes,Base64.DEFAULT);
	           } else {
	           // A null bitmap still yields a string: a fixed byte array is Base64 encoded
	           // instead, so this method never returns null.
	           byte[] newstr = new byte[] { 110, 117, 108, 108 };
	           string=Base64.encodeToString(newstr,Base64.DEFAULT);
	           }
	       
	       return string;  
	}

	@Override
	protected void process(Bundle arg0) {
		strtitle = getIntent().getStringExtra("title");
		title.setText("签到"+strtitle);
		storeId = getIntent().getStringExtra("storeId");
		storeName = strtitle;
		if (storeId == null) {
			storeId  = "";
		}
		if (storeName == null) {
			storeName  = "";
		}
		activityId = getIntent().getStringExtra("activityId");
		if (activityId == null) {
			activityId = "";
		}
		// userId is only filled for a logged-in user and stays empty otherwise.
		if (UserHelper.getInstance(this).isLogin()) {
			userId = UserHelper.getInstance(this).getUserId();
		}
		else {
			userId = "";
		}
		requestNetData(new SigningListNetHelper(NetHeaderHelper.getInstance(), this));
		progress = new ProgressDialog(this);
	}
	
	/**
	 * Builds the dialog on every call, so successdialog is non-null from here on, but shows it
	 * only while the activity is between onResume and onStop.
	 */
	public void showSuccessDialog(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		LayoutInflater inflater=getLayoutInflater();
		builder.setView(inflater.inflate(R.layout.activity_success_dialog, null));
		successdialog=builder.create();
		if (isalive) {
			successdialog.show();
		}
	}
	
	/**
	 * Handles the sign-in result. QQ Zone is posted here with the image URL from the result, the
	 * success dialog is prepared, and then the prize code decides the next step.
	 */
	public void initData(final SignFromStoreDetail data){
		// Uses the shareContent built earlier by shareToOther; with no server image the post is
		// text only.
		if (WeiboServiceFactory.getQQZoneService(this).isLogin() 
				&& ivqqzone.getVisibility() == View.VISIBLE) {
			if (data.getShareimg() != null && data.getShareimg().length() > 0) {
				try {
					WeiboServiceFactory.getQQZoneService(this).shareWithImage(shareContent, data.getShareimg());
				} catch (HttpTouchException e) {
					e.printStackTrace();
				}
			}
			else{
				try {
					WeiboServiceFactory.getQQZoneService(this).share(shareContent);
				} catch (HttpTouchException e) {
					e.printStackTrace();
				}
			}
		}
		showSuccessDialog();
		
		 // Prize "5" is checked before the result code: a server-worded dialog either closes the
		 // page or opens ViewWebContextActivity with the prize URL and activity id and then
		 // closes.
		 if (data.getPrize().equals("5")) {
			 AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("温馨提示").setCancelable(
						false);
				builder.setMessage(data.getMessage())
						.setPositiveButton(data.getMessageButtonNo(),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
										finish();
									}
								})
						.setNegativeButton(data.getMessageButtonYes(),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										Intent intent=new Intent();
										intent.setClass(getApplicationContext(), ViewWebContextActivity.class);
										intent.putExtra("url", data.getPrizeUrl());
										intent.putExtra("activityId", data.getActivityId());
										startActivity(intent);
										finish();
									}
								});
				builder.create().show();
		}
		else if (data.getResult().equals("0")) {
			pic01layout.setVisibility(View.GONE);
			pic02layout.setVisibility(View.GONE);
			pic03layout.setVisibility(View.GONE);
			etcontext.setText("");
			if (data.getPrize() != null && data.getPrize().length() >= 1) {
				if (data.getPrize().equals("0")) {
					// Codes "0", "1" and "2" each add one to the stored package count, set the
					// package pop flag and report prize "1", then finish after 1.5 seconds through
					// message 2002.
					int num = Utils.getPackgeNum(this)+1;
					Utils.setPackgeNum(getApplicationContext(), num);
					Utils.setPackgePop(this, true);
					Message msg = new Message();
					msg.what = 2002;
					prize = "1";
					handler.sendMessageDelayed(msg, 1500);
				}
				else if (data.getPrize().equals("1")) {
					int num = Utils.getPackgeNum(this)+1;
					Utils.setPackgeNum(getApplicationContext(), num);
					Utils.setPackgePop(this, true);
					Message msg = new Message();
					prize = "1";
					msg.what = 2002;
					handler.sendMessageDelayed(msg, 1500);
				}
				else if (data.getPrize().equals("2")) {
					int num = Utils.getPackgeNum(this)+1;
					Utils.setPackgeNum(getApplicationContext(), num);
					Utils.setPackgePop(this, true);
					Message msg = new Message();
					msg.what = 2002;
					prize = "1";
					handler.sendMessageDelayed(msg, 1500);
				}
				else if (data.getPrize().equals("3")) {
					// Code "3" finishes after 1.5 seconds without changing prize, so the result
					// keeps its current value.
					Message msg = new Message();
					msg.what = 2002;
					handler.sendMessageDelayed(msg, 1500);
				}
				else if (data.getPrize().equals("4")) {
					// Code "4" replaces the success dialog with a prompt: the button labelled
					// cancel continues to message 2002, while the confirm button closes the page
					// without setting a result.
					successdialog.dismiss();
					if (isalive) {
						AlertDialog.Builder builder = new AlertDialog.Builder(SignContextActivity.this);
						builder.setMessage("温馨提示").setCancelable(
								false);
						builder.setMessage("签到已成功！您的个人信息不完全，是否完善信息参与活动?")
								.setPositiveButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												dialog.dismiss();
												Message msg = new Message();
												msg.what = 2002;
												handler.sendMessageDelayed(msg, 1500);
											}
										})
								.setNegativeButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												dialog.dismiss();
												finish();
											}
										});
						builder.create().show();
					}
				}
				else{
					// Any other code, or an empty or missing prize, simply finishes after 1.5
					// seconds.
					Message msg = new Message();
					msg.what = 2002;
					handler.sendMessageDelayed(msg, 1500);
				}
			}
			else{
				Message msg = new Message();
				msg.what = 2002;
				handler.sendMessageDelayed(msg, 1500);
			}
		}
	}
	
	public boolean judgeBindWeibo(){
		// True when at least one of the four services is both logged in and selected;
		// commitSignContext uses it to allow joining activities.
		return (WeiboServiceFactory.getSinaService(this).isLogin() && ivxinlang.getVisibility() == View.VISIBLE) || 
				(WeiboServiceFactory.getRenRenService(this).isLogin() && ivrenren.getVisibility() == View.VISIBLE) || 
					(WeiboServiceFactory.getTencentService(this).isLogin() && ivtencent.getVisibility() == View.VISIBLE) || 
						(WeiboServiceFactory.getQQZoneService(this).isLogin() && ivqqzone.getVisibility() == View.VISIBLE);
	}
	
	@Override
	public void onBackPressed() {
		// Closes a showing success dialog and hides the keyboard before the normal back handling.
		if (successdialog != null && successdialog.isShowing()) {
			successdialog.dismiss();
		}
		Utils.hideKeybord(this);
		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {//对Activity返回数据进行判断
		// Every result is first passed to the QQ Zone SDK object so that its own login flow can
		// complete.
		QQZoneServiceImpl.getTencent(this).onActivityResult(requestCode, resultCode, data);
		// Request code 1 with result code 2 carries an OAuth object from the extras. It is stored
		// in the proxy and the token keeper, and then the pending callback runs once; any failure
		// in the callback is swallowed by the catch.
		if(requestCode == 1 && resultCode == 2) {
			OAuthV2 oAuth =(OAuthV2)data.getExtras().getSerializable("oauth");
			TencentWeiboServiceImpl.OAuthV2Proxy.getInstance().setoAuthV2(oAuth);
			TencentWeiBoTokenKeeper.keepAccessToken(this, oAuth);
			try {
				callback.call(this);
				callback = null;
			} catch (Exception e) {
			}
		}
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			// select from album
			if (null != data){
		        // Looks up the file path of the picked image through the MediaStore DATA column;
		        // an empty cursor shows a "photo does not exist" toast.
		        Uri selectedImage = data.getData();  
		        String[] filePathColumns={MediaStore.Images.Media.DATA};                 
		        Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);  
		        if(c.getCount() > 0){
		        	c.moveToFirst();  
			        int columnIndex = c.getColumnIndex(filePathColumns[0]);                
			        String picturePath = c.getString(columnIndex);                
			        c.close();  
			        
			        // Passing requestCode stores the type "1001", so album pictures are never
			        // rotated by EXIF.
			        showSharePic(picturePath,requestCode);
		        }else{
		        	Toast.makeText(this, "所选照片不存在！", 500)
		        		 .show();
		        }
			}			
		}else if(requestCode == 1002 && resultCode == RESULT_OK){
			//photo
			if(null != file){
				String path = file.getPath();
				showSharePic(path,requestCode);
				
			}else{
				Toast.makeText(getApplicationContext(), "照片选取失败，请重试！", Toast.LENGTH_SHORT).show();
			}
		}
    }
	
	/**
	 * Makes a w by h thumbnail for a slot. It reads the bounds first, decodes at the sample size
	 * from computeSampleSize, then stretches to exactly w by h. For camera pictures it also
	 * rotates by the EXIF angle.
	 */
	public Bitmap createImageThumbnail(ShareImageDateBean picPath, int w,int h) { 
		InputStream is = null; 
		Bitmap bitmap = null; 
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 1;
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picPath.getImgUrl(), opts);
		// A file that cannot be read gives -1 bounds and returns null; setImageBitmap(null) then
		// leaves that slot empty.
		if(opts.mCancel || opts.outWidth == -1 || opts.outHeight == -1) {
			return null;
		}
		
		opts.inSampleSize = computeSampleSize(opts, w, h);
		opts.inJustDecodeBounds = false;
		opts.inDither = false;
		
		try { 
			is = new FileInputStream(picPath.getImgUrl());
			bitmap = BitmapFactory.decodeStream(is, null, opts); 
			if (bitmap != null) {
				
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				
				Matrix matrix = new Matrix();
				// Scaling ignores aspect ratio. For example, 1280x960 at sample 16 decodes to
				// 80x60, then scales by 1.0 and 1.333 to become 80x80.
				float scaleWidth = ((float)w/width);
				float scaleHeight = ((float)h/height);
				matrix.postScale(scaleWidth, scaleHeight);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
				if(bitmap != null && picPath.getType() != null && picPath.getType().equals("1002"))
					bitmap = rotaingImageView(readPictureDegree(picPath.getImgUrl()),bitmap);
			}
		} catch (OutOfMemoryError ex){
			if(bitmap != null && !bitmap.isRecycled()){
				bitmap.recycle();
				bitmap = null;
			}
			ex.printStackTrace();
		} catch (FileNotFoundException e1) {
			if(bitmap != null && !bitmap.isRecycled()){
				bitmap.recycle();
				bitmap = null;
			}
			e1.printStackTrace();
		}
		
		return bitmap; 
	}
	
	/**
	 * Same steps as the sized overload, but the target is the image's own size, so
	 * computeSampleSize gives 1 and the matrix scale is 1.0. For example, a 1280x960 file decodes
	 * to a full 1280x960 bitmap.
	 */
	public Bitmap createImageThumbnail(String picPath) { 
		InputStream is = null; 
		Bitmap bitmap = null; 
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 1;
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picPath, opts);
		if(opts.mCancel || opts.outWidth == -1 || opts.outHeight == -1) {
			return null;
		}
		
		int w = opts.outWidth;
		int h = opts.outHeight;
		
		opts.inSampleSize = computeSampleSize(opts, w, h);
		opts.inJustDecodeBounds = false;
		opts.inDither = false;
		
		try { 
			is = new FileInputStream(picPath);
			bitmap = BitmapFactory.decodeStream(is, null, opts); 
			if (bitmap != null) {
				
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				
				Matrix matrix = new Matrix();
				float scaleWidth = ((float)w/width);
				float scaleHeight = ((float)h/height);
				matrix.postScale(scaleWidth, scaleHeight);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
			}
		} catch (OutOfMemoryError ex){
			if(bitmap != null && !bitmap.isRecycled()){
				bitmap.recycle();
				bitmap = null;
			}
			ex.printStackTrace();
		} catch (FileNotFoundException e1) {
			if(bitmap != null && !bitmap.isRecycled()){
				bitmap.recycle();
				bitmap = null;
			}
			e1.printStackTrace();
		}
		
		return bitmap; 
	}
	
	/**
	 * Adds a picture with its source request code as the type, then rebuilds the 80x80 thumbnails
	 * of all pictures in slot order. Any exception is printed and the view is left as it stood at
	 * that point.
	 */
	public void showSharePic(String path,int type) {
		try {
			ShareImageDateBean date = new ShareImageDateBean();
			date.setImgUrl(path);
			date.setType(type+"");
			imagelist.add(date);
				
			Bitmap[] bitmaps = new Bitmap[imagelist.size()];
			// Reaching three pictures hides the add button; deletePicPath shows it again.
			if (imagelist.size() == 3) {
				addphoto.setVisibility(View.GONE);
			}
			
			for (int i = 0; i < imagelist.size(); i++) {
				bitmaps[i] = createImageThumbnail(imagelist.get(i),80,80);
			}
			pic01layout.setVisibility(View.GONE);
			pic02layout.setVisibility(View.GONE);
			pic03layout.setVisibility(View.GONE);
			if (imagelist.size() == 1) {
				pic01.setImageBitmap(bitmaps[0]);
				pic01layout.setVisibility(View.VISIBLE);
			}
			else if(imagelist.size() == 2){
				pic01.setImageBitmap(bitmaps[0]);
				pic01layout.setVisibility(View.VISIBLE);
				pic02.setImageBitmap(bitmaps[1]);
				pic02layout.setVisibility(View.VISIBLE);
			}
			else if(imagelist.size() == 3){
				pic01.setImageBitmap(bitmaps[0]);
				pic01layout.setVisibility(View.VISIBLE);
				pic02.setImageBitmap(bitmaps[1]);
				pic02layout.setVisibility(View.VISIBLE);
				pic03.setImageBitmap(bitmaps[2]);
				pic03layout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Target file of the current camera capture, set in takePhoto and read in onActivityResult for
	 * request 1002.
	 */
	private File file;
	  
	/**
	 * Asks the camera to write a full-size picture to a time-stamped file under CACHE_PATH/Pic,
	 * only when external storage is mounted.
	 */
	private void takePhoto(){
		// camera
		boolean sdcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(sdcardExist)
		{   
			// The second-level time stamp makes the name, so two captures in the same second would
			// share one file.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			Date dt=new Date();
			String name=sdf.format(dt);
			File fileDir = new File(AbsInitApplication.CACHE_PATH+"/Pic");  //folder name
		    if(!fileDir.exists()) {
		    	fileDir.mkdirs();
		    }  
			String path = AbsInitApplication.CACHE_PATH+"/Pic/"+name +".png";   //file name
			file = new File(path);
			
			File pare = new File(file.getParent());
			if(!pare.exists()){
				pare.mkdirs();
			}  
			Intent takePictureFromCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Without EXTRA_OUTPUT the camera would return only a small preview, not a file at the
			// path kept in file.
			takePictureFromCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));  
			startActivityForResult(takePictureFromCameraIntent, 1002);
		} else {
			showSimpleAlertDialog("温馨提示", "请检测是否安装SDCard", "确认");
		}
	}
	
	private Dialog dialog;
	/**
	 * Bottom sheet that offers the camera (request 1002) or the album (request 1001); touching
	 * outside does not close it, but back does.
	 */
	public void showCHoosePhotoDialog(){
		View view = LayoutInflater.from(this).inflate(R.layout.activity_signcontext_dialog, null);
		dialog = new Dialog(this,R.style.customerdialog);
		dialog.setContentView(view);
		view.findViewById(R.id.activity_signcontext_choosePic_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.activity_signcontext_choosePic_takephoto).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				takePhoto();
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.activity_signcontext_choosePic_fromalbum).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Album
				Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(picture, 1001);
				dialog.dismiss();
			}
		});
		// Alpha 180 out of 255 makes the header background partly see-through.
		view.findViewById(R.id.activity_signcontext_choosePic_header).getBackground().setAlpha(180);
		android.view.WindowManager.LayoutParams lp=dialog.getWindow().getAttributes();
		dialog.getWindow().setAttributes(lp);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
		
		WindowManager windowManager = this.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lps = lp;
		lps.width = display.getWidth(); // 设置宽度
		lps.height = display.getHeight();
		lps.gravity=Gravity.BOTTOM;
		dialog.getWindow().setAttributes(lps);
	}
	
	/**
	 * Fills listView from the fetched activity list. Without a preset activityId it keeps
	 * activities of type "1" or "5"; with one it keeps only the matching id. In both cases an
	 * activity is kept only while its join count is below the maximum, and kept rows start
	 * selected.
	 */
	public void initDateList(SignActivitysListBean date){
		SignActivityList[] dates = date.getActivityList();
		if (activityId == null || activityId.equals("")) {
			if (dates != null && dates.length > 0) {
				for (int i = 0; i < dates.length; i++) {
					if (dates[i].getActivityType().equals("1") || dates[i].getActivityType().equals("5")) {
						String maxCount = dates[i].getMaxJoinNumber();
						String count = dates[i].getUserJoinNumber();
						// Non-numeric counts drop the activity. For example, max "3" with joined
						// "2" is kept, while "3" with "3" is dropped.
						if (Utils.isNum(maxCount) && Utils.isNum(count)) {
							if (Integer.parseInt(maxCount) > Integer.parseInt(count)) {
								dates[i].setTag("1");
								listdate.add(dates[i]);
							}
						}
					}
				}
				// The adapter wraps listdate itself, so it is created once and later calls only
				// notify it of changes.
				if (adapter == null) {
					adapter = new SigningListAdapter(listdate, this); 
					listView.setAdapter(adapter);
				}
				else{
					adapter.notifyDataSetChanged();
				}
			}
		}
		else{
			if (dates != null&&dates.length>0) {
				for (int i = 0; i < dates.length; i++) {
					if (dates[i].getActivityId().equals(activityId)) {
						String maxCount = dates[i].getMaxJoinNumber();
						String count = dates[i].getUserJoinNumber();
						if (Utils.isNum(maxCount) && Utils.isNum(count)) {
							if (Integer.parseInt(maxCount) > Integer.parseInt(count)) {
								dates[i].setTag("1");
								listdate.add(dates[i]);
							}
						}
					}
				}
				if (adapter == null) {
					adapter = new SigningListAdapter(listdate, this); 
					listView.setAdapter(adapter);
				}
				else{
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * Stacks all share images into one picture and returns the path of the saved PNG, or null if
	 * any image failed to decode. Each share overwrites the same file.
	 */
	private String mergerPic(ArrayList<ShareImageDateBean> picPaths){ 
		Bitmap[] bitmaps = new Bitmap[picPaths.size()]; 
		for (int i = 0; i < bitmaps.length; i++) { 
			bitmaps[i] = getShareImage(picPaths.get(i)); 
		} 
		Bitmap merged = toConformBitmap(bitmaps);
		return merged == null ? null : saveMyBitmap(merged); 
	} 
	
	/**
	 * Writes the bitmap as PNG to a fixed ShareImg/sharepic.png under CACHE_PATH, creating the
	 * folder if needed, and returns the absolute path.
	 */
	private String saveMyBitmap(Bitmap mBitmap){
		File fileDir = new File(AbsInitApplication.CACHE_PATH+"/ShareImg");  //文件夹名称
		if(!fileDir.exists()){
			fileDir.mkdirs();
		}  
		
		File f = new File(fileDir.getAbsolutePath()+ "/sharepic.png");  //文件名称
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}  
		mBitmap.compress (Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return f.getAbsolutePath();
	}
	
	/**
	 * Stacks the bitmaps top to bottom, aligned to the left edge, and returns null if any bitmap
	 * is null.
	 */
	private Bitmap toConformBitmap(Bitmap[] bitmaps){ 
		for (int i = 0; i < bitmaps.length; i++) { 
			if (bitmaps[i] == null) { 
				return null; 
			} 
		} 
		
		// The width is the widest bitmap and the height is the sum of heights. For example,
		// 320x240 and 240x320 give a 320x560 canvas, with the narrower image leaving transparent
		// space on its right.
		int totalWidth = 0, totalHeight = 0, curentHight = 0; 
		for (int i = 0; i < bitmaps.length; i++) { 
			totalHeight += bitmaps[i].getHeight(); 
			if (totalWidth < bitmaps[i].getWidth()) { 
				totalWidth = bitmaps[i].getWidth(); 
			}
		}
		
		Bitmap newbmp = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888); 
		Canvas cv = new Canvas(newbmp); 
		for (int i = 0; i < bitmaps.length; i++) { 
			cv.drawBitmap(bitmaps[i], 0, curentHight, null); 
			curentHight += bitmaps[i].getHeight(); 
		} 
		
		// 保存全部图层 
		cv.save(Canvas.ALL_SAVE_FLAG); 
		cv.restore();
		
		return newbmp;
	}
	
	 /**
	  * Re-encodes as JPEG, lowering quality until the data is at most 100 KB, and decodes the
	  * bytes back into a new bitmap.
	  */
	 private Bitmap compressImage(Bitmap image) {
		 ByteArrayOutputStream baos = new ByteArrayOutputStream();   
		 image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		 int options = 100;
		 // The first pass inside the loop repeats quality 100, then tries 90, 80 and so on. For
		 // example, a 250 KB image is re-encoded at 100, then 90, and continues until the size is
		 // 100 KB or less.
		 while ( baos.toByteArray().length / 1024>100) { 
			 baos.reset();
			 image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			 options -= 10; 
		 }
		 ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		 Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		 return bitmap;
	 }
	 
	 /**
	  * Prepares one picture for upload and for merging: it samples down toward 320x480, rotates
	  * camera shots by EXIF, and then compresses to about 100 KB. It returns null when the file
	  * cannot be decoded.
	  */
	 private Bitmap getShareImage(ShareImageDateBean srcPath) {
		 BitmapFactory.Options newOpts = new BitmapFactory.Options();
		 newOpts.inJustDecodeBounds = true;
		 Bitmap bitmap = BitmapFactory.decodeFile(srcPath.getImgUrl(),newOpts);
		 newOpts.inJustDecodeBounds = false;
		 int w = newOpts.outWidth;
		 int h = newOpts.outHeight;
		 float hh = 480f;
		 float ww = 320f;
		 int be = 1;
		 // The sample is the integer ratio along the side that is more over its limit. For
		 // example, 1280x960 gives 4 against 2, so sample 4 decodes to 320x240; 960x1920 gives 3
		 // against 4, so sample 4.
		 if (w / ww > h / hh && w > ww) {
			 be = (int) (w / ww);
		 }else if (w / ww < h / hh && h > hh) {
			 be = (int) (h / hh);
		 }
		 // When neither side is over its limit, or the ratios are equal, be stays 1 and the file
		 // is decoded at full size.
		 if (be <= 0) be = 1;
		 newOpts.inSampleSize = be;
		 bitmap = BitmapFactory.decodeFile(srcPath.getImgUrl(), newOpts);
		 // Only type "1002" (camera) pictures are rotated; album pictures keep their stored pixel
		 // orientation.
		 if(bitmap != null && srcPath.getType() != null && srcPath.getType().equals("1002")){
			 bitmap = rotaingImageView(readPictureDegree(srcPath.getImgUrl()),bitmap);
		 }
		 if (bitmap == null) {
			 return null;
		 }
		 return compressImage(bitmap);  
	 }
	 
	/**
	 * Maps the EXIF orientation tag to 0, 90, 180 or 270 degrees. A missing tag, any other value,
	 * or an unreadable file gives 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90 :
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180 :
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270 :
					degree = 270;
					break;
				default:
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
	
	/**
	 * 将图片按照某个角度进行旋转
	 * 
	 * @param angle
	 *            旋转角度
	 * @param bitmap
	 *            需要旋转的图片
	 * @return 旋转后的图片
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// For 90 or 270 degrees the new bitmap swaps width and height. For example, 320x240
		// becomes 240x320.
		matrix.postRotate(angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the cache folder formed from CACHE_PATH and Pic, if it exists, when the page is
		// destroyed.
		File file = new File(AbsInitApplication.CACHE_PATH+"Pic");  //文件夹名称
		if (file.exists()) {
			Utils.deleteFile(file);
		}
	}

	@Override
	protected String getBIPageName() {
		// Page name reported with the analytics event sent on message 2001.
		return "签到编辑页面";
	}

	@Override
	protected String getBIPageClassName() {
		// Class name reported with the same analytics event.
		return "SignContextActivity.java";
	}
}

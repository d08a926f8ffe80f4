/*
 * Shows the followed-account posts of one of two weibo services and lets the user switch services
 * or send a repost or comment. Sina is used when the type is "0", empty or null, and Tencent
 * otherwise. The type from the launching intent goes to setTitle, which labels the page and
 * fetches followDetails on a worker thread into the shared listDates field. That thread then
 * messages refreshUIHandler, which on the main thread hides the progress bar and binds an adapter
 * or hides the list. setTitle reads the title view, so initPageView must have run before process;
 * the change button's dialog resets type and reruns setTitle, and onResume refreshes the bottom
 * bar badges.
 */
package com.ph;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ph.adapter.CareKFCDetailListAdapter;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.TencentWeiBoTokenKeeper;
import com.ph.common.Utils;
import com.ph.web.HttpTouch;
import com.ph.web.WeiboService;
import com.ph.web.WeiboServiceFactory;
import com.ph.webimpl.TencentWeiboServiceImpl;
import com.ph.weblogin.Login;
import com.ph.webloginimpl.SinaLoginImpl;
import com.ph.webloginimpl.TencentLoginImpl;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.util.List;

public class CarePizzaHutDetailActivity extends PizzaHutBaseActivity {

	private TextView title;
	private Button back;
	private Button change;
	private ListView list;
	private ProgressBar bar;
	/**
	 * Rebuilt each time a fetch finishes, so it always wraps the latest listDates.
	 */
	private CareKFCDetailListAdapter adapter;
	/**
	 * Written by the loader threads and read by refreshUIHandler; it is null after a failed fetch,
	 * which the handler treats like an empty result.
	 */
	private List<WeiboService.WeiboDetail> listDates;
	/**
	 * "0" selects Sina and "1" Tencent; the share dialog compares against these exact strings to
	 * decide whether a reload is needed.
	 */
	private String type = "0";
	/**
	 * Pending action run once by onActivityResult after a Tencent authorization result arrives,
	 * then cleared.
	 */
	private Login.Callback callback;
	
	public void setCallback(Login.Callback callback){
		this.callback = callback;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Recomputed on every resume so badge flags changed on other screens show up when the user
		// returns.
		initPop();
	}

	/**
	 * Each of the four plain dots follows its own Utils flag; the personal-center slot shows
	 * either a numeric badge or an image dot, or nothing when its flag is off.
	 */
	private void initPop() {
		if (Utils.getNewsPop(this)) {
			findViewById(R.id.news_dian).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.news_dian).setVisibility(View.GONE);
		}

		if (Utils.getMenuPop(this)) {
			findViewById(R.id.menu_dian).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.menu_dian).setVisibility(View.GONE);
		}

		if (Utils.getLocalPop(this)) {
			findViewById(R.id.local_dian).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.local_dian).setVisibility(View.GONE);
		}

		if (Utils.getCouponPop(this)) {
			findViewById(R.id.coupon_dian).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.coupon_dian).setVisibility(View.GONE);
		}

		if (Utils.getPersonCenterPop(this)) {
			((ImageView) findViewById(R.id.center_dianImg)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.center_dian)).setVisibility(View.VISIBLE);

			// A count of 1 to 9 uses the single-digit background, 10 to 99 the double-digit one,
			// and 100 or more shows "99+"; zero or a negative count hides the number and shows the
			// image dot instead. For example, 42 gives the double-digit background with the text
			// "42".
			if (10 > Utils.getCenterNum(getApplicationContext()) && Utils.getCenterNum(getApplicationContext()) > 0) {
				((TextView) findViewById(R.id.center_dian)).setText(Utils
						.getCenterNum(getApplicationContext()) + "");
				((TextView) findViewById(R.id.center_dian))
						.setBackgroundResource(R.drawable.common_bg_tishidanshu);
			} else if (100 > Utils.getCenterNum(getApplicationContext()) && Utils.getCenterNum(getApplicationContext()) >= 10) {
				((TextView) findViewById(R.id.center_dian))
						.setBackgroundResource(R.drawable.common_bg_tishishuangshu);
				((TextView) findViewById(R.id.center_dian)).setText(Utils
						.getCenterNum(getApplicationContext()) + "");
			} else if (Utils.getCenterNum(getApplicationContext()) >= 100) {
				((TextView) findViewById(R.id.center_dian))
						.setBackgroundResource(R.drawable.common_bg_tishishuangshu);
				((TextView) findViewById(R.id.center_dian)).setText("99+");
			} else {
				((TextView) findViewById(R.id.center_dian)).setVisibility(View.GONE);
				((ImageView) findViewById(R.id.center_dianImg)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.center_dian)).setText("");
			}
		} else {
			((ImageView) findViewById(R.id.center_dianImg)).setVisibility(View.GONE);
			// With the center flag off, both the number and the image dot are hidden.
			findViewById(R.id.center_dian).setVisibility(View.GONE);
		}

	}
	
	@Override
	protected void process(Bundle savedInstanceState) {
		// getStringExtra yields null when the extra is absent, and setTitle handles that case as
		// Sina.
		type = getIntent().getStringExtra("type");
		setTitle(type);
	}

	@Override
	protected void initPageView() {
		
		initButtomPop();
		
		title = (TextView)findViewById(R.id.carekfcdetail_title);
		back = (Button)findViewById(R.id.carekfcdetail_back);
		change = (Button)findViewById(R.id.carekfcdetail_change);
		list = (ListView)findViewById(R.id.carekfcdetail_list);
		bar = (ProgressBar)findViewById(R.id.carekfcdetail_pb);
	}

	private void initButtomPop() {
		// Each of the five tab buttons stores its index (0 news, 1 menu, 2 local, 3 center, 4
		// coupon) in the static FragmentIndexActivity.TargetID before starting that activity, then
		// finishes this screen so it leaves the back stack.
		findViewById(R.id.news).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentIndexActivity.TargetID = 0;
				Intent intent = new Intent();
				intent.setClass(CarePizzaHutDetailActivity.this,FragmentIndexActivity.class);
				// Brings an existing index activity forward instead of requiring a fresh one on
				// top.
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
				intent.setClass(CarePizzaHutDetailActivity.this,FragmentIndexActivity.class);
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
				intent.setClass(CarePizzaHutDetailActivity.this,FragmentIndexActivity.class);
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
				intent.setClass(CarePizzaHutDetailActivity.this,FragmentIndexActivity.class);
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
				intent.setClass(CarePizzaHutDetailActivity.this,FragmentIndexActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
				finish();
			}
		});
		
	}

	// Shows the selected weibo service and loads its followed posts in the background
	private void setTitle(String type) {
		// Null, empty and "0" all pick Sina; any other value, including "1", picks Tencent.
		if(type == null || type.equals("") || type.equals("0")){
			title.setText("新浪微博");
			new Thread(new Runnable() {
				public void run() {
					try {
						// The clear empties the previous list object before the new reference
						// replaces it; either way listDates ends up holding whatever followDetails
						// returned.
						if(listDates == null){
							listDates = WeiboServiceFactory.getSinaService(CarePizzaHutDetailActivity.this).followDetails();
						}else{
							listDates.clear();
							listDates = WeiboServiceFactory.getSinaService(CarePizzaHutDetailActivity.this).followDetails();
						}
						// The message is sent on success and on failure alike, so the progress bar
						// is always hidden. A failed fetch leaves listDates null, and the handler
						// then hides the list.
						refreshUIHandler.sendEmptyMessage(1);
					} catch (HttpTouch.HttpTouchException e) {
						listDates = null;
						refreshUIHandler.sendEmptyMessage(1);
					}
					
				}
			}).start();
		}else{
			// Same flow as the Sina branch, run against the Tencent service.
			title.setText("腾讯微博");
			new Thread(new Runnable() {
				public void run() {
					try {
						
						if(listDates == null){
							listDates = WeiboServiceFactory.getTencentService(CarePizzaHutDetailActivity.this).followDetails();
						}else{
							listDates.clear();
							listDates = WeiboServiceFactory.getTencentService(CarePizzaHutDetailActivity.this).followDetails();
						}
						refreshUIHandler.sendEmptyMessage(1);
					} catch (HttpTouch.HttpTouchException e) {
						listDates = null;
						refreshUIHandler.sendEmptyMessage(1);
					}
					
				}
			}).start();
		}
	}
	
	@Override
	protected void initPageViewListener() {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		change.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The share dialog doubles as the service switcher for this page.
				showShareDialog();
			}
		});
		
	}

	/**
	 * Opens a full-screen dialog whose text is reposted, or posted as a comment, on post id. Type
	 * "0" sends through Sina and anything else through Tencent, while which chooses between repost
	 * and comment as tested in the worker below. The send label reads as repost when which is
	 * null, empty or "0", and as comment otherwise.
	 */
	private void showPostDialog(String type,String which,String id) {
		
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_post, null);

		final EditText content = (EditText)view.findViewById(R.id.edit_content);
		
		
		final Dialog dialog = new Dialog(this, R.style.customerdialog);
		dialog.setContentView(view);
		TextView post = (TextView)view.findViewById(R.id.send);
		if(which == null || which.equals("") || which.equals("0")){
			post.setText("转  发");
		}else{
			post.setText("评  论");
		}
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		
		post.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String str = content.getText().toString();
				// Empty input only raises an alert whose OK button does nothing; the post dialog
				// stays open so the user can type.
				if(str == null || str.equals("")){
					  AlertDialog.Builder adb = new AlertDialog.Builder(CarePizzaHutDetailActivity.this);
			          adb.setTitle("温馨提示：");
			          adb.setMessage("请输入您的内容！");
			          adb.setPositiveButton("确定",
			                  new DialogInterface.OnClickListener() {
			              public void onClick(
			                      DialogInterface dialog,
			                      int which) {
			              }
			          });
			          adb.create().show();
				}else{
					// The dialog closes before the network call, which runs off the main thread.
					// Success posts 1003 for a repost or 1001 for a comment to postSucceseHandler,
					// while an HttpTouchException is only printed and sends no message.
					dialog.dismiss();
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							if(type.equals("0")){
								try {
									if(which.equals("0")){
										WeiboServiceFactory.getSinaService(CarePizzaHutDetailActivity.this).repost(id, str);
										postSucceseHandler.sendEmptyMessage(1003);
									}else{
										WeiboServiceFactory.getSinaService(CarePizzaHutDetailActivity.this).comment(id, str);
										postSucceseHandler.sendEmptyMessage(1001);
									}
								} catch (HttpTouch.HttpTouchException e) {
									e.printStackTrace();
								}
							}else{
								try {
									if(which.equals("1")){
										WeiboServiceFactory.getTencentService(CarePizzaHutDetailActivity.this).repost(id, str);
										postSucceseHandler.sendEmptyMessage(1003);
									}else{
										WeiboServiceFactory.getTencentService(CarePizzaHutDetailActivity.this).comment(id, str);
										postSucceseHandler.sendEmptyMessage(1001);
									}
									
								} catch (HttpTouch.HttpTouchException e) {
									e.printStackTrace();
								}
							}
						}
					}).start();
					
				}
			}
		});
		
		
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		dialog.getWindow().setAttributes(lp);
		// Back and outside touches both close the dialog without posting.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		
		// Sizing is applied after show, stretching the dialog window to the full display width and
		// height, centred.
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
	    WindowManager.LayoutParams lp2 = dialog.getWindow().getAttributes(); 
	    lp2.width=display.getWidth();  
	    lp2.height=display.getHeight();  
	    lp2.gravity = Gravity.CENTER;
	    dialog.getWindow().setAttributes(lp2);  
	}
	/**
	 * Offers the Sina and Tencent icons as a service switch. The Renren entry is removed from the
	 * layout, while the QQ zone entry is hidden but keeps its space.
	 */
	public void showShareDialog() {
		
		View view = LayoutInflater.from(this).inflate(R.layout.activitydialog_share, null);

		final Dialog dialog = new Dialog(this, R.style.customerdialog);
		dialog.setContentView(view);
		
		view.findViewById(R.id.activtitydailog_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		
		view.findViewById(R.id.activtitydailog_sinaimg).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// When already logged in, the page reloads only if another service is shown.
				// Otherwise login runs first and its callback performs the same switch, with a
				// toast naming Sina.
				boolean is = WeiboServiceFactory.getSinaService(CarePizzaHutDetailActivity.this).isLogin();
				if(is){
					try {
						if(type.equals("0")){
							dialog.dismiss();
						}else{
							type = "0";
							// setTitle starts a new fetch, and refreshUIHandler replaces the list
							// when it finishes.
							setTitle(type);
							dialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					SinaLoginImpl.getInstance(CarePizzaHutDetailActivity.this).login(new Login.Callback() {
						
						@Override
						public void call(Activity activity) throws Exception {
							Toast.makeText(CarePizzaHutDetailActivity.this, "新浪微博", 500).show();
							if(type.equals("0")){
								dialog.dismiss();
							}else{
								type = "0";
								setTitle(type);
								dialog.dismiss();
							}
						}
					});
				}
			}
		});
		view.findViewById(R.id.activtitydailog_renrenimg_rl).setVisibility(View.GONE);
		// INVISIBLE rather than GONE keeps the remaining icons in their positions.
		view.findViewById(R.id.activtitydailog_qqzoneimgRL).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.activtitydailog_qqimg).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// Same switch as the Sina icon but targets type "1", and its login callback shows
				// no toast.
				boolean is = WeiboServiceFactory.getTencentService(CarePizzaHutDetailActivity.this).isLogin();
				if(is){
					try {
						if(type.equals("1")){
							dialog.dismiss();
						}else{
							type = "1";
							setTitle(type);
							dialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					TencentLoginImpl.getInstance(CarePizzaHutDetailActivity.this).login(new Login.Callback() {
						
						@Override
						public void call(Activity activity) throws Exception {
							if(type.equals("1")){
								dialog.dismiss();
							}else{
								type = "1";
								setTitle(type);
								dialog.dismiss();
							}
						}
					});
				}
			}
		});
		
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		dialog.getWindow().setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
	    WindowManager.LayoutParams lp2 = dialog.getWindow().getAttributes(); 
	    lp2.width=display.getWidth();  
	    lp2.height=display.getHeight();  
	    lp2.gravity = Gravity.CENTER;
	    dialog.getWindow().setAttributes(lp2);  
	}
	
	@Override
	protected int initPageLayoutID() {
		// Layout inflated by the base class; every findViewById here depends on its ids.
		return R.layout.activity_carekfcdetail;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

	/**
	 * Created with the no-argument Handler constructor while the activity is built on the main
	 * thread, so handleMessage runs there and can touch views. The message content is ignored;
	 * every message triggers the same refresh.
	 */
	private Handler refreshUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			bar.setVisibility(View.GONE);
			if(listDates != null && listDates.size() > 0){
				list.setVisibility(View.VISIBLE);
				// The adapter receives the current type, matching the service whose posts were
				// just fetched.
				adapter = new CareKFCDetailListAdapter(listDates,type,CarePizzaHutDetailActivity.this);
				list.setAdapter(adapter);
			}else{
				list.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with result code 2 is handled. The OAuthV2 object in the "oauth"
		// extra is installed in the proxy and stored before the pending callback runs, so the
		// callback sees a usable token.
		if (requestCode == 1 && resultCode == 2) {
			OAuthV2 oAuth = (OAuthV2) data.getExtras().getSerializable("oauth");
			TencentWeiboServiceImpl.OAuthV2Proxy.getInstance().setoAuthV2(oAuth);
			TencentWeiBoTokenKeeper.keepAccessToken(this, oAuth);
			try {
				// Catching Exception also absorbs the NullPointerException when no callback was
				// set; if the callback throws, it is not cleared.
				callback.call(this);
				callback = null;
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Maps result codes to toasts: 1001 comment success, 1002 comment failure, 1003 repost success
	 * and 1004 repost failure. Any other code is ignored.
	 */
	private Handler postSucceseHandler  = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1001){
				Toast.makeText(CarePizzaHutDetailActivity.this, "评论成功！", 500).show();
			}else if(msg.what == 1002){
				Toast.makeText(CarePizzaHutDetailActivity.this, "评论失败！请检查您的网络！", 500).show();
			}else if(msg.what == 1003){
				Toast.makeText(CarePizzaHutDetailActivity.this, "转发成功！", 500).show();
			}else if(msg.what == 1004){
				Toast.makeText(CarePizzaHutDetailActivity.this, "转发失败！请检查您的网络！", 500).show();
			}
		};
	};

	@Override
	protected String getBIPageName() {
		// Fixed page label handed to the base class through this hook, alongside the class name
		// below.
		return "关注必胜客详情页面";
	}

	@Override
	protected String getBIPageClassName() {
		return "CarePizzaHutDetailActivity.java";
	}
}

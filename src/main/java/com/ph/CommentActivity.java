/*
 * A screen for commenting on or reposting a Sina or Tencent Weibo post. process reads the intent
 * extras "type", "which" and "id" and builds the title from them; it relies on initPageView having
 * already found the title view. Either submit control checks the text and then starts a background
 * thread that calls the service picked by type and which. That thread sends a result code to
 * postSucceseHandler, which shows a toast on the UI thread and closes the screen. The bottom bar
 * instead jumps to FragmentIndexActivity on a chosen tab.
 */
package com.ph;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ph.common.PizzaHutBaseActivity;
import com.ph.web.HttpTouch.HttpTouchException;
import com.ph.web.WeiboServiceFactory;

public class CommentActivity extends PizzaHutBaseActivity {

	private TextView back;
	private TextView title;
	private Button submit;
	private TextView submit_tr;
	private EditText content;
	private TextView content_limit;
	/**
	 * Set from the "type" extra. "1" selects Tencent, and process turns any other value, null
	 * included, into "0", which means Sina.
	 */
	private String type="0";
	/**
	 * Set from the "which" extra. The title tests it against "0", while the posting thread tests
	 * it against "1".
	 */
	private String which="0";
	/**
	 * The post id from the "id" extra, handed unchanged to repost or comment.
	 */
	private String id="";
	/**
	 * Created on the UI thread, so its toasts run there even though the codes come from the worker
	 * thread. 1001 and 1003 mean comment and repost succeeded, and 1002 and 1004 mean they failed.
	 * The activity finishes after any message, including an unknown code.
	 */
	private Handler postSucceseHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
				if(msg.what==1001){
					Toast.makeText(CommentActivity.this, "评论成功！", 500).show(); 
				}else if(msg.what==1002){
					Toast.makeText(CommentActivity.this, "评论失败！请检查您的网络！", 500).show(); 
				}else if(msg.what==1003){
					Toast.makeText(CommentActivity.this, "转发成功！", 500).show(); 
				}else if(msg.what==1004){
					Toast.makeText(CommentActivity.this, "转发失败！请检查您的网络！", 500).show(); 
				}
					finish();
				}
	};
	/**
	 * Example: type "1" with which "0" gives "腾讯微博 (评论)". A null type with which "1" becomes type
	 * "0" and the title "新浪微博 (转发)".
	 */
	protected void process(Bundle arg0) {
		Intent date = this.getIntent();
		type = date.getStringExtra("type");
		which = date.getStringExtra("which");
		id = date.getStringExtra("id");
		String titleStr="";
		if(type!=null&&type.equals("1")){
			titleStr="腾讯微博 ";
		}else{
			// Normalising here means the posting thread's type.equals("0") check picks Sina for a
			// missing or unknown type.
			type="0";
			titleStr="新浪微博 ";
		}
		if(which!=null&&which.equals("0")){
			titleStr+="(评论)";
		}else{
			titleStr+="(转发)";
		}
		title.setText(titleStr);
	}

	@Override
	protected void initPageView() {
		initButtomPop();
		back = (TextView) this.findViewById(R.id.comment_back);
		title = (TextView) this.findViewById(R.id.comment_title);
		submit = (Button) this.findViewById(R.id.comment_submit);
		submit_tr = (TextView) this.findViewById(R.id.comment_submit_tr);
		content = (EditText) this.findViewById(R.id.comment_context);
		content_limit = (TextView) this.findViewById(R.id.comment_context_limit);
	}
	/**
	 * Each of the five tabs stores its index in the static FragmentIndexActivity.TargetID (news 0,
	 * menu 1, local 2, center 3, coupon 4). It then brings that activity to the front and finishes
	 * this screen.
	 */
	private void initButtomPop() {
		findViewById(R.id.news).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentIndexActivity.TargetID = 0;
				Intent intent = new Intent();
				intent.setClass(CommentActivity.this, FragmentIndexActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
				finish();
			}
		});
			findViewById(R.id.menu).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentIndexActivity.TargetID = 1;
				Intent intent = new Intent();
				intent.setClass(CommentActivity.this, FragmentIndexActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
				finish();
			}
		});
			findViewById(R.id.local).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					FragmentIndexActivity.TargetID = 2;
					Intent intent = new Intent();
					intent.setClass(CommentActivity.this, FragmentIndexActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
					finish();
				}
			});
			findViewById(R.id.center).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					FragmentIndexActivity.TargetID = 3;
					Intent intent = new Intent();
					intent.setClass(CommentActivity.this, FragmentIndexActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
					finish();
				}
			});
			findViewById(R.id.coupon).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					FragmentIndexActivity.TargetID = 4;
					Intent intent = new Intent();
					intent.setClass(CommentActivity.this, FragmentIndexActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
					finish();
				}
			});
	
	}

	@Override
	protected void initPageViewListener() {
		content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// remaining characters out of 140
				int length = content.getText().toString().length();
				// The counter is clamped at zero and the input is not cut off. For example, 150
				// characters show "0" and 30 characters show "110".
				if(length>=140){
					content_limit.setText("0");
				}else{
					content_limit.setText(String.valueOf(140-length));
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// This handler and the one on submit hold the same logic, so a change to one must be
		// copied to the other.
		submit_tr.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String str = content.getText().toString();
				// toString never returns null here, so only an empty field is refused. Text made
				// only of spaces is still posted.
				if(str==null||str.equals("")){
					AlertDialog.Builder adb = new AlertDialog.Builder(CommentActivity.this);
					adb.setTitle("温馨提示：");
					adb.setMessage("请输入您的内容！");
					adb.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							
						}
					});
					adb.create().show();
				}else{
					// The network call runs off the UI thread. A success sends 1003 for repost or
					// 1001 for comment; an HttpTouchException sends 1004 or 1002 instead.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							// Any type other than "0" can only be "1" after process, so this else
							// branch means Tencent.
							if(type.equals("0")){
								try {
									if(which.equals("1")){
										WeiboServiceFactory.getSinaService(CommentActivity.this).repost(id, str);
										postSucceseHandler.sendEmptyMessage(1003);
									}else{
										WeiboServiceFactory.getSinaService(CommentActivity.this).comment(id, str);
										postSucceseHandler.sendEmptyMessage(1001);
									}
									
								} catch (HttpTouchException e) {
									e.printStackTrace();
									// A failed repost reports 1004 and a failed comment reports
									// 1002, matching the success codes chosen above.
									postSucceseHandler.sendEmptyMessage(which.equals("1") ? 1004 : 1002);
								}
							}else{
								try {
									if(which.equals("1")){
										WeiboServiceFactory.getTencentService(CommentActivity.this).repost(id, str);
										postSucceseHandler.sendEmptyMessage(1003);
									}else{
										WeiboServiceFactory.getTencentService(CommentActivity.this).comment(id, str);
										postSucceseHandler.sendEmptyMessage(1001);
									}
								} catch (HttpTouchException e) {
									e.printStackTrace();
									postSucceseHandler.sendEmptyMessage(which.equals("1") ? 1004 : 1002);
								}
							}
						}
					}).start();
				}
			}
		});
		// Same flow as submit_tr: an empty field opens a dialog, otherwise a worker thread posts
		// and reports through postSucceseHandler.
		submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String str = content.getText().toString();
				if(str==null||str.equals("")){
					AlertDialog.Builder adb = new AlertDialog.Builder(CommentActivity.this);
					adb.setTitle("温馨提示：");
					adb.setMessage("请输入您的内容！");
					adb.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							
						}
					});
					adb.create().show();
				}else{
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							if(type.equals("0")){
								try {
									if(which.equals("1")){
										WeiboServiceFactory.getSinaService(CommentActivity.this).repost(id, str);
										postSucceseHandler.sendEmptyMessage(1003);
									}else{
										WeiboServiceFactory.getSinaService(CommentActivity.this).comment(id, str);
										postSucceseHandler.sendEmptyMessage(1001);
									}
								} catch (HttpTouchException e) {
									e.printStackTrace();
									postSucceseHandler.sendEmptyMessage(which.equals("1") ? 1004 : 1002);
								}
							}else{
								try {
									if(which.equals("1")){
										WeiboServiceFactory.getTencentService(CommentActivity.this).repost(id, str);
										postSucceseHandler.sendEmptyMessage(1003);
									}else{
										WeiboServiceFactory.getTencentService(CommentActivity.this).comment(id, str);
										postSucceseHandler.sendEmptyMessage(1001);
									}
								} catch (HttpTouchException e) {
									e.printStackTrace();
									postSucceseHandler.sendEmptyMessage(which.equals("1") ? 1004 : 1002);
								}
							}
						}
					}).start();
				}
			}
		});
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_comment;
	}
	@Override
	protected String getBIPageName() {
		// These page names are returned to the base class through its abstract hooks.
		return "微博评论页面";
	}
	@Override
	protected String getBIPageClassName() {
		return "CommentActivity.java";
	}
}

/*
 * Posts restaurant content to one of several social platforms through ShareSDK for a Cordova page,
 * then reports finished shares to the server and shows the outcome. execute parses the JSON
 * argument, takes the activity-share path when it has a "title" key and the check-in path
 * otherwise, stores the parsed values and the callback context in fields, and starts the share
 * with this instance as listener. onCancel, onComplete and onError hide the page's sign mask, show
 * a toast and settle the stored callback; onComplete also reports the share through the user
 * controller. The controller answers through onRestSign or onActivityShare, which show dialogs and
 * may open the lottery or restaurant-detail screen. Because the listener methods read fields that
 * execute sets, a new shareTo call made before a pending share finishes overwrites the values that
 * share will report.
 */
package com.ph.cordovaplugin.share;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ph.CordovaApp;
import com.ph.controller.user.UserController;
import com.ph.controller.user.UserControllerCallback;
import com.ph.controller.user.UserControllerInterface;
import com.ph.ui.LotterActivity;
import com.ph.ui.RestDetailActivity;
import com.ph.util.CachePath;
import com.ph.util.FileUtil;

import java.io.File;
import java.net.URL;
import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the ShareSDK listener and the UserController callback, so share outcomes and
 * server replies arrive on the same instance and read the same fields.
 */
public class SharePlugin extends CordovaPlugin implements PlatformActionListener, UserControllerCallback {

	private static final String TAG = "SharePlugin";

	private String activityId = "";
	private String storeId = "";
	/**
	 * Fallback check-in text; it is replaced only by a non-blank "text", so a later call without
	 * one reuses the previous call's text.
	 */
	private String content="签到";
	private String title = "";
	private String shop="";
	private String signImage="";
	private String activityType = "";
	/**
	 * Site key from the request; null until the first shareTo, and read again by onComplete to
	 * decide whether to toast and what to report.
	 */
	private String platform;
	/**
	 * This class only reads this path and attaches it whenever the request has an "imgData" key,
	 * without checking that the file exists.
	 */
	private String temp_signpic_loc = CachePath.CACHEPATH_PIC+"/sign.jpg";
	/**
	 * Chooses in onComplete between the check-in report and the activity-share report.
	 */
	private boolean isSignShare = true;
	/**
	 * Reloaded on every execute and read in onComplete for the "userId" entry.
	 */
	private SharedPreferences sp;
	private String url = "http://www.shop.example/app/";
	private String imgData = "";
	/**
	 * Replaced on every execute; the listener methods settle whichever context was stored last.
	 */
	private CallbackContext callback;
	// 控制层
	private UserControllerInterface uController = new UserController(this);

	@Override
	public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
		
		// Within the branches below, local ShareParams variables also named sp shadow this field.
		sp = cordova.getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		boolean ret = false;
		
		callback = callbackContext;

		// Any other action returns false, which Cordova reports to the page as an invalid action.
		if (action.equalsIgnoreCase("shareTo")) {
			ShareSDK.initSDK(cordova.getActivity());
			// The first argument is a JSON string rather than an object; a parse failure throws
			// JSONException out of execute.
			JSONObject job = new JSONObject(args.getString(0));
			// Missing keys become "", so a request without "site" matches no branch and nothing is
			// shared.
			if(job.has("title")){
				isSignShare = false;
				if(job.has("site")){
					platform = job.getString("site");
				}else{
					platform = "";
				}
				if(job.has("title")){
					title = job.getString("title");
				}else{
					title = "";
				}
				if(job.has("activityId")){
					activityId = job.getString("activityId");
				}else{
					activityId = "";
				}
				if(job.has("activityType")){
					activityType = job.getString("activityType");
				}else{
					activityType = "";
				}
				if(job.has("imgData")){
					imgData = job.getString("imgData");
				}else{
					imgData = "";
				}
				if(platform.equalsIgnoreCase("sina")){
					ShareParams sp = new ShareParams();
					sp.setText(title+" "+ url);
					try{
						String filename = imgData.substring(imgData.lastIndexOf("/"));
						FileUtil.saveStreamAsFile(new URL(imgData).openStream(), new File(CachePath.CACHEPATH_IMG+"/"+filename));
						sp.setImagePath(CachePath.CACHEPATH_IMG+"/"+filename);
					}catch(Exception ex){
						ex.printStackTrace();
					}
					Platform weibo = ShareSDK.getPlatform(cordova.getActivity(), SinaWeibo.NAME);
					weibo.SSOSetting(true);
					weibo.setPlatformActionListener(this);
					weibo.share(sp);
				}else if(platform.equalsIgnoreCase("pengyouquan")){
					ShareParams sp = new ShareParams();
					sp.setText(title+" "+ url);
					sp.setImageUrl(imgData);
					Platform pyq = ShareSDK.getPlatform(cordova.getActivity(), WechatMoments.NAME);
					pyq.setPlatformActionListener(this);
					pyq.share(sp);
				}else if(platform.equalsIgnoreCase("weixin")){
					ShareParams sp = new ShareParams();
					sp.setTitle(title);
					sp.setImageUrl(imgData);
					sp.setText(url);
					sp.setUrl(url);
					Platform wx = ShareSDK.getPlatform(cordova.getActivity(), Wechat.NAME);
					wx.setPlatformActionListener(this);
					wx.share(sp);
				}else if(platform.equalsIgnoreCase("qqkongjian")){
					ShareParams sp = new ShareParams();
					sp.setTitle(title);
					sp.setTitleUrl(url);
					sp.setText("示例餐厅活动分享");
					sp.setImageUrl(imgData);
					sp.setSite("示例餐厅");
					sp.setSiteUrl(url);
					Platform qzone = ShareSDK.getPlatform(cordova.getActivity(), QZone.NAME);
					qzone.setPlatformActionListener(this);
					qzone.share(sp);
				}else if(platform.equalsIgnoreCase("douban")){
					ShareParams sp = new ShareParams();
					sp.setText(title);
					sp.setImageUrl(imgData);
					Platform douban = ShareSDK.getPlatform(cordova.getActivity(), Douban.NAME);
					douban.setPlatformActionListener(this);
					douban.share(sp);
				}else if(platform.equalsIgnoreCase("qq")){
					ShareParams sp = new ShareParams();
					sp.setTitle(title);
					sp.setTitleUrl(url);
					sp.setText("示例餐厅活动分享");
					sp.setImageUrl(imgData);
					Platform qq = ShareSDK.getPlatform(cordova.getActivity(), QQ.NAME);
					qq.setPlatformActionListener(this);
					qq.share(sp);
				}
				
			}else{
				isSignShare = true;
				// The first missing key among site, shop, activityId and storeId stops the
				// remaining reads, leaving those fields at their previous values (platform is null
				// on the first call).
				try{
					platform = job.getString("site");
					shop = job.getString("shop");
					if(job.has("text")&&job.getString("text").trim().length()>0)content = job.getString("text").trim();
					activityId = job.getString("activityId");
					storeId = job.getString("storeId");
				}catch(Exception ex){
					ex.printStackTrace();
				}
				
				// signImage is only passed to the server in onComplete; the picture actually
				// shared is the file at temp_signpic_loc.
				if(job.has("imgData"))signImage = job.getString("imgData");
				// With shop "A" and no text, the default content gives "我在示例餐厅A签到：签到" followed by
				// the download line.
				String shareString = "我在示例餐厅"+shop+"签到："+content+" 下载示例餐厅手机APP：http://www.shop.example/app/，查看更多惊喜和优惠！";
				if(platform.equalsIgnoreCase("sina")){
					ShareParams sp = new ShareParams();
					sp.setText(shareString);
					if (job.has("imgData"))sp.setImagePath(temp_signpic_loc);
					Platform weibo = ShareSDK.getPlatform(cordova.getActivity(), SinaWeibo.NAME);
					weibo.SSOSetting(true);
					weibo.setPlatformActionListener(this);
					weibo.share(sp);
				}else if(platform.equalsIgnoreCase("pengyouquan")){
					ShareParams sp = new ShareParams();
					sp.setText(shareString);
					if (job.has("imgData"))sp.setImagePath(temp_signpic_loc);
					Platform pyq = ShareSDK.getPlatform(cordova.getActivity(), WechatMoments.NAME);
					pyq.setPlatformActionListener(this);

					pyq.share(sp);
					// Both WeChat targets hide the mask right after the share call, not only when
					// a listener method runs.
					CordovaApp.CAPP.loadCustUrl("javascript:hideSignMask()");
				}else if(platform.equalsIgnoreCase("weixin")){
					ShareParams sp = new ShareParams();
					sp.setText(shareString);
					if (job.has("imgData"))sp.setImagePath(temp_signpic_loc);
					Platform wx = ShareSDK.getPlatform(cordova.getActivity(), Wechat.NAME);
					wx.setPlatformActionListener(this);
					wx.share(sp);
					CordovaApp.CAPP.loadCustUrl("javascript:hideSignMask()");
				}else if(platform.equalsIgnoreCase("qqkongjian")){
					ShareParams sp = new ShareParams();
					sp.setTitle("示例餐厅");
					sp.setTitleUrl("http://www.shop.example/app/");
					sp.setText(shareString);
					if (job.has("imgData"))sp.setImagePath(temp_signpic_loc);
					sp.setSite("示例餐厅");
					sp.setSiteUrl("http://www.shop.example/app/");
					Platform qzone = ShareSDK.getPlatform(cordova.getActivity(), QZone.NAME);
					qzone.setPlatformActionListener(this);
					qzone.share(sp);
				}else if(platform.equalsIgnoreCase("douban")){
					ShareParams sp = new ShareParams();
					sp.setText(shareString);
					if (job.has("imgData"))sp.setImagePath(temp_signpic_loc);
					Platform douban = ShareSDK.getPlatform(cordova.getActivity(), Douban.NAME);
					douban.setPlatformActionListener(this);
					douban.share(sp);
				}else if(platform.equalsIgnoreCase("qq")){
					ShareParams sp = new ShareParams();
					// QQ takes a short title and only the check-in text as body, instead of the
					// full shareString.
					sp.setTitle("我在示例餐厅"+shop+"签到：");
					sp.setTitleUrl("http://www.shop.example/app/");
					sp.setText(content);
					if (job.has("imgData"))sp.setImagePath(temp_signpic_loc);
					Platform qq = ShareSDK.getPlatform(cordova.getActivity(), QQ.NAME);
					qq.setPlatformActionListener(this);
					qq.share(sp);
				}
			}
			// True for every shareTo, even when the site matches no branch; in that case no
			// listener method runs to settle the callback.
			ret = true;
		}
		return ret;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// 9: share action
		if(action == 9){
			CordovaApp.CAPP.loadCustUrl("javascript:hideSignMask()");
			// The toast is posted through runOnUiThread so it can be shown whatever thread
			// ShareSDK calls from.
			cordova.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(cordova.getActivity(), "取消分享", Toast.LENGTH_SHORT).show();
				}
			});
			// The page receives the literal string "cancle" as the rejection value.
			callback.error("cancle");
		}

	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		if(action == 9){
			CordovaApp.CAPP.loadCustUrl("javascript:hideSignMask()");
			// Shares to weixin and pengyouquan complete without a success toast.
			if(!this.platform.equalsIgnoreCase("weixin") && !this.platform.equalsIgnoreCase("pengyouquan")){
				cordova.getActivity().runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(cordova.getActivity(), "分享成功", Toast.LENGTH_SHORT).show();
					}
				});
			}
			
			if(isSignShare){
				// userId falls back to "" when it is missing from preferences; the server's reply
				// arrives later in onRestSign.
				uController.restSign(storeId, activityId, content, signImage, sp.getString("userId", ""));
			}else{
				// Only activity type "7" is reported; other activity shares just succeed.
				if(activityType.equalsIgnoreCase("7"))uController.activityShare(this.platform, activityId, sp.getString("userId", ""));
			}
			
			
			// Resolved as soon as the share finishes, before the server reply to the report comes
			// back.
			callback.success("ok");
		}
		 
	}

	@Override
	public void onError(Platform platform, int action, Throwable res) {
		// Logged for every action, though only the share action reaches the UI handling below.
		Log.v("share_error", String.valueOf(res.getMessage()));
		if(action == 9){
			CordovaApp.CAPP.loadCustUrl("javascript:hideSignMask()");
			cordova.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(cordova.getActivity(), "分享失败,请重试", Toast.LENGTH_SHORT).show();
				}
			});
			callback.error("error");
		}

	}
	
	/**
	 * The controller callbacks that this plugin does not use are left empty.
	 */
	@Override
	public void onThirdLog(JSONObject result, String isAccept) {
	}

	@Override
	public void onSignDraw(JSONObject result) {
	}

	@Override
	public void onRestSign(JSONObject result) {
		try {
			// A null reply, or a result other than "0", is ignored silently.
			if(result != null){
				String resultString = result.getString("result");
				if(resultString.equalsIgnoreCase("0")){
					String prize = result.getString("prize");
					// Prize "2" opens the lottery screen and "1" or "0" shows a message that leads
					// to the restaurant detail; any other prize value does nothing.
					if(prize.equalsIgnoreCase("2")){
						//抽奖
						Log.v(TAG, "goto lotter");
						String prizeUrl = result.getString("prizeUrl");
						// This activityId comes from the server reply and shadows the field set by
						// execute.
						String activityId = result.getString("activityId");
						Bundle bundle = new Bundle();
						bundle.putString("url", prizeUrl);
						bundle.putString("activityId", activityId);
						Intent intent = new Intent(cordova.getActivity(), LotterActivity.class);
						intent.putExtras(bundle);
						cordova.getActivity().startActivity(intent);
						CordovaApp.CAPP.cwGoBack();
					}else if(prize.equalsIgnoreCase("1")||prize.equalsIgnoreCase("0")){
						final String message = result.getString("message");
						Builder builder = new AlertDialog.Builder(cordova.getActivity());
						builder.setTitle("温馨提示");
						builder.setMessage(message);
						builder.setPositiveButton("确定",
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int arg1) {

										String showSign = "1";

										Bundle bundle = new Bundle();
										// storeId is the field set by the last check-in call to
										// execute.
										bundle.putString("restId", storeId);
										bundle.putString("showSign", showSign);
										Intent intent = new Intent(cordova.getActivity(), RestDetailActivity.class);
										intent.putExtras(bundle);
										cordova.getActivity().startActivity(intent);

										callback.success();
										CordovaApp.CAPP.cwGoBack();
										dialog.dismiss();

									}
								});
						AlertDialog dialog = builder.create();
						dialog.show();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpdateSourceStatus(JSONObject result, String status) {
	}

	@Override
	public void onActivityShare(final JSONObject result) {
		try {
			// A null reply, or a result other than "0", is ignored silently.
			if(result != null){
				String resultString = result.getString("result");
				if(resultString.equalsIgnoreCase("0")){
					String prize = result.getString("prize");
					// Prize "1" offers the lottery behind server-supplied button labels; any other
					// prize shows only the message.
					if(prize.equalsIgnoreCase("1")){
						String messageButtonYes = result.getString("messageButtonYes");
						String messageButtonNo = result.getString("messageButtonNo");
						String message = result.getString("message");
						Builder builder = new AlertDialog.Builder(cordova.getActivity());
						builder.setTitle("温馨提示");
						builder.setMessage(message);
						builder.setPositiveButton(messageButtonYes,
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int arg1) {
										try {
											// Read only when the user accepts, so a reply without
											// prizeUrl fails only at that point and is just
											// logged.
											String prizeUrl = result.getString("prizeUrl");
											Bundle bundle = new Bundle();
											bundle.putString("url", prizeUrl);
											// Unlike onRestSign, this uses the field from the
											// request, not an id from the server reply.
											bundle.putString("activityId", activityId);
											Intent intent = new Intent(cordova.getActivity(), LotterActivity.class);
											intent.putExtras(bundle);
											cordova.getActivity().startActivity(intent);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										dialog.dismiss();
									}
								});
						builder.setNegativeButton(messageButtonNo,
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int arg1) {
										dialog.dismiss();

									}
								});
						AlertDialog dialog = builder.create();
						dialog.show();
					}else{
						String message = result.getString("message");
						Builder builder = new AlertDialog.Builder(cordova.getActivity());
						builder.setTitle("温馨提示");
						builder.setMessage(message);
						builder.setPositiveButton("确定",
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										arg0.dismiss();
									}
								});
						AlertDialog dialog = builder.create();
						dialog.show();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onGetUnreadMsg(JSONObject result) {
	}

}

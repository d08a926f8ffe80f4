/*
 * Lets the web layer bind, unbind, query and log in through the ShareSDK platforms for WeChat,
 * Sina Weibo, QQ and Douban. execute dispatches on the action name. bind and thirdPartyLogin call
 * authorize, whose ShareSDK listener callbacks post messages to a Handler. handleMessage then
 * either reports a bind or, when dothlog is true, sends the platform user id and name to
 * UserController.thirdLog, whose answer comes back in onThirdLog. The fields pt, platForm, type,
 * dothlog and callback carry state from a request to its asynchronous completion, so a later
 * execute call overwrites them before an earlier authorization finishes.
 */
package com.ph.cordovaplugin.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.ph.CordovaApp;
import com.ph.controller.user.UserController;
import com.ph.controller.user.UserControllerCallback;
import com.ph.controller.user.UserControllerInterface;

import java.util.HashMap;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登陆插件
 * @ClassName ThirdLogPlugin
 */
public class ThirdLogPlugin extends CordovaPlugin implements PlatformActionListener, Handler.Callback, UserControllerCallback{
	
	/**
	 * Site name from the latest request; goThirdReg sends it to the server as the login source.
	 */
	private String pt = "";
	private Platform platForm;
	/**
	 * The listener callbacks only post messages; Toasts and page reloads run in handleMessage on
	 * the looper of the thread that built this plugin.
	 */
	private Handler handler = new Handler(this);
	private SharedPreferences sp_user;
	
	private CallbackContext callback;
	/**
	 * True means a completed authorization continues into server login; false means it was a bind
	 * and is reported straight back. Each of bind, unbind and thirdPartyLogin sets it.
	 */
	private boolean dothlog = true;
	/**
	 * Chooses which page refresh function runs after a success: "0", "1" or "2"; any other value
	 * refreshes nothing. It is only overwritten when a request carries "type", so it persists
	 * across calls.
	 */
	private String type = "0";
	private UserControllerInterface uController = new UserController(this);
	@SuppressWarnings("deprecation")
	public boolean execute(String action, CordovaArgs args,
			CallbackContext callbackContext) throws JSONException {
		boolean success = false;
		// Reloaded on every call; goThirdReg later reads "lastcity" from it.
		sp_user = cordova.getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// Kept so the asynchronous handler and onThirdLog can answer the most recent call.
		this.callback = callbackContext;
		// args[0] is a JSON string with "site" and an optional "type"; an unknown site leaves
		// platForm null and ends in the error branch.
		if (action.equalsIgnoreCase("cancelAuthorizedSite")) {
			JSONObject job = new JSONObject(args.getString(0));
			pt = job.getString("site");
			platForm = null;
			if(job.has("type")){
				type = job.getString("type");
			}
			
			if(pt.equalsIgnoreCase("weixin")){
				platForm = ShareSDK.getPlatform(Wechat.NAME);
			}else if(pt.equalsIgnoreCase("sina")){
				platForm = ShareSDK.getPlatform(SinaWeibo.NAME);
			}else if(pt.equalsIgnoreCase("qq")){
				platForm = ShareSDK.getPlatform(QQ.NAME);
			}else if(pt.equalsIgnoreCase("douban")){
				platForm = ShareSDK.getPlatform(Douban.NAME);
			}
			// Only a platform with a valid stored authorization is removed; otherwise the error
			// callback fires, though execute still returns true.
			if(platForm!=null && platForm.isValid()){
				platForm.removeAccount();
				callback.success("解绑成功");
				Toast.makeText(cordova.getActivity(), "解绑成功", Toast.LENGTH_SHORT).show();
				if(type.equalsIgnoreCase("0")){
					CordovaApp.CAPP.loadCustUrl("javascript:getShareBindInfo()");
				}else if(type.equalsIgnoreCase("1")){
					CordovaApp.CAPP.loadCustUrl("javascript:BrandApp.page.activityDetail.getOtherPlatFormsByShell()");
				}else if(type.equalsIgnoreCase("2")){
					CordovaApp.CAPP.loadCustUrl("javascript:BrandApp.page.sign.getOtherPlatFormsByShell()");
				}
			}else{
				callbackContext.error("出错啦");
			}
			success = true;
		}else if(action.equalsIgnoreCase("hasAuthorizedWithType")){
			// Each key maps to "1" or "0". qq and qqkongjian both come from the QQ platform, and
			// weixin and pengyouquan both come from Wechat, so with only QQ valid both qq and
			// qqkongjian are "1".
			JSONObject job = new JSONObject();
			Platform qz = ShareSDK.getPlatform(QQ.NAME);
			Platform wx = ShareSDK.getPlatform(Wechat.NAME);
			Platform db = ShareSDK.getPlatform(Douban.NAME);
			Platform sian = ShareSDK.getPlatform(SinaWeibo.NAME);
			job.put("qqkongjian", qz.isValid()?"1":"0");
			job.put("sina", sian.isValid()?"1":"0");
			job.put("weixin",wx.isValid()?"1":"0");
			job.put("qq", qz.isValid()?"1":"0");
			job.put("douban",db.isValid()?"1":"0");
			job.put("pengyouquan",wx.isValid()?"1":"0");
			callbackContext.success(job);
			success = true;
		}else if(action.equalsIgnoreCase("unbind")){
			// Unlike cancelAuthorizedSite, nothing is reported when no valid account is removed,
			// so the callback is never answered in that case.
			dothlog = false;
			JSONObject job = new JSONObject(args.getString(0));
			pt = job.getString("site");
			platForm = null;
			if(job.has("type")){
				type = job.getString("type");
			}
			
			if(pt.equalsIgnoreCase("weixin")){
				platForm = ShareSDK.getPlatform(Wechat.NAME);
			}else if(pt.equalsIgnoreCase("sina")){
				platForm = ShareSDK.getPlatform(SinaWeibo.NAME);
			}else if(pt.equalsIgnoreCase("qq")){
				platForm = ShareSDK.getPlatform(QQ.NAME);
				// The QZone account is removed whether or not the QQ authorization is valid.
				Platform qz = ShareSDK.getPlatform(QZone.NAME);
				qz.removeAccount();
			}else if(pt.equalsIgnoreCase("douban")){
				platForm = ShareSDK.getPlatform(Douban.NAME);
			}
			if(platForm!=null){
				if(platForm.isValid()){
					platForm.removeAccount();
					callback.success("解绑成功");
					Toast.makeText(cordova.getActivity(), "解绑成功", Toast.LENGTH_SHORT).show();
					if(type.equalsIgnoreCase("0")){
						CordovaApp.CAPP.loadCustUrl("javascript:getShareBindInfo()");
					}else if(type.equalsIgnoreCase("1")){
						CordovaApp.CAPP.loadCustUrl("javascript:BrandApp.page.activityDetail.getOtherPlatFormsByShell()");
					}else if(type.equalsIgnoreCase("2")){
						CordovaApp.CAPP.loadCustUrl("javascript:BrandApp.page.sign.getOtherPlatFormsByShell()");
					}
				}
			}
			
			success = true;
		}
		else if(action.equalsIgnoreCase("bind")){
			dothlog = false;
			JSONObject job = new JSONObject(args.getString(0));
			// "site" is optional for bind; without it pt keeps the value from an earlier call, or
			// the empty site that binds nothing.
			if(job.has("site")){
				pt = job.getString("site");
			}
			if(job.has("type")){
				type = job.getString("type");
			}
			if(pt.equalsIgnoreCase("weixin")){
				// If the client app is missing, the method returns after the Toast without
				// answering the callback.
				if(!isAvilible(cordova.getActivity(), "com.tencent.mm")){
					Toast.makeText(cordova.getActivity(), "您的手机未安装微信,请先下载安装", Toast.LENGTH_SHORT).show();
					return true;
				}
				platForm = ShareSDK.getPlatform(Wechat.NAME);
			}else if(pt.equalsIgnoreCase("sina")){
				platForm = ShareSDK.getPlatform(SinaWeibo.NAME);
			}else if(pt.equalsIgnoreCase("qq")){
				if(!isAvilible(cordova.getActivity(), "com.tencent.mobileqq")){
					Toast.makeText(cordova.getActivity(), "您的手机未安装QQ,请先下载安装", Toast.LENGTH_SHORT).show();
					return true;
				}
				platForm = ShareSDK.getPlatform(QQ.NAME);
			}else if(pt.equalsIgnoreCase("douban")){
				platForm = ShareSDK.getPlatform(Douban.NAME);
			}
			// platForm is not cleared here, so an unmatched site authorizes whatever platform an
			// earlier call left in the field.
			if(platForm!=null){
				authorize(platForm);
			}
			success = true;
		}else if(action.equalsIgnoreCase("thirdPartyLogin")){
			dothlog = true;
			JSONObject job = new JSONObject(args.getString(0));
			// "YES" starts authorization and "NO" removes a valid stored account; any other value
			// only updates pt and platForm.
			String on = job.getString("on");
			pt = job.getString("site");
			if(pt.equalsIgnoreCase("weixin")){
				if(!isAvilible(cordova.getActivity(), "com.tencent.mm")){
					Toast.makeText(cordova.getActivity(), "您的手机未安装微信,请先下载安装", Toast.LENGTH_SHORT).show();
					return true;
				}
				platForm = ShareSDK.getPlatform(Wechat.NAME);
			}else if(pt.equalsIgnoreCase("sina")){
				platForm = ShareSDK.getPlatform(SinaWeibo.NAME);
			}else if(pt.equalsIgnoreCase("qq")){
				if(!isAvilible(cordova.getActivity(), "com.tencent.mobileqq")){
					Toast.makeText(cordova.getActivity(), "您的手机未安装QQ,请先下载安装", Toast.LENGTH_SHORT).show();
					return true;
				}
				platForm = ShareSDK.getPlatform(QQ.NAME);
			}else if(pt.equalsIgnoreCase("douban")){
				platForm = ShareSDK.getPlatform(Douban.NAME);
			}
			if(on.equalsIgnoreCase("YES")){
				if(platForm!=null){
					authorize(platForm);
				}
			}else if(on.equalsIgnoreCase("NO")){
				if(platForm!=null){
					if(platForm.isValid()){
						platForm.removeAccount();
					}
				}
			}
			success = true;
		}
		return success;
	}
	
	
	/**
	 * Registers this object as listener and requests the account's user info; the outcome arrives
	 * in onComplete, onCancel or onError with ACTION_USER_INFOR.
	 */
	private void authorize(Platform plat) {
		if (plat == null) {
			return;
		}
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		plat.showUser(null);
	}


	public void onCancel(Platform platform, int action) {
		// Events for other actions are ignored, so only the user-info request from authorize
		// produces a message.
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			// The handler unpacks this array by position: index 0 is the name and index 1 is the
			// result map.
			msg.obj = new Object[] {platform.getName(), res};
			handler.sendMessage(msg);
		}
	}

	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		// Printed for every action, not only the user-info one.
		t.printStackTrace();
	}

	/**
	 * Returning false lets the Handler fall through to its own handleMessage, which a plain
	 * Handler leaves empty.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_AUTH_CANCEL: {
			Toast.makeText(cordova.getActivity(), "取消授权", Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_ERROR: {
			Toast.makeText(cordova.getActivity(), "授权失败", Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_COMPLETE: {
			Object[] objs = (Object[]) msg.obj;
			String platform = (String) objs[0];
			HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
			// The bind branch always confirms with "绑定成功" and the same type-based refresh that
			// unbind uses.
			if(dothlog){
				goThirdReg(platform, res);
			}else{
				callback.success("绑定成功");
				Toast.makeText(cordova.getActivity(), "绑定成功", Toast.LENGTH_SHORT).show();
				if(type.equalsIgnoreCase("0")){
					CordovaApp.CAPP.loadCustUrl("javascript:getShareBindInfo()");
				}else if(type.equalsIgnoreCase("1")){
					CordovaApp.CAPP.loadCustUrl("javascript:BrandApp.page.activityDetail.getOtherPlatFormsByShell()");
				}else if(type.equalsIgnoreCase("2")){
					CordovaApp.CAPP.loadCustUrl("javascript:BrandApp.page.sign.getOtherPlatFormsByShell()");
				}
			}
		}
			break;
		}
		return false;
	}
	/**
	 * Message codes shared by the listener callbacks and handleMessage.
	 */
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;
	
	@SuppressWarnings("deprecation")
	private void goThirdReg(String platform, HashMap<String, Object> res){

		System.out.println(res);
		String city = sp_user.getString("lastcity", "");
		// Uses the fields platForm and pt rather than the arguments, taking the user id and name
		// from ShareSDK's stored account data; the city defaults to empty.
		uController.thirdLog(platForm.getDb().getUserId(), pt, platForm.getDb().getUserName(), "1", city);
	}


	@Override
	public void onThirdLog(JSONObject result, String isaccept) {
		// A null or empty reply returns without answering the callback.
		if(result==null || result.length()==0){
			return;
		}
		try {
			// Only result "0" with isaccept "1" stores the user and answers; any other combination
			// leaves the callback unanswered.
			if(result.getString("result").equalsIgnoreCase("0") && isaccept.equalsIgnoreCase("1")){
				SharedPreferences sp = cordova.getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				String userId = result.getString("userId");
				String userName = result.getString("userName");
				String source = result.getString("source");
				editor.putString("source", source);
				editor.putString("userId", userId);
				editor.putString("userName", userName);
				// The values are committed before the page is told, so page code reading the
				// stored user sees the new values.
				editor.commit();
				callback.success();
				// The reply's JSON text is placed directly into the JavaScript call as its
				// argument.
				CordovaApp.CAPP.loadCustUrl("javascript:get3pLoginInfo("+result+")");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}


	/**
	 * The remaining UserControllerCallback methods have empty bodies; this plugin acts only on
	 * onThirdLog.
	 */
	@Override
	public void onSignDraw(JSONObject result) {
		
		
	}


	@Override
	public void onRestSign(JSONObject result) {
		
		
	}


	@Override
	public void onUpdateSourceStatus(JSONObject result, String status) {
		
		
	}


	@Override
	public void onActivityShare(JSONObject result) {
		
		
	}


	@Override
	public void onGetUnreadMsg(JSONObject result) {
		
		
	}
	
	/**
	 * 检测某ApK包是否安装
	 * @param context
	 * @param packageName
	 * @return
	 */
	private boolean isAvilible(Context context, String packageName){
		final PackageManager packageManager = context.getPackageManager();//获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
		//逐一比对包名（忽略大小写）
		for(int i = 0; i < pinfo.size(); i++){
			if(pinfo.get(i).packageName.equalsIgnoreCase(packageName)){
				return true;
			}
		}
		// An empty package list, or no matching name, gives false.
		return false;
	}
		
	
}

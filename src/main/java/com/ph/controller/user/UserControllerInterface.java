/*
 * User actions sent to the server; in UserController each returns immediately and reports later
 * through UserControllerCallback, and only getUnreadMsg leaves out null ids instead of sending
 * them.
 */
package com.ph.controller.user;

public interface UserControllerInterface {
	
	public abstract void thirdLog(String key,String source,String nickName,String isaccept,String city);
	
	public abstract void signDraw(String userId,String activityId,String macId);
	
	public abstract void restSign(String storeId, String activityId, String content, String signImage, String userId);
	
	public abstract void activityShare(String sharePlatforms, String activityId, String userId);
	
	public abstract void getUnreadMsg(String userId, String macAddress);

}

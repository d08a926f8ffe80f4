/*
 * Every path through the activity ends in finish(): either directly in process, or, once a prize
 * request is sent, in initSharePrizeDate or requestFailed.
 */
package com.ph.wxapi;

import android.os.Bundle;

import com.ph.ActivityDetailActivity;
import com.ph.WaterMarkPicScanActivity;
import com.ph.bean.ShareLimitWithCouponBean;
import com.ph.common.Constant;
import com.ph.common.NetHeaderHelper;
import com.ph.nethelper.ShareLimitWithCouponNetHelper;
import com.yek.android.base.BaseActivity;

/**
 * 微信分享结果页（由微信回调启动，extras：errCode 0 为成功，scene 4 好友、5 朋友圈）。
 * 分享成功时：水印照片分享标记成功；分享有礼活动向服务器领奖，结果存入 date 由活动详情页弹出。
 * 没有界面，处理完即关闭。
 */
public class WXEntryActivity extends BaseActivity {
	public static ShareLimitWithCouponBean date;

	@Override
	protected int initPageLayoutID() {
		return android.R.layout.simple_list_item_1;
	}

	@Override
	protected void initPageView() {
	}

	@Override
	protected void initPageViewListener() {
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		// A missing errCode defaults to -2, so a launch without it counts as a failure and only
		// finishes.
		if (getIntent().getIntExtra("errCode", -2) == 0) {
			if (WaterMarkPicScanActivity.shareBackTag) {
				WaterMarkPicScanActivity.weixinShareSucceseTag = true;
			}
			if (Constant.ShareLimitActivity) {
				// The flag is cleared before the request, so a later success callback does not
				// claim again unless something sets it anew.
				Constant.ShareLimitActivity = false;
				// A missing scene defaults to 4, which maps to weixin.
				String platform = getIntent().getIntExtra("scene", 4) == 5 ? "friends" : "weixin";
				requestNetData(new ShareLimitWithCouponNetHelper(NetHeaderHelper.getInstance(),
						ActivityDetailActivity.activityId, platform, this));
				// Returning skips the finish below, so the activity stays open until the request's
				// answer arrives.
				return;
			}
		}
		finish();
	}

	public void initSharePrizeDate(ShareLimitWithCouponBean data) {
		date = data;
		finish();
	}

	public void requestFailed() {
		finish();
	}
}

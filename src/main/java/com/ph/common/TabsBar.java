/*
 * Gives the tab bar helper five tabs, each tying a view found in the host activity to a pair of
 * drawables under a key from Constant. Every tab targets FragmentIndexActivity. No shopping-cart
 * count view or backgrounds are supplied.
 */
package com.ph.common;

import android.app.Activity;
import android.widget.ImageView;

import com.ph.FragmentIndexActivity;
import com.ph.R;
import com.yek.android.tabbar.AbsTabBarHelper;
import com.yek.android.tabbar.TabView;

import java.util.HashMap;

public class TabsBar extends AbsTabBarHelper{
	private Activity activity;// 所在Activity
	private HashMap<Integer, TabView> tabViews;
	private int[] ShopCarNumBgs;

	public TabsBar(Activity activity) {
		this.activity = activity;
	}

	@Override
	public HashMap<Integer, TabView> getTabViews() {
		// A fresh map is built on each call. findViewById returns null for views that are not in
		// the activity's current layout, so this should run after the layout is set.
		tabViews = new HashMap<Integer, TabView>();
		TabView homeTabView = new TabView(activity.findViewById(R.id.news), FragmentIndexActivity.class,
				R.drawable.tab_button1_normal, R.drawable.tab_button1);// 首页tab

		TabView categoryView = new TabView(activity.findViewById(R.id.menu), FragmentIndexActivity.class,
				R.drawable.tab_button2_normal, R.drawable.tab_button2);// menu

		TabView communityView = new TabView(activity.findViewById(R.id.local), FragmentIndexActivity.class,
				R.drawable.tab_button3_normal, R.drawable.tab_button3);// 商圈tab

		TabView searchView = new TabView(activity.findViewById(R.id.center), FragmentIndexActivity.class,
				R.drawable.tab_button4_normal, R.drawable.tab_button4);// 个人中心tab

		TabView myGxgView = new TabView(activity.findViewById(R.id.coupon), FragmentIndexActivity.class,
				R.drawable.tab_button5_normal, R.drawable.tab_button5);// 优惠券tab
		
		// Keys come from Constant; the R.id.center view is registered under SEARCHMODELID and the
		// R.id.coupon view under GXGMODELID.
		tabViews.put(Constant.INDEXMODELID, homeTabView);
		tabViews.put(Constant.CATEGORYMODELID, categoryView);
		tabViews.put(Constant.COMMUNITYMODELID, communityView);
		tabViews.put(Constant.GXGMODELID, myGxgView);
		tabViews.put(Constant.SEARCHMODELID, searchView);
		return tabViews;
	}

	/**
	 * 设置购物车的装载数目显示
	 * 
	 * @return
	 */
	@Override
	public ImageView initShopCarNumView() {
		return null;
	}

	@Override
	public int[] initShopCarNumBgs() {
		return null;
	}
}

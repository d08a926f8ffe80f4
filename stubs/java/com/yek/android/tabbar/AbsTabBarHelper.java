/* Stand-in for the yek framework's AbsTabBarHelper: what a tab bar definition supplies. */
package com.yek.android.tabbar;

import android.widget.ImageView;

import java.util.HashMap;

public abstract class AbsTabBarHelper {
	public abstract HashMap<Integer, TabView> getTabViews();

	public abstract ImageView initShopCarNumView();

	public abstract int[] initShopCarNumBgs();
}

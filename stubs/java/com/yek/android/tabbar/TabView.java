/* Stand-in for the yek framework's TabView: one tab button, the screen it opens and its two icons. */
package com.yek.android.tabbar;

import android.view.View;

public class TabView {
	public final View button;
	public final Class<?> activity;
	public final int normalDrawable;
	public final int selectedDrawable;

	public TabView(View button, Class<?> activity, int normalDrawable, int selectedDrawable) {
		this.button = button;
		this.activity = activity;
		this.normalDrawable = normalDrawable;
		this.selectedDrawable = selectedDrawable;
	}
}

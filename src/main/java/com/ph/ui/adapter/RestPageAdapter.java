/*
 * Supplies the two ViewPager pages: position 0 builds a SignListFragment and position 1 an
 * ActListFragment. Any other position yields null, so getCount has to stay in step with the
 * switch.
 */
package com.ph.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ph.ui.fragment.ActListFragment;
import com.ph.ui.fragment.SignListFragment;

public class RestPageAdapter extends FragmentStatePagerAdapter {

	public RestPageAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = new SignListFragment();
			break;
		case 1:
			fragment = new ActListFragment();
			break;
		default:
			break;
		}
		return fragment;
	}

	public int getCount() {
		return 2;
	}
}

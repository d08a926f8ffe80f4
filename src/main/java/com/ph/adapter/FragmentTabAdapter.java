/*
 * Links a RadioGroup to a list of fragments so that the i-th child button shows the i-th fragment.
 * The constructor adds fragment 0 and starts listening for checks. Each check change finds the
 * button's index, swaps fragments in one transaction and then calls the optional extra listener.
 * isPageHidden is the state shared with the fragments: it is set to true on the page being left
 * and false on the page being shown.
 */
package com.ph.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.ph.fragment.PizzaHutBaseFragment;

import java.util.List;

/**
 * 首页底部标签：显示选中标签对应的Fragment（未添加的先添加），隐藏其余；
 * 切换时暂停原页面，让新页面 isPageHidden=false 并恢复，使其 onPageResume 加载数据
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
	private List<PizzaHutBaseFragment> fragments;
	private RadioGroup rgs;
	private FragmentActivity fragmentActivity;
	private int fragmentContentId;
	/**
	 * Index of the fragment now shown; it starts at 0 to match the constructor.
	 */
	private int currentTab = 0;
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	public FragmentTabAdapter(FragmentActivity fragmentActivity, List<PizzaHutBaseFragment> fragments,
			int fragmentContentId, RadioGroup rgs) {
		this.fragments = fragments;
		this.rgs = rgs;
		this.fragmentActivity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;

		// 默认显示第一页
		fragments.get(0).isPageHidden = false;
		fragmentActivity.getSupportFragmentManager().beginTransaction()
				.add(fragmentContentId, fragments.get(0)).commit();
		rgs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// Buttons are matched by child position, so button order must equal fragment order. A
		// checkedId that matches no child, such as -1 after clearCheck, does nothing.
		for (int i = 0; i < rgs.getChildCount(); i++) {
			if (rgs.getChildAt(i).getId() == checkedId) {
				showTab(i);
				if (onRgsExtraCheckedChangedListener != null) {
					onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, i);
				}
				break;
			}
		}
	}

	private void showTab(int idx) {
		PizzaHutBaseFragment old = fragments.get(currentTab);
		PizzaHutBaseFragment fragment = fragments.get(idx);
		currentTab = idx;
		old.isPageHidden = true;
		// Reselecting the current tab skips the pause, and a page that is not resumed is not
		// paused again.
		if (old != fragment && old.isResumed()) {
			old.onPause();
		}
		fragment.isPageHidden = false;
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
		// Hiding and showing an added fragment does not run its lifecycle, so onResume is called
		// directly. A fragment that is not yet added is added by this transaction instead.
		if (fragment.isAdded()) {
			fragment.onResume();
		} else {
			ft.add(fragmentContentId, fragment);
		}
		// Every other fragment in the list is hidden in the same commit.
		for (int i = 0; i < fragments.size(); i++) {
			if (i == idx) {
				ft.show(fragments.get(i));
			} else {
				ft.hide(fragments.get(i));
			}
		}
		ft.commit();
	}

	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener listener) {
		this.onRgsExtraCheckedChangedListener = listener;
	}

	public interface OnRgsExtraCheckedChangedListener {
		void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}
}

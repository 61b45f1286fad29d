/*
 * Binds a RadioGroup to a list of fragments so that the child at position i shows fragment i in
 * one container. The constructor fixes the start tab, clears fragments left in the container that
 * are not in the list, and adds the start fragment. Only then does it register itself, so the
 * first check causes no switch. onCheckedChanged shows the chosen fragment, adding it on first
 * use, hides the other added fragments, and then calls the extra listener. Setting that listener
 * also calls it once for the current tab.
 */
package com.dorbelor.mobile.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Tab页切换的适配器,根据RadioGroup实现：第i个RadioButton对应第i个Fragment
 */
public class MainTabFragmentAdapter implements RadioGroup.OnCheckedChangeListener {

	/** Fragment列表 */
	private List<Fragment> fragments = null;

	/** 底部标签 */
	private RadioGroup rgs = null;

	/** Fragment所属的Activity */
	private FragmentActivity fragmentActivity = null;

	/** Fragment容器的ID */
	private int fragmentContentId = 0;

	/** 当前Tab页面索引 */
	private int currentTab = 0;

	/** 标签切换时的其他监听器 */
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener = null;

	/**
	 * 构造函数：显示currentTab对应的Fragment并选中对应的标签
	 */
	public MainTabFragmentAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments,
			int fragmentContentId, RadioGroup rgs, int currentTab) {
		this.fragmentActivity = fragmentActivity;
		this.fragments = fragments;
		this.fragmentContentId = fragmentContentId;
		this.rgs = rgs;

		// 若当前要选中的参数超出碎片数量，选中第0个
		if (currentTab >= fragments.size() || currentTab < 0)
			currentTab = 0;
		this.currentTab = currentTab;

		// 先选中标签再注册监听，起始Fragment只添加一次
		((RadioButton) rgs.getChildAt(currentTab)).setChecked(true);
		// 移除重建后残留在容器中的旧Fragment
		FragmentManager fm = fragmentActivity.getSupportFragmentManager();
		Fragment stale;
		// Loops because findFragmentById returns one fragment at a time.
		// executePendingTransactions applies each removal before the next lookup; without it, the
		// same stale fragment would be found again forever.
		while ((stale = fm.findFragmentById(fragmentContentId)) != null && !fragments.contains(stale)) {
			fm.beginTransaction().remove(stale).commit();
			fm.executePendingTransactions();
		}
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
		ft.add(fragmentContentId, fragments.get(currentTab));
		ft.commit();
		rgs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// The position comes from the checked view's place in the group, not from its id. A
		// cleared group (checkedId -1) finds no view and gives -1, which the check below ignores.
		int index = radioGroup.indexOfChild(radioGroup.findViewById(checkedId));
		if (index < 0 || index >= fragments.size()) {
			return;
		}
		// Applies pending commits, such as the constructor's add, so isAdded below is current and
		// the start fragment is not added twice.
		fragmentActivity.getSupportFragmentManager().executePendingTransactions();
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			if (i == index) {
				if (fragment.isAdded()) {
					ft.show(fragment);
				} else {
					ft.add(fragmentContentId, fragment); // 将当前选中的添加至Fragment管理器
				}
			} else if (fragment.isAdded()) {
				ft.hide(fragment);
			}
		}
		ft.commit();
		currentTab = index; // 更新目标tab为当前tab

		if (onRgsExtraCheckedChangedListener != null) {
			onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, index);
		}
	}

	/**
	 * 设置监听器，并对当前标签调用一次（如更新标题）
	 */
	public void setOnRgsExtraCheckedChangedListener(
			OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
		this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
		if (onRgsExtraCheckedChangedListener != null) {
			onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(rgs,
					rgs.getChildAt(currentTab).getId(), currentTab);
		}
	}

	/**
	 * 要对RadioGroup另外添加切换时的其他监听器，在此实现
	 */
	public interface OnRgsExtraCheckedChangedListener {
		public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}
}

/*
 * Switches fragments in one container from a list of RadioButtons, pairing the button and the
 * fragment at the same index. The constructor adds only the starting fragment. Later fragments are
 * added the first time their button is clicked, and after that they are shown or hidden. The extra
 * listener is told about the starting tab and about every later selection.
 */
package com.dorbelor.mobile.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;

import com.dorbelor.mobile.log.CLog;

import java.util.List;

/**
 * Tab页切换的适配器,根据RadioButton实现
 */
public class TabFragmentAdapter implements View.OnClickListener {

	/** Fragment列表 */
	private List<Fragment> fragments = null;

	/** RadioBtn列表 */
	private List<RadioButton> rbtns = null;

	/** RadioBtn被点击的监听器 */
	private OnRbtnExtraClickListener onRbtnExtraClickListener;

	/** Fragment所属的Activity */
	private FragmentActivity fragmentActivity = null;

	/** Fragment容器的ID */
	private int fragmentContentId = 0;

	/** 当前Tab页面索引 */
	private int currentTab;

	/**
	 * 构造函数
	 */
	public TabFragmentAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments,
			int fragmentContentId, List<RadioButton> rbtn, int currentTab,
			OnRbtnExtraClickListener extraOnclick) {
		// 将传递过来的值赋值给私有全局
		this.fragments = fragments;
		this.fragmentActivity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;
	 rbtns = rbtn;
		this.onRbtnExtraClickListener = extraOnclick;

		// 若当前要选中的参数超出碎片数量，
		if (currentTab >= fragments.size() || currentTab < 0)
			currentTab = 0;
		// An out-of-range index falls back to 0; with 3 fragments, a currentTab of 3 or -1 becomes
		// 0.
		this.currentTab = currentTab;

		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager()
				.beginTransaction();
		// Only the starting fragment is added here; radioButtonClick adds the others on demand.
		ft.add(fragmentContentId, fragments.get(currentTab));
		ft.commit();
		if(rbtns != null) {
		   for(int i=0;i<rbtns.size();i++) {
			   CLog.e("TabFragmentAdapter", "---------"+i);
			   RadioButton flay = rbtns.get(i);
				flay.setOnClickListener(this);
		   }
		}
		rbtns.get(currentTab).setChecked(true);

		// The listener also fires for the starting tab, not just on clicks.
		if (onRbtnExtraClickListener != null) {
			CLog.e("TabFragmentAdapter", "---------listener-------");
			onRbtnExtraClickListener.OnRbtnExtraClick(rbtns.get(currentTab),
					currentTab);
		}
	}

	private void showTab(int idx) {
		// Uses one committed transaction per fragment, showing the target and hiding the rest;
		// obtainFragmentTransaction ignores its index argument.
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			
			FragmentTransaction ft = obtainFragmentTransaction(idx);

			if (idx == i) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
			ft.commit();
		}
		currentTab = idx; // 更新目标tab为当前tab
	}

	/**
	 * 获取一个FragmentTransaction
	 */
	private FragmentTransaction obtainFragmentTransaction(int index) {
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager()
				.beginTransaction();
		return ft;
	}

	/**
	 * 获取当前的Tab页面索引
	 */
	public int getCurrentTab() {
		return currentTab;
	}

	/**
	 * 获取当前的Fragment
	 */
	public Fragment getCurrentFragment() {
		return fragments.get(currentTab);
	}

	/**
	 * 选中按钮
	 */
	public void radioButtonClick(int index) {
       rbtns.get(index).setChecked(true);
		Fragment fragment = fragments.get(index);
		FragmentTransaction ft = obtainFragmentTransaction(index);

		// currentTab still holds the old index here, because showTab updates it later. onPause and
		// onResume are called directly, not through the FragmentManager.
		getCurrentFragment().onPause(); // 暂停当前tab
		if (fragment.isAdded()) {
			fragment.onResume(); // 启动目标tab的onResume()
		} else {
			// The add is committed only at ft.commit() below, after showTab has already committed
			// its show/hide transactions.
			ft.add(fragmentContentId, fragment); // 将当前选中的添加至Fragment管理器
		}

		showTab(index); // 显示目标tab
		ft.commit(); 
		
		if (onRbtnExtraClickListener != null) {
			CLog.e("TabFragmentAdapter", "---------listener-------");
			onRbtnExtraClickListener.OnRbtnExtraClick(rbtns.get(index), index);
		}
	}


		@Override
	public void onClick(View v) {
		click(v);
	}

	public void click(View v){
		CLog.e("TabFragmentAdapter", "--------"+v.getId());
		  // Buttons are matched by view id. The clicked one is selected through radioButtonClick,
		  // and every other button is unchecked here by hand.
		  if(rbtns!=null&&rbtns.size()>0){
			  CLog.e("TabFragmentAdapter", "---1111-----"+rbtns.size());
		        for(int i=0;i<rbtns.size();i++){
		        	if(rbtns.get(i).getId()==v.getId()){
		        		radioButtonClick(i);
		        
					}else{
					   rbtns.get(i).setChecked(false);
		        	}
		        }
		    }
	}
	/**
	 * 要对RadioButton另外添加点击时的其他监听器，在此实现
	 */
	public interface OnRbtnExtraClickListener {
		/**
		 * Receives the selected button and its index in the list.
		 */
		public void OnRbtnExtraClick(RadioButton rbtn, int index);
	}

	public OnRbtnExtraClickListener getOnRbtnExtraClickListener() {
		return onRbtnExtraClickListener;
	}

	public void setOnRbtnExtraClickListener(
			OnRbtnExtraClickListener onRbtnExtraClickListener) {
		this.onRbtnExtraClickListener = onRbtnExtraClickListener;
	}	
	
}

/*
 * Adds fragments to a container in MainActivity, one transaction per push.
 */
package com.dorbelor.mobile.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * 堆栈管理fragment的适配器
 */
public class StackFragmentAdapter {

	List<Fragment> fragment = new ArrayList<Fragment>();
	int fragmentContentId = 0;
	MainActivity fragmentActivity;

	public StackFragmentAdapter(MainActivity fragmentActivity,
			int fragmentContentId) {
		this.fragmentActivity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;

	}

	public void pushFragment(Fragment fragment) {
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager()
				.beginTransaction();
		ft.add(fragmentContentId, fragment);
		// An unnamed back-stack entry lets a back press or popBackStack undo this single add.
		ft.addToBackStack(null);
		ft.commit();
	}

	public void popFragment() {
		fragmentActivity.getSupportFragmentManager()
				.beginTransaction();

	}

}

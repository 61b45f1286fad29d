/*
 * Supplies the ScrollView and the two edge tests that PullToRefreshBase uses to decide whether a
 * pull may start.
 */
package com.dorbelor.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/** PullToRefreshBase around a ScrollView; the child declared in XML goes into the ScrollView. */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context) {
		ScrollView scrollView = new ScrollView(context);
		// With fill viewport on, a child shorter than the view is stretched to the view's height.
		scrollView.setFillViewport(true);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView scrollView = getRefreshableView();
		View child = scrollView.getChildAt(0);
		// With no child there is nothing to scroll, so a pull up may start. Example: a child
		// bottom of 1000, a height of 400 and scrollY 600 reach 1000, so the end is showing.
		return child == null || scrollView.getScrollY() + scrollView.getHeight() >= child.getBottom();
	}
}

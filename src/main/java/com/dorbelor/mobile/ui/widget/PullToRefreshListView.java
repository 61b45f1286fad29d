package com.dorbelor.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * PullToRefreshBase around a ListView. An empty view given to the list with setEmptyView is placed
 * in the widget's frame, so it shows where the list would be.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView listView = new ListView(context) {
			@Override
			public void setEmptyView(View emptyView) {
				if (emptyView != null && emptyView.getParent() == null) {
					getRefreshableViewWrapper().addView(emptyView, new FrameLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				}
				super.setEmptyView(emptyView);
			}
		};
		listView.setId(android.R.id.list);
		return listView;
	}

	/** A ListView holds no children of its own, so XML children become unselectable header rows. */
	@Override
	protected void addRefreshableChild(View child, ViewGroup.LayoutParams params) {
		child.setLayoutParams(new ListView.LayoutParams(params.width, params.height));
		getRefreshableView().addHeaderView(child, null, false);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		if (listView.getCount() == 0 || listView.getChildCount() == 0) {
			return true;
		}
		return listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		int children = listView.getChildCount();
		if (listView.getCount() == 0 || children == 0) {
			return true;
		}
		return listView.getLastVisiblePosition() == listView.getCount() - 1
				&& listView.getChildAt(children - 1).getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}
}

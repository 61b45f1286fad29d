/*
 * The ScrollView holds one vertical column of fixed-height rows. setItems pads the items with
 * mOffset blank rows above and below, and onMeasure makes the view exactly 2*mOffset+1 rows high.
 * Because of this, scrolling to index*rowHeight puts item index in the centre row. Rows are
 * highlighted while scrolling. When the finger lifts, mSettleCheck polls until scrolling stops,
 * then snaps to the nearest row and calls select.
 */
package com.dorbelor.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorbelor.mobile.model.SlaItemMdl;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-column picker of SlaItemMdl rows showing getItemStr(). It shows offset rows above and below
 * the selected row in the centre; a scroll snaps to the nearest row and reports it.
 */
public class WheelView extends ScrollView {

	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, SlaItemMdl item);
	}

	private static final int ROW_HEIGHT_DP = 40;
	private static final int SELECTED_COLOR = 0xFF333333;
	private static final int OTHER_COLOR = 0xFFAAAAAA;
	private static final int SETTLE_CHECK_MS = 50;

	private final LinearLayout mColumn;
	private final int mRowHeight;
	/**
	 * Selection indexes count items only, not the blank rows. The row of item i is child i +
	 * mOffset.
	 */
	private List<SlaItemMdl> mItems = new ArrayList<SlaItemMdl>();
	private int mOffset = 1;
	private int mSelected;
	private int mLastScrollY;
	private OnWheelViewListener mListener;

	/** Waits until a scroll or fling has stopped, then snaps to the centred row. */
	private final Runnable mSettleCheck = new Runnable() {
		@Override
		public void run() {
			// A fling may still be moving. The check reposts itself every 50 ms until two reads of
			// scrollY match.
			if (getScrollY() != mLastScrollY) {
				mLastScrollY = getScrollY();
				postDelayed(this, SETTLE_CHECK_MS);
				return;
			}
			if (mItems.isEmpty()) {
				return;
			}
			// Rounding chooses the nearest row, and the cap keeps the index inside the list.
			// Example: with 80px rows, scrollY 170 gives round(2.125) = 2, which snaps to 160.
			int index = Math.min(Math.round(getScrollY() / (float) mRowHeight), mItems.size() - 1);
			smoothScrollTo(0, index * mRowHeight);
			select(index);
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		mRowHeight = (int) (ROW_HEIGHT_DP * getResources().getDisplayMetrics().density);
		mColumn = new LinearLayout(context);
		mColumn.setOrientation(LinearLayout.VERTICAL);
		addView(mColumn);
	}

	/** Rows shown above and below the selected one. */
	public void setOffset(int offset) {
		// setItems reads mOffset to add the blank rows, so the offset must be set before setItems
		// for the padding to match the measured height.
		mOffset = offset;
		requestLayout();
	}

	public void setItems(List<SlaItemMdl> items) {
		mItems = items;
		mColumn.removeAllViews();
		for (int i = 0; i < mOffset; i++) {
			addRow("");
		}
		for (SlaItemMdl item : items) {
			addRow(item.getItemStr());
		}
		for (int i = 0; i < mOffset; i++) {
			addRow("");
		}
		// Each new list starts at the first item but does not scroll or notify the listener.
		mSelected = 0;
		highlight(0);
	}

	/** Selects item index, scrolls it to the centre and reports it to the listener. */
	public void setSeletion(final int index) {
		// The scroll is posted so it runs after layout, when the rows have their heights. select
		// runs right away, so the listener hears of the change first.
		post(new Runnable() {
			@Override
			public void run() {
				scrollTo(0, index * mRowHeight);
			}
		});
		select(index);
	}

	public SlaItemMdl getSeletedItem() {
		// This needs at least one item, since the index comes straight from mSelected.
		return mItems.get(mSelected);
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		mListener = listener;
	}

	private void select(int index) {
		mSelected = index;
		highlight(index);
		if (mListener != null) {
			// The listener gets the item index, not the row's child index.
			mListener.onSelected(index, mItems.get(index));
		}
	}

	private void addRow(String text) {
		TextView row = new TextView(getContext());
		row.setGravity(Gravity.CENTER);
		row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		row.setSingleLine(true);
		row.setText(text);
		mColumn.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mRowHeight));
	}

	/** Darkens the row of item index and greys the others. */
	private void highlight(int index) {
		for (int i = 0; i < mColumn.getChildCount(); i++) {
			((TextView) mColumn.getChildAt(i)).setTextColor(i == index + mOffset ? SELECTED_COLOR : OTHER_COLOR);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height passed down ignores the parent's spec, so exactly 2*mOffset+1 rows are
		// visible. Example: an offset of 1 shows three rows.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(mRowHeight * (mOffset * 2 + 1), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// t/rowHeight is the item now nearest the centre, so the highlight follows the finger
		// before any snap.
		highlight(Math.round(t / (float) mRowHeight));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			mLastScrollY = getScrollY();
			// Removing any pending check first keeps only one polling chain running per lift.
			removeCallbacks(mSettleCheck);
			postDelayed(mSettleCheck, SETTLE_CHECK_MS);
		}
		return super.onTouchEvent(ev);
	}
}

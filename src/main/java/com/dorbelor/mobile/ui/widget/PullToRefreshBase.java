package com.dorbelor.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbelor.mobile.R;

/**
 * A vertical layout holding a scrollable view between a header and a footer. Pulling down at the
 * top of the view shows the header ("下拉刷新"), pulling up at its end shows the footer, and a pull
 * released past the header's height calls the OnRefreshListener. The footer is used only while
 * the mode allows pulling from the end.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which ends may be pulled; the order matches the ptrMode values in attrs.xml. */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The indicator follows half of the finger's travel. */
	private static final float FRICTION = 2.0f;
	/** Pull distance that starts a refresh; also the header's minimum height in its layout. */
	private static final int RELEASE_DISTANCE_DP = 60;

	private final T mRefreshableView;
	private final FrameLayout mWrapper;
	private final View mHeader;
	private final View mFooter;
	private final int mTouchSlop;
	private final int mReleaseDistance;
	private boolean mBuilt;

	private Mode mMode;
	private Mode mCurrentMode;
	private boolean mRefreshing;
	private OnRefreshListener<T> mOnRefreshListener;
	private float mDownY;
	/** The end being pulled by the finger, null while no pull is under way. */
	private Mode mPulling;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		mMode = Mode.values()[a.getInt(R.styleable.PullToRefresh_ptrMode, Mode.PULL_FROM_START.ordinal())];
		a.recycle();
		mCurrentMode = mMode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mReleaseDistance = (int) (RELEASE_DISTANCE_DP * getResources().getDisplayMetrics().density);

		LayoutInflater inflater = LayoutInflater.from(context);
		mHeader = inflater.inflate(R.layout.pull_to_refresh_header_vertical, this, false);
		mFooter = inflater.inflate(R.layout.pull_to_refresh_header_vertical, this, false);
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
		mWrapper = new FrameLayout(context);
		mRefreshableView = createRefreshableView(context);
		mWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		super.addView(mHeader, -1, mHeader.getLayoutParams());
		super.addView(mWrapper, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		super.addView(mFooter, -1, mFooter.getLayoutParams());
		mBuilt = true;
	}

	protected abstract T createRefreshableView(Context context);

	/** True when the view shows its first row, so a pull down may start. */
	protected abstract boolean isReadyForPullStart();

	/** True when the view shows its last row, so a pull up may start. */
	protected abstract boolean isReadyForPullEnd();

	/** Puts a child declared in XML inside the refreshable view. */
	protected void addRefreshableChild(View child, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, params);
	}

	/** The frame around the refreshable view, where a list's empty view is placed. */
	protected FrameLayout getRefreshableViewWrapper() {
		return mWrapper;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mBuilt) {
			addRefreshableChild(child, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setMode(Mode mode) {
		mMode = mode;
		mCurrentMode = mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
	}

	/** The end that started the running (or last) refresh. */
	public Mode getCurrentMode() {
		return mCurrentMode;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/** Shows the refreshing indicator and calls the listener, as a released pull does. */
	public void setRefreshing() {
		if (mRefreshing) {
			return;
		}
		mCurrentMode = mMode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
		startRefresh();
	}

	/** Hides the indicator; harmless when no refresh is running. */
	public void onRefreshComplete() {
		mRefreshing = false;
		mPulling = null;
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
	}

	private void startRefresh() {
		mRefreshing = true;
		if (mCurrentMode == Mode.PULL_FROM_END) {
			mHeader.setVisibility(GONE);
			showIndicator(mFooter, LayoutParams.WRAP_CONTENT, R.string.pull_to_refresh_from_bottom_refreshing_label, true);
		} else {
			mFooter.setVisibility(GONE);
			showIndicator(mHeader, LayoutParams.WRAP_CONTENT, R.string.pull_to_refresh_refreshing_label, true);
		}
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	private void showIndicator(View indicator, int height, int textId, boolean progress) {
		indicator.getLayoutParams().height = height;
		((TextView) indicator.findViewById(R.id.pull_to_refresh_text)).setText(textId);
		indicator.findViewById(R.id.pull_to_refresh_progress).setVisibility(progress ? VISIBLE : GONE);
		indicator.setVisibility(VISIBLE);
		indicator.requestLayout();
	}

	private Mode pullDirection(float dy) {
		if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
			return Mode.PULL_FROM_START;
		}
		if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
			return Mode.PULL_FROM_END;
		}
		return null;
	}

	private boolean isPullable() {
		return mMode != Mode.DISABLED && !mRefreshing;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isPullable()) {
			return false;
		}
		trackPull(ev);
		return mPulling != null;
	}

	/** A touch-down starts a gesture; a move decides once which way it pulls, if any. */
	private void trackPull(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPulling = null;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mPulling == null) {
			mPulling = pullDirection(ev.getY() - mDownY);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isPullable()) {
			return false;
		}
		trackPull(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPulling != null) {
				int distance = pullDistance(mPulling, ev);
				boolean release = distance >= mReleaseDistance;
				if (mPulling == Mode.PULL_FROM_START) {
					showIndicator(mHeader, distance, release ? R.string.pull_to_refresh_release_label
							: R.string.pull_to_refresh_pull_label, false);
				} else {
					showIndicator(mFooter, distance, release ? R.string.pull_to_refresh_from_bottom_release_label
							: R.string.pull_to_refresh_from_bottom_pull_label, false);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			Mode pulled = mPulling;
			mPulling = null;
			if (pulled != null && ev.getActionMasked() == MotionEvent.ACTION_UP
					&& pullDistance(pulled, ev) >= mReleaseDistance) {
				mCurrentMode = pulled;
				startRefresh();
			} else {
				onRefreshComplete();
			}
			return true;
		default:
			return false;
		}
	}

	private int pullDistance(Mode pulled, MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		if (pulled == Mode.PULL_FROM_END) {
			dy = -dy;
		}
		return Math.max(0, (int) (dy / FRICTION));
	}
}

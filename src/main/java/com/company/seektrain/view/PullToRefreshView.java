/*
 * Wraps a list so that dragging past its top or bottom edge shows a text bar and, when released
 * far enough, calls the matching listener. onInterceptTouchEvent leaves touches to the list until
 * startPull sees a drag the list cannot scroll. From then on onTouchEvent updates the bar, and on
 * ACTION_UP it fires. Both handlers share mDownY and mPull within one gesture. A bar left VISIBLE
 * after firing blocks new pulls until onHeaderRefreshComplete or onFooterRefreshComplete hides it.
 */
package com.company.seektrain.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的容器：包住一个列表（ListView/GridView），
 * 列表在顶部时下拉、在底部时上拉，超过一定距离松开即通知对应的监听器。
 */
public class PullToRefreshView extends LinearLayout {
	private TextView mHeaderView, mFooterView;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;
	private CharSequence mLastUpdated;
	private float mDownY;
	/** 1 = pulling down, -1 = pulling up, 0 = no pull */
	private int mPull;
	/**
	 * Both are in pixels: mSlop is 8dp and mThreshold is eight times that. At density 2 the slop
	 * is 16px, and a pull must go past 128px to fire.
	 */
	private final int mSlop, mThreshold;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mSlop = (int) (8 * getResources().getDisplayMetrics().density);
		mThreshold = mSlop * 8;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
			// A full-height child would squeeze out the bars, so it gets weight 1 with zero height
			// and takes only the room the visible bars leave.
			if (lp.height == LayoutParams.MATCH_PARENT) {
				lp.height = 0;
				lp.weight = 1;
			}
		}
		mHeaderView = newBar();
		addView(mHeaderView, 0);
		mFooterView = newBar();
		addView(mFooterView);
	}

	private TextView newBar() {
		TextView bar = new TextView(getContext());
		bar.setGravity(Gravity.CENTER);
		bar.setPadding(0, mSlop * 2, 0, mSlop * 2);
		bar.setVisibility(GONE);
		return bar;
	}

	/**
	 * Returns the first AdapterView child. When there is none, atTop and atBottom both report
	 * true, so pulls still work.
	 */
	private AdapterView<?> list() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				return (AdapterView<?>) getChildAt(i);
			}
		}
		return null;
	}

	private boolean atTop() {
		AdapterView<?> list = list();
		// The list counts as at the top when it is empty, or when item 0 shows with its top not
		// above the top padding. A partly scrolled first row blocks the pull.
		return list == null || list.getChildCount() == 0
				|| list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	private boolean atBottom() {
		AdapterView<?> list = list();
		return list == null || list.getChildCount() == 0
				|| list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	/**
	 * Starts a pull once the finger has moved past the slop in a direction the list can't scroll.
	 * A bar left showing means a refresh is running, and no new pull starts until it completes.
	 */
	private boolean startPull(float dy) {
		if (mPull == 0 && mHeaderView.getVisibility() == GONE && mFooterView.getVisibility() == GONE) {
			if (dy > mSlop && atTop() && mOnHeaderRefreshListener != null) {
				mPull = 1;
			} else if (dy < -mSlop && atBottom() && mOnFooterRefreshListener != null) {
				mPull = -1;
			}
		}
		return mPull != 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The down is never intercepted, so the list still receives it. Raw screen Y keeps dy
		// comparable between this handler and onTouchEvent.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getRawY();
			mPull = 0;
			return false;
		}
		// Once startPull returns true, the gesture is taken from the list and later moves arrive
		// in onTouchEvent.
		return ev.getAction() == MotionEvent.ACTION_MOVE && startPull(ev.getRawY() - mDownY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getRawY() - mDownY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			mPull = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (startPull(dy)) {
				// Multiplying by mPull makes either direction positive. Pulling up 150px with
				// mPull at -1 gives 150, which passes a 128px threshold.
				boolean release = dy * mPull > mThreshold;
				if (mPull > 0) {
					showBar(mHeaderView, (release ? "松开刷新" : "下拉刷新") + (mLastUpdated == null ? "" : "\n最近更新：" + mLastUpdated));
				} else {
					showBar(mFooterView, release ? "松开加载更多" : "上拉加载更多");
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only an ACTION_UP past the threshold fires, and startPull set mPull only when that
			// direction's listener was set. The bar keeps its in-progress text until the matching
			// complete method hides it.
			if (mPull != 0 && dy * mPull > mThreshold && ev.getAction() == MotionEvent.ACTION_UP) {
				if (mPull > 0) {
					showBar(mHeaderView, "正在刷新...");
					mOnHeaderRefreshListener.onHeaderRefresh(this);
				} else {
					showBar(mFooterView, "正在加载...");
					mOnFooterRefreshListener.onFooterRefresh(this);
				}
			} else if (mPull != 0) {
				(mPull > 0 ? mHeaderView : mFooterView).setVisibility(GONE);
			}
			mPull = 0;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void showBar(TextView bar, String text) {
		bar.setText(text);
		bar.setVisibility(VISIBLE);
	}

	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		// Kept for the header text of later pulls. Hiding the header also lets new pulls start
		// again.
		mLastUpdated = lastUpdated;
		mHeaderView.setVisibility(GONE);
	}

	public void onFooterRefreshComplete() {
		mFooterView.setVisibility(GONE);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}

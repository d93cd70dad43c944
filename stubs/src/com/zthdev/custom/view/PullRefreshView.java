package com.zthdev.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the com.zthdev framework (not served by any registry): a vertical container around a
 * list; pulling down while the list is at its top shows a header, and letting go far enough calls
 * onRefresh() until finishRefresh().
 */
public class PullRefreshView extends LinearLayout {
	public interface OnPullRefreshListener {
		void onRefresh();
	}

	private final TextView header;
	private final int slop, threshold;
	private OnPullRefreshListener listener;
	private float downY;
	private int pull;
	private boolean refreshing;

	public PullRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setVisibility(GONE);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, threshold));
	}

	public void setOnPullRefreshListener(OnPullRefreshListener listener) {
		this.listener = listener;
	}

	/** hides the header after a refresh */
	public void finishRefresh() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) downY = ev.getY();
		View content = getChildCount() > 1 ? getChildAt(1) : null;
		return ev.getAction() == MotionEvent.ACTION_MOVE && !refreshing && ev.getY() - downY > slop
				&& (content == null || !content.canScrollVertically(-1));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (refreshing) break;
			pull = (int) Math.max(0, (ev.getY() - downY) / 2);
			header.getLayoutParams().height = pull;
			header.setText(pull > threshold ? "松开刷新" : "下拉刷新");
			header.setVisibility(pull > 0 ? VISIBLE : GONE);
			header.requestLayout();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (refreshing) break;
			header.getLayoutParams().height = threshold;
			if (pull > threshold && listener != null) {
				refreshing = true;
				header.setText("正在刷新...");
				header.requestLayout();
				listener.onRefresh();
			} else {
				header.setVisibility(GONE);
			}
			pull = 0;
			break;
		}
		return true;
	}
}

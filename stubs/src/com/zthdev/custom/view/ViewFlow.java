package com.zthdev.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Stand-in for the com.zthdev framework (not served by any registry): shows one page of the adapter
 * at a time; a horizontal swipe or the auto-flow timer moves to the next/previous page (wrapping
 * round), and the indicator marks page % mSideBuffer (the real number of pictures).
 */
public class ViewFlow extends FrameLayout {
	private Adapter adapter;
	private CircleFlowIndicator indicator;
	private int position, sideBuffer = 1, slop;
	private long timeSpan = 3000;
	private boolean autoFlow;
	private float downX;
	private final Runnable flow = new Runnable() {
		public void run() {
			if (adapter != null && adapter.getCount() > 0) setSelection((position + 1) % adapter.getCount());
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		setSelection(0);
	}

	public void setmSideBuffer(int sideBuffer) {
		this.sideBuffer = Math.max(1, sideBuffer);
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		this.indicator = indicator;
		indicator.setCurrent(position % sideBuffer);
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		autoFlow = true;
		removeCallbacks(flow);
		postDelayed(flow, timeSpan);
	}

	public void setSelection(int position) {
		removeAllViews();
		if (adapter == null || adapter.getCount() == 0) return;
		this.position = position;
		addView(adapter.getView(position, null, this));
		if (indicator != null) indicator.setCurrent(position % sideBuffer);
		if (autoFlow) startAutoFlowTimer();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) downX = ev.getX();
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > slop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP && adapter != null && adapter.getCount() > 0) {
			float dx = ev.getX() - downX;
			int count = adapter.getCount();
			if (dx < -slop) setSelection((position + 1) % count);
			else if (dx > slop) setSelection((position + count - 1) % count);
		}
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(flow);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoFlow) startAutoFlowTimer();
	}
}

package com.zthdev.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * Stand-in for the com.zthdev framework (not served by any registry): a ScrollView that, pulled down
 * at its top, moves its page down with a hint above it; letting go far enough calls onRefresh()
 * until finishRefresh().
 */
public class PullRefreshScrollView extends ScrollView {
	public interface OnPullRefreshListener {
		void onRefresh();
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int slop, threshold;
	private OnPullRefreshListener listener;
	private float downY;
	private int pull;
	private boolean pulling, refreshing;

	public PullRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnPullRefreshListener(OnPullRefreshListener listener) {
		this.listener = listener;
	}

	public void finishRefresh() {
		refreshing = false;
		setPull(0);
	}

	private void setPull(int pull) {
		this.pull = pull;
		if (getChildCount() > 0) getChildAt(0).setTranslationY(pull);
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) downY = ev.getY();
		if (ev.getAction() == MotionEvent.ACTION_MOVE && !refreshing && getScrollY() == 0
				&& ev.getY() - downY > slop) {
			pulling = true;
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pulling) return super.onTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			setPull((int) Math.max(0, (ev.getY() - downY) / 2));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			if (pull > threshold && listener != null) {
				refreshing = true;
				setPull(threshold);
				listener.onRefresh();
			} else {
				setPull(0);
			}
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pull > 0) {
			canvas.drawText(refreshing ? "正在刷新..." : pull > threshold ? "松开刷新" : "下拉刷新",
					getWidth() / 2f, getScrollY() + pull / 2f, paint);
		}
	}
}

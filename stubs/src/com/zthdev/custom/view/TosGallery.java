package com.zthdev.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SpinnerAdapter;

/**
 * Stand-in for the com.zthdev framework (not served by any registry): a vertical wheel of the
 * adapter's item views with the selected one in the middle; dragging moves the wheel, and letting
 * go selects the item nearest the middle and calls the end-fling listener.
 */
public class TosGallery extends TosAdapterView<SpinnerAdapter> {
	public interface OnEndFlingListener {
		void onEndFling(TosGallery v);
	}

	private SpinnerAdapter adapter;
	private OnEndFlingListener endFlingListener;
	private int itemHeight = 1, offset;
	private float downY;

	public TosGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(SpinnerAdapter adapter) {
		this.adapter = adapter;
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
		selected = 0;
		requestLayout();
	}

	public void setSelection(int position) {
		selected = position;
		requestLayout();
	}

	public void setOnEndFlingListener(OnEndFlingListener listener) {
		endFlingListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = Math.max(1, getChildAt(i).getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(itemHeight * 5, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = (b - t - itemHeight) / 2 - selected * itemHeight + offset;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, top + i * itemHeight, r - l, top + (i + 1) * itemHeight);
		}
		checkSelectionChanged(getChildAt(selected));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			offset = (int) (ev.getY() - downY);
			requestLayout();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			selected = Math.max(0, Math.min(getChildCount() - 1, selected - Math.round((float) offset / itemHeight)));
			offset = 0;
			requestLayout();
			if (endFlingListener != null) endFlingListener.onEndFling(this);
			break;
		}
		return true;
	}
}

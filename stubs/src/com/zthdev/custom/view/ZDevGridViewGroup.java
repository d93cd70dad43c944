package com.zthdev.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Stand-in for the com.zthdev framework (not served by any registry): a ScrollView around a grid
 * (its XML content) with a footer below; when the footer comes into sight (or is clicked) and the
 * grid has items, the load-more listener is called once, until continueListener(). finishedLoad(text)
 * shows the text in the footer and stops loading.
 */
public class ZDevGridViewGroup extends ScrollView {
	public interface onLoadMoreListener {
		void doLoadMoreData(GridView gridView);
	}

	private final TextView footer;
	private onLoadMoreListener listener;
	private boolean armed = true, finished;

	public ZDevGridViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		footer.setPadding(pad, pad, pad, pad);
		footer.setText("加载更多");
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LinearLayout column = new LinearLayout(getContext());
		column.setOrientation(LinearLayout.VERTICAL);
		while (getChildCount() > 0) {
			View child = getChildAt(0);
			removeViewAt(0);
			column.addView(child);
		}
		column.addView(footer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (t + getHeight() >= getChildAt(0).getHeight() - footer.getHeight()) loadMore();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (getScrollY() + getHeight() >= getChildAt(0).getHeight() - footer.getHeight()) loadMore();
	}

	private void loadMore() {
		GridView grid = findGrid(this);
		if (!armed || finished || listener == null || grid == null || grid.getAdapter() == null
				|| grid.getAdapter().getCount() == 0) return;
		armed = false;
		footer.setText("正在加载...");
		listener.doLoadMoreData(grid);
	}

	private static GridView findGrid(View v) {
		if (v instanceof GridView) return (GridView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				GridView g = findGrid(((ViewGroup) v).getChildAt(i));
				if (g != null) return g;
			}
		}
		return null;
	}

	public void setOnLoadMoreListener(onLoadMoreListener listener) {
		this.listener = listener;
	}

	public void finishedLoad(String text) {
		finished = true;
		footer.setText(text);
	}

	public void continueListener() {
		finished = false;
		armed = true;
		footer.setText("加载更多");
	}
}

package com.zthdev.custom.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Stand-in for the com.zthdev framework (not served by any registry): a ListView with a footer;
 * when the footer comes into sight (or is clicked) the load-more listener is called once, until a
 * change of the adapter's data or continueListener() arms it again. finishedLoad(text) shows the
 * text in the footer and stops loading for good (until continueListener()).
 */
public class ZDevListView extends ListView {
	public interface onLoadMoreListener {
		void doLoadMoreData(ZDevListView listView);
	}

	public View footerView;
	private final TextView footerText;
	private onLoadMoreListener loadMoreListener;
	private OnScrollListener userScrollListener;
	private boolean armed = true, finished;
	private ListAdapter adapter;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			if (!finished) continueListener();
		}
	};

	public ZDevListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		footerText.setPadding(pad, pad, pad, pad);
		footerText.setText("加载更多");
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		footerView = footerText;
		addFooterView(footerView, null, false);
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (userScrollListener != null) userScrollListener.onScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (first + visible >= total && total > getHeaderViewsCount() + getFooterViewsCount()) {
					loadMore();
				}
				if (userScrollListener != null) userScrollListener.onScroll(view, first, visible, total);
			}
		});
	}

	private void loadMore() {
		if (!armed || finished || loadMoreListener == null) return;
		armed = false;
		footerText.setText("正在加载...");
		loadMoreListener.doLoadMoreData(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (adapter != null) adapter.registerDataSetObserver(observer);
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		userScrollListener = listener;
	}

	public void setOnLoadMoreListener(onLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	/** shows text in the footer; no more loading until continueListener() */
	public void finishedLoad(String text) {
		finished = true;
		footerText.setText(text);
	}

	/** arms the load-more listener again */
	public void continueListener() {
		finished = false;
		armed = true;
		footerText.setText("加载更多");
	}
}

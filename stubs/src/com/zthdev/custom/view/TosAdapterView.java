package com.zthdev.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Stand-in for the com.zthdev framework (not served by any registry): a view of adapter items with
 * one selected item; the selection listener is told after the next layout, as in AdapterView.
 */
public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {
	public interface OnItemSelectedListener {
		void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(TosAdapterView<?> parent);
	}

	protected int selected;
	private int notified = -1;
	private OnItemSelectedListener listener;

	public TosAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	public int getSelectedItemPosition() {
		return selected;
	}

	/** to be called at the end of onLayout, with the child that shows the selected item */
	protected void checkSelectionChanged(final View selectedView) {
		if (notified == selected) return;
		notified = selected;
		final int position = selected;
		post(new Runnable() {
			public void run() {
				if (listener == null) return;
				if (selectedView == null) listener.onNothingSelected(TosAdapterView.this);
				else listener.onItemSelected(TosAdapterView.this, selectedView, position, position);
			}
		});
	}
}

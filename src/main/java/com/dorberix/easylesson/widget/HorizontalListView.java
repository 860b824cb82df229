/*
 * Puts every adapter view into a LinearLayout inside a HorizontalScrollView, which is the single
 * direct child of this AdapterView. setAdapter and every data change both go through fillItems.
 * onMeasure and onLayout give the whole area to the scroll view, and selection is not supported.
 */
package com.dorberix.easylesson.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向列表：适配器的每一项排成一行，可左右滑动，点击回调 OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private final HorizontalScrollView scroll;
	private final LinearLayout items;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillItems();
		}

		@Override
		public void onInvalidated() {
			fillItems();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroll = new HorizontalScrollView(context);
		scroll.setHorizontalScrollBarEnabled(false);
		items = new LinearLayout(context);
		scroll.addView(items);
		// addViewInLayout is used because AdapterView.addView throws.
		addViewInLayout(scroll, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unregistered first, so its changes no longer rebuild this view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fillItems();
	}

	// 按适配器重建每一项，旧的项作为 convertView 复用
	private void fillItems() {
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			View old = i < items.getChildCount() ? items.getChildAt(i) : null;
			View v = adapter.getView(i, old, items);
			// When the adapter returns a different view for position i, that view replaces the old
			// child at i.
			if (v != old) {
				if (old != null) {
					items.removeViewAt(i);
				}
				items.addView(v, i);
			}
			final int position = i;
			// The listener is set again on every rebuild, so position always matches the current
			// index.
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					performItemClick(view, position, adapter.getItemId(position));
				}
			});
		}
		// Extra children left from a longer list are removed. For example, 5 old items with count
		// 3 removes indexes 3 and 4.
		while (items.getChildCount() > count) {
			items.removeViewAt(count);
		}
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		scroll.measure(widthMeasureSpec, heightMeasureSpec);
		// resolveSize keeps the scroll view's own size unless the parent spec limits it. The
		// second measure then fixes the scroll view at exactly that size.
		int w = resolveSize(scroll.getMeasuredWidth(), widthMeasureSpec);
		int h = resolveSize(scroll.getMeasuredHeight(), heightMeasureSpec);
		scroll.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		scroll.layout(0, 0, right - left, bottom - top);
	}
}

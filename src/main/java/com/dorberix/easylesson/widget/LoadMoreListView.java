/*
 * A ListView that calls its listener once while the user scrolls with the last row on screen, and
 * shows a loading footer meanwhile. The loading flag blocks further calls until the caller invokes
 * onLoadMoreComplete, which clears the flag and removes the footer. Both scroll callbacks lead to
 * the same check.
 */
package com.dorberix.easylesson.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 滑到底部自动加载更多的ListView
 * 加载中显示底部提示，调用 onLoadMoreComplete() 之前不会再次加载
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnLoadMoreListener listener;
	private boolean loading;
	/**
	 * Kept from onScrollStateChanged; loading starts only while this is not idle, so a short list
	 * that merely fits on screen never asks for more by itself.
	 */
	private int scrollState = SCROLL_STATE_IDLE;
	private final TextView footer;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new TextView(context);
		footer.setText("正在加载...");
		footer.setTextColor(0xFF999999);
		footer.setGravity(Gravity.CENTER);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		footer.setPadding(0, pad, 0, pad);
		// Registered through super so the list receives its own scroll callbacks.
		super.setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener l) {
		listener = l;
	}

	public void onLoadMoreComplete() {
		loading = false;
		removeFooterView(footer);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		scrollState = state;
		checkLoadMore();
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		checkLoadMore();
	}

	// 用户滑动中且最后一项可见时加载
	private void checkLoadMore() {
		int total = getCount();
		// With 20 rows, a load starts once getLastVisiblePosition reaches 19 during a scroll.
		if (listener == null || loading || scrollState == SCROLL_STATE_IDLE || total == 0
				|| getLastVisiblePosition() < total - 1) {
			return;
		}
		// The flag is set before the footer is added and the listener runs, so scroll events
		// raised meanwhile return early instead of starting a second load.
		loading = true;
		addFooterView(footer, null, false);
		listener.onLoadMore();
	}
}

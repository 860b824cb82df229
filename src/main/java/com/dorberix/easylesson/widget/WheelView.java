/*
 * A vertical picker built on a ScrollView. setItems pads the list with offset blank rows on each
 * side and creates one fixed-height TextView per entry, so the middle visible row is the
 * selection. Each scroll change recomputes the selected index and restarts a 50 ms check. Once
 * scrolling and touching stop, that check snaps to the selected row and, on a later run, reports
 * it if it differs from the last one reported. setOffset must come before setItems, since the
 * padding and the measured height both read it.
 */
package com.dorberix.easylesson.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下各留 offset 个空行，停下时对齐到中间一项并回调
 * 回调的 selectedIndex 含前面的空行
 */
public class WheelView extends ScrollView {

	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	private final LinearLayout views;
	private final List<String> items = new ArrayList<String>();
	private final int itemHeight;
	private int offset = 1;
	/**
	 * Both indices point into the padded items list; notifiedIndex is the value last sent to the
	 * listener, so the same selection is never reported twice in a row.
	 */
	private int selectedIndex = 1;
	private int notifiedIndex = 1;
	private boolean touching;
	private OnWheelViewListener listener;

	// 滚动停下后对齐，对齐后回调
	private final Runnable checkStop = new Runnable() {
		@Override
		public void run() {
			if (touching) {
				return;
			}
			// Scroll offset that puts selectedIndex in the middle row: with offset 1 and 40px
			// rows, index 3 sits at 80px.
			int y = (selectedIndex - offset) * itemHeight;
			if (getScrollY() != y) {
				// Snapping scrolls the view, which re-enters onScrollChanged and posts this check
				// again; that later run finds the position aligned and notifies.
				scrollTo(0, y);
			} else if (listener != null && selectedIndex != notifiedIndex) {
				notifiedIndex = selectedIndex;
				listener.onSelected(selectedIndex, items.get(selectedIndex));
			}
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setItems(List<String> list) {
		items.clear();
		for (int i = 0; i < offset; i++) {
			items.add("");
		}
		items.addAll(list);
		for (int i = 0; i < offset; i++) {
			items.add("");
		}
		views.removeAllViews();
		for (String item : items) {
			TextView tv = new TextView(getContext());
			tv.setText(item);
			tv.setTextSize(18);
			tv.setGravity(Gravity.CENTER);
			views.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
		}
		setSelection(0);
	}

	public void setSelection(final int position) {
		// Stored with the padding added, so position 0 maps to the first real item; the listener
		// is not called for a selection set from code.
		selectedIndex = notifiedIndex = position + offset;
		refreshColors();
		// Posted so the scroll runs after the pending layout, when the rows give the content a
		// height to scroll over.
		post(new Runnable() {
			@Override
			public void run() {
				scrollTo(0, position * itemHeight);
			}
		});
	}

	public void setOnWheelViewListener(OnWheelViewListener l) {
		listener = l;
	}

	// 高度正好显示 offset*2+1 行
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With offset 1 and 40dp rows the view is exactly 120dp tall, whatever the parent asks.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// t = 100 with 40px rows gives round(2.5) = 3, plus offset 1 = 4; the clamp keeps the
		// index off the blank padding rows at either end.
		int index = Math.round(t / (float) itemHeight) + offset;
		selectedIndex = Math.max(offset, Math.min(index, items.size() - offset - 1));
		refreshColors();
		// Each scroll event pushes the check back 50 ms, so it runs only after scrolling has
		// paused.
		removeCallbacks(checkStop);
		postDelayed(checkStop, 50);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// Any action other than down or move ends the touch and schedules the check, which covers
		// a release that starts no fling.
		touching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
		if (!touching) {
			removeCallbacks(checkStop);
			postDelayed(checkStop, 50);
		}
		return super.onTouchEvent(ev);
	}

	// 选中项蓝色，其余灰色
	private void refreshColors() {
		for (int i = 0; i < views.getChildCount(); i++) {
			((TextView) views.getChildAt(i)).setTextColor(i == selectedIndex ? 0xFF0288CE : 0xFFBBBBBB);
		}
	}
}

/*
 * Draws one equal-width tab per ViewPager page, titled from the adapter, with an underline that
 * follows the pager's scrolling, and switches to a tab when it is tapped. setViewPager must be
 * called first. It registers this view as the pager's page-change listener and seeds the position.
 * Until then, or while the adapter is missing or empty, the view draws nothing and ignores
 * touches. onPageScrolled and onPageSelected keep position and offset current, and onDraw turns
 * them into the underline's left edge.
 */
package com.dorberix.easylesson.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager 的标签栏：标题取自适配器的 getPageTitle，当前页下面画一条线，点标签切换页面
 */
public class LineTabIndicator extends View implements ViewPager.OnPageChangeListener {

	private ViewPager pager;
	/**
	 * Page index and its fraction toward the next page, as the pager reports them; onDraw places
	 * the underline (position + offset) tab widths from the left.
	 */
	private int position;
	private float offset;
	private final float density;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LineTabIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		paint.setTextSize(15 * density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.setOnPageChangeListener(this);
		position = pager.getCurrentItem();
		offset = 0;
		invalidate();
	}

	private int getTabCount() {
		PagerAdapter adapter = pager == null ? null : pager.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width takes whatever the parent offers; height is 44dp unless the parent fixes it or
		// caps it lower.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize((int) (44 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getTabCount();
		if (count == 0) {
			return;
		}
		float w = getWidth() / (float) count;
		// Centers the text vertically: ascent is negative, so subtracting half of (descent +
		// ascent) moves the baseline down from the middle by half the glyph height.
		float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
		for (int i = 0; i < count; i++) {
			CharSequence title = pager.getAdapter().getPageTitle(i);
			paint.setColor(i == pager.getCurrentItem() ? 0xFF2A9CE8 : 0xFF666666);
			canvas.drawText(title == null ? "" : title.toString(), w * i + w / 2, y, paint);
		}
		// 下划线随滑动移动
		paint.setColor(0xFF2A9CE8);
		// With 4 tabs on a 400px view, w = 100; mid-swipe from page 1 at offset 0.3, the underline
		// spans 130 to 230.
		float left = (position + offset) * w;
		canvas.drawRect(left, getHeight() - 3 * density, left + w, getHeight(), paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = getTabCount();
		if (count == 0) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The tab index is x divided by the tab width, truncated: x = 250 on a 400px view with
			// 4 tabs selects page 2.
			pager.setCurrentItem((int) (event.getX() / (getWidth() / (float) count)));
		}
		return true;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		this.position = position;
		offset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		this.position = position;
		// Selection clears the fractional offset so the underline sits exactly under the chosen
		// tab.
		offset = 0;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}

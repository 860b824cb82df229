/*
 * Wraps an activity's content in a frame whose lower child is a menu frame and whose upper child
 * is the content. attachToActivity must run before toggle, because toggle animates the content
 * view it installs. Opening and closing animate the content's translationX between 0 and the menu
 * width over 250 ms. The menu frame is shown when opening starts and hidden when a close finishes.
 * Touch interception decides per gesture whether a right swipe may open the menu or a tap on the
 * exposed content strip closes it, and dispatchDraw paints a shadow at the content's moving left
 * edge.
 */
package com.dorberix.easylesson.widget.slidingmenu;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 左侧滑动菜单：菜单垫在界面内容下面，打开时内容右移露出菜单
 * 打开后点内容区域收起；按触摸模式可从左边缘（或任意处）右滑打开
 */
public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;
	public static final int LEFT = 0;
	public static final int SLIDING_CONTENT = 1;

	/**
	 * Fills the full height under the content; onMeasure sets its width from the incoming width
	 * spec.
	 */
	private final FrameLayout menuFrame;
	private View content;
	private View menu;
	/**
	 * One of the TOUCHMODE constants; TOUCHMODE_NONE matches neither opening branch in
	 * onInterceptTouchEvent, so no swipe opens the menu.
	 */
	private int touchMode = TOUCHMODE_MARGIN;
	private int behindOffset;
	private int shadowWidth;
	/**
	 * showing flips at the start of toggle, before the animation ends; tracking marks a gesture
	 * this view may act on.
	 */
	private boolean showing;
	private boolean tracking;
	private float downX;
	private ValueAnimator anim;
	private final int touchSlop;
	private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
			new int[] { 0x66000000, 0x00000000 });

	public SlidingMenu(Activity activity) {
		super(activity);
		touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
		menuFrame = new FrameLayout(activity);
		// Kept invisible while closed; toggle shows it before sliding the content away.
		menuFrame.setVisibility(INVISIBLE);
		addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setTouchModeAbove(int mode) {
		touchMode = mode;
	}

	public void setShadowWidth(int width) {
		shadowWidth = width;
	}

	// 菜单打开后内容露出的宽度
	public void setBehindOffset(int offset) {
		behindOffset = offset;
		requestLayout();
	}

	// 只有左侧菜单
	public void setMode(int mode) {
	}

	// 把界面原有内容移到菜单上面
	public void attachToActivity(Activity activity, int slideStyle) {
		// The new frame gets the theme's window background, so the moving content carries that
		// background over the menu.
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		FrameLayout above = new FrameLayout(activity);
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		above.setBackground(a.getDrawable(0));
		a.recycle();
		// Removing index 0 each time shifts the rest down, so the loop ends when the frame is
		// empty; each view keeps its own layout params.
		while (parent.getChildCount() > 0) {
			View v = parent.getChildAt(0);
			parent.removeViewAt(0);
			above.addView(v, v.getLayoutParams());
		}
		content = above;
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// This layout joins the window's content frame, with the menu frame added first and so
		// drawn beneath the content.
		parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutRes) {
		menuFrame.removeAllViews();
		// Inflated against menuFrame for its layout params, then added by hand.
		menu = LayoutInflater.from(getContext()).inflate(layoutRes, menuFrame, false);
		menuFrame.addView(menu);
	}

	public View getMenu() {
		return menu;
	}

	public void toggle() {
		showing = !showing;
		if (showing) {
			menuFrame.setVisibility(VISIBLE);
		}
		if (anim != null) {
			anim.cancel();
		}
		// Starts from the current translation and cancels the previous animator, so toggling
		// mid-slide reverses from where the content is.
		anim = ValueAnimator.ofFloat(content.getTranslationX(), showing ? getMenuWidth(getWidth()) : 0);
		anim.setDuration(250);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				content.setTranslationX((Float) animation.getAnimatedValue());
				// The menu is hidden only once a closing animation reaches its end.
				if (!showing && animation.getAnimatedFraction() == 1) {
					menuFrame.setVisibility(INVISIBLE);
				}
				invalidate();
			}
		});
		anim.start();
	}

	// 菜单宽度：整宽减去 behindOffset，小屏上至少半屏
	private int getMenuWidth(int width) {
		// On a 720px screen with behindOffset 60 the menu is 660px; with behindOffset 500 it would
		// be 220, so the half-screen floor raises it to 360.
		return Math.max(width - behindOffset, width / 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Set before super measures the children, so the frame is measured at the menu width.
		menuFrame.getLayoutParams().width = getMenuWidth(MeasureSpec.getSize(widthMeasureSpec));
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			// While open, only a touch right of the menu width, on the shifted content, is taken;
			// touches on the menu pass through to it.
			if (showing) {
				// 打开时点内容区收起
				tracking = downX > getMenuWidth(getWidth());
				return tracking;
			}
			// While closed, a gesture may open the menu in full-screen mode, or in margin mode
			// when it starts within 48dp of the left edge.
			tracking = touchMode == TOUCHMODE_FULLSCREEN
					|| touchMode == TOUCHMODE_MARGIN && downX < 48 * getResources().getDisplayMetrics().density;
			break;
		case MotionEvent.ACTION_MOVE:
			// A rightward move past the touch slop opens the menu and takes over the rest of the
			// gesture.
			if (tracking && !showing && ev.getX() - downX > touchSlop) {
				tracking = false;
				toggle();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// Handles the gesture after interception: a qualifying rightward move opens the menu, and
		// lifting on the content strip while open closes it.
		if (tracking && !showing && action == MotionEvent.ACTION_MOVE && ev.getX() - downX > touchSlop
				|| tracking && showing && action == MotionEvent.ACTION_UP) {
			tracking = false;
			toggle();
		}
		// Keeps receiving the gesture while it is tracked or the menu is open.
		return tracking || showing;
	}

	// 内容左边缘的阴影
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (content != null && shadowWidth > 0 && content.getTranslationX() > 0) {
			// The shadow spans shadowWidth pixels just left of the content's edge, darkest at the
			// edge and fading toward the menu.
			int x = (int) content.getTranslationX();
			shadow.setBounds(x - shadowWidth, 0, x, getHeight());
			shadow.draw(canvas);
		}
	}
}

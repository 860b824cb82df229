/*
 * Shows a bottom menu as a fragment with no view of its own. Builder fills the private fields of
 * one ActionSheet and adds it by tag. onCreateView then draws a dimmed overlay with a column of
 * buttons straight into the activity's content view, and dismiss removes the fragment. Removal
 * runs onDestroyView, which takes the overlay off the screen and tells the listener whether the
 * sheet was cancelled.
 */
package com.dorberix.easylesson.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorberix.easylesson.R;

import java.util.List;

/**
 * 底部弹出的选项菜单（iOS风格），颜色取自 R.style.ActionSheetStyleIOS7
 * index 为“其他按钮”中从0开始的位置
 */
public class ActionSheet extends Fragment {

	public interface ActionSheetListener {
		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		void onOtherButtonClick(ActionSheet actionSheet, int index);
	}

	private String cancelTitle;
	private String[] otherTitles;
	private boolean cancelableOnTouchOutside;
	private ActionSheetListener listener;
	/**
	 * Set by the first dismiss, so a second click or outside tap does not remove the fragment
	 * twice.
	 */
	private boolean dismissed;
	/**
	 * Stays true unless an other-button is clicked. The outside tap, the cancel button and any
	 * other removal therefore report a cancel.
	 */
	private boolean isCancel = true;
	private View sheetView;

	public static Builder createBuilder(Context context, FragmentManager fm) {
		return new Builder(fm);
	}

	public void dismiss() {
		if (dismissed) {
			return;
		}
		dismissed = true;
		getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context c = getActivity();
		// Values come from the fixed ActionSheetStyleIOS7 style, not the activity theme. The array
		// is recycled once every button has been made.
		TypedArray a = c.obtainStyledAttributes(R.style.ActionSheetStyleIOS7, R.styleable.ActionSheet);
		int padding = a.getDimensionPixelSize(R.styleable.ActionSheet_actionSheetPadding, 0);
		int spacing = a.getDimensionPixelSize(R.styleable.ActionSheet_otherButtonSpacing, 0);
		// 遮罩：点外面关闭
		FrameLayout bg = new FrameLayout(c);
		bg.setBackgroundColor(a.getColor(R.styleable.ActionSheet_actionSheetBackground, 0x88000000));
		bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelableOnTouchOutside) {
					dismiss();
				}
			}
		});
		LinearLayout panel = new LinearLayout(c);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setPadding(padding, padding, padding, padding);
		// Clickable, so taps on the panel and its padding are consumed here and never reach the
		// overlay's dismiss listener.
		panel.setClickable(true);
		for (int i = 0; i < otherTitles.length; i++) {
			final int index = i;
			Button b = createButton(a, otherTitles[i], R.styleable.ActionSheet_otherButtonBackground,
					R.styleable.ActionSheet_otherButtonTextColor);
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cleared before dismiss so that onDismiss reports false. dismiss only commits
					// the removal, so onOtherButtonClick normally arrives before onDismiss. The
					// index is the position in otherTitles, for example 0 for the first.
					isCancel = false;
					dismiss();
					if (listener != null) {
						listener.onOtherButtonClick(ActionSheet.this, index);
					}
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Spacing goes only between other-buttons, never above the first one.
			lp.topMargin = i > 0 ? spacing : 0;
			panel.addView(b, lp);
		}
		// Without a cancel title there is no cancel button. The sheet then closes through an
		// other-button, an outside tap if enabled, or dismiss.
		if (cancelTitle != null) {
			Button cancel = createButton(a, cancelTitle, R.styleable.ActionSheet_cancelButtonBackground,
					R.styleable.ActionSheet_cancelButtonTextColor);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.topMargin = a.getDimensionPixelSize(R.styleable.ActionSheet_cancelButtonMarginTop, 0);
			panel.addView(cancel, lp);
		}
		a.recycle();
		bg.addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		// 盖在界面内容之上
		sheetView = bg;
		((ViewGroup) getActivity().findViewById(android.R.id.content)).addView(bg);
		return null;
	}

	private Button createButton(TypedArray a, String title, int bgIndex, int colorIndex) {
		Button b = new Button(getActivity());
		b.setText(title);
		b.setBackgroundColor(a.getColor(bgIndex, 0xFFFFFFFF));
		b.setTextColor(a.getColor(colorIndex, 0xFF1E82FF));
		// The size is read in pixels, with 40 px used when the style gives none.
		b.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.ActionSheet_actionSheetTextSize, 40));
		return b;
	}

	@Override
	public void onDestroyView() {
		// Checked because the overlay may never have been added, or may already be detached.
		if (sheetView != null && sheetView.getParent() != null) {
			((ViewGroup) sheetView.getParent()).removeView(sheetView);
		}
		if (listener != null) {
			listener.onDismiss(this, isCancel);
		}
		super.onDestroyView();
	}

	public static class Builder {
		private final FragmentManager fm;
		private final ActionSheet sheet = new ActionSheet();

		private Builder(FragmentManager fm) {
			this.fm = fm;
			// Defaults to an empty array, so onCreateView's loop runs zero times when no titles
			// are set.
			sheet.otherTitles = new String[0];
		}

		public Builder setCancelButtonTitle(String title) {
			sheet.cancelTitle = title;
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			sheet.otherTitles = titles;
			return this;
		}

		public Builder setOtherButtonTitles(List<String> titles) {
			return setOtherButtonTitles(titles.toArray(new String[titles.size()]));
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			sheet.cancelableOnTouchOutside = cancelable;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			sheet.listener = listener;
			return this;
		}

		public ActionSheet show() {
			// commit runs later, so the returned sheet has no overlay until the transaction
			// executes.
			fm.beginTransaction().add(sheet, "actionSheet").commit();
			return sheet;
		}
	}
}

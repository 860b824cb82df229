/*
 * Builds a row of three NumberPickers. The date wheel's labels cover a year on either side of the
 * day the view was made, and the hour and minute wheels show two digits. Every wheel change calls
 * onChanged, which turns the date index back into a calendar day relative to that
 * construction-time day. It then reports year, zero-based month, day, hour and minute to the
 * listener.
 */
package com.dorberix.easylesson.widget;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择器：日期、时、分三个滚轮，初始为当前时间
 * 日期可选今天前后一年
 */
public class DateTimePicker extends LinearLayout {

	private static final int DAYS = 365;

	public interface OnDateTimeChangedListener {
		// month 从0开始
		void onDateTimeChanged(DateTimePicker view, int year, int month, int day, int hour, int minute);
	}

	/**
	 * Captured once at construction. The date labels and every later callback count from this
	 * moment, so a picker kept past midnight still treats the earlier day as index DAYS.
	 */
	private final Calendar today = Calendar.getInstance();
	private final NumberPicker date;
	private final NumberPicker hour;
	private final NumberPicker minute;
	private OnDateTimeChangedListener listener;

	public DateTimePicker(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		// There are 731 labels. Index 0 is 365 days before today, index 365 is today, and index
		// 730 is 365 days after.
		String[] days = new String[DAYS * 2 + 1];
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日 E", Locale.CHINA);
		Calendar c = (Calendar) today.clone();
		c.add(Calendar.DAY_OF_MONTH, -DAYS);
		for (int i = 0; i < days.length; i++) {
			days[i] = format.format(c.getTime());
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		// Weight 2 makes the date wheel twice as wide as each time wheel. It starts on index 365,
		// which is today.
		date = addPicker(days.length - 1, DAYS, 2);
		date.setDisplayedValues(days);
		// Wrapping is off, so scrolling past the last day does not jump back to the first.
		date.setWrapSelectorWheel(false);
		hour = addPicker(23, today.get(Calendar.HOUR_OF_DAY), 1);
		minute = addPicker(59, today.get(Calendar.MINUTE), 1);
		NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				return String.format(Locale.US, "%02d", value);
			}
		};
		hour.setFormatter(twoDigits);
		minute.setFormatter(twoDigits);
	}

	// 用 Holo 样式的滚轮，三个按比例排满一行
	private NumberPicker addPicker(int max, int value, int weight) {
		NumberPicker picker = new NumberPicker(new ContextThemeWrapper(getContext(), android.R.style.Theme_Holo_Light));
		picker.setMinValue(0);
		picker.setMaxValue(max);
		picker.setValue(value);
		// 不弹出输入法
		picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker p, int oldVal, int newVal) {
				onChanged();
			}
		});
		addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
		return picker;
	}

	private void onChanged() {
		if (listener == null) {
			return;
		}
		Calendar c = (Calendar) today.clone();
		// Index minus 365 is the day offset: index 366 gives tomorrow and 364 gives yesterday.
		// Calendar carries the change over month and year boundaries.
		c.add(Calendar.DAY_OF_MONTH, date.getValue() - DAYS);
		listener.onDateTimeChanged(this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH), hour.getValue(), minute.getValue());
	}

	// false 时只选日期
	public void setMinuteEnable(boolean enable) {
		// Hidden wheels keep their values, so date callbacks still report the hour and minute they
		// held.
		int visibility = enable ? VISIBLE : GONE;
		hour.setVisibility(visibility);
		minute.setVisibility(visibility);
	}

	public void setOnDateTimeChangedListener(OnDateTimeChangedListener l) {
		listener = l;
	}
}

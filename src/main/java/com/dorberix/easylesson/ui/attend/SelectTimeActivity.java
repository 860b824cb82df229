/*
 * Lets the user choose a class start time and hands the result back to the booking screen. The
 * screen opens two hours from now, rounded to a half-hour slot. Once the user moves the picker,
 * the exact picked minute is used instead. updateTitle derives day, timeSlot and the title text
 * from one timestamp. The header button copies day and timeSlot into static fields of
 * StartBookingAlternatelyActivity and finishes.
 */
package com.dorberix.easylesson.ui.attend;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.utils.DateUtil;
import com.dorberix.easylesson.widget.DateTimePicker;
import com.dorberix.easylesson.widget.HeaderView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SelectTimeActivity extends BaseActivity {
	private HeaderView headerView;
	private DateTimePicker mDateTimePicker;
	private TextView tv;
	private String day;
	private String timeSlot;// HH:mm
	/**
	 * Holds the picker's latest values; each change resets seconds to 0.
	 */
	private Calendar mDate = Calendar.getInstance();
	private boolean isCurrentTime = true;// 刚进入页面是否为当前时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attend_select_time);
		initView();
	}

	private void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		tv = (TextView) findViewById(R.id.tv);
		mDateTimePicker = new DateTimePicker(mContext);
		// Any picker change clears isCurrentTime, so later titles show the exact picked minute
		// without rounding.
		mDateTimePicker.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {
					@Override
					public void onDateTimeChanged(DateTimePicker view,
							int year, int month, int day, int hour, int minute) {
						mDate.set(Calendar.YEAR, year);
						mDate.set(Calendar.MONTH, month);
						mDate.set(Calendar.DAY_OF_MONTH, day);
						mDate.set(Calendar.HOUR_OF_DAY, hour);
						mDate.set(Calendar.MINUTE, minute);
						mDate.set(Calendar.SECOND, 0);
						isCurrentTime = false;
						updateTitle(mDate.getTimeInMillis());
					}
				});
		// The initial time is now plus two hours (7,200,000 ms).
		mDate.setTimeInMillis(System.currentTimeMillis() + 60 * 60 * 1000 * 2);
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
		ll.addView(mDateTimePicker);
		// This first call runs while isCurrentTime is still true, so the rounding rules apply.
		updateTitle(mDate.getTimeInMillis());
		headerView.setOnAttendClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Whatever day and timeSlot the last updateTitle produced are handed back.
				StartBookingAlternatelyActivity.day = day;
				StartBookingAlternatelyActivity.timeSlot = timeSlot;
				finish();
			}
		});
	}

	/**
	 * Recomputes day, timeSlot and the title from date; in rounding mode, date may move forward
	 * one hour first.
	 */
	private void updateTitle(long date) {
		day = DateUtil.date2String(new Date(date));
		timeSlot = DateUtil.date2String3(new Date(date));
		SimpleDateFormat slotFormat = null;
		SimpleDateFormat titleFormat = null;
		if (isCurrentTime) {
			// Minute and hour are read from the date by formatting it with the device's default
			// time zone.
			int m = Integer.parseInt(new SimpleDateFormat("mm").format(date));
			int h = Integer.parseInt(new SimpleDateFormat("HH").format(date));
			// Between 00:00 and 08:59 the slot becomes 09:00 or 09:30 on the same day. For
			// example, 07:45 gives 09:00 and 07:10 gives 09:30.
			if (h >= 0 && h < 9) {
				if (m > 30) {
					// "09:00" contains no pattern letters, so this format prints the literal text
					// whatever the date is.
					slotFormat = new SimpleDateFormat("09:00");
					titleFormat = new SimpleDateFormat("yyyy年MM月dd日 09:00 E ");
				} else {
					slotFormat = new SimpleDateFormat("09:30");
					titleFormat = new SimpleDateFormat("yyyy年MM月dd日 09:30 E ");
				}
			} else {
				// Minutes past 30 round up to the next hour, and otherwise to half past. For
				// example, 14:45 gives 15:00 and 14:20 gives 14:30; exactly 30 counts as not over,
				// so 14:30 stays 14:30.
				if (m > 30) {
					// The next full hour, which may fall on the next day.
					date += 60 * 60 * 1000;
					// day is recomputed because adding the hour can cross midnight, as when 23:40
					// becomes 00:00 the next day.
					day = DateUtil.date2String(new Date(date));
					slotFormat = new SimpleDateFormat("HH:00");
					titleFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:00 E ");
				} else {
					slotFormat = new SimpleDateFormat("HH:30");
					titleFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:30 E ");
				}
			}
		} else {
			// In picker mode, both the title and the slot use the exact hour and minute.
			titleFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm E ");
			slotFormat = new SimpleDateFormat("HH:mm");
		}
		tv.setText(titleFormat.format(new Date(date)));
		// The slot is reassigned here from slotFormat, so it matches the rounded or exact time
		// shown in the title.
		timeSlot = slotFormat.format(new Date(date));
	}

	@Override
	protected void initData() {
	}

}

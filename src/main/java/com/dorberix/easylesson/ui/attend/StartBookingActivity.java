/*
 * Entry screen for booking: onCreate sets the layout and calls initView, which binds the header
 * and the option rows. Taps on the teacher row open SelectTeacherActivity, and taps on the
 * class-time row open SelectTimeActivity.
 */
package com.dorberix.easylesson.ui.attend;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.widget.HeaderView;

public class StartBookingActivity extends BaseActivity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_booking);
		// initView needs the layout from setContentView; initData has no work here.
		initView();
		initData();
	}

	private HeaderView headerView;
	private LinearLayout chooseTeacher;
	private LinearLayout chooseAttendClassTime;
	private LinearLayout chooseTeacherType;

	private void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		chooseTeacher = (LinearLayout) findViewById(R.id.chooseTeacher);
		chooseAttendClassTime = (LinearLayout) findViewById(R.id.chooseAttendClassTime);
		chooseTeacherType = (LinearLayout) findViewById(R.id.chooseTeacherType);
		// Only these two rows route taps to this activity's onClick.
		chooseTeacher.setOnClickListener(this);
		chooseAttendClassTime.setOnClickListener(this);
		headerView.setOnAttendClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View arg0) {
		// Ids not listed in the switch are ignored.
		switch (arg0.getId()) {
		case R.id.chooseTeacher:
			startActivity(SelectTeacherActivity.class);
			break;
		case R.id.chooseAttendClassTime:
			startActivity(SelectTimeActivity.class);
			break;
		}

	}
}

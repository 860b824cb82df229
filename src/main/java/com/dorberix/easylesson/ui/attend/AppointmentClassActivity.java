/*
 * Shows a lesson-booking menu whose five rows each open a different screen. The activity holds no
 * data of its own, so onCreate only inflates the layout, wires every row to this activity's click
 * handler and calls the empty initData.
 */
package com.dorberix.easylesson.ui.attend;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.ui.base.BaseActivity;

/**约课*/
public class AppointmentClassActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout attendClassSituation;//上课情况
	private LinearLayout curriculum;//课程设置
	private LinearLayout appointmentClass;//约课
	private LinearLayout classRecord;//课堂记录
	private LinearLayout charts;//课程报表
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment_class);
		initView();
		initData();
	}

	/**
	 * Must run after setContentView, since findViewById only finds views of the inflated layout.
	 */
	protected void initView() {
		attendClassSituation = (LinearLayout) findViewById(R.id.attendClassSituation);//上课情况
		curriculum = (LinearLayout) findViewById(R.id.curriculum);//课程设置
		appointmentClass = (LinearLayout) findViewById(R.id.appointmentClass);//约课
		classRecord = (LinearLayout) findViewById(R.id.classRecord);//课堂记录
		charts = (LinearLayout) findViewById(R.id.charts);//课程报表
		

		attendClassSituation.setOnClickListener(this);
		curriculum.setOnClickListener(this);
		appointmentClass.setOnClickListener(this);
		classRecord.setOnClickListener(this);
		charts.setOnClickListener(this);
	}
	
	@Override
	protected void initData() {
		
		
	}

	@Override
	public void onClick(View v) {
		// The clicked view's id picks the target screen; a click from any other view matches no
		// case and does nothing.
		switch (v.getId()) {
		case R.id.attendClassSituation://上课情况
			startActivity(AttendClassSituationActivity.class);
			break;
		
		case R.id.curriculum://课程设置
			startActivity(SetCourseActivity.class);
			break;
			
		case R.id.appointmentClass://约课
			startActivity(AppointmentHoursActivity.class);
			break;

		case R.id.classRecord://课堂记录
			startActivity(AttendClassRecordActivity.class);
			break;
			
		case R.id.charts://图表
			startActivity(ChartsActivity.class);
			break;
		}
	}

}

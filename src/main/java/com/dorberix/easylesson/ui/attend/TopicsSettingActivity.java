/*
 * Topic settings screen: onCreate sets the layout and calls initData, which binds the header and
 * the age-range, teaching-material and topic rows and registers this activity as their click
 * listener. onClick then opens the selection activity for the tapped row.
 */
package com.dorberix.easylesson.ui.attend;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.widget.HeaderView;

public class TopicsSettingActivity extends BaseActivity implements OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topics_setting);
		// initData looks up views, so it must follow setContentView.
		initData();
	}

	private HeaderView headerView;
	private LinearLayout chooseAgeRange;
	private LinearLayout chooseTeachingMaterial;
	private LinearLayout chooseTopic;

	@Override
	protected void initData() {
		headerView = (HeaderView) findViewById(R.id.setTopicsHeaderView);
		chooseAgeRange = (LinearLayout) findViewById(R.id.chooseAgeRange);
		chooseTeachingMaterial = (LinearLayout) findViewById(R.id.chooseTeachingMaterial);
		chooseTopic = (LinearLayout) findViewById(R.id.chooseTopic);
		chooseAgeRange.setOnClickListener(this);
		chooseTeachingMaterial.setOnClickListener(this);
		chooseTopic.setOnClickListener(this);
		headerView.setOnAttendClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		// Each row id maps to its selection screen; other ids are ignored.
		switch (arg0.getId()) {
		case R.id.chooseAgeRange:
			startActivity(SelectAgeRangeActivity.class);
			break;
		case R.id.chooseTeachingMaterial:
			startActivity(SelectTeachingMaterialActivity.class);
			break;
		case R.id.chooseTopic:
			startActivity(SelectTopicsActivity.class);
			break;
		}
	}
}

/*
 * Shows the overall comment of a test result: once the layout is set and its text view is found,
 * initData reads the shared experience list on BaseApplication and puts the comment from the first
 * entry's test level on screen.
 */
package com.dorberix.easylesson.ui.experience;

import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.model.ExperienceSituation;
import com.dorberix.easylesson.model.TestLevel;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.ui.base.BaseApplication;

import java.util.List;

public class EvaluateActivity extends BaseActivity{

	private TextView tv_overallcomment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_experience_result_evaluate);
		findViewIds();
		initData();
	}

	private void findViewIds() {

		tv_overallcomment = (TextView) findViewById(R.id.tv_overallcomment);
		
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}


	@Override
	protected void initData() {
		fillUI(BaseApplication.experienceSituation);
	}

	/**
	 * Only the first entry is read. The list must therefore hold at least one entry, and that
	 * entry must have a test level, or this throws.
	 */
	protected void fillUI(List<ExperienceSituation> data) {
		TestLevel level = data.get(0).getTestlevel();
		String overallcomment = level.getOverallcomment();

		tv_overallcomment.setText(overallcomment);
	}
}

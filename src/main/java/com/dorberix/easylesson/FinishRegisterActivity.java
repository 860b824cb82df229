/*
 * Shows the registration result: onCreate reads the "count" string from the launching intent's
 * extras, then initData writes it into the count text view.
 */
package com.dorberix.easylesson;

import android.os.Bundle;
import android.widget.TextView;

import com.dorberix.easylesson.ui.base.BaseActivity;

/**
 * 展示注册成功Activity
 * 
 */
public class FinishRegisterActivity extends BaseActivity {
	private TextView countTxt;
	private String count;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finish_register);
		countTxt = (TextView) findViewById(R.id.activity_finish_register_count_txt);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			count = bundle.getString("count");
		}
		initData();
	}

	@Override
	protected void initData() {
		// Concatenating with an empty string shows the text "null" when there were no extras or no
		// "count" key.
		countTxt.setText(""+count);
	}
}

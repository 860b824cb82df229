/*
 * Welcome page for the first launch. The start button saves isFirst as false, opens LoginActivity
 * and closes this page.
 */
package com.dorberix.easylesson.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dorberix.easylesson.LoginActivity;
import com.dorberix.easylesson.R;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.utils.SharedPreferencesHelper;

/**
 * 首次启动的欢迎页面
 */
public class WelcomeActivity extends BaseActivity {

	private Button btn_start;
	/**
	 * Fetched through the helper when the object is constructed, before onCreate runs.
	 */
	private SharedPreferences sharedPreferences = SharedPreferencesHelper.get();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		btn_start = (Button) findViewById(R.id.btn_start);

		initData();
	}

	@Override
	protected void initData() {
		btn_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 记下已看过欢迎页，下次启动直接进入登录
				sharedPreferences.edit().putBoolean("isFirst", false).commit();
				startActivity(LoginActivity.class);
				// Finishing here means pressing back from the login page does not return to the
				// welcome page.
				finish();
			}
		});
	}
}

/*
 * Entry screen for the info section with three rows. The first opens WebViewActivity with
 * Constants.INTRODUCE in the bundle under "url", the second opens InfoTeacherGroupActivity, and
 * the third opens InfoMailBoxActivity.
 */
package com.dorberix.easylesson.ui.info;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.ui.knowledge.WebViewActivity;

/**
 * 咨询首页
 * 
 */
public class InfoActivity extends BaseActivity {

	private LinearLayout ll_info_introduce;

	private LinearLayout ll_info_teacher_group;

	private LinearLayout ll_info_letter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.acticity_info);

		ll_info_introduce = (LinearLayout) findViewById(R.id.ll_info_introduce);
		ll_info_teacher_group = (LinearLayout) findViewById(R.id.ll_info_teacher_group);
		ll_info_letter = (LinearLayout) findViewById(R.id.ll_info_letter);

		// initData attaches click listeners to the three rows, so it must run after they are found
		// above.
		initData();
	}

	@Override
	protected void initData() {
		ll_info_introduce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("url", Constants.INTRODUCE);
				startActivity(WebViewActivity.class, bundle);
			}
		});

		ll_info_teacher_group.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(InfoTeacherGroupActivity.class);
			}
		});

		ll_info_letter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(InfoMailBoxActivity.class);
			}
		});
	}
}

/*
 * Menu with four entries, each opening PuttingActivity with a "grade" extra: 1 adult good-news
 * board, 2 youth good-news board, 3 adult student voices, 4 youth student voices. PuttingActivity
 * maps each number to its endpoint and title.
 */
package com.dorberix.easylesson.ui.notice;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.ui.base.BaseActivity;

public class PuttingGradeActivity extends BaseActivity {

	private LinearLayout adultLayout; // 成人喜报栏入口
	private LinearLayout childrenLayout; // 青少儿喜报栏入口

	private LinearLayout adultContentLayout; // 成人学员心声入口
	private LinearLayout childrenContentLayout; // 青少儿学员心声入口

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_putting_grade);
		initView();
	}

	@Override
	protected void initData() {

	}

	private void initView() {
		adultLayout = (LinearLayout) findViewById(R.id.putting_ground_adult_layout);
		childrenLayout = (LinearLayout) findViewById(R.id.putting_ground_children_layout);

		adultContentLayout = (LinearLayout) findViewById(R.id.putting_ground_adult_content_layout);
		childrenContentLayout = (LinearLayout) findViewById(R.id.putting_ground_children_content_layout);

		// All four rows share one listener, which tells them apart by view id.
		adultLayout.setOnClickListener(clickListener);
		childrenLayout.setOnClickListener(clickListener);
		adultContentLayout.setOnClickListener(clickListener);
		childrenContentLayout.setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A new Bundle is built on each click, so no extra carries over from a previous tap;
			// ids outside the switch start nothing.
			Bundle mBundle = new Bundle();
			switch (v.getId()) {
			case R.id.putting_ground_adult_layout: // 成人喜报栏入口
				mBundle.putInt("grade", 1);
				startActivity(PuttingActivity.class, mBundle);
				break;
			case R.id.putting_ground_children_layout: // 青少儿喜报栏入口
				mBundle.putInt("grade", 2);
				startActivity(PuttingActivity.class, mBundle);
				break;
			case R.id.putting_ground_adult_content_layout: // 成人心声栏
				mBundle.putInt("grade", 3);
				startActivity(PuttingActivity.class, mBundle);
				break;
			case R.id.putting_ground_children_content_layout: // 青少儿心声栏
				mBundle.putInt("grade", 4);
				startActivity(PuttingActivity.class, mBundle);
				break;

			default:
				break;
			}
		}
	};
}

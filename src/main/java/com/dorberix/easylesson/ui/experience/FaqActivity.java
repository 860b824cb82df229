/*
 * Shows twelve question rows, and a tap on a row toggles its own answer text between shown and
 * gone. The activity is the click listener for every row, and onClick maps each row id llyt_faq_N
 * to the text view tv_N.
 */
package com.dorberix.easylesson.ui.experience;

import android.os.Bundle;
import android.view.View;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.ui.base.BaseActivity;

public class FaqActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_experience_result_faq);
		// Every row from 1 to 12 sends its taps to onClick. A new row needs a line here and a case
		// below, or its taps are ignored.
		findViewById(R.id.llyt_faq_1).setOnClickListener(this);
		findViewById(R.id.llyt_faq_2).setOnClickListener(this);
		findViewById(R.id.llyt_faq_3).setOnClickListener(this);
		findViewById(R.id.llyt_faq_4).setOnClickListener(this);
		findViewById(R.id.llyt_faq_5).setOnClickListener(this);
		findViewById(R.id.llyt_faq_6).setOnClickListener(this);
		findViewById(R.id.llyt_faq_7).setOnClickListener(this);
		findViewById(R.id.llyt_faq_8).setOnClickListener(this);
		findViewById(R.id.llyt_faq_9).setOnClickListener(this);
		findViewById(R.id.llyt_faq_10).setOnClickListener(this);
		findViewById(R.id.llyt_faq_11).setOnClickListener(this);
		findViewById(R.id.llyt_faq_12).setOnClickListener(this);
	}

	/**
	 * Left empty, because this screen loads no data.
	 */
	@Override
	protected void initData() {
		
	}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.llyt_faq_1:
				if (findViewById(R.id.tv_1).getVisibility() == View.VISIBLE) {
					findViewById(R.id.tv_1).setVisibility(View.GONE);
					return;
				}
				findViewById(R.id.tv_1).setVisibility(View.VISIBLE);
				break;
			case R.id.llyt_faq_2:
				if (findViewById(R.id.tv_2).getVisibility() == View.VISIBLE) {
					findViewById(R.id.tv_2).setVisibility(View.GONE);
					return;
				}
				findViewById(R.id.tv_2).setVisibility(View.VISIBLE);
				break;
			case R.id.llyt_faq_3:
				if (findViewById(R.id.tv_3).getVisibility() == View.VISIBLE) {
					findViewById(R.id.tv_3).setVisibility(View.GONE);
					return;
				}
				findViewById(R.id.tv_3).setVisibility(View.VISIBLE);
				break;
			case R.id.llyt_faq_4:
				if (findViewById(R.id.tv_4).getVisibility() == View.VISIBLE) {
					findViewById(R.id.tv_4).setVisibility(View.GONE);
					return;
				}
				findViewById(R.id.tv_4).setVisibility(View.VISIBLE);
				break;
			case R.id.llyt_faq_5:
				if (findViewById(R.id.tv_5).getVisibility() == View.VISIBLE) {
					findViewById(R.id.tv_5).setVisibility(View.GONE);
					return;
				}
				findViewById(R.id.tv_5).setVisibility(View.VISIBLE);
				break;
			case R.id.llyt_faq_6:
				if (findViewById(R.id.tv_6).getVisibility() == View.VISIBLE) {
					findViewById(R.id.tv_6).setVisibility(View.GONE);
					return;
				}
				findViewById(R.id.tv_6).setVisibility(View.VISIBLE);
				break;
			case R.id.llyt_faq_7:
				if (findViewById(R.id.tv_7).getVisibility() == View.VISIBLE) {
					findViewById(R.id.tv_7).setVisibility(View.GONE);
					return;
				}
				findViewById(R.id.tv_7).setVisibility(View.VISIBLE);
				break;
			case R.id.llyt_faq_8:
				if (findViewById(R.id.tv_8).getVisibility() == View.VISIBLE) {
					findViewById(R.id.tv_8).setVisibility(View.GONE);
					return;
				}
				findViewById(R.id.tv_8).setVisibility(View.VISIBLE);
				break;
			case R.id.llyt_faq_9:
				if (findViewById(R.id.tv_9).getVisibility() == View.VISIBLE) {
					findViewById(R.id.tv_9).setVisibility(View.GONE);
					return;
				}
				findViewById(R.id.tv_9).setVisibility(View.VISIBLE);
				break;
			case R.id.llyt_faq_10:
				if (findViewById(R.id.tv_10).getVisibility() == View.VISIBLE) {
					findViewById(R.id.tv_10).setVisibility(View.GONE);
					return;
				}
				findViewById(R.id.tv_10).setVisibility(View.VISIBLE);
				break;
			case R.id.llyt_faq_11:
				if (findViewById(R.id.tv_11).getVisibility() == View.VISIBLE) {
					findViewById(R.id.tv_11).setVisibility(View.GONE);
					return;
				}
				findViewById(R.id.tv_11).setVisibility(View.VISIBLE);
				break;
			case R.id.llyt_faq_12:
				if (findViewById(R.id.tv_12).getVisibility() == View.VISIBLE) {
					findViewById(R.id.tv_12).setVisibility(View.GONE);
					return;
				}
				findViewById(R.id.tv_12).setVisibility(View.VISIBLE);
				break;
			// Ids outside the twelve rows do nothing.
			default:
				break;
			}
		}

}

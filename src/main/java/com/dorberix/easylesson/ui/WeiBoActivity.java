/*
 * Shows a titled page with a single text about following the account. onCreate sets the layout and
 * finds the views, then initData fills them. Subclasses override initData to reuse this page with
 * other text.
 */
package com.dorberix.easylesson.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.widget.HeaderView;

/**
 * 官方微博
 */
public class WeiBoActivity extends BaseActivity {

	/**
	 * Protected so subclasses can set their own title and text.
	 */
	protected HeaderView headerView;
	protected TextView tv_account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);

		headerView = (HeaderView) findViewById(R.id.headerView);
		tv_account = (TextView) findViewById(R.id.tv_account);

		// Called after the views are found, because initData writes into them.
		initData();
	}

	@Override
	protected void initData() {
		headerView.setTitle("微博");
		tv_account.setText("在新浪微博搜索“易说堂”，关注易说堂官方微博，获取最新课程和活动消息");
	}
}

package com.dorberix.easylesson.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.widget.HeaderView;

/**
 * 微信公众号
 */
public class HomeWeixinActivity extends BaseActivity {

	private HeaderView headerView;
	private TextView tv_account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);

		headerView = (HeaderView) findViewById(R.id.headerView);
		tv_account = (TextView) findViewById(R.id.tv_account);

		initData();
	}

	@Override
	protected void initData() {
		headerView.setTitle("微信");
		tv_account.setText("在微信中搜索公众号“易说堂”并关注，获取最新课程和活动消息");
	}
}

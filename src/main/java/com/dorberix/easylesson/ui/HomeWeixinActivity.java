/*
 * Reuses WeiBoActivity's page and view lookup, and only replaces the title and the account text in
 * initData.
 */
package com.dorberix.easylesson.ui;

/**
 * 微信公众号，与官方微博同一个页面
 */
public class HomeWeixinActivity extends WeiBoActivity {

	@Override
	protected void initData() {
		headerView.setTitle("微信");
		tv_account.setText("在微信中搜索公众号“易说堂”并关注，获取最新课程和活动消息");
	}
}

/*
 * Hosts the mailbox as three tabs in a ViewPager with a line tab indicator, in the order customer,
 * SA and teacher fragments. The header's add button opens InfoSendMailActivity for result with a
 * "type" of "kefu", "sa" or "teacher" and a request code equal to the current tab index. On
 * return, the pager adapter is rebuilt and the pager moves to the tab named by that request code.
 */
package com.dorberix.easylesson.ui.info;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.adapter.MailBoxFragmentAdapter;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.ui.base.BaseApplication;
import com.dorberix.easylesson.widget.HeaderView;
import com.dorberix.easylesson.widget.LineTabIndicator;

/**
 * 邮件箱界面
 * 包含客服、SA和老师三个fragment
 *
 */
public class InfoMailBoxActivity extends BaseActivity {

	// 声明变量
	private ViewPager viewPager;
	private LineTabIndicator lineTabIndicator;
	private Fragment[] fragments;
	private HeaderView head_view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_mail_box);
		viewPager = (ViewPager)findViewById(R.id.activity_info_mail_box_view_pager);
		lineTabIndicator = (LineTabIndicator)findViewById(R.id.activity_info_mail_box_line_tab_indicator);
		head_view = (HeaderView)findViewById(R.id.head_view);
		// 控制页面展示的顺序
		fragments = new Fragment[]{
				new CustomerFragment(BaseApplication.getInstance(), InfoMailBoxActivity.this, InfoMailBoxActivity.this),
				new SAFragment(BaseApplication.getInstance(), InfoMailBoxActivity.this, InfoMailBoxActivity.this),
				new TeacherFragment(BaseApplication.getInstance(), InfoMailBoxActivity.this, InfoMailBoxActivity.this)
		};
		// The fragments must exist before initData hands them to the pager adapter.
		initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A fresh adapter over the same fragment instances rebuilds the pager; the request code
		// then doubles as the tab index, so sending from the teacher tab returns 2 and reopens
		// that tab.
		initData();
		viewPager.setCurrentItem(requestCode);
	}

	@Override
	protected void initData() {
		viewPager.setAdapter(new MailBoxFragmentAdapter(getSupportFragmentManager(),fragments));
		lineTabIndicator.setViewPager(viewPager);

		// Set again on every initData call, replacing the previous listener; a tab index outside 0
		// to 2 opens nothing.
		head_view.setOnAddClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(viewPager.getCurrentItem() == 0){
					Bundle bundle = new Bundle();
					bundle.putString("type", "kefu");
					// 跳转发送邮件界面
					InfoMailBoxActivity.this.startActivityForResult(InfoSendMailActivity.class, bundle, 0);
				}else if(viewPager.getCurrentItem() == 1){
					Bundle bundle = new Bundle();
					bundle.putString("type", "sa");
					// 跳转发送邮件界面
					InfoMailBoxActivity.this.startActivityForResult(InfoSendMailActivity.class, bundle, 1);
				}else if(viewPager.getCurrentItem() == 2){
					Bundle bundle = new Bundle();
					bundle.putString("type", "teacher");
					// 跳转发送邮件界面
					InfoMailBoxActivity.this.startActivityForResult(InfoSendMailActivity.class, bundle, 2);
				}
			}
		});

	}


}

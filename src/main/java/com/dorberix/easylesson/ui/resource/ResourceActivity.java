/*
 * Hosts the downloaded-record list. initData sets the header title and puts a new
 * ResourceRecordFragment into resource_container.
 */
package com.dorberix.easylesson.ui.resource;

import android.os.Bundle;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.ui.base.BaseApplication;
import com.dorberix.easylesson.widget.HeaderView;

/**
 * 我的资源：已下载的录音
 */
public class ResourceActivity extends BaseActivity {

	private HeaderView headerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resource);

		headerView = (HeaderView) findViewById(R.id.headerView);

		initData();
	}

	@Override
	protected void initData() {
		headerView.setTitle("我的资源");
		// replace rather than add, so the container holds a single fragment. This activity is
		// passed as both the activity and the context argument.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.resource_container,
						new ResourceRecordFragment(BaseApplication.getInstance(), this, this))
				.commit();
	}
}

/*
 * Shows the forgotten-password layout in a window without a title bar; it loads no data and sets
 * no listeners.
 */
package com.dorberix.easylesson;

import android.os.Bundle;
import android.view.Window;

import com.dorberix.easylesson.ui.base.BaseActivity;

/**
 * 已经注册并且忘记密码的页面
 * 
 */
public class ForgetPasswordActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, because window features must be set before content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forget_password);
	}
	

	@Override
	protected void initData() {
	}

}

/*
 * Shows the detail of one Message passed through the intent extras. An int "type" picks the header
 * title and whether the bottom bar shows, and the message's title, time and HTML content fill the
 * views. onCreate binds views in initView and fills them in initData, in that order and only when
 * extras are present. Activtiy launches it with type 0 and MessageActivity with type 1.
 */
package com.dorberix.easylesson.ui.notice;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.model.Message;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.widget.HeaderView;

/**
 * 消息详情
 * 
 */
public class ActivityDetailsActivity extends BaseActivity {
	private TextView titleTxt, timeTxt;
	private WebView contentWeb;
	private HeaderView headerView;
	private Message message;
	private LinearLayout bottomLayout;
	private ImageView scrollUp;/* 往上滚动按钮 */
	private ScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
		Bundle bundle = getIntent().getExtras();
		// Without extras no view is bound or filled, so the bare layout stays on screen.
		if (bundle != null) {
			initView();
			int type = bundle.getInt("type");
			// Types 0 and 1 hide the bottom layout and type 2 shows it. Any other value sets
			// neither the title nor the visibility.
			if (type == 0) {
				headerView.setTitle("活动详情");
				bottomLayout.setVisibility(View.GONE);
			} else if (type == 1) {
				headerView.setTitle("教师通知详情");
				bottomLayout.setVisibility(View.GONE);
			} else if (type == 2) {
				headerView.setTitle("喜报栏详情");
				bottomLayout.setVisibility(View.VISIBLE);
			}
			// message must be assigned before initData runs, because initData reads its fields
			// without a null check.
			message = (Message) bundle.getSerializable("message");
			initData();
		}

	}

	private void initView() {
		titleTxt = (TextView) findViewById(R.id.activity_details_title_txt);
		timeTxt = (TextView) findViewById(R.id.activity_details_time_txt);
		contentWeb = (WebView) findViewById(R.id.activity_details_content_web);
		headerView = (HeaderView) findViewById(R.id.activity_details_headerview);
		bottomLayout = (LinearLayout) findViewById(R.id.acitivty_details_bottom_layout);
		scrollUp = (ImageView) findViewById(R.id.activity_details_scroll_up);
		scrollView = (ScrollView) findViewById(R.id.activity_details_scrollview);
		contentWeb.getSettings().setJavaScriptEnabled(true);
		scrollUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The scroll runs 300 ms after the tap and goes to vertical offset 1, one pixel
				// below the top.
				scrollView.postDelayed(new Runnable() {
					public void run() {
						scrollView.scrollTo(0, 1);
					}
				}, 300);
			}
		});
	}

	@Override
	protected void initData() {
		titleTxt.setText(message.getTitle());
		timeTxt.setText(message.getTime());

		contentWeb.getSettings().setDefaultTextEncodingName("utf-8");
		// The HTML is passed as is, so '#' and '%' in it are kept as text.
		contentWeb.loadDataWithBaseURL(null, message.getContent(), "text/html", "UTF-8",
				null);

	}

}

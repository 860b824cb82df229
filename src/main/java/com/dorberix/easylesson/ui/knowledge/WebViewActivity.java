/*
 * Shows the page named by the "url" Intent extra in a WebView with JavaScript turned on. initData
 * runs once from onCreate, after the view has been found.
 */
package com.dorberix.easylesson.ui.knowledge;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.ui.base.BaseActivity;

/**
 * 网页浏览（地址在 "url" 中）
 */
public class WebViewActivity extends BaseActivity {

	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		webview = (WebView) findViewById(R.id.webview);

		initData();
	}

	@Override
	protected void initData() {
		webview.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本页打开
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView
				// rather than handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		String url = getIntent().getStringExtra("url");
		// Without the extra, the WebView stays blank.
		if (url != null) {
			webview.loadUrl(url);
		}
	}
}

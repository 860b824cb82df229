/*
 * Shows one topic fetched from the server by the "topicId" intent extra. onCreate wires the header
 * menu, binds the views through initView, then posts the id and session token to
 * "freeclass/view-topic.do" and hands the reply's "data" object to fillUI. fillUI shows the title
 * and either renders the HTML content in the WebView or, when the content is empty, turns the
 * content text into a download link that calls downloadAttach. initView must run before any reply
 * arrives, because fillUI writes into the title, content and webview fields it fills. A
 * shared-preferences flag "isShow" makes the download tip appear only once.
 */
package com.dorberix.easylesson.ui.attend;

import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.download.DownloadLib;
import com.dorberix.easylesson.download.Env;
import com.dorberix.easylesson.download.UpdateListener;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.ui.knowledge.TargetActivity;
import com.dorberix.easylesson.utils.HttpUtils;
import com.dorberix.easylesson.utils.HttpUtils.RequestCallback;
import com.dorberix.easylesson.utils.SharedPreferencesHelper;
import com.dorberix.easylesson.utils.Tools;
import com.dorberix.easylesson.widget.HeaderView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.frederico.showtipsview.ShowTipsBuilder;
import net.frederico.showtipsview.ShowTipsView;

import org.json.JSONObject;

public class ShowTopicsActivity extends BaseActivity {

	private TextView title;
	private TextView content;
	DownloadLib downloadLib;
	private HeaderView header;
	private WebView webview;
	private String topicId;
	private RelativeLayout rootLayout;// 最外层的ui
	private PopupWindow popupMenu;
	/**
	 * Holds the "isShow" flag, so the download tip is shown once across launches rather than once
	 * per screen.
	 */
	private SharedPreferences sharedPreferences = SharedPreferencesHelper.get();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attend_showtopic);

		rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
		header = (HeaderView) findViewById(R.id.header);
		header.setOnMoreClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The popup is a third of the display width; for example, a 1080-pixel-wide
				// display gives a 360-pixel menu.
				int mWidth = getWindowManager().getDefaultDisplay().getWidth();
				View view2 = LayoutInflater.from(ShowTopicsActivity.this).inflate(R.layout.activity_home_float_menu,
						null);
				// Each tap builds a new PopupWindow and replaces the one stored in popupMenu.
				popupMenu = new PopupWindow(view2, mWidth / 3, LayoutParams.WRAP_CONTENT);
				showPopUpMenu(view, view2, popupMenu, ShowTopicsActivity.this);
			}
		});
		// The views must be bound here, before the request, since the success callback fills them
		// through fillUI.
		initView();
		topicId = getIntent().getStringExtra("topicId");
		// With no topic id no request is sent, and the screen keeps its empty layout apart from
		// the toast.
		if (Tools.isEmpty(topicId)) {
			showCustomToast("未找到话题");
		} else {
			// 获取网络数据
			showLoadingDialog("加载数据");
			Map<String, Object> bizTextParams = new HashMap<String, Object>();
			bizTextParams.put("stoken", Constants.stoken);
			bizTextParams.put("topicId", topicId);

			HttpUtils.requestPreTxServer(mContext, "freeclass/view-topic.do", bizTextParams, new RequestCallback() {

				@Override
				public void onSuccess(final JSONObject json) {
					// 请求成功
					System.err.println(json.toString());
					dismissLoadingDialog();
					if (json != null) {
						try {
							// getJSONObject throws when "data" is missing or is not an object, so
							// that case lands in the catch below, which only hides the dialog.
							JSONObject info = json.getJSONObject("data");
							if (info == null) {
								showCustomToast("未找到话题");
							} else {
								fillUI(info);
							}
						} catch (Exception e) {
							e.printStackTrace();
							dismissLoadingDialog();
						}
					}

				}

				@Override
				public void onFail(String retCode, String retMsg) {
					// 请求失败
					dismissLoadingDialog();
					showCustomToast(retMsg);
				}
			});
			rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
		}

	}

	@Override
	protected void initData() {
	}

	/**
	 * Missing keys become empty strings, so a reply without "content" always takes the download
	 * branch.
	 */
	protected void fillUI(JSONObject info) {
		try {
			String titleStr = info.has("title") ? info.getString("title") : "";
			String attach = info.has("attach") ? info.getString("attach") : "";
			String contentStr = info.has("content") ? info.getString("content") : "";
			title.setText(titleStr);
			// Underlines the content text so it reads as a link in both branches.
			content.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			// Empty content means the topic is delivered only as an attachment: the WebView is
			// hidden and the text becomes a download button.
			if (Tools.isEmpty(contentStr)) {
				content.setText("下载教材内容");
				webview.setVisibility(View.GONE);
				content.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						ImageView showView = (ImageView) header.findViewById(R.id.right_menu_img);
						boolean isShow = sharedPreferences.getBoolean("isShow", false);
						if (!isShow) {

							ShowTipsView showtips = new ShowTipsBuilder(ShowTopicsActivity.this).setTarget(showView)
									.setTitle("下载提醒").setDescription("下载完成后可点击进入资源查看").setDelay(1000).build();
							showtips.show(ShowTopicsActivity.this);
							sharedPreferences.edit().putBoolean("isShow", true).commit();
						}
						// Disabling the text after the first tap stops a second tap from starting
						// a second download.
						content.setEnabled(false);
						String downUrl = Constants.BOOK_URL + attach;
						// Attachments that already contain "http:" or "https:" are used as full URLs;
						// anything else is treated as a path relative to Constants.BOOK_URL.
						if (attach.contains("http:") || attach.contains("https:")) {
							downUrl = attach;
						}
						downloadAttach(downUrl);
					}
				});

			} else {
				content.setVisibility(View.GONE);
				// The HTML is rendered directly as UTF-8 text with no base URL.
				webview.loadDataWithBaseURL(null, contentStr, "text/html", "UTF-8", null);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * An empty URL only shows a toast; otherwise the file goes to the Env.ROOT_BOOK folder, and
	 * its notification targets TargetActivity with a small bundle.
	 */
	protected void downloadAttach(String downUrl) {
		if (Tools.isEmpty(downUrl)) {
			showCustomToast("文件为空");
			return;
		}
		showCustomToast("开始下载");

		// A new DownloadLib replaces the field on each call, and the listener below reads
		// whichever instance is stored there.
		downloadLib = new DownloadLib(this, downUrl, new File(Env.ROOT_BOOK));
		Bundle b = new Bundle();
		b.putString("param_name1", "param_value1");
		downloadLib.set_notification(TargetActivity.class, b);
		downloadLib.download(new UpdateListener() {
			@Override
			public void on_update(int downloaded_size) {
				downloadLib.get_filesize();
			}
		});
	}

	/**
	 * 初始化UI
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		webview = (WebView) findViewById(R.id.wb_content);
		WebSettings webSettings = webview.getSettings();
		// JavaScript is enabled for the topic HTML loaded in fillUI.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		// Returning true after loadUrl keeps tapped links inside this WebView instead of handing
		// them to another app.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

}

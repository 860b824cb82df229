/*
 * Shows one mail and its replies. The Email comes from the launching intent's "email" extra or, if
 * that is absent, from BaseApplication.email. Its HTML body goes into a WebView with JavaScript
 * off, and loadReplies fetches the replies by mail id into the CommonReplyView. The reply button
 * opens ReplyMailActivity for result, and on return initData runs again when BaseApplication.email
 * is set, which reloads the mail and its replies.
 */
package com.dorberix.easylesson.ui.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dorberix.easylesson.R;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.model.Email;
import com.dorberix.easylesson.model.Reply;
import com.dorberix.easylesson.model.Result;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.ui.base.BaseApplication;
import com.dorberix.easylesson.utils.HttpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EmailDetailActivity extends BaseActivity {

	private Button reply;

	private TextView title;

	private TextView sender;

	private WebView webView;

	private Email email;

	private CommonReplyView common_reply_view;

	private List<Reply> replyList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_email_detail);

		title = (TextView) findViewById(R.id.tv_title);
		sender = (TextView) findViewById(R.id.tv_sender);
		webView = (WebView) findViewById(R.id.tv_content);
		reply = (Button) findViewById(R.id.btn_reply);
		common_reply_view = (CommonReplyView) findViewById(R.id.common_reply_view);
		webView.getSettings().setJavaScriptEnabled(false);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		// Because shouldOverrideUrlLoading loads the URL itself and returns true, links tapped in
		// the body open inside this WebView.
		webView.setWebViewClient(new webViewClient());

		initData();
	}

	@Override
	protected void initData() {
		// The intent extra wins and BaseApplication.email is only the fallback; one of them must
		// be non-null before the getters below are called.
		if (getIntent().getSerializableExtra("email") != null) {
			email = (Email) getIntent().getSerializableExtra("email");
		} else {
			email = BaseApplication.email;
		}

		webView.loadDataWithBaseURL("", email.getContent(), "text/html", "UTF-8", "");
		title.setText(email.getTitle());
		sender.setText("发件人:" + email.getSender());
		reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("email", email);
				startActivityForResult(ReplyMailActivity.class, bundle, 0);
			}
		});

		loadReplies();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reruns initData only when BaseApplication.email is set; since the intent extra is
		// checked first, the mail shown stays the intent's one whenever that extra exists.
		if (BaseApplication.email != null) {
			initData();
		}

	}

	class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * Fetches the replies for the current email id and fills the reply view.
	 */
	public void loadReplies() {
		replyList = new ArrayList<>();
		replyList.clear();
		// Needed because CommonReplyView.setValue appends; without clearing, a reload after
		// replying would show the earlier replies twice.
		common_reply_view.clear();

		Map<String, Object> bizTextParams = new HashMap<>();
		bizTextParams.put("stoken", Constants.stoken);
		bizTextParams.put("id", email.getId());

		HttpUtils.requestPreTxServer(mContext, "inner-mail-replys.do", bizTextParams, true,
				new HttpUtils.RequestCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				dismissLoadingDialog();
				if (json != null) {
					Type typeOfDest = new TypeToken<List<Reply>>() {
					}.getType();
					Result<Reply> result = HttpUtils.getBeanList(json, typeOfDest, false);
					if (result.getData() != null) {
						replyList.addAll(result.getData());
						// Both branches pass replyList; with no data it is empty, so addItems
						// returns at once and the cleared view stays empty.
						common_reply_view.setValue(replyList);
					}else{
						common_reply_view.setValue(replyList);
					}
				}
			
			}

			@Override
			public void onFail(String retCode, String retMsg) {
				dismissLoadingDialog();
				showCustomToast(retMsg);
			}
		});
	}

}

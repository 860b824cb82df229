/*
 * Lists messages fetched 20 at a time from the "news.do" endpoint with type "1", with
 * pull-to-refresh and load-more on scroll. onRefresh and onLoadMore set the page and the mode
 * flags and then call initData. Its callbacks use the flags to choose between replacing and
 * appending to messageList, then clear them. Tapping an entry opens ActivityDetailsActivity with
 * type 1.
 */
package com.dorberix.easylesson.ui.notice;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.adapter.ActivityAdapter;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.model.Message;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.utils.HttpUtils;
import com.dorberix.easylesson.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
		LoadMoreListView.OnLoadMoreListener {
	private ActivityAdapter activityAdapter;
	private ArrayList<Message> messageList = new ArrayList<>();
	/**
	 * Zero-based page of 20 entries; the request's "from" is page * 20.
	 */
	private int page = 0;
	/**
	 * Both flags false marks the first load, and only then does initData show the loading dialog.
	 */
	private boolean isLoadMore = false, isRefresh = false;
	private LoadMoreListView listview;
	private SwipeRefreshLayout swipe_container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		initView();
		initData();

	}

	private void initView() {
		listview = (LoadMoreListView) findViewById(R.id.message_mlist);
		swipe_container = (SwipeRefreshLayout) findViewById(R.id.message_swipe_pop_container);
		activityAdapter = new ActivityAdapter(this,
				R.layout.activity_listview_item, messageList);
		listview.setAdapter(activityAdapter);
		listview.setOnLoadMoreListener(this);
		swipe_container.setOnRefreshListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle mBundle = new Bundle();
				// Type 1 gives the detail screen the teacher-notice title and hides its bottom
				// layout.
				mBundle.putInt("type", 1);
				mBundle.putSerializable("message", (Message) parent.getAdapter()
						.getItem(position));
				startActivity(ActivityDetailsActivity.class, mBundle);
			}
		});
	}

	@Override
	protected void initData() {
		if (!isLoadMore && !isRefresh)
			showLoadingDialog("加载数据");
		Map<String, Object> bizTextParams = new HashMap<String, Object>();
		bizTextParams.put("stoken", Constants.stoken);
		bizTextParams.put("t", String.valueOf(System.currentTimeMillis()));
		// Sent as the string "1" along with the paging values, for example from=20 and limits=20
		// for page 1.
		bizTextParams.put("type", "1");
		bizTextParams.put("from", String.valueOf(page * 20));
		bizTextParams.put("limits", "20");
		HttpUtils.requestPreTxServer(mContext,
				"news.do", bizTextParams,
				new HttpUtils.RequestCallback() {
					@Override
					public void onSuccess(JSONObject json) {
						dismissLoadingDialog();
						if (swipe_container.isRefreshing())
							swipe_container.setRefreshing(false);
						// Unless this response answers a load-more, the old entries are dropped,
						// so a refresh shows only the first page.
						if (!isLoadMore)
							messageList.clear();
						isLoadMore = false;
						isRefresh = false;
						if (json != null) {
							try {
								JSONArray data = json.getJSONArray("data");
								// Entries are added in response order. A JSONException on any
								// entry stops the loop but keeps the entries already added.
								for (int i = 0; i < data.length(); i++) {
									JSONObject jsonObject = data
											.getJSONObject(i);
									String content = jsonObject
											.getString("content");
									String time = jsonObject
											.getString("createdate");
									String title = jsonObject
											.getString("title");
									Message message = new Message(title,
											content, time, "");
									messageList.add(message);
								}
								System.out.println("data->" + data);
							} catch (JSONException e) {
								e.printStackTrace();
								dismissLoadingDialog();
							}
							// notifyDataSetChanged is posted to the UI thread, where the adapter's
							// list view must be updated.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									activityAdapter.notifyDataSetChanged();
								}
							});
							dismissLoadingDialog();
							// Ends the list's load-more state after every successful response with
							// a body.
							listview.onLoadMoreComplete();
						}

					}

					@Override
					public void onFail(String retCode, String retMsg) {
						if (swipe_container.isRefreshing())
							swipe_container.setRefreshing(false);
						dismissLoadingDialog();
						// A failed load-more gives its page back, so the next one asks for it again.
						if (isLoadMore)
							page--;
						isLoadMore = false;
						isRefresh = false;
						listview.onLoadMoreComplete();
					}
				});
	}

	/**
	 * Page grows before the request and is rolled back on failure.
	 */
	@Override
	public void onLoadMore() {
		isLoadMore = true;
		isRefresh = false;
		// Incremented before the request, so initData asks for the next offset, for example 40
		// when page goes from 1 to 2.
		page++;
		initData();
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		isLoadMore = false;
		// A refresh resets paging to offset 0, and the cleared flags let the success callback
		// replace the list.
		page = 0;
		initData();
	}
}

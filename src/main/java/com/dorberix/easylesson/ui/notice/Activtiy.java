/*
 * Lists activity messages fetched page by page from the "media.do" endpoint, with pull-to-refresh
 * and load-more on scroll. onRefresh and onLoadMore set the page and two mode flags, then call
 * initData. The request callbacks read those flags to decide whether to clear the list, then reset
 * them. Parsed entries go into messageList, which the adapter shows, and a tap opens
 * ActivityDetailsActivity with type 0.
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

public class Activtiy extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
		LoadMoreListView.OnLoadMoreListener {
	private ActivityAdapter activityAdapter;
	private ArrayList<Message> messageList = new ArrayList<>();
	/**
	 * Zero-based page index; each page holds 20 entries, so the request offset is page * 20.
	 */
	private int page = 0;
	/**
	 * At most one flag is set at a time. Both false means the first load from onCreate, the only
	 * case that shows the loading dialog.
	 */
	private boolean isLoadMore = false, isRefresh = false;
	private LoadMoreListView listview;
	private SwipeRefreshLayout swipe_container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity);
		initView();
		initData();
	}

	private void initView() {
		 listview = (LoadMoreListView) findViewById(R.id.activity_mlist);
		swipe_container = (SwipeRefreshLayout) findViewById(R.id.activity_swipe_pop_container);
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
				// Type 0 makes the detail screen use the activity-detail title and hide its bottom
				// layout.
				mBundle.putInt("type", 0);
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
		// The current time in milliseconds, so each request carries a different value.
		bizTextParams.put("t", String.valueOf(System.currentTimeMillis()));
		// For example, page 2 sends from=40 with limits=20, which asks for entries 40 to 59.
		bizTextParams.put("from", String.valueOf(page * 20));
		bizTextParams.put("limits", "20");
		HttpUtils.requestPreTxServer(mContext,
				"media.do", bizTextParams,
				new HttpUtils.RequestCallback() {
					@Override
					public void onSuccess(JSONObject json) {
						dismissLoadingDialog();
						if (swipe_container.isRefreshing())
							swipe_container.setRefreshing(false);
						// A first load or a refresh replaces the list, while a load-more appends
						// to it. Both flags are then reset, so the next request starts from a
						// plain mode.
						if (!isLoadMore)
							messageList.clear();
						isLoadMore = false;
						isRefresh = false;
						if (json != null) {
							try {
								JSONArray data = json.getJSONArray("data");
								// Each entry needs "content", "createdate" and "title". A missing
								// one throws, and entries added before it stay in the list.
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
							// The adapter notification is posted to the UI thread, since a list's
							// adapter must be notified there.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									activityAdapter.notifyDataSetChanged();
								}
							});
							dismissLoadingDialog();
							// Runs after every successful response with a body, whatever the mode
							// was.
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
	 * Advances the page before the request; a failed request moves it back.
	 */
	@Override
	public void onLoadMore() {
		isLoadMore = true;
		isRefresh = false;
		// For example, when only page 0 is shown, page becomes 1 and the request asks from offset
		// 20.
		page++;
		initData();
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		isLoadMore = false;
		// A refresh restarts at page 0. Because isLoadMore is false, the success callback clears
		// the list before adding the first 20 entries.
		page = 0;
		initData();
	}

}

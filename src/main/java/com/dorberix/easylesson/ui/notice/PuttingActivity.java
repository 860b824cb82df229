/*
 * Shows one of four paged lists, chosen by the "grade" extra, with pull-to-refresh and load-more.
 * onCreate sets grade and the title, then initData requests 20 items starting at page*20 from the
 * endpoint for that grade. The callback parses the result into messageList, the list backing the
 * adapter. It either replaces the list (first load, refresh) or appends to it (load-more). The
 * isLoadMore and isRefresh flags, set by onLoadMore and onRefresh before initData, decide whether
 * the loading dialog shows and whether the list is cleared. Both callbacks reset the flags.
 */
package com.dorberix.easylesson.ui.notice;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.adapter.PuttingAdapter;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.model.Message;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.utils.HttpUtils;
import com.dorberix.easylesson.widget.HeaderView;
import com.dorberix.easylesson.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName:PuttingActivity
 * @Description：喜报栏目
 */
public class PuttingActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
		LoadMoreListView.OnLoadMoreListener {
	private LoadMoreListView listview;
	private ArrayList<Message> messageList = new ArrayList<Message>();
	private PuttingAdapter puttingAdapter;
	/**
	 * Zero-based page index; each page holds 20 items.
	 */
	private int page = 0;
	private SwipeRefreshLayout swipe_container;
	private HeaderView headerView;
	/**
	 * Only values 1 to 4 are ever assigned, so initData always finds an endpoint.
	 */
	private int grade = 1;
	private boolean isLoadMore = false;
	private boolean isRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_putting);
		Bundle bundle = getIntent().getExtras();
		// Without extras neither views nor data are set up.
		if (bundle != null) {
			initView();
			// A missing key reads as 0, which takes the default branch: grade stays 1 and the
			// title is not set.
			int g = bundle.getInt("grade");
			switch (g) {
			case 1:
				grade = g;
				headerView.setTitle("成人喜报栏");
				break;
			case 2:
				grade = g;
				headerView.setTitle("青少儿喜报栏");
				break;
			case 3:
				grade = g;
				headerView.setTitle("成人学员心声");
				break;
			case 4:
				grade = g;
				headerView.setTitle("青少儿学员心声");
				break;

			default:
				break;
			}
			initData();
		}
	}

	private void initView() {
		headerView = (HeaderView) findViewById(R.id.putting_headerview);
		listview = (LoadMoreListView) findViewById(R.id.putting_mlist);
		swipe_container = (SwipeRefreshLayout) findViewById(R.id.putting_swipe_pop_container);
		puttingAdapter = new PuttingAdapter(this,
				R.layout.activity_putting_listview_item, messageList);
		listview.setAdapter(puttingAdapter);
		listview.setOnLoadMoreListener(this);
		swipe_container.setOnRefreshListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle mBundle = new Bundle();
				// The detail screen receives type 2 together with the tapped Message.
				mBundle.putInt("type", 2);
				mBundle.putSerializable("message", (Message) parent
						.getAdapter().getItem(position));
				startActivity(ActivityDetailsActivity.class, mBundle);
			}
		});
	}

	@Override
	protected void initData() {
		// The dialog is shown only for the first load, when neither flag is set.
		if (!isLoadMore && !isRefresh) {
			showLoadingDialog("加载数据");
		}
		String url = null;
		if (grade == 1) {
			url = "xi-bao.do";
		} else if (grade == 2) {
			url = "xi-bao2.do";
		} else if (grade == 3) {
			url = "xin-sheng.do";
		} else if (grade == 4) {
			url = "xin-sheng2.do";
		}
		Map<String, Object> bizTextParams = new HashMap<String, Object>();
		bizTextParams.put("stoken", Constants.stoken);
		bizTextParams.put("t", System.currentTimeMillis() + "");
		// For example page 2 gives from=40, so with limits=20 the items 40 to 59 are requested.
		bizTextParams.put("from", (page * 20) + "");
		bizTextParams.put("limits", "20");
		HttpUtils.requestPreTxServer(mContext, url, bizTextParams,
				new HttpUtils.RequestCallback() {

					@Override
					public void onSuccess(JSONObject json) {
						dismissLoadingDialog();
						if (swipe_container.isRefreshing()) {
							swipe_container.setRefreshing(false);
						}
						// Must run before the flags are reset below: a refresh or first load
						// replaces the list, and a load-more appends to it.
						if (!isLoadMore) {
							messageList.clear();
						}
						isLoadMore = false;
						isRefresh = false;
						if (json != null) {
							JSONArray data;
							try {
								data = json.getJSONArray("data");
								// Each item needs content, createdate and title; a missing one
								// throws JSONException, which ends the loop and keeps the items
								// parsed so far. newsthumb is optional and defaults to "".
								for (int i = 0; i < data.length(); i++) {
									JSONObject jsonObject = data
											.getJSONObject(i);
									String content = jsonObject
											.getString("content");
									String time = jsonObject
											.getString("createdate");
									String title = jsonObject
											.getString("title");
									String thumb = "";
									if (jsonObject.has("newsthumb")) {
										thumb = jsonObject.getString("newsthumb");
									}
									Message message = new Message(
											title, content, time,thumb);
									messageList.add(message);
								}
								System.out.println("data->" + data);
							} catch (JSONException e) {
								e.printStackTrace();
								dismissLoadingDialog();
							}
							// runOnUiThread runs the notify at once when already on the UI thread,
							// and posts it otherwise.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									puttingAdapter.notifyDataSetChanged();
								}
							});
							dismissLoadingDialog();
							listview.onLoadMoreComplete();
						}
					}

					@Override
					public void onFail(String retCode, String retMsg) {
						if (swipe_container.isRefreshing()) {
							swipe_container.setRefreshing(false);
						}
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

	@Override
	public void onLoadMore() {
		isLoadMore = true;
		isRefresh = false;
		// The page is advanced before the request and rolled back if the request fails.
		page += 1;
		initData();
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		isLoadMore = false;
		// Restarting at page 0 requests from=0, and the success callback then replaces the list.
		page = 0;
		initData();
	}

}

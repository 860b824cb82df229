/*
 * Shows the topics booked for the current order in a pull-to-refresh expandable list, loaded from
 * freeclass/my-class-topics.do into mData, which is passed to SetCourseExpandAdapter. Pulling from
 * the end raises the offset by 10 and appends the next rows, while the header button opens
 * SelectAgeRangeActivity to add a course. onResume reloads from offset 0 whenever
 * Constants.refresh is set, as SelectTopicsActivity does after saving a topic, and then clears the
 * flag.
 */
package com.dorberix.easylesson.ui.attend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.dorberix.easylesson.R;
import com.dorberix.easylesson.adapter.SetCourseExpandAdapter;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.ui.base.BaseExpandableListActivity;
import com.dorberix.easylesson.utils.HttpUtils;
import com.dorberix.easylesson.widget.HeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetCourseActivity extends BaseExpandableListActivity {
	private HeaderView headerView;
	private PullToRefreshExpandableListView expandableListView;
	private SetCourseExpandAdapter mAdapter = null;
	private List<Map<String, String>> mData = new ArrayList<Map<String, String>>();
	/**
	 * Mode of the last pull, written by the pull event listener before onRefresh reads it; null
	 * until the first pull.
	 */
	private PullToRefreshBase.Mode direction;
	/**
	 * Sent directly as the from offset and stepped by 10, so successive pulls ask for 0, 10, 20.
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_course);
		// Clears a leftover flag so the onResume that follows creation does not fetch the list a
		// second time.
		Constants.refresh = false;
		initView();
		initData();
	}

	private void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		expandableListView = (PullToRefreshExpandableListView) findViewById(R.id.expandableListView);
		expandableListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		expandableListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				// A pull from the start resets the offset to 0 and loads again; a pull from the
				// end steps it by 10 and appends.
				if (direction == PullToRefreshBase.Mode.PULL_FROM_START) {
					page = 0;
					initData();
				}
				if (direction == PullToRefreshBase.Mode.PULL_FROM_END) {
					page = page + 10;
					initData();
				}
			}
		});
		expandableListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ExpandableListView>() {
			@Override
			public void onPullEvent(PullToRefreshBase<ExpandableListView> refreshView, PullToRefreshBase.State state,
					PullToRefreshBase.Mode mode) {
				direction = mode;
			}
		});
		mAdapter = new SetCourseExpandAdapter(this, mData);
		setListAdapter(mAdapter);
		// Lets child views inside the rows take focus before the list itself.
		expandableListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		headerView.getSendButton().setText("增加课程");
		headerView.setOnSendClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, SelectAgeRangeActivity.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Constants.refresh) {
			// Empties the list and redraws before fetching, so the new rows do not land after the
			// old ones.
			mData.clear();
			mAdapter.notifyDataSetChanged();
			page = 0;
			initData();
			// Cleared right after the call starts, so a failed reload is not tried again on the
			// next resume.
			Constants.refresh = false;
		}
	}

	@Override
	protected void initData() {
		// The dialog shows only while no pull has happened; direction keeps the last pull's mode,
		// so later loads, the onResume reload included, run without it.
		if (direction != PullToRefreshBase.Mode.PULL_FROM_START && direction != PullToRefreshBase.Mode.PULL_FROM_END) {
			showLoadingDialog("加载数据");
		}
		Map<String, Object> bizTextParams = new HashMap<String, Object>();
		bizTextParams.put("stoken", Constants.stoken);
		bizTextParams.put("t", "" + System.currentTimeMillis());
		bizTextParams.put("orderId", getCurrentOrderId());
		bizTextParams.put("from", page + "");
		HttpUtils.requestPreTxServer(mContext, "freeclass/my-class-topics.do", bizTextParams, new HttpUtils.RequestCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				dismissLoadingDialog();
				if (expandableListView != null) {
					expandableListView.onRefreshComplete();
				}
				if (json != null) {
					try {
						JSONArray data = json.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							JSONObject jo = data.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("id", jo.getString("id"));
							map.put("rn", jo.getString("rn"));// 所在顺序
							map.put("status", jo.getString("status"));
							// booktime, bookid and title are stored only when present, leaving
							// null for readers; the other optional fields default to an empty
							// string.
							if (jo.has("booktime")) {
								map.put("booktime", jo.getString("booktime"));
							}
							if (jo.has("bookid")) {
								map.put("bookid", jo.getString("bookid"));
							}
							// id, rn, status and scheduleid are required: a missing one throws
							// JSONException, the catch ends the dialog and pull indicator, and
							// rows parsed before it remain in mData.
							map.put("scheduleid", jo.getString("scheduleid"));
							map.put("bookname", jo.has("bookname") ? jo.getString("bookname") : "");
							map.put("teacherid", jo.has("teacherid") ? jo.getString("teacherid") : "");
							map.put("teachername", jo.has("teachername") ? jo.getString("teachername") : "");
							if (jo.has("title")) {
								map.put("title", jo.getString("title"));
							}
							map.put("book_topic_id", jo.has("book_topic_id") ? jo.getString("book_topic_id") : "");
							mData.add(map);
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mAdapter.notifyDataSetChanged();
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
						dismissLoadingDialog();
						if (expandableListView != null) {
							expandableListView.onRefreshComplete();
						}
					}
				}
			}

			@Override
			public void onFail(String retCode, String retMsg) {
				// Ends both the dialog and the pull indicator so the list can be pulled again.
				dismissLoadingDialog();
				if (expandableListView != null) {
					expandableListView.onRefreshComplete();
				}
			}
		});
	}
}

/*
 * Lists class-topic records for the current order, loaded from the server in pages of ten.
 * initData sends the token, a timestamp, the order id and the offset page to
 * freeclass/my-class-topics.do. It turns each JSON record into a string map and appends it to
 * mData, which the expandable adapter displays. A pull from the end raises the offset by 10 and
 * loads the next page, and onResume restarts from offset 0 with an empty list when
 * Constants.refresh is set. The header's more button opens a floating menu one third of the screen
 * wide.
 */
package com.dorberix.easylesson.ui.attend;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.dorberix.easylesson.R;
import com.dorberix.easylesson.adapter.AttendClassRecordAdapter;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.ui.base.BaseExpandableListActivity;
import com.dorberix.easylesson.utils.HttpUtils;
import com.dorberix.easylesson.utils.SharedPreferencesHelper;
import com.dorberix.easylesson.widget.HeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.frederico.showtipsview.ShowTipsBuilder;
import net.frederico.showtipsview.ShowTipsView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendClassRecordActivity extends BaseExpandableListActivity {

	private PullToRefreshExpandableListView expandableListView;
	private AttendClassRecordAdapter mAdapter = null;
	/**
	 * Rows shown by the adapter, one string map per record; the adapter is built over this list,
	 * so rows are added here and notifyDataSetChanged is called afterwards.
	 */
	private List<Map<String, String>> mData = new ArrayList<Map<String, String>>();
	private PopupWindow popupMenu;

	// 下拉刷新的方向，是向上拉还是向下拉
	private PullToRefreshBase.Mode direction;

	/**
	 * Offset sent as "from": 0 for the first page, then 10, 20 and so on.
	 */
	private int page = 0;

	private SharedPreferences sharedPreferences = SharedPreferencesHelper
			.get();
	private HeaderView header;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attend_record);
		// Cleared before the first load so that onResume, which runs right after onCreate, does
		// not start a second load of the same page.
		Constants.refresh = false;
		initView();
		initData();
	}

	private void initView() {
		expandableListView = (PullToRefreshExpandableListView) findViewById(R.id.expandableListView);
		// 设置刷新方向：从底部向上拉
		expandableListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// 设置刷新监听器
		expandableListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						// direction is the mode from the latest pull event: a pull from the start
						// resets the offset to 0, and a pull from the end raises it by 10, so an
						// offset of 0 becomes 10 and asks for records from position 10.
						if (direction == PullToRefreshBase.Mode.PULL_FROM_START) {
							page = 0;
							initData();
						}
						if (direction == PullToRefreshBase.Mode.PULL_FROM_END) {
							page += 10;
							initData();
						}
					}
				});
		expandableListView
				.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ExpandableListView>() {
					@Override
					public void onPullEvent(
							PullToRefreshBase<ExpandableListView> refreshView,
							PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
						// Saved so onRefresh and initData know which way the last pull went; it
						// stays set after the pull ends.
						AttendClassRecordActivity.this.direction = direction;
					}
				});
		mAdapter = new AttendClassRecordAdapter(this, mData);
		setListAdapter(mAdapter);
		expandableListView
				.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		header = (HeaderView) findViewById(R.id.header);
		header.setOnMoreClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is rebuilt on every tap, one third of the display width wide.
				int mWidth = getWindowManager().getDefaultDisplay().getWidth();
				View view = LayoutInflater.from(AttendClassRecordActivity.this)
						.inflate(R.layout.activity_home_float_menu, null);
				popupMenu = new PopupWindow(view, (mWidth / 3),
						ViewGroup.LayoutParams.WRAP_CONTENT);
				showPopUpMenu(v, view, popupMenu, AttendClassRecordActivity.this);
			}
		});
	}

	/**
	 * @Description: 显示提示
	 */
	public void showTips() {
		ImageView showView = (ImageView) header.findViewById(R.id.right_menu_img);
		// The tip appears only while the stored "isShow" flag is false, and the flag is saved as
		// true right after, so it shows once for as long as the preferences are kept.
		boolean isShow = sharedPreferences.getBoolean("isShow", false);
		if (!isShow) {
			ShowTipsView showtips = new ShowTipsBuilder(this).setTarget(showView).setTitle("下载提醒")
					.setDescription("下载完成后可点击进入资源查看").setDelay(1000).build();
			showtips.show(this);
			sharedPreferences.edit().putBoolean("isShow", true).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(Constants.refresh){
			// A refresh request restarts the list: rows are cleared and the offset set to 0, then
			// the first page is loaded and the flag cleared.
			mData.clear();
			mAdapter.notifyDataSetChanged();
			page = 0;
			initData();
			Constants.refresh = false;
		}
	}
	
	@Override
	protected void initData() {
		// direction is null until the first pull, so only loads before any pull show the loading
		// dialog; after that, even onResume reloads run without it.
		if (direction == PullToRefreshBase.Mode.PULL_FROM_START
				|| direction == PullToRefreshBase.Mode.PULL_FROM_END) {
			// 拉动刷新时不显示加载对话框
		} else {
			showLoadingDialog("加载数据");
		}
		Map<String, Object> bizTextParams = new HashMap<String, Object>();
		bizTextParams.put("stoken", Constants.stoken);
		// Current time in milliseconds, sent as a string.
		bizTextParams.put("t", System.currentTimeMillis() + "");
		bizTextParams.put("orderId", getCurrentOrderId());
		bizTextParams.put("from", page + "");
		HttpUtils.requestPreTxServer(mContext,
				"freeclass/my-class-topics.do", bizTextParams,
				new HttpUtils.RequestCallback() {
					@Override
					public void onSuccess(JSONObject json) {
						dismissLoadingDialog();
						if (expandableListView != null) {
							expandableListView.onRefreshComplete();
						}
						// A null response only closes the loading UI and leaves the rows and the
						// offset as they are.
						if (json == null) {
							
						} else {
							try {
								JSONArray data = json.getJSONArray("data");
								for (int i = 0; i < data.length(); i++) {
									JSONObject jo = data.getJSONObject(i);
									Map<String, String> map = new HashMap<String, String>();
									// id, rn, status and scheduleid are required; if one is
									// missing, a JSONException stops the page; earlier rows of
									// that page stay in mData and are shown.
									map.put("id", jo.getString("id"));
									map.put("rn", jo.getString("rn"));
									map.put("status", jo.getString("status"));
									// Optional fields: booktime, bookid and title are left out of
									// the map when absent, while bookname, teacherid, voicefile
									// and book_topic_id are stored as empty strings.
									if (jo.has("booktime")) {
										map.put("booktime",
												jo.getString("booktime"));
									}
									if (jo.has("bookid")) {
										map.put("bookid",
												jo.getString("bookid"));
									}
									map.put("scheduleid", jo.getString("scheduleid"));
									if (jo.has("bookname")) {
										map.put("bookname",
												jo.getString("bookname"));
									}else{
										map.put("bookname","");
									}
									if (jo.has("teacherid")) {
										map.put("teacherid",
												jo.getString("teacherid"));
									}else{
										map.put("teacherid","");
									}
									if (jo.has("title")) {
										map.put("title", jo.getString("title"));
									}
									if (jo.has("voicefile")) {
										map.put("voicefile",
												jo.getString("voicefile"));
									}else{
										map.put("voicefile","");
									}
									if (jo.has("book_topic_id")) {
										map.put("book_topic_id",
												jo.getString("book_topic_id"));
									}else{
										map.put("book_topic_id","");
									}
									mData.add(map);
								}
								// The adapter is notified on the UI thread after the whole page
								// has been appended.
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
								mAdapter.notifyDataSetChanged();
								// A page that failed to parse takes back its 10, so the next pull
								// from the end asks for the same offset again.
								if (page > 0) {
									page -= 10;
								}
							}
						}
					}

					@Override
					public void onFail(String retCode, String retMsg) {
						// On failure the loading UI is closed and the existing rows stay. Only a pull
						// from the end sends an offset above 0 (every other load resets it first), so a
						// failed one takes back its 10 and the next pull asks again.
						dismissLoadingDialog();
						if (expandableListView != null) {
							expandableListView.onRefreshComplete();
						}
						if (page > 0) {
							page -= 10;
						}
					}
				});
	}
}

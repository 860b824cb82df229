/*
 * Lets the user pick one topic from a paged list fetched from freeclass/topics-in-book.do for the
 * ageRangeId and bookId passed in the Intent, then saves the choice on the server. initData asks
 * for 20 rows per call and appends them to mList, which SelectTopicsAdapter draws; onLoadMore
 * raises page before calling it again. A row tap stores topicId and selectIndex, and the
 * highlighted row shows buttons to preview the topic or finish. Finishing, from the header or that
 * row, calls setTopic when no freeClassId was passed and updateTopic otherwise; either success
 * sets Constants.refresh before closing the screen.
 */
package com.dorberix.easylesson.ui.attend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.ui.base.BaseApplication;
import com.dorberix.easylesson.utils.HttpUtils;
import com.dorberix.easylesson.widget.HeaderView;
import com.dorberix.easylesson.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectTopicsActivity extends BaseActivity implements LoadMoreListView.OnLoadMoreListener {
	private int page = 0;
	private HeaderView headerView;
	private LoadMoreListView listView;
	private List<Map<String, String>> mList;// 话题
	private SelectTopicsAdapter adapter;
	/**
	 * Row drawn as highlighted; it stays -1 until initData sets it to 0, so the first row shows as
	 * selected before any tap.
	 */
	private int selectIndex = -1;
	private String ageRangeId = "";
	private String bookId = "";// 话题所属课程
	/**
	 * Stays empty until a row is tapped; the finish handlers then fall back to a row's id.
	 */
	private String topicId = "";// 设置的话题
	/**
	 * When empty, finishing creates the topic through setTopic; otherwise updateTopic changes the
	 * topic of this trial class.
	 */
	private String freeClassId = "";// 试听课ID
	/**
	 * Set by onLoadMore; it decides whether initData resets the highlight and shows a loading
	 * dialog, and whether onFail steps page back.
	 */
	private boolean isLoadMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_topics);

		// getStringExtra returns null for an absent extra, so these fields may be null rather than
		// empty; TextUtils.isEmpty treats both the same for freeClassId.
		ageRangeId = getIntent().getStringExtra("ageRangeId");
		bookId = getIntent().getStringExtra("bookId");
		freeClassId = getIntent().getStringExtra("freeClassId");
		initView();
		initData();
	}

	private void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		listView = (LoadMoreListView) findViewById(R.id.list);
		mList = new ArrayList<Map<String, String>>();
		adapter = new SelectTopicsAdapter();
		listView.setAdapter(adapter);
		listView.setOnLoadMoreListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's getItem returns the row map itself, so this cast holds.
				Map<String, String> map = (Map<String, String>) parent.getItemAtPosition(position);
				topicId = map.get("id");// 话题ID
				selectIndex = position;
				// Redrawing every row moves the highlight and the operator buttons to the tapped
				// row.
				adapter.notifyDataSetChanged();
			}
		});
		headerView.setOnAttendClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mList.size() == 0) {
					showCustomToast("请选择话题");
				} else {
					// With no tap yet topicId is empty while initData has highlighted row 0, so
					// row 0's id is sent, matching what the user sees.
					if (TextUtils.isEmpty(topicId)) {
						Map<String, String> map = mList.get(0);
						topicId = map.get("id");
					}

					if (TextUtils.isEmpty(freeClassId)) {
						setTopic();
					} else {
						updateTopic();// 改变话题
					}
				}
			}
		});
	}

	private void setTopic() {
		showLoadingDialog("增加话题");
		Map<String, Object> bizTextParams = new HashMap<String, Object>();
		bizTextParams.put("stoken", Constants.stoken);
		bizTextParams.put("t", "" + System.currentTimeMillis());
		// A new topic is tied to the current order; updateTopic sends freeClassId in this place
		// instead.
		bizTextParams.put("orderId", getCurrentOrderId());
		bizTextParams.put("bookId", bookId);
		bizTextParams.put("topicId", topicId);
		HttpUtils.requestPreTxServer(mContext, "freeclass/set-topic.do", bizTextParams, new HttpUtils.RequestCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				dismissLoadingDialog();
				showCustomToast("增加成功");
				// SetCourseActivity reads this flag in onResume to clear and reload its list.
				Constants.refresh = true;
				finish();
				BaseApplication.getInstance().exitToSetCourseActivity();
			}

			@Override
			public void onFail(String retCode, String retMsg) {
				dismissLoadingDialog();
			}
		});
	}

	private void updateTopic() {
		showLoadingDialog("修改话题");
		Map<String, Object> bizTextParams = new HashMap<String, Object>();
		bizTextParams.put("stoken", Constants.stoken);
		bizTextParams.put("t", "" + System.currentTimeMillis());
		bizTextParams.put("freeClassId", freeClassId);
		bizTextParams.put("bookId", bookId);
		bizTextParams.put("topicId", topicId);
		HttpUtils.requestPreTxServer(mContext, "freeclass/update-topic.do", bizTextParams, new HttpUtils.RequestCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				dismissLoadingDialog();
				showCustomToast("修改成功");
				Constants.refresh = true;
				finish();
				BaseApplication.getInstance().exitToSetCourseActivity();
			}

			@Override
			public void onFail(String retCode, String retMsg) {
				dismissLoadingDialog();
			}
		});
	}

	@Override
	protected void initData() {
		// The first load highlights row 0; a load-more keeps the row the user tapped.
		if (!isLoadMore) {
			selectIndex = 0;
		}
		adapter.notifyDataSetChanged();
		if (!isLoadMore) {
			showLoadingDialog("加载数据");
			isLoadMore = false;
		}
		Map<String, Object> bizTextParams = new HashMap<String, Object>();
		bizTextParams.put("stoken", Constants.stoken);
		bizTextParams.put("t", "" + System.currentTimeMillis());
		bizTextParams.put("ageRangeId", ageRangeId);
		bizTextParams.put("bookId", bookId);
		// The offset is page times 20: page 2, reached after two load-mores, sends from=40 with
		// limits=20.
		bizTextParams.put("from", page * 20 + "");
		bizTextParams.put("limits", "20");
		HttpUtils.requestPreTxServer(mContext, "freeclass/topics-in-book.do", bizTextParams, new HttpUtils.RequestCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				listView.onLoadMoreComplete();
				dismissLoadingDialog();
				if (json != null) {
					try {
						// getString throws JSONException when a row lacks id, title or rn; rows
						// added before that one stay in mList, and the catch only logs and closes
						// the dialog.
						JSONArray data = json.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							JSONObject jo = data.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("id", jo.getString("id"));
							map.put("title", jo.getString("title"));
							map.put("rn", jo.getString("rn"));
							mList.add(map);
						}
						// The redraw is posted through runOnUiThread, so it runs on the UI thread
						// whichever thread calls onSuccess.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								adapter.notifyDataSetChanged();
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
						dismissLoadingDialog();
					}
				}
			}

			@Override
			public void onFail(String retCode, String retMsg) {
				// Ends the load-more state as onSuccess does, and steps back the page that
				// onLoadMore raised, so the next pull asks for the same rows again.
				listView.onLoadMoreComplete();
				dismissLoadingDialog();
				if (isLoadMore) {
					page--;
				}
			}
		});
	}

	@Override
	public void onLoadMore() {
		// Order matters: isLoadMore must be set before initData reads it, and page must rise
		// before the from offset is computed.
		isLoadMore = true;
		page++;
		initData();
	}

	class SelectTopicsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are recycled, so both branches below reset every widget state, and the
			// selected branch binds fresh listeners to this position.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_topics, null);
				holder = new ViewHolder();
				holder.topicName = (TextView) convertView.findViewById(R.id.topicName);
				holder.select = (ImageView) convertView.findViewById(R.id.select);
				holder.operatorLayout = (LinearLayout) convertView.findViewById(R.id.operatorLayout);
				holder.checkTopic = (Button) convertView.findViewById(R.id.checkTopic);
				holder.selectFinish = (Button) convertView.findViewById(R.id.selectFinish);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Map<String, String> map = mList.get(position);
			holder.topicName.setText(map.get("title"));
			// Only the row at selectIndex shows the operator buttons; every other row hides them
			// and swaps the indicator drawable.
			if (position == selectIndex) {
				convertView.setSelected(true);
				holder.select.setBackgroundResource(R.drawable.i24);
				holder.operatorLayout.setVisibility(View.VISIBLE);
				holder.checkTopic.setClickable(true);
				holder.selectFinish.setClickable(true);
				holder.checkTopic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, ShowTopicsActivity.class);
						// A local that shadows the field; it reads this row's id straight from
						// mList for the preview screen.
						String topicId = mList.get(position).get("id");
						intent.putExtra("topicId", topicId);
						mContext.startActivity(intent);
					}
				});
				holder.selectFinish.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mList.size() == 0) {
							showCustomToast("请选择话题");
						} else {
							// Same fallback as the header button, but it takes this row's id when
							// no tap has stored one.
							if (TextUtils.isEmpty(topicId)) {
								Map<String, String> map = mList.get(position);
								topicId = map.get("id");
							}

							if (TextUtils.isEmpty(freeClassId)) {
								setTopic();
							} else {
								updateTopic();// 改变话题
							}
						}
					}
				});
			} else {
				// Hiding operatorLayout takes the buttons off screen; listeners bound earlier stay
				// set but cannot be tapped while hidden.
				holder.operatorLayout.setVisibility(View.GONE);
				holder.checkTopic.setClickable(false);
				holder.selectFinish.setClickable(false);
				convertView.setSelected(false);
				holder.select.setBackgroundResource(R.drawable.i23);
			}
			return convertView;
		}
	}

	/**
	 * Holds a row's child views in the convertView tag so a recycled row skips findViewById.
	 */
	class ViewHolder {
		TextView topicName;// 话题名称
		ImageView select;// 是否选中
		LinearLayout operatorLayout;// 查看话题 & 选择完成
		Button checkTopic;
		Button selectFinish;
	}
}

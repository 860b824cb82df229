/*
 * Lists age ranges fetched from freeclass/agerange.do, lets the user tick one, and passes the
 * chosen range id on to the teaching-material screen. onCreate reads the free-class id, then
 * initView builds the list and the header listener, then initData sends the request. mList,
 * selectIndex and ageRangeId are shared by the row listener, the network callback, the header
 * button and the adapter. The adapter draws the row at selectIndex with the ticked icon, so every
 * change to selectIndex is followed by notifyDataSetChanged.
 */
package com.dorberix.easylesson.ui.attend;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.utils.HttpUtils;
import com.dorberix.easylesson.widget.HeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectAgeRangeActivity extends BaseActivity {
	private HeaderView headerView;
	private ListView listView;
	/**
	 * One map per server row, holding "id" and "name"; it stays empty until the request succeeds.
	 */
	private List<Map<String, String>> mList;
	private SelectTopicsAdapter adapter;
	/**
	 * -1 means no row is ticked; initData sets it to 0, so the first row shows as ticked once data
	 * arrives.
	 */
	private int selectIndex = -1;
	/**
	 * Stays empty until a row is tapped, and empty tells the header button to fall back to the
	 * first row.
	 */
	private String ageRangeId ="";
	private String freeClassId ="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_age_range);
		// This is null when the starting intent has no "id" extra; it is only forwarded, never
		// read here.
		freeClassId = getIntent().getStringExtra("id");
		initView();
		initData();
	}

	/**
	 * This must run before initData, which calls notifyDataSetChanged on the adapter created here.
	 */
	private void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		listView = (ListView) findViewById(R.id.list);
		mList = new ArrayList<Map<String, String>>();
		adapter = new SelectTopicsAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				@SuppressWarnings("unchecked")
				Map<String, String> map = (Map<String, String>) parent.getItemAtPosition(position);
				// The id and the position are set together, so the forwarded id always belongs to
				// the highlighted row.
				ageRangeId = map.get("id");
				selectIndex = position;
				adapter.notifyDataSetChanged();
			}
		});

		headerView.setOnAttendClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no rows (request pending, failed or empty) a toast is shown and the screen
				// stays open.
				if (mList.size() == 0) {
					showCustomToast("请选择年龄范围");
				} else {
					// If no row was tapped, row 0 is used, which matches the tick that initData
					// placed on row 0. For example, with rows [A, B] and no tap, A's id is
					// forwarded.
					if (TextUtils.isEmpty(ageRangeId)) {
						Map<String, String> map = mList.get(0);
						ageRangeId = map.get("id");
					}
					Bundle bundle = new Bundle();
					bundle.putString("ageRangeId", ageRangeId);
					bundle.putString("freeClassId", freeClassId);
					startActivity(SelectTeachingMaterialActivity.class, bundle);
				}
			}
		});
	}

	@Override
	protected void initData() {
		// The tick is set before the request so that the first row is drawn ticked as soon as rows
		// are added.
		selectIndex = 0;
		adapter.notifyDataSetChanged();
		showLoadingDialog("加载数据");
		Map<String, Object> bizTextParams = new HashMap<String, Object>();
		HttpUtils.requestPreTxServer(mContext, "freeclass/agerange.do",
				bizTextParams, new HttpUtils.RequestCallback() {
					@Override
					public void onSuccess(JSONObject json) {
						dismissLoadingDialog();
						// A null response leaves the list empty. On a JSONException, rows added
						// before the failing element stay in mList, but no refresh is requested
						// here.
						if (json != null) {
							try {
								JSONArray data = json.getJSONArray("data");
								for (int i = 0; i < data.length(); i++) {
									JSONObject jo = data.getJSONObject(i);
									Map<String, String> map = new HashMap<String, String>();
									// getString throws JSONException when "id" or "name" is
									// missing, which ends the loop.
									map.put("id", jo.getString("id"));
									map.put("name", jo.getString("name"));
									mList.add(map);
								}
								// The refresh goes through runOnUiThread so that the adapter is
								// notified on the UI thread.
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
						dismissLoadingDialog();
					}
				});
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
			// Ids are positions, not server ids; the click listener reads the server id from the
			// row map instead.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row view is inflated only when there is none to recycle; its holder is stored
			// as the tag so that reuse skips the findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_select_topics, null);
				viewHolder = new ViewHolder();
				viewHolder.topicName = (TextView)convertView.findViewById(R.id.topicName);
				viewHolder.select = (ImageView)convertView.findViewById(R.id.select);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Map<String, String> map = mList.get(position);
			viewHolder.topicName.setText(map.get("name"));
			// Both states are set explicitly because a recycled view still carries the previous
			// row's tick and selection.
			if (position == selectIndex) {
				convertView.setSelected(true);
				viewHolder.select.setBackgroundResource(R.drawable.i24);
			} else {
				convertView.setSelected(false);
				viewHolder.select.setBackgroundResource(R.drawable.i23);
			}
			return convertView;
		}
	}

	class ViewHolder {
		TextView topicName;
		ImageView select;
	}
}

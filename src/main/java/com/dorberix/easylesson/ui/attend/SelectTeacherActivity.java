/*
 * Loads the teacher types available for the current order and returns the user's choice to the
 * booking screen. The request carries stoken, a millisecond timestamp and the order id, and the
 * response's "data" is an array of arrays that is flattened into one list. A tap records the row's
 * "type" and "title" and moves the tick. The header button writes the choice into static fields of
 * StartBookingAlternatelyActivity and finishes, rather than starting a new screen.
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
import com.dorberix.easylesson.model.Constants;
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

public class SelectTeacherActivity extends BaseActivity {
	private HeaderView headerView;
	private ListView listView;
	/**
	 * One map per teacher entry, holding "type" and "title"; the adapter shows the title.
	 */
	private List<Map<String, String>> mList;
	private SelectTopicsAdapter adapter;
	/**
	 * This stays -1 until a response parses successfully; only then is it set to 0.
	 */
	private int selectIndex = -1;
	/**
	 * Both are null until a row is tapped or the header button falls back to a row.
	 */
	private String teacher;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_teacher);
		initView();
		initData();
	}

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
				// Both values come from the tapped row so that they stay consistent with each
				// other and with the tick.
				type = map.get("type");
				teacher = map.get("title");
				selectIndex = position;
				adapter.notifyDataSetChanged();
			}
		});

		headerView.setOnAttendClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mList.size() == 0) {
					showCustomToast("请选择老师");
				} else {
					// With no tap, teacher is null and isEmpty is true, so the row at selectIndex
					// is used, which is row 0 after a successful load.
					if (TextUtils.isEmpty(teacher)) {
						Map<String, String> map = mList.get(selectIndex);
						teacher = map.get("title");
						type = map.get("type");
					}
					// The result is handed back through static fields before finish() closes this
					// screen.
					StartBookingAlternatelyActivity.teacherName = teacher;
					StartBookingAlternatelyActivity.teacherType = type;
					finish();
				}
			}
		});
	}

	@Override
	protected void initData() {
		showLoadingDialog("加载数据");
		Map<String, Object> bizTextParams = new HashMap<String, Object>();
		// The session token comes from the shared Constants holder.
		bizTextParams.put("stoken", Constants.stoken);
		// The timestamp is sent as a decimal string of the current epoch milliseconds.
		bizTextParams.put("t", System.currentTimeMillis() + "");
		// The order id comes from getCurrentOrderId, which is inherited from BaseActivity.
		bizTextParams.put("orderId", getCurrentOrderId());
		HttpUtils.requestPreTxServer(mContext, "freeclass/teacher-types-available.do",
				bizTextParams, new HttpUtils.RequestCallback() {
					@Override
					public void onSuccess(JSONObject json) {
						dismissLoadingDialog();
						if (json != null) {
							try {
								// Each element of "data" is itself an array, and the nested loop
								// keeps their order. For example, [[a, b], [c]] gives the rows a,
								// b, c.
								JSONArray data = json.getJSONArray("data");
								for (int i = 0; i < data.length(); i++) {
									JSONArray teachers = data.getJSONArray(i);
									for(int j = 0;j<teachers.length();j++){
										JSONObject jo = teachers.getJSONObject(j);
										Map<String, String> map = new HashMap<String, String>();
										// A missing "type" or "title" throws JSONException and
										// stops parsing; rows added before that point remain.
										map.put("type", jo.getString("type"));
										map.put("title", jo.getString("title"));
										mList.add(map);
									}
								}
								// The first row is ticked only after a full parse, so that the
								// fallback in the header button has a valid index.
								selectIndex = 0;
								adapter.notifyDataSetChanged();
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
			// Positions double as item ids; the listener reads the row map rather than this id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A row view is inflated only when there is none to recycle, and its holder is kept as
			// the tag.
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
			viewHolder.topicName.setText(map.get("title"));
			// Both branches set state because recycled views would otherwise keep a stale tick.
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

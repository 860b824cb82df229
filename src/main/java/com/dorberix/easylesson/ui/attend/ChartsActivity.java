/*
 * Shows three ranking lists under three tabs, each filled from its own server endpoint and shown
 * through its own adapter on one shared ListView. onCreate builds the tabs and the sliding
 * indicator in initView, then loads the first tab with initData. A tab click sets that tab's
 * adapter on the list, starts the matching load (initData, initData1 or initData2) and calls
 * translate to slide the indicator and recolor the tab titles. Each load runs only while its list
 * is empty, so after one fetch that returned rows a tab keeps showing the rows it already holds.
 */
package com.dorberix.easylesson.ui.attend;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.utils.DensityUtil;
import com.dorberix.easylesson.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChartsActivity extends BaseActivity implements View.OnClickListener {
	public static float display;
	private TextView tab1, tab2,tab3;
	private LinearLayout slideLine;
	/**
	 * startPosition, endPosition and currentPosition are x offsets of the indicator in pixels,
	 * each a multiple of width / 3; currentIndex is the tab the indicator sits under, from 0 to 2.
	 */
	private int startPosition = 0;
	private int endPosition = 0;
	private int currentPosition = 0;
	private int currentIndex = 0;// 当前tab
	private ListView listView;
	private View view;
	private ChartsAdapter1 adapter1;
	private ChartsAdapter2 adapter2;
	private ChartsAdapter3 adapter3;
	private int width;// 屏幕宽度
	/**
	 * The order tab1, tab2, tab3 must match the index passed to translate, which colors
	 * tabs.get(i) blue only where i equals that index.
	 */
	private List<TextView> tabs = new ArrayList<TextView>();
	/**
	 * list1 is filled by the last-month student request, list2 by the last-week student request
	 * and list3 by the last-month teacher request; each map holds one ranked row as strings.
	 */
	private List<Map<String, String>> list1 = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> list2 = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> list3 = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charts);
		initView();
		initData();
	}

	private void initView() {
		tab1 = (TextView) findViewById(R.id.tab1);
		tab2 = (TextView) findViewById(R.id.tab2);
		tab3 = (TextView) findViewById(R.id.tab3);
		slideLine = (LinearLayout) findViewById(R.id.slide_line);
		listView = (ListView) findViewById(R.id.listView);
		// Only the first tab's adapter is created up front because that tab is shown first; the
		// other two are created on their first click.
		adapter1 = new ChartsAdapter1();
		listView.setAdapter(adapter1);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
		createSlideLine();
		tab1.setTextColor(getResources().getColor(R.color.blue));
		tab2.setTextColor(getResources().getColor(R.color.gray));
		tab3.setTextColor(getResources().getColor(R.color.gray));
		// Clearing first keeps the list at exactly three entries if initView runs more than once.
		tabs.clear();
		tabs.add(tab1);
		tabs.add(tab2);
		tabs.add(tab3);
	}

	private void createSlideLine() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// width is stored for translate, so createSlideLine must run before any tab switch.
		width = dm.widthPixels;

		view = new View(ChartsActivity.this);
		// The indicator is one third of the screen width, matching one tab, and 2 dp tall after
		// DensityUtil converts it to pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 3, DensityUtil.dipToPx(2));
		view.setLayoutParams(params);
		view.setBackgroundColor(getResources().getColor(R.color.blue));
		// Removing old children leaves the indicator as the only view in slide_line.
		slideLine.removeAllViews();
		slideLine.addView(view);
	}

	/**
	 * 滚动条滚动
	 * 
	 * @param index
	 *            当前点中的控件索引
	 */
	private void translate(int index) {
		// With a screen 1080 px wide, offset is 360. Moving from tab 0 to index 2: currentPosition
		// 0 is below 720, so it becomes 720 and the animation runs 0 to 720. Going back to index 0
		// with currentIndex 2: currentPosition -= (2 - 0) * 360, giving 0. Clicking the tab
		// already selected changes nothing.
		int offset = width / 3;
		if (currentPosition != index * offset) {
			startPosition = currentPosition;
			if (currentPosition > index * offset) {
				endPosition = currentPosition -= (currentIndex - index) * offset;
			} else if (currentPosition < index * offset) {
				endPosition = currentPosition = index * offset;
			}
			// The deltas are measured from the indicator's laid-out left edge, which never moves,
			// so the absolute offsets can be passed as the from and to values.
			TranslateAnimation ta = new TranslateAnimation(startPosition, endPosition, 0, 0);
			ta.setDuration(150);
			// Fill-after keeps the indicator drawn at its end offset once the 150 ms animation
			// finishes.
			ta.setFillAfter(true);
			view.startAnimation(ta);
			currentIndex = index;

			int color = getResources().getColor(R.color.text_gray2);
			for (int i = 0; i < tabs.size(); i++) {
				if (index == i) {
					tabs.get(i).setTextColor(getResources().getColor(R.color.blue));
				} else {
					tabs.get(i).setTextColor(color);
				}
			}
			adapter1.notifyDataSetChanged();
		}
	}

	@Override
	protected void initData() {
		// The fetch is skipped once list1 has rows; a failed or empty response leaves it empty, so
		// the next click on the first tab requests again.
		if (list1 != null && list1.size() > 0) {
			return;
		}
		showLoadingDialog("加载数据");
		Map<String, Object> bizTextParams = new HashMap<String, Object>();
		// Each request sends stoken from Constants and t, the current time in milliseconds as a
		// decimal string.
		bizTextParams.put("stoken", Constants.stoken);
		bizTextParams.put("t", System.currentTimeMillis() + "");

		HttpUtils.requestPreTxServer(mContext,"freeclass/top-students-in-last-month.do" , bizTextParams, new HttpUtils.RequestCallback() {

			@Override
			public void onSuccess(JSONObject json) {
				// The loading dialog is dismissed before parsing, so it closes whether or not the
				// data parses.
				dismissLoadingDialog();
				if (json != null) {
					try {
						JSONArray data = json.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							JSONObject jo = data.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("name", jo.getString("name"));
							// englishname is optional per row; the adapter checks for the key to
							// choose between the two name formats.
							if (jo.has("englishname")) {
								map.put("englishname", jo.getString("englishname"));
							}
							map.put("total", jo.getString("total"));
							list1.add(map);
						}
						// Rows are added to list1 first and the adapter is told afterwards,
						// through runOnUiThread so the notify runs on the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								adapter1.notifyDataSetChanged();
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
  
	/**
	 * Same flow as initData but for the last-week student ranking into list2; its callback
	 * notifies adapter2, so onClick creates adapter2 before calling this.
	 */
	protected void initData1() {
		if (list2 != null && list2.size() > 0) {
			return;
		}
		showLoadingDialog("加载数据");
		Map<String, Object> bizTextParams = new HashMap<String, Object>();
		bizTextParams.put("stoken", Constants.stoken);
		bizTextParams.put("t", System.currentTimeMillis() + "");

		HttpUtils.requestPreTxServer(mContext,"freeclass/top-students-in-last-week.do" , bizTextParams, new HttpUtils.RequestCallback() {

			@Override
			public void onSuccess(JSONObject json) {
				dismissLoadingDialog();
				if (json != null) {
					try {
						JSONArray data = json.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							JSONObject jo = data.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("name", jo.getString("name"));
							if (jo.has("englishname")) {
								map.put("englishname", jo.getString("englishname"));
							}
							map.put("total", jo.getString("total"));
							list2.add(map);
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								adapter2.notifyDataSetChanged();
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
	/**
	 * Teacher rows need total, teacherid, teachername and nationality; a row missing any of them
	 * makes getString throw JSONException and the loop stops at that row.
	 */
	protected void initData2() {
		if (list3 != null && list3.size() > 0) {
			return;
		}
		showLoadingDialog("加载数据");
		Map<String, Object> bizTextParams = new HashMap<String, Object>();
		bizTextParams.put("stoken", Constants.stoken);
		bizTextParams.put("t", System.currentTimeMillis() + "");

		HttpUtils.requestPreTxServer(mContext,"freeclass/top-teachers-in-last-month.do" , bizTextParams, new HttpUtils.RequestCallback() {

			@Override
			public void onSuccess(JSONObject json) {
				dismissLoadingDialog();
				if (json != null) {
					try {
						JSONArray data = json.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							JSONObject jo = data.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("total", jo.getString("total"));
							map.put("teacherid", jo.getString("teacherid"));
							map.put("teachername", jo.getString("teachername"));
							map.put("nationality", jo.getString("nationality"));
							list3.add(map);
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								adapter3.notifyDataSetChanged();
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

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tab1:
			// The adapter is set before the load starts, so the list shows whatever the tab's list
			// already holds while the request is in flight.
			if (adapter1 == null) {
				adapter1 = new ChartsAdapter1();
			}
			listView.setAdapter(adapter1);
			initData();
			translate(0);
			break;

		case R.id.tab2:
			if (adapter2 == null) {
				adapter2 = new ChartsAdapter2();
			}
			listView.setAdapter(adapter2);
			initData1();
			translate(1);
			break;
			
		case R.id.tab3:
			if (adapter3 == null) {
				adapter3 = new ChartsAdapter3();
			}
			listView.setAdapter(adapter3);
			initData2();
			translate(2);
			break;

		default:
			break;
		}
	}

	class ChartsAdapter1 extends BaseAdapter {

		@Override
		public int getCount() {
			return list1.size();
		}

		@Override
		public Object getItem(int position) {
			return list1.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_charts, null);
				holder = new ViewHolder();
				holder.number = (TextView) convertView.findViewById(R.id.number);
				holder.text1 = (TextView) convertView.findViewById(R.id.text1);
				holder.text2 = (TextView) convertView.findViewById(R.id.text2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The first three ranks get a red number background and the rest gray; both branches
			// are set because rows are recycled.
			if (position < 3) {
				holder.number.setBackgroundResource(R.color.red);
			} else {
				holder.number.setBackgroundResource(R.color.text_gray2);
			}
			Map<String, String> result = list1.get(position);
			holder.number.setText((position + 1) + "");
			// text1 is forced visible on every bind because a recycled row view may come from
			// elsewhere.
			holder.text1.setVisibility(View.VISIBLE);
			if(result.containsKey("englishname")){
        // With an English name the text reads "englishname(name)", otherwise just the name.
        holder.text1.setText(result.get("englishname")+"("+result.get("name")+")");
			}else{
				holder.text1.setText(result.get("name"));
			}
			holder.text2.setText(result.get("total"));

			return convertView;
		}
	}

	class ChartsAdapter2 extends BaseAdapter {

		@Override
		public int getCount() {
			return list2.size();
		}

		@Override
		public Object getItem(int position) {
			return list2.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_charts, null);
				holder = new ViewHolder();
				holder.number = (TextView) convertView.findViewById(R.id.number);
				holder.text1 = (TextView) convertView.findViewById(R.id.text1);
				holder.text2 = (TextView) convertView.findViewById(R.id.text2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position < 3) {
				holder.number.setBackgroundResource(R.color.red);
			} else {
				holder.number.setBackgroundResource(R.color.text_gray2);
			}
			Map<String, String> result = list2.get(position);
			holder.number.setText((position + 1) + "");
			holder.text1.setVisibility(View.VISIBLE);
			if(result.containsKey("englishname")){
        holder.text1.setText(result.get("englishname")+"("+result.get("name")+")");
			}else{
				holder.text1.setText(result.get("name"));
			}
			holder.text2.setText(result.get("total"));

			return convertView;
		}
	}
	
	class ChartsAdapter3 extends BaseAdapter {

		@Override
		public int getCount() {
			return list3.size();
		}

		@Override
		public Object getItem(int position) {
			return list3.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_charts, null);
				holder = new ViewHolder();
				holder.number = (TextView) convertView.findViewById(R.id.number);
				holder.text1 = (TextView) convertView.findViewById(R.id.text1);
				holder.text2 = (TextView) convertView.findViewById(R.id.text2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position < 3) {
				holder.number.setBackgroundResource(R.color.red);
			} else {
				holder.number.setBackgroundResource(R.color.text_gray2);
			}
			Map<String, String> result = list3.get(position);
			holder.number.setText((position + 1) + "");
			// The teacher ranking shows only the rank and teacher name; text2 is hidden even
			// though each row has a total.
			holder.text2.setVisibility(View.INVISIBLE);
			holder.text1.setText(result.get("teachername"));

			return convertView;
		}
	}
	

	/**
	 * All three adapters inflate item_charts, so one holder type with the three shared views
	 * serves them all.
	 */
	private static class ViewHolder {
		TextView number;
		TextView text1;
		TextView text2;
	}
}

/*
 * Sets up a pull-to-refresh, load-more list of course rows whose adapter reads title and date
 * entries from a list of string maps. initData wires the refresh and load-more listeners, seeds
 * csList with one fixed row, attaches the adapter and calls getData. getData has an empty body, so
 * the seeded row is the only content shown. onRefresh and onLoadMore only change page, call
 * getData, and then end the refresh or loading state straight away.
 */
package com.dorberix.easylesson.ui.attend;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassesSituationActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {
	private LoadMoreListView listView;
	private SwipeRefreshLayout swipe_container;
	private List<Map<String, String>> csList;
	private ClassesSituationAdapter adapter;
	/**
	 * A row offset: reset to 0 by onRefresh and raised by 10 per onLoadMore, so after two
	 * load-mores it is 20.
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classes_situation);
		initData();
	}

	@Override
	protected void initData() {
		listView = (LoadMoreListView) findViewById(R.id.mlist);
		swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_pop_container);
		swipe_container.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
		csList = new ArrayList<Map<String, String>>();

		// This single seeded row is the list's content, since getData adds nothing; its content
		// entry is not shown by the adapter.
		Map<String, String> map = new HashMap<String, String>();
		map.put("title", "英语幽默");
		map.put("date", "2014-12-1");
		map.put("content", "test1");
		csList.add(map);
		adapter = new ClassesSituationAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast holds because getItem returns the csList entry at the same position,
				// which is always a string map.
				Map<String, String> map = (Map<String, String>) parent.getItemAtPosition(position);
				Bundle bundle = new Bundle();
				bundle.putString("content", map.get("content"));
			}
		});
		getData();
	}

	private void getData() {
	}

	

	@Override
	public void onLoadMore() {
		// Advances by one page of 10 before getData, so getData sees the next offset.
		page = page + 10;
		getData();
		// The load-more state is cleared as soon as getData returns, because getData does its work
		// synchronously.
		listView.onLoadMoreComplete();
	}

	@Override
	public void onRefresh() {
		// Refreshing restarts from the first page.
		page = 0;
		getData();
		// The spinner is stopped right after getData returns, for the same reason as in
		// onLoadMore.
		swipe_container.setRefreshing(false);
	}

	class ViewHolder {
		TextView times; //第几次课程
		TextView curriculumName; // 课程名称
		TextView paymentDate; // 缴费日期
		TextView totalCourses; // 总课时
		TextView completions; // 完成课时
		TextView remainCourses; // 剩余课时
		TextView startTime; //开课时间
		TextView overTime; // 结束时间
	}

	class ClassesSituationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return csList.size();
		}

		@Override
		public Object getItem(int position) {
			return csList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_classes_situation, null);
				holder = new ViewHolder();
				holder.times = (TextView) convertView.findViewById(R.id.times);
				holder.curriculumName = (TextView) convertView.findViewById(R.id.curriculumName);
				holder.paymentDate = (TextView) convertView.findViewById(R.id.paymentDate);
				holder.totalCourses= (TextView) convertView.findViewById(R.id.totalCourses);
				holder.completions = (TextView) convertView.findViewById(R.id.completions);
				holder.remainCourses = (TextView) convertView.findViewById(R.id.remainCourses);
				holder.startTime = (TextView) convertView.findViewById(R.id.startTime);
				holder.overTime = (TextView) convertView.findViewById(R.id.overTime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A row holds a title and a date; the remaining fields have no value in it.
			Map<String, String> result = csList.get(position);
			// The row label counts from 1, so position 0 shows 第1次.
			holder.times.setText("第" + (position + 1) + "次");
			holder.curriculumName.setText(result.get("title"));
			holder.paymentDate.setText(result.get("date"));
			return convertView;
		}

	}
}

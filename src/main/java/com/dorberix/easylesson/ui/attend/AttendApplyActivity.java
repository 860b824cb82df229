package com.dorberix.easylesson.ui.attend;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.adapter.AttendApplyAdapter;
import com.dorberix.easylesson.model.OpenCourseApply;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that lists OpenCourseApply entries through a LoadMoreListView, with swipe-to-refresh
 * handled by this activity.
 */
public class AttendApplyActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	private AttendApplyAdapter mAdapter;
	private LoadMoreListView list;
	private SwipeRefreshLayout swipe_container;
	private List<OpenCourseApply> applyList = new ArrayList<OpenCourseApply>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attend_apply);
		initView();
		initData();
	}
	private void initView(){
		list = (LoadMoreListView) findViewById(R.id.list);
		swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		// The adapter is given this activity's list object itself, so later changes to
		// applyList show up after notifyDataSetChanged.
		mAdapter = new AttendApplyAdapter(this,applyList);
		list.setAdapter(mAdapter);
		setListener();
	}
	protected void setListener() {
		swipe_container.setOnRefreshListener(this);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		});
	}
	/**
	 * Appends to the current rows rather than replacing them; the caller must clear applyList
	 * first for a full reload.
	 */
	protected void loadApplies(List<OpenCourseApply> items) {
		applyList.addAll(items);
		mAdapter.notifyDataSetChanged();
	}
	@Override
	protected void initData() {
		
	}
	@Override
	public void onRefresh() {
		swipe_container.setRefreshing(false);
	}

}

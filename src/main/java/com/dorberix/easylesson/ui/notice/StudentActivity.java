/*
 * Lists students page by page for a chosen issue, with pull-to-refresh, load-more and a horizontal
 * strip of issue titles. onCreate builds the views and asks the server for the latest issue
 * number; initData runs only once that arrives, so if the request fails nothing loads until the
 * user refreshes or taps a title. initData posts the issue, a 20-row page size and an offset of 20
 * times page; the reply replaces students, or appends to them for load-more. onLoadMore and
 * onRefresh set isLoadMore and isRefresh before calling initData, which decide whether a loading
 * dialog shows and whether old rows are cleared; both flags reset when the reply arrives.
 */
package com.dorberix.easylesson.ui.notice;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.adapter.HorizontalListViewAdapter;
import com.dorberix.easylesson.adapter.StudentAdapter;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.model.Student;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.utils.HttpUtils;
import com.dorberix.easylesson.widget.HorizontalListView;
import com.dorberix.easylesson.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {

	private LoadMoreListView listview;
	private StudentAdapter studentAdapter;
	private SwipeRefreshLayout swipe_container;
	private HorizontalListView hListView;
	private HorizontalListViewAdapter hListViewAdapter;
	/**
	 * Issue sent with each list request; replaced by the server's latest issue, or by the title
	 * the user taps.
	 */
	private int issue=43;
	private List<Student> students = new ArrayList<Student>();
	/**
	 * Zero-based page index; the request offset is 20 * page.
	 */
	private int page = 0;
	private boolean isLoadMore = false;
	private boolean isRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student);
		initView();
		getIssuenum();
	}
	
	private void getIssuenum() {
		String url="http://api.course-portal.example/v2/best-students-last-issue.do?accessKey=YOUR_ACCESS_KEY";
		Map<String, Object> bizTextParams = new HashMap<String, Object>();
		HttpUtils.requestPreTxServer1(mContext, url, bizTextParams,
				new HttpUtils.RequestCallback() {
					@Override
					public void onSuccess(JSONObject json) {
						try {
							JSONObject data = json.getJSONObject("data");
							// The default issue is replaced before the first list load starts.
							issue=data.getInt("last_issue");
							initData();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(String retCode, String retMsg) {

					}
				});
	}

	private void initView() {
		listview = (LoadMoreListView) findViewById(R.id.student_mlist);
		swipe_container = (SwipeRefreshLayout) findViewById(R.id.student_swipe_pop_container);
		hListView = (HorizontalListView) findViewById(R.id.student_horizon_listview);
		studentAdapter = new StudentAdapter(this, R.layout.student_listview_item, students);
		String[] titles = getResources().getStringArray(R.array.student_titles);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("student", (Student) parent.getAdapter().getItem(position));
				startActivity(StudentDetailsActivity.class, mBundle);
			}
		});
		listview.setAdapter(studentAdapter);
		listview.setOnLoadMoreListener(this);
		swipe_container.setOnRefreshListener(this);
		hListViewAdapter = new HorizontalListViewAdapter(getApplicationContext(), titles);
		hListView.setAdapter(hListViewAdapter);
		hListViewAdapter.setSelectIndex(0);
		hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Clears the old issue's rows at once, so they do not stay on screen while the new
				// issue loads.
				students.clear();
				studentAdapter.notifyDataSetChanged();
				hListViewAdapter.setSelectIndex(position);
				hListViewAdapter.notifyDataSetChanged();
				// titles are listed newest first
				issue = hListViewAdapter.getCount()-position;
				page = 0;
				initData();
			}
		});
	}

	@Override
	protected void initData() {
		// The dialog shows only for first loads and title taps; swipe refresh and the list footer
		// show their own progress.
		if (!isLoadMore&&!isRefresh) {
			showLoadingDialog("加载数据");
		}
		Map<String, Object> bizTextParams = new HashMap<String, Object>();
		bizTextParams.put("stoken", Constants.stoken);
		bizTextParams.put("t", System.currentTimeMillis() + "");
		bizTextParams.put("issue", issue);
		bizTextParams.put("limits", "20");
		// Example: page 2 sends from "40" with limits "20", asking for rows 40 to 59.
		bizTextParams.put("from", 20 * page + "");

		HttpUtils.requestPreTxServer(mContext, "best-students.do",	bizTextParams, new HttpUtils.RequestCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				dismissLoadingDialog();
				if (swipe_container.isRefreshing()) {
					swipe_container.setRefreshing(false);
				}
				// A refresh or issue change replaces the list; only load-more keeps existing rows
				// and appends.
				if (!isLoadMore) {
					students.clear();
				}
				isLoadMore = false;
				isRefresh = false;
				if (json != null) {
					try {
						JSONArray data = json.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							JSONObject jsonObject = data.getJSONObject(i);
							String picture1 = "";
							String heart_content = "";
							String grade_type = "";
							String prize_grade = "";
							String name = "";
							String month = "";
							String job = "";
							String progress_content = "";
							String teacher = "";
							String coursename = "";
							// Each field falls back to an empty string when the key is absent, so
							// a partial row still becomes a Student.
							if (jsonObject.has("picture1")) {
								picture1 = jsonObject.getString("picture1");
							}
							if (jsonObject.has("heart_content")) {
								heart_content = jsonObject.getString("heart_content");
							}
							if (jsonObject.has("grade_type")) {
								grade_type = jsonObject.getString("grade_type");
							}
							if (jsonObject.has("prize_grade")) {
								prize_grade = jsonObject.getString("prize_grade");
							}
							if (jsonObject.has("name")) {
								name = jsonObject.getString("name");
							}
							if (jsonObject.has("month")) {
								month = jsonObject.getString("month");
							}
							if (jsonObject.has("job")) {
								job = jsonObject.getString("job");
							}
							if (jsonObject.has("progress_content")) {
								progress_content = jsonObject.getString("progress_content");
							}
							if (jsonObject.has("teacher")) {
								teacher = jsonObject.getString("teacher");
							}
							if (jsonObject.has("coursename")) {
								coursename = jsonObject.getString("coursename");
							}
							// The six empty strings fill Student fields this response does not
							// carry.
							Student student = new Student(name, teacher, job, coursename, month, 
									picture1, progress_content, heart_content, "", "", "", "", "", "",
									grade_type, prize_grade);
							students.add(student);
						}
						System.out.println("data->"+data);
					} catch (JSONException e) {
						e.printStackTrace();
						dismissLoadingDialog();
					}
					// Runs even after a parse error, so rows added before the error still show;
					// this block and onLoadMoreComplete run only when json is not null.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							studentAdapter.notifyDataSetChanged();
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
				if (isLoadMore) {
					page--;
				}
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
		// The page moves forward before the request; onFail steps it back if the load fails.
		page++;
		initData();
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		isLoadMore = false;
		// Restarting at page 0 with isLoadMore false makes the reply replace the whole list.
		page = 0;
		initData();
	}
}

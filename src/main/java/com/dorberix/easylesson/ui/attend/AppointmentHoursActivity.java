/*
 * Shows the current order's class topics as an expandable list. Rows are loaded ten at a time from
 * the freeclass/my-class-topics.do endpoint and appended to one list that the activity and its
 * adapter share. initData builds each request from the offset in page, and its callback turns
 * every row into a string map. Each row is a group with a single child: the group shows title,
 * booking time and status, and the child adds details and action buttons chosen by the status
 * code. A pull from the end moves the offset on by 10, while a set Constants.refresh flag at
 * onResume or a successful cancel clears the list and reloads from offset 0.
 */
package com.dorberix.easylesson.ui.attend;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.dorberix.easylesson.R;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.ui.base.BaseApplication;
import com.dorberix.easylesson.ui.base.BaseExpandableListActivity;
import com.dorberix.easylesson.ui.info.InfoSendMailActivity;
import com.dorberix.easylesson.utils.DateUtil;
import com.dorberix.easylesson.utils.HttpUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentHoursActivity extends BaseExpandableListActivity {

	/**
	 * Created in initView and bound to the same list object as mData, so rows added or cleared
	 * there appear after notifyDataSetChanged.
	 */
	private AppointmentHoursAdapter mAdapter = null;
	/**
	 * Parsed rows in server order. Each map has id, rn and status, may lack booktime and bookid,
	 * and holds an empty string for any other missing field.
	 */
	private List<Map<String, String>> mData = new ArrayList<Map<String, String>>();

	/**
	 * Goes up in steps of 10, e.g. 0, then 10, then 20 after two pulls from the end, and goes back
	 * to 0 whenever the list is cleared.
	 */
	private int page = 0; // 分页起始位置
	/**
	 * Built again on each cancel click that comes too close to class time.
	 */
	private AlertDialog myDialog;
	private PullToRefreshExpandableListView expandableListView;
	
	/**
	 * Assigned only by the pull event listener and never cleared, so it holds the last pull mode
	 * and stays null until the first pull.
	 */
	private PullToRefreshBase.Mode direction; //下拉或向上拉的查询类型
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment_hours);
		// Cleared here so the first onResume after creation does not start a second load on top of
		// the one started below.
		Constants.refresh = false;
		initView();
		initData();
	}

	private void initView() {
		expandableListView = (PullToRefreshExpandableListView) findViewById(R.id.expandableListView);
		// Only pulling from the end is enabled, and the refresh listener turns that pull into
		// loading the next page.
		expandableListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		//截取被拉动的类型，并调用相应业务方法
		expandableListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {

						if (direction == PullToRefreshBase.Mode.PULL_FROM_START) {
							mData.clear();
							page = 0;
							initData();
						}
						if (direction == PullToRefreshBase.Mode.PULL_FROM_END) {
							// Next page: the offset grows by 10 and the new rows are appended to
							// the existing ones.
							page += 10;
							initData();
						}
					}
				});
		//截取拉动的动作类型
		expandableListView
				.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ExpandableListView>() {
					@Override
					public void onPullEvent(
							PullToRefreshBase<ExpandableListView> refreshView,
							PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
						// The qualified this is needed because the parameter has the same name as
						// the field.
						AppointmentHoursActivity.this.direction = direction;
					}
				});

		// The adapter keeps this same list instance, so every later change to mData goes through
		// to it.
		mAdapter = new AppointmentHoursAdapter(this, mData);
		setListAdapter(mAdapter);
		//子视图优先获取焦点
		expandableListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// When the flag is set, the list is emptied and redrawn at once so old rows are not shown,
		// then reloaded from offset 0. The flag is cleared so later resumes do not reload again.
		if(Constants.refresh){
			mData.clear();
			mAdapter.notifyDataSetChanged();
			page = 0;
			initData();
			Constants.refresh=false;
		}
	}

	@Override
	protected void initData() {
		// The loading dialog shows only while direction is null, that is before any pull. Because
		// direction is never cleared, loads started after a pull by onResume or a cancel run
		// without it.
		if (direction != PullToRefreshBase.Mode.PULL_FROM_START && direction != PullToRefreshBase.Mode.PULL_FROM_END) {
			showLoadingDialog("加载数据");
		}
		
		Map<String, Object> bizTextParams = new HashMap<String, Object>();
		bizTextParams.put("stoken", Constants.stoken);
		// The current time in milliseconds goes out as t, so no two requests carry the same
		// parameters.
		bizTextParams.put("t", "" + System.currentTimeMillis());
		bizTextParams.put("orderId", getCurrentOrderId());
		// The offset goes out as a string, e.g. 20 for the third page.
		bizTextParams.put("from", page + "");

		HttpUtils.requestPreTxServer(mContext, "freeclass/my-class-topics.do",
				bizTextParams, new HttpUtils.RequestCallback() {
					@Override
					public void onSuccess(JSONObject json) {
						// The dialog and the pull indicator are ended before parsing, so neither
						// stays up whatever the parse outcome.
						dismissLoadingDialog();
						if (expandableListView != null) {
							expandableListView.onRefreshComplete();
						}
						
						// A null json ends the callback with no redraw and the offset left as it
						// is.
						if (json != null) {
							try {
								// Parsed rows are appended to mData, so any caller that wants a
								// fresh list must clear it first. A missing "data" array, or a row
								// without id, rn or status, throws and stops parsing. Rows added
								// before the failure stay in the list and are shown.
								JSONArray data = json.getJSONArray("data");

								for (int i = 0; i < data.length(); i++) {
									JSONObject jo = data.getJSONObject(i);
									Map<String, String> map = new HashMap<String, String>();
									map.put("id", jo.getString("id"));
									map.put("rn", jo.getString("rn"));
									map.put("status", jo.getString("status"));
									// booktime and bookid are stored only when present, so get
									// returns null for them on rows without them. The fields below
									// default to an empty string instead.
									if (jo.has("booktime")) {
										map.put("booktime",
												jo.getString("booktime"));
									}
									if (jo.has("bookid")) {
										map.put("bookid",
												jo.getString("bookid"));
									}
									map.put("scheduleid", jo.has("scheduleid") ? jo.getString("scheduleid") : "");
									map.put("teachername", jo.has("teachername") ? jo.getString("teachername") : "");
									map.put("teacherid", jo.has("teacherid") ? jo.getString("teacherid") : "");
									map.put("bookname", jo.has("bookname") ? jo.getString("bookname") : "");
									map.put("title", jo.has("title") ? jo.getString("title") : "");
									map.put("voicefile", jo.has("voicefile") ? jo.getString("voicefile") : "");
									map.put("book_topic_id", jo.has("book_topic_id") ? jo.getString("book_topic_id") : "");
									mData.add(map);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								dismissLoadingDialog();
								if (expandableListView != null) {
									expandableListView.onRefreshComplete();
								}
								// Redraws with whatever rows were parsed before the failure.
								mAdapter.notifyDataSetChanged();
								return;
							}

							// Posts the redraw to the UI thread, so notifyDataSetChanged runs
							// there whichever thread delivered the callback.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mAdapter.notifyDataSetChanged();
								}
							});
						}
					}

					@Override
					public void onFail(String retCode, String retMsg) {
						dismissLoadingDialog();
						if (expandableListView != null) {
							expandableListView.onRefreshComplete();
						}
						// Only a pull from the end sends an offset above 0 (every other load resets
						// it first), so a failed one takes back its 10 and the next pull asks again.
						if (page > 0) {
							page -= 10;
						}
					}
				});
	}

	/**
	 * Adapter over the activity's list in which each row is one group with exactly one child, both
	 * drawn from the same map. Ids are plain positions, so hasStableIds reports false.
	 */
	class AppointmentHoursAdapter extends BaseExpandableListAdapter {

		private LayoutInflater mInflater = null;
		private List<Map<String, String>> mData = null;
		private Context mContext;

		public AppointmentHoursAdapter(Context ctx,
				List<Map<String, String>> list) {
			mContext = ctx;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mData = list;
		}
		
		/**
		 * Replaces only the adapter's reference. The activity's mData field still points at the
		 * old list, and the caller has to call notifyDataSetChanged.
		 */
		public void setData(List<Map<String, String>> list) {
			mData = list;
		}

		@Override
		public Map<String, String> getChild(int groupPosition, int childPosition) {
			return mData.get(groupPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Always one child per group, holding the detail view and the action buttons.
			return 1;
		}

		@Override
		public Map<String, String> getGroup(int groupPosition) {
			return mData.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return mData.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
			GroupViewHolder holder = null;

			// On first use the layout is inflated and its three text views are cached in a holder
			// in the tag. Recycled views take the holder back from the tag.
			if (null == convertView) {
				convertView = mInflater.inflate(
						R.layout.group_item_layout_setcourse, null);
				holder = new GroupViewHolder();
				holder.courseName = (TextView) convertView
						.findViewById(R.id.courseName);
				holder.attendTime = (TextView) convertView
						.findViewById(R.id.attendTime);
				holder.reservationState = (TextView) convertView
						.findViewById(R.id.reservationState);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}

			holder.courseName.setText(mData.get(groupPosition).get(
					"title"));
			holder.attendTime.setText(mData.get(groupPosition)
					.get("booktime"));
			holder.reservationState.setText(getStatus(mData.get(
					groupPosition).get("status")));

			// Status 0 is drawn in blue and 1 to 3 in red; any other code sets no colour.
			if ("0".equals(mData.get(groupPosition).get("status"))) { // 未预约
				holder.reservationState.setTextColor(mContext.getResources()
						.getColor(R.color.blue));
			}
			if ("1".equals(mData.get(groupPosition).get("status"))) { // 已预约
				holder.reservationState.setTextColor(mContext.getResources()
						.getColor(R.color.red));
			}
			if ("2".equals(mData.get(groupPosition).get("status"))) { // 已完成
				holder.reservationState.setTextColor(mContext.getResources()
						.getColor(R.color.red));
			}
			if ("3".equals(mData.get(groupPosition).get("status"))) { // 已取消
				holder.reservationState.setTextColor(mContext.getResources()
						.getColor(R.color.red));
			}

			return convertView;
		}
		/**
		 * Maps status codes 0 to 3 to their labels. Null, empty or any other code gives an empty
		 * string.
		 */
		private String getStatus(String status) {
			return TextUtils.isEmpty(status) ? "" : "0".equals(status) ? "未预约"
					: "1".equals(status) ? "已预约"
							: "2".equals(status) ? "已完成"
									: "3".equals(status) ? "已取消" : "";
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			
			ChildViewHolder holder = null;
			// Same holder caching as the group view, here for the six text views and four buttons.
			if (null == convertView) {
				convertView = mInflater.inflate(
						R.layout.child_item_layout_appointmenthours, null);
				holder = new ChildViewHolder();
				holder.lesson = (TextView) convertView
						.findViewById(R.id.lesson);
				holder.attendTime = (TextView) convertView
						.findViewById(R.id.attendTime);
				holder.teachingMaterialName = (TextView) convertView
						.findViewById(R.id.teachingMaterialName);
				holder.state = (TextView) convertView.findViewById(R.id.state);
				holder.learningContent = (TextView) convertView
						.findViewById(R.id.learningContent);
				holder.teacher = (TextView) convertView
						.findViewById(R.id.tv_teaher);
				holder.button1 = (Button) convertView
						.findViewById(R.id.button1);
				holder.button2 = (Button) convertView
						.findViewById(R.id.button2);
				holder.button3 = (Button) convertView
						.findViewById(R.id.button3);
				holder.button4 = (Button) convertView
						.findViewById(R.id.button4);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}

			holder.state.setText(getStatus(mData.get(groupPosition)
					.get("status")));
			holder.teachingMaterialName.setText(mData.get(groupPosition)
					.get("bookname"));
			holder.learningContent.setText(mData.get(groupPosition).get(
					"title"));
			holder.teacher.setText(mData.get(groupPosition).get("teachername"));
			holder.attendTime.setText(mData.get(groupPosition)
					.get("booktime"));
			holder.lesson
					.setText("第" + mData.get(groupPosition).get("rn") + "节");
			holder.teacher.setText(mData.get(groupPosition).get("teachername"));

			// Status 0 hides button1 and offers booking, topic change and topic view. Visibility,
			// text and listeners are set again on every bind because child views are recycled
			// across rows.
			if ("0".equals(mData.get(groupPosition).get("status"))) { // 未预约
				holder.button1.setVisibility(View.GONE);
				holder.button2.setVisibility(View.VISIBLE);
				holder.button3.setVisibility(View.VISIBLE);
				holder.button4.setVisibility(View.VISIBLE);
				holder.button2.setText("预约");
				holder.button3.setText("修改话题");
				holder.button4.setText("查看话题");
				holder.button2.setBackgroundResource(R.drawable.dark_red_bg);
				holder.state.setTextColor(mContext.getResources().getColor(
						R.color.blue));

				// Each listener captures groupPosition and reads mData only when clicked, so it
				// acts on whatever row sits at that position at click time.
				holder.button2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						Intent intent = new Intent(mContext,
								StartBookingAlternatelyActivity.class);
						// bookid is null here for rows that came without it.
						intent.putExtra("id", mData.get(groupPosition)
								.get("id"));
						intent.putExtra("bookid", mData.get(groupPosition)
								.get("bookid")); // 教材Id

						mContext.startActivity(intent);

					}
				});

				holder.button3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						Intent intent = new Intent(mContext,
								SelectAgeRangeActivity.class);
						intent.putExtra("id", mData.get(groupPosition)
								.get("id"));
						mContext.startActivity(intent);

					}
				});

				holder.button4.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(mContext, ShowTopicsActivity.class);
						// A row without book_topic_id passes an empty string.
						String topicId = mData.get(groupPosition).get("book_topic_id");
						intent.putExtra("topicId", topicId);
						mContext.startActivity(intent);
						
					}
				});

			}

			// Status 1 shows all four buttons: cancel, mail the teacher, change topic and view
			// topic.
			if ("1".equals(mData.get(groupPosition).get("status"))) { // 已预约
				holder.button1.setVisibility(View.VISIBLE);
				holder.button2.setVisibility(View.VISIBLE);
				holder.button3.setVisibility(View.VISIBLE);
				holder.button4.setVisibility(View.VISIBLE);
				holder.button1.setText("取消");
				holder.button2.setText("发邮件");
				holder.button3.setText("修改话题");
				holder.button4.setText("查看话题");

				holder.button2.setBackgroundResource(R.drawable.dark_blue_bg);

				holder.button1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						String title = mData.get(groupPosition).get("title");
						String bookTime = mData.get(groupPosition).get("booktime");

						// The current time is formatted with DateUtil.dateFormat because
						// getGapTime takes both times as strings.
						String orderDate = DateUtil.dateFormat(new Date());

						// gap is the difference in minutes between now and booktime, as computed
						// by DateUtil. Cancelling goes ahead when the class is at least 60 minutes
						// away or already in the past (gap of -1 or less). For example, 45 minutes
						// ahead shows the dialog instead.
						int gap = DateUtil.getGapTime(orderDate, bookTime);

						if (gap >= 60 || gap <= -1) { // 只能提前大于一小时取消
							// A row without scheduleid sends an empty string to cancel-book.do.
							cancelBooks(mData.get(groupPosition).get(
									"scheduleid"));
						} else {
							myDialog = new AlertDialog.Builder(
									AppointmentHoursActivity.this).create();
							// setContentView comes after show() because AlertDialog builds its own
							// content when first shown, which would otherwise replace this layout.
							myDialog.show();
							myDialog.getWindow().setContentView(
									R.layout.cancel_dialog);

							myDialog.getWindow()
									.findViewById(R.id.login_dialog_close_btn)
									.setOnClickListener(
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													myDialog.dismiss();
												}
											});

						}

					}
				});

				holder.button2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						
						String teachername = mData.get(groupPosition).get("teachername");
						String teacherid = mData.get(groupPosition).get("teacherid");
			
						// The teacher is handed over through static fields on BaseApplication;
						// only the type travels in the intent.
						BaseApplication.teacherid = teacherid;
						BaseApplication.teachername = teachername;
						
						// 发邮件
						Intent intent = new Intent(mContext, InfoSendMailActivity.class);
						intent.putExtra("type", "teacher");
						mContext.startActivity(intent);

					}
				});

				holder.button3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						Intent intent = new Intent(mContext,
								SelectAgeRangeActivity.class);
						intent.putExtra("id", mData.get(groupPosition)
								.get("id"));
						mContext.startActivity(intent);

					}
				});

				holder.button4.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(mContext, ShowTopicsActivity.class);
						String topicId = mData.get(groupPosition).get("book_topic_id");
						intent.putExtra("topicId", topicId);
						mContext.startActivity(intent);
						
					}
				});

			}

			// Status 2 leaves only button4, for viewing the topic.
			if ("2".equals(mData.get(groupPosition).get("status"))) {
				holder.button1.setVisibility(View.GONE);
				holder.button2.setVisibility(View.GONE);
				holder.button3.setVisibility(View.GONE);
				holder.button4.setVisibility(View.VISIBLE);
				holder.button4.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(mContext, ShowTopicsActivity.class);
						String topicId = mData.get(groupPosition).get("book_topic_id");
						intent.putExtra("topicId", topicId);
						mContext.startActivity(intent);
					}
				});
			}

			// Status 3 hides every button, so the row offers no action.
			if ("3".equals(mData.get(groupPosition).get("status"))) {
				holder.button1.setVisibility(View.GONE);
				holder.button2.setVisibility(View.GONE);
				holder.button3.setVisibility(View.GONE);
				holder.button4.setVisibility(View.GONE);

			}

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Returning true lets the list deliver clicks on child rows.
			return true;
		}
		
		/** 取消预约 */
		private void cancelBooks(final String scheduleId) {
			// Shows the dialog with no message, unlike initData.
			showLoadingDialog();
			
			Map<String, Object> bizTextParams = new HashMap<String, Object>();
			bizTextParams.put("stoken", Constants.stoken);
			// The order id comes from BaseActivity.currentOrder here, while initData uses
			// getCurrentOrderId().
			bizTextParams.put("orderId", BaseActivity.currentOrder.getOrderid());
			bizTextParams.put("scheduleId", scheduleId);
			
			HttpUtils.requestPreTxServer(mContext, "freeclass/cancel-book.do", bizTextParams, new HttpUtils.RequestCallback() {
				@Override
				public void onSuccess(JSONObject json) {
					dismissLoadingDialog();
					showCustomToast("取消预约成功");
					// On success the list is emptied and redrawn at once, then reloaded from
					// offset 0 so the rows match the server after the cancel.
					mData.clear();
					mAdapter.notifyDataSetChanged();
					page = 0;
					initData();
				}
				
				@Override
				public void onFail(String retCode, String retMsg) {
					// On failure this code only closes the dialog and keeps the list as it is.
					dismissLoadingDialog();
				}
			});
		}

		/**
		 * Caches the child row's views in the view's tag, so recycled rows skip findViewById.
		 */
		private class ChildViewHolder {
			TextView lesson;
			TextView attendTime;
			TextView teachingMaterialName;
			TextView state;
			TextView learningContent;
			TextView teacher;
			Button button1;
			Button button2;
			Button button3;
			Button button4;
		}

		private class GroupViewHolder {
			TextView courseName;
			TextView attendTime;
			TextView reservationState;// 预约状态
		}
	}
}

/*
 * Shows booked lesson sessions as an expandable list. Each map in the list is one session: it is a
 * group header, and its single child shows the same map in detail with action buttons. Both row
 * builders read the map at the group position by key, such as "title", "booktime" and "status".
 * getStatus turns the status codes "0" to "3" into labels, and the status also sets text colours
 * and decides which buttons the child shows. Each button starts a booking, age-range or topic
 * screen from the adapter's context, passing ids taken from the same map.
 */
package com.dorberix.easylesson.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.ui.attend.SelectAgeRangeActivity;
import com.dorberix.easylesson.ui.attend.ShowTopicsActivity;
import com.dorberix.easylesson.ui.attend.StartBookingAlternatelyActivity;

import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class SetCourseExpandAdapter extends BaseExpandableListAdapter {
	/**
	 * Created once from the context in the constructor and reused to inflate every group and child
	 * row.
	 */
	private LayoutInflater mInflater = null;
	private Context mContext;
	/**
	 * One map per session, read by key on every bind; getGroupCount needs it to be non-null.
	 */
	private List<Map<String, String>> mData = null;

	public SetCourseExpandAdapter(Context ctx, List<Map<String, String>> list) {
		mContext = ctx;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The caller's list is kept by reference, so later changes to it show up on the next bind.
		mData = list;
	}

	/**
	 * Only swaps the reference; rows already on screen are rebuilt when the adapter is notified of
	 * a data change.
	 */
	public void setData(List<Map<String, String>> list) {
		mData = list;
	}

	@Override
	public int getGroupCount() {
		return mData.size();
	}

	// Each course group has exactly one detail child.
	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Map<String, String> getGroup(int groupPosition) {
		return mData.get(groupPosition);
	}

	/**
	 * The child is a detail view of the same session, so it returns the group's map whatever the
	 * child position is.
	 */
	@Override
	public Map<String, String> getChild(int groupPosition, int childPosition) {
		return mData.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Since each group has one child, childPosition is always 0 here. With stable ids off, these
	 * ids are not relied on across data changes.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		// A new row is inflated and its views are cached in a holder stored as the tag; a recycled
		// row reuses them and skips the lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.group_item_layout_setcourse,
					null);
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
		holder.courseName.setText(mData.get(groupPosition).get("title"));
		holder.attendTime.setText(mData.get(groupPosition).get("booktime"));
		holder.reservationState.setText(getStatus(mData.get(groupPosition)
				.get("status")));
		// Not booked ("0") is shown in blue, while booked, completed and cancelled ("1" to "3")
		// are shown in red.
		if ("0".equals(mData.get(groupPosition).get("status"))) {
			holder.reservationState.setTextColor(mContext.getResources()
					.getColor(R.color.blue));
		}
		if ("1".equals(mData.get(groupPosition).get("status"))) {
			holder.reservationState.setTextColor(mContext.getResources()
					.getColor(R.color.red));
		}
		if ("2".equals(mData.get(groupPosition).get("status"))) {
			holder.reservationState.setTextColor(mContext.getResources()
					.getColor(R.color.red));
		}
		if ("3".equals(mData.get(groupPosition).get("status"))) {
			holder.reservationState.setTextColor(mContext.getResources()
					.getColor(R.color.red));
		}
		return convertView;
	}

	/**
	 * Maps a status code to its label: null or "" gives "", "0" gives not booked, "1" booked, "2"
	 * completed, "3" cancelled, and any other code, such as "5", gives "".
	 */
	private String getStatus(String status) {
		return TextUtils.isEmpty(status) ? "" : "0".equals(status) ? "未预约"
				: "1".equals(status) ? "已预约"
						: "2".equals(status) ? "已完成"
								: "3".equals(status) ? "已取消" : "";
	}

	/**
	 * groupPosition is final because the click listeners below capture it; they are replaced on
	 * every bind, so a recycled row always acts on the group it now shows.
	 */
	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.child_item_layout_setcourse,
					null);
			holder = new ChildViewHolder();
			holder.lesson = (TextView) convertView.findViewById(R.id.lesson);
			holder.attendTime = (TextView) convertView
					.findViewById(R.id.attendTime);
			holder.teachingMaterialName = (TextView) convertView
					.findViewById(R.id.teachingMaterialName);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			holder.learningContent = (TextView) convertView
					.findViewById(R.id.learningContent);
			holder.teacher=(TextView) convertView.findViewById(R.id.tv_teaher);
			holder.button1 = (Button) convertView.findViewById(R.id.button1);
			holder.button2 = (Button) convertView.findViewById(R.id.button2);
			holder.button3 = (Button) convertView.findViewById(R.id.button3);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// "rn" is the lesson number inside the lesson label, so "3" gives "第3节".
		holder.lesson.setText("第" + mData.get(groupPosition).get("rn") + "节");
		holder.attendTime.setText(mData.get(groupPosition).get("booktime"));
		holder.teachingMaterialName.setText(mData.get(groupPosition).get(
				"bookname"));
		holder.learningContent.setText(mData.get(groupPosition).get("title"));
		holder.state.setText(getStatus(mData.get(groupPosition).get(
				"status")));
		holder.teacher.setText(mData.get(groupPosition).get("teachername"));
		// A session that is not booked yet shows all three buttons: book, change topic and view
		// topic.
		if ("0".equals(mData.get(groupPosition).get("status"))) {
			holder.button1.setVisibility(View.VISIBLE);
			holder.button2.setVisibility(View.VISIBLE);
			holder.button3.setVisibility(View.VISIBLE);
			holder.button1.setBackgroundResource(R.drawable.dark_red_bg);
			holder.button1.setText("预约");
			holder.button2.setText("修改话题");
			holder.button3.setText("查看话题");
			holder.state.setTextColor(mContext.getResources().getColor(
					R.color.blue));
			holder.button1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The booking screen receives both the session "id" and its "bookid".
					Intent intent = new Intent(mContext,
							StartBookingAlternatelyActivity.class);
					intent.putExtra("id",
							mData.get(groupPosition).get("id"));
					intent.putExtra("bookid",
							mData.get(groupPosition).get("bookid"));
					mContext.startActivity(intent);
				}
			});
			holder.button2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext,
							SelectAgeRangeActivity.class);
					intent.putExtra("id",
							mData.get(groupPosition).get("id"));
					mContext.startActivity(intent);
				}
			});
			holder.button3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext,
							ShowTopicsActivity.class);
					// The topic screen gets the map's "book_topic_id" under the extra name
					// "topicId".
					String topicId = mData.get(groupPosition).get(
							"book_topic_id");
					intent.putExtra("topicId", topicId);
					mContext.startActivity(intent);
				}
			});
		}
		// A booked session can no longer be booked, so button2 is hidden. button1 takes over the
		// change-topic action, opening the same age-range screen with the session id.
		if ("1".equals(mData.get(groupPosition).get("status"))) {
			holder.button1.setVisibility(View.VISIBLE);
			holder.button3.setVisibility(View.VISIBLE);
			holder.button2.setVisibility(View.GONE);
			holder.button1.setText("修改话题");
			holder.button3.setText("查看话题");
			holder.state.setTextColor(mContext.getResources().getColor(
					R.color.red));
			holder.button1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {

					Intent intent = new Intent(mContext,
							SelectAgeRangeActivity.class);
					intent.putExtra("id",
							mData.get(groupPosition).get("id"));
					mContext.startActivity(intent);
				}
			});
			holder.button3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext,
							ShowTopicsActivity.class);
					String topicId = mData.get(groupPosition).get(
							"book_topic_id");
					intent.putExtra("topicId", topicId);
					mContext.startActivity(intent);
				}
			});
		}
		// Completed and cancelled sessions offer no actions: all three buttons are hidden, so
		// listeners left from an earlier bind cannot be clicked.
		if ("2".equals(mData.get(groupPosition).get("status"))) {
			holder.button1.setVisibility(View.GONE);
			holder.state.setTextColor(mContext.getResources().getColor(
					R.color.red));
			holder.button2.setVisibility(View.GONE);
			holder.button3.setVisibility(View.GONE);
		}
		if ("3".equals(mData.get(groupPosition).get("status"))) {
			holder.state.setTextColor(mContext.getResources().getColor(
					R.color.red));
			holder.button1.setVisibility(View.GONE);
			holder.button2.setVisibility(View.GONE);
			holder.button3.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Caches the group row's text views so that rebinding skips findViewById.
	 */
	private class GroupViewHolder {
		TextView courseName;
		TextView reservationState;
		TextView attendTime;
	}

	/**
	 * Caches the child row's views, including the three buttons whose text, visibility and
	 * listeners change with the status.
	 */
	private class ChildViewHolder {
		TextView lesson;
		TextView attendTime;
		TextView teachingMaterialName;
		TextView learningContent;
		TextView teacher;
		TextView state;
		Button button1;
		Button button2;
		Button button3;
	}
}

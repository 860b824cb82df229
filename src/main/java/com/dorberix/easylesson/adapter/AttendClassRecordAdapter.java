/*
 * Feeds an expandable list of class records, where each map in mData is one group with exactly one
 * child, and both read the same map. The group row shows the title, book time and a status label
 * with its colour. The child row shows lesson details and up to three buttons whose visibility,
 * labels and click actions depend on status codes "0" to "3". Buttons start other activities with
 * the record's "id", "bookid" or "book_topic_id", or start a recording download. The download
 * button casts the context to AttendClassRecordActivity and BaseExpandableListActivity, so it
 * needs a context of those types.
 */
package com.dorberix.easylesson.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.download.DownloadLib;
import com.dorberix.easylesson.download.Env;
import com.dorberix.easylesson.download.UpdateListener;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.ui.attend.AfterSchooAppraisalActivity;
import com.dorberix.easylesson.ui.attend.AttendClassRecordActivity;
import com.dorberix.easylesson.ui.attend.SelectAgeRangeActivity;
import com.dorberix.easylesson.ui.attend.ShowTopicsActivity;
import com.dorberix.easylesson.ui.attend.StartBookingAlternatelyActivity;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.ui.base.BaseExpandableListActivity;
import com.dorberix.easylesson.ui.knowledge.TargetActivity;
import com.dorberix.easylesson.utils.HttpUtils;
import com.dorberix.easylesson.widget.DialogMessage;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AttendClassRecordAdapter extends BaseExpandableListAdapter {
	private LayoutInflater mInflater = null;
	private List<Map<String, String>> mData = null;
	private Context mContext;

	public AttendClassRecordAdapter(Context ctx, List<Map<String, String>> list) {
		this.mContext = ctx;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mData = list;
	}

	/**
	 * Only swaps the list reference; nothing is redrawn here, because notifyDataSetChanged is not
	 * called.
	 */
	public void setData(List<Map<String, String>> m) {
		mData = m;
	}

	@Override
	public int getGroupCount() {
		return mData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child, which shows the detail of the same record.
		return 1;
	}

	@Override
	public Map<String, String> getGroup(int groupPosition) {
		return mData.get(groupPosition);
	}

	@Override
	public Map<String, String> getChild(int groupPosition, int childPosition) {
		// childPosition is ignored, since the group map already holds all child fields.
		return mData.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they change whenever mData is reordered or replaced.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		// Uses the view-holder pattern: views are inflated once and later reuse the holder stored
		// in the view's tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.group_item_layout_setcourse, null);
			holder = new GroupViewHolder();
			holder.courseName = (TextView) convertView.findViewById(R.id.courseName);
			holder.attendTime = (TextView) convertView.findViewById(R.id.attendTime);
			holder.reservationState = (TextView) convertView.findViewById(R.id.reservationState);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		holder.courseName.setText(mData.get(groupPosition).get("title"));
		holder.attendTime.setText(mData.get(groupPosition).get("booktime"));
		holder.reservationState.setText(getStatus(mData.get(groupPosition).get("status")));
		
		// Blue marks status 0, and statuses 1 to 3 all use red.
		if ("0".equals(mData.get(groupPosition).get("status"))) {
			holder.reservationState.setTextColor(mContext.getResources().getColor(R.color.blue));
		}

		if("1".equals(mData.get(groupPosition).get("status"))){//已预约
			holder.reservationState.setTextColor(mContext.getResources().getColor(R.color.red));
		}

		if("2".equals(mData.get(groupPosition).get("status"))){//已完成
			holder.reservationState.setTextColor(mContext.getResources().getColor(R.color.red));
		}

		if("3".equals(mData.get(groupPosition).get("status"))){//已取消
			holder.reservationState.setTextColor(mContext.getResources().getColor(R.color.red));
		}
		return convertView;
	}

	/**
	 * Maps a status code to its label; null, empty or unknown codes give an empty string.
	 */
	private String getStatus(String status) {

		if (TextUtils.isEmpty(status)) {
			return "";
		}
		if ("0".equals(status)) {
			return "未预约";
		}

		if ("1".equals(status)){
			return "已预约";
		}
		if ("2".equals(status)){
			return "已完成";
		}
		if ("3".equals(status)){
			return "已取消";
		}
		return "";
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.child_item_layout_setcourse, null);
			holder = new ChildViewHolder();
			holder.lesson = (TextView) convertView.findViewById(R.id.lesson);
			holder.attendTime = (TextView) convertView.findViewById(R.id.attendTime);
			holder.teachingMaterialName = (TextView) convertView.findViewById(R.id.teachingMaterialName);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			holder.learningContent = (TextView) convertView.findViewById(R.id.learningContent);
			holder.button1 = (Button) convertView.findViewById(R.id.button1);
			holder.button2 = (Button) convertView.findViewById(R.id.button2);
			holder.button3 = (Button) convertView.findViewById(R.id.button3);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// The "rn" value is wrapped as a lesson number, so rn "3" shows 第3节.
		holder.lesson.setText("第" + mData.get(groupPosition).get("rn") + "节");
		holder.attendTime.setText(mData.get(groupPosition).get("booktime"));
		holder.teachingMaterialName.setText(mData.get(groupPosition).get("bookname"));
		holder.learningContent.setText(mData.get(groupPosition).get("title"));
		holder.state.setText(getStatus(mData.get(groupPosition).get("status")));

		// 0未预约 1已预约 2已完成 3已取消
		if ("0".equals(mData.get(groupPosition).get("status"))) {
			holder.button1.setVisibility(View.VISIBLE);
			holder.button2.setVisibility(View.VISIBLE);
			holder.button3.setVisibility(View.VISIBLE);
			holder.button1.setText("预约");
			holder.button2.setText("修改话题");
			holder.button3.setText("查看话题");
			// Only this status changes button1's background.
			holder.button1.setBackgroundResource(R.drawable.dark_red_bg);
			holder.state.setTextColor(mContext.getResources().getColor(R.color.blue));
			holder.button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The booking screen gets both the record id and the textbook id "bookid".
					Intent intent = new Intent(mContext, StartBookingAlternatelyActivity.class);
					intent.putExtra("id", mData.get(groupPosition).get("id"));
					intent.putExtra("bookid", mData.get(groupPosition).get("bookid"));//教材id
					mContext.startActivity(intent);
				}
			});
			holder.button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {//修改话题
					// Changing the topic opens SelectAgeRangeActivity with only the record id.
					Intent intent = new Intent(mContext, SelectAgeRangeActivity.class);
						intent.putExtra("id", mData.get(groupPosition).get("id"));
						mContext.startActivity(intent);
				}
			});
			holder.button3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {//查看话题
					Intent intent = new Intent(mContext, ShowTopicsActivity.class);
					// The topic viewer is keyed by "book_topic_id", passed as the "topicId" extra.
					String id = mData.get(groupPosition).get("book_topic_id");
					intent.putExtra("topicId", id);
					mContext.startActivity(intent);
				}
			});
		}

		// A booked record hides button1 and keeps only the topic buttons, with the same targets as
		// in status 0.
		if ("1".equals(mData.get(groupPosition).get("status"))) {
			holder.button1.setVisibility(View.GONE);
			holder.button2.setVisibility(View.VISIBLE);
			holder.button3.setVisibility(View.VISIBLE);
			holder.button2.setText("修改话题");
			holder.button3.setText("查看话题");
			holder.button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {//修改话题
					Intent intent = new Intent(mContext, SelectAgeRangeActivity.class);
						intent.putExtra("id", mData.get(groupPosition).get("id"));
						mContext.startActivity(intent);
				}
			});
			holder.button3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {//查看话题
					Intent intent = new Intent(mContext, ShowTopicsActivity.class);
					String id = mData.get(groupPosition).get("book_topic_id");
					intent.putExtra("topicId", id);
					mContext.startActivity(intent);
				}
			});
		}

		// A finished record offers an evaluation, a recording download and a topic view.
		if ("2".equals(mData.get(groupPosition).get("status"))) {
			holder.button1.setVisibility(View.VISIBLE);
			holder.button2.setVisibility(View.VISIBLE);
			holder.button3.setVisibility(View.VISIBLE);
			holder.button1.setText("评价");
			holder.button2.setText("录音下载");
			holder.button3.setText("查看话题");
			holder.button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {//评价
					Intent intent = new Intent(mContext,AfterSchooAppraisalActivity.class);
					intent.putExtra("id", mData.get(groupPosition).get("id"));
					mContext.startActivity(intent);
				}
			});
			holder.button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {//录音下载
					
					((AttendClassRecordActivity)mContext).showTips();					
					String downLoadURL = mData.get(groupPosition).get("voicefile");
					// Only an exact empty string means no recording. A relative value such as
					// "a/b.mp3" becomes Constants.VIDEO_ROOT + "a/b.mp3", while a value containing
					// "http:" is used as is.
					if ("".equals(downLoadURL)) {
						((BaseExpandableListActivity)mContext).showCustomToast("没有录音文件");
					}else {
						((BaseExpandableListActivity)mContext).showCustomToast("开始下载");
						if (!downLoadURL.contains("http:")) {
							downLoadURL = Constants.VIDEO_ROOT+downLoadURL;
						}

						// The file is saved under Env.ROOT_RECORD. The instance goes in the field
						// fd1 so the update listener can reach it, and each click replaces the
						// previous one.
						fd1 = new DownloadLib(mContext, downLoadURL,
								new File(Env.ROOT_RECORD));

						Bundle b = new Bundle();
						b.putString("param_name1", "param_value1");

						// The download notification is set to open TargetActivity with this
						// bundle.
						fd1.set_notification(TargetActivity.class, b);

						fd1.download(new UpdateListener() {
							@Override
							public void on_update(int downloaded_size) {
								fd1.get_filesize();
							}
						});
					}
				}
			});
			holder.button3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {//查看话题
					Intent intent = new Intent(mContext, ShowTopicsActivity.class);
					String id = mData.get(groupPosition).get("book_topic_id");
					intent.putExtra("topicId", id);
					mContext.startActivity(intent);
				}
			});
		}
		// A cancelled record hides all three buttons.
		if ("3".equals(mData.get(groupPosition).get("status"))) {
			holder.button1.setVisibility(View.GONE);
			holder.button2.setVisibility(View.GONE);
			holder.button3.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Holds the most recently started download.
	 */
	DownloadLib fd1;
	/**
	 * Shows a message dialog and sends a cancel-book request with the stored token and the current
	 * order id. The dialog closes on both outcomes, and the list is redrawn only on success.
	 */
	private void cancelBooks() {
		final DialogMessage dialogMessage = new DialogMessage(mContext);
		dialogMessage.showDialog();
		dialogMessage.setMessage("取消预约");
		Map<String, Object> bizTextParams = new HashMap<String, Object>();
		bizTextParams.put("stoken", Constants.stoken);
		bizTextParams.put("orderId", BaseActivity.currentOrder.getOrderid()); 
		bizTextParams.put("scheduleId", "scheduleId"); 
		
		HttpUtils.requestPreTxServer(mContext, "freeclass/cancel-book.do",
				bizTextParams, new HttpUtils.RequestCallback() {
					@Override
					public void onSuccess(JSONObject json) {
						dialogMessage.dismiss();
						notifyDataSetChanged();
					}

					@Override
					public void onFail(String retCode, String retMsg) {
						dialogMessage.dismiss();
					}
		});
	}

	/**
	 * Caches the three text views of a group row.
	 */
	private class GroupViewHolder {
		TextView courseName;
		TextView attendTime;
		TextView reservationState;
	}
	/**
	 * Caches the child row's views; the three buttons change meaning with each status.
	 */
	private class ChildViewHolder {
		TextView lesson;//第几节
		TextView attendTime;//上课时间
		TextView teachingMaterialName;//教材名称
		TextView state;//状态
		TextView learningContent;//学习内容
		Button button1,button2,button3;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	
}

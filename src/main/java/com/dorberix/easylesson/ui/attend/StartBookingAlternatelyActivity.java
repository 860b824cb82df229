/*
 * Lets the user choose a class time and a teacher type on other screens, loads the teachers that
 * fit, and books one of them. The public static day, timeSlot, teacherType and teacherName hold
 * that choice between screens: onCreate clears them, onClick opens SelectTeacherActivity or
 * SelectTimeActivity, and onResume reads the values back when this screen returns. Once day,
 * timeSlot and teacherType are all non-empty, initData posts them to
 * "freeclass/teachers-available.do" and fills mList, which SelectTopicsAdapter displays. The
 * header's attend button then calls bookATeacher, which posts to "freeclass/book-teacher.do" and
 * closes the screen on success.
 */
package com.dorberix.easylesson.ui.attend;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.utils.HttpUtils;
import com.dorberix.easylesson.utils.HttpUtils.RequestCallback;
import com.dorberix.easylesson.widget.HeaderView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交替预约上课
 */
public class StartBookingAlternatelyActivity extends BaseActivity implements OnClickListener {
	private HeaderView headerView;
	private ListView listView;
	private List<Map<String, String>> mList;
	private SelectTopicsAdapter adapter;
	/**
	 * The fields are static so the selection screens and this one share the values; onCreate
	 * resets them so each new booking starts empty.
	 */
	public static String day="";
	public static String timeSlot="";
	public static String teacherType="";
	public static String teacherName="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_booking_alternately);
		day="";
		timeSlot="";
		teacherType="";
		teacherName="";
		initView();

	}

	/**
	 * -1 means no row is highlighted; a successful load sets it to 0 so the first teacher is
	 * highlighted.
	 */
	private int selectIndex = -1;
	private LinearLayout teachingQuality;
	private LinearLayout outGoingTime;
	private LinearLayout hasTeacher;
	private LinearLayout remark;
	private TextView teacher;
	private TextView time;
	private String teacherId="";
	private String freeClassId = "";
	private String bookId = "";
	private EditText et_notes;

	private void initView() {
		// These intent extras are sent unchanged as freeClassId and bookId in the booking request.
		freeClassId = getIntent().getStringExtra("id");
		bookId =getIntent().getStringExtra("bookid");
		et_notes=(EditText) findViewById(R.id.et_notes);
		
		headerView = (HeaderView) findViewById(R.id.headerView);
		teacher = (TextView) findViewById(R.id.teacher);
		time = (TextView) findViewById(R.id.time);
		listView = (ListView) findViewById(R.id.list);
		teachingQuality = (LinearLayout) findViewById(R.id.teachingQuality);
		outGoingTime = (LinearLayout) findViewById(R.id.outGoingTime);
		hasTeacher = (LinearLayout) findViewById(R.id.hasTeacher);
		remark = (LinearLayout) findViewById(R.id.remark);
		teachingQuality.setOnClickListener(this);
		outGoingTime.setOnClickListener(this);
		mList = new ArrayList<Map<String, String>>();
		adapter = new SelectTopicsAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Each row item is one teacher map from mList; storing its "id" decides who is
				// booked, and the refresh moves the highlight to the tapped row.
				Map<String, String> map = (Map<String, String>) arg0.getItemAtPosition(position);
				teacherId = map.get("id");
				selectIndex = position;
				adapter.notifyDataSetChanged();
			}
		});
		headerView.setOnAttendClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With no teachers loaded, the header tap does nothing.
				if (mList == null || mList.size() == 0) {
					return;
				}
				bookATeacher();
			}
		});

	}
	@Override
	protected void onResume() {
		super.onResume();
		// The teacher label changes only when both the name and the type have been set.
		if(!TextUtils.isEmpty(teacherName)&&!TextUtils.isEmpty(teacherType)){
			teacher.setText(teacherName);
		}
		if(!TextUtils.isEmpty(day)&&!TextUtils.isEmpty(timeSlot)){
			time.setText(day+" "+timeSlot);
			// A day and slot without a teacher type update the time label but send no request.
			// Since onResume runs after each return, a full selection reloads the list every time.
			if (!(teacherType == null || "".equals(teacherType)) && !(timeSlot == null || "".equals(timeSlot))) {
				initData();
			}
		}
	}
	
	/**
	 * 预约老师
	 */
	private void bookATeacher() {
		// If no row was tapped, the first teacher is booked, which matches the row highlighted
		// after loading.
		if(TextUtils.isEmpty(teacherId)){
			teacherId = mList.get(0).get("id");
		}
		//转换时间格式
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
		Date date;
		try {
			date = sdf.parse(day);
			day=sdf.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return;
		}  
		
		showLoadingDialog("预约上课");
		
		// freeclass/book-teacher.do    
		Map<String, Object> bizTextParams = new HashMap<String, Object>();
		bizTextParams.put("stoken", Constants.stoken);
		bizTextParams.put("orderId", getCurrentOrderId());
		bizTextParams.put("teacherId", teacherId);
		// The same slot value is sent under both "timeString" and "timeSlot".
		bizTextParams.put("timeString", timeSlot);
		// "t" is the current time in milliseconds, sent as a string.
		bizTextParams.put("t", System.currentTimeMillis()+"");
		bizTextParams.put("day", day);
		bizTextParams.put("timeSlot", timeSlot);
		String notes = et_notes.getText().toString();
		bizTextParams.put("notes", notes);
		bizTextParams.put("bookId", bookId);
		bizTextParams.put("freeClassId", freeClassId);

		HttpUtils.requestPreTxServer(mContext, "freeclass/book-teacher.do", bizTextParams, new RequestCallback() {

			@Override
			public void onSuccess(final JSONObject json) {
				// 请求成功
				dismissLoadingDialog();
				// Raises the shared Constants.refresh flag before this screen closes.
				Constants.refresh=true;
				showCustomToast("预约成功");
				finish();
			}

			@Override
			public void onFail(String retCode, String retMsg) {
				// 请求失败
				dismissLoadingDialog();
				showCustomToast(retMsg);
			}
		});

	}

	@Override
	protected void initData() {
		// The old list, the teacher tapped in it and the teacher and remark sections are cleared
		// before the request, so a failed or empty reply leaves nothing stale to book.
		mList.clear();
		teacherId = "";
		hasTeacher.setVisibility(View.GONE);
		remark.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
		// 获取网络数据
		showLoadingDialog("加载数据");
		Map<String, Object> bizTextParams = new HashMap<String, Object>();
		bizTextParams.put("stoken", Constants.stoken);
		bizTextParams.put("orderId", getCurrentOrderId());
		bizTextParams.put("day", day);
		bizTextParams.put("type", teacherType);
		bizTextParams.put("timeSlot", timeSlot);

		HttpUtils.requestPreTxServer(mContext, "freeclass/teachers-available.do", bizTextParams, new RequestCallback() {

			@Override
			public void onSuccess(final JSONObject json) {
				// 请求成功
				dismissLoadingDialog();
				if (json != null) {
					try {
						// array stays null when "data" is missing or is not an array, which leads
						// to the "no suitable teacher" toast.
						JSONArray array = null;
						try {
							array = json.getJSONArray("data");
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (array == null || array.length() == 0) {
							showCustomToast("没有合适的老师，请重新选择");
							return;
						}

						for (int i = 0; i < array.length(); i++) {
							Map<String, String> map = new HashMap<String, String>();
							// Each entry must carry string id, name, gender and description; a
							// missing key throws JSONException, which ends the loop in the catch
							// below with the sections still hidden.
							map.put("id", array.getJSONObject(i).getString("id"));
							map.put("name", array.getJSONObject(i).getString("name"));
							map.put("gender", array.getJSONObject(i).getString("gender"));
							map.put("description", array.getJSONObject(i).getString("description"));
							mList.add(map);
						}
						if (mList.size() == 0) {
							return;
						}
						hasTeacher.setVisibility(View.VISIBLE);
						remark.setVisibility(View.VISIBLE);
						// Highlights the first teacher, the same one bookATeacher falls back to.
						selectIndex = 0;
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						dismissLoadingDialog();
					}
				}

			}

			// A failed request hides only the dialog; the list stays empty from the clear in
			// initData.
			@Override
			public void onFail(String retCode, String retMsg) {
				// 请求失败
				dismissLoadingDialog();
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.teachingQuality:// 外教类型
			startActivity(SelectTeacherActivity.class);
			break;

		case R.id.outGoingTime:// 上课时间
			//清空之前保存的数据
			day="";
			timeSlot="";
			startActivity(SelectTimeActivity.class);
			break;
		}
	}

	/**
	 * Reads mList directly, and selectIndex decides which row gets the i24 background; all other
	 * rows get i23.
	 */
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// New row views are inflated once and their child views cached in a ViewHolder tag;
			// recycled rows reuse the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_start_booking, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.sex = (TextView) convertView.findViewById(R.id.sex);
				holder.advantage = (TextView) convertView.findViewById(R.id.advantage);
				holder.select = (ImageView) convertView.findViewById(R.id.select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Map<String, String> map = mList.get(position);
			holder.name.setText(map.get("name"));
			holder.sex.setText("（" + map.get("gender") + "）");
			holder.advantage.setText(map.get("description").trim());
			if (position == selectIndex) {
				convertView.setSelected(true);
				holder.select.setBackgroundResource(R.drawable.i24);
			} else {
				convertView.setSelected(false);
				holder.select.setBackgroundResource(R.drawable.i23);
			}
			return convertView;
		}
	}

	class ViewHolder {
		TextView name, sex, advantage;
		ImageView select;
	}

}

/*
 * Shows a contact list for the user's team. It starts with a fixed customer-service row, then adds
 * an assistant row from sa-info.do and an advisor row from cc-info.do. Both requests share one
 * parameter map and one list, which the adapter also displays. Each callback appends its row and
 * notifies the adapter, so rows appear in the order the callbacks run. Each callback also closes
 * the loading dialog.
 */
package com.dorberix.easylesson.ui.info;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.adapter.TeacherGroupAdapter;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 老师团队界面
 *
 */
public class InfoTeacherGroupActivity extends BaseActivity {
	private ListView listView;
	private TeacherGroupAdapter teacherGroupAdapter;

	@Override
	protected void initData() {
		showLoadingDialog("加载数据");
		Map<String, Object> zhujiaoParam = new HashMap<String, Object>();
		zhujiaoParam.put("stoken", Constants.stoken);
		// Unlike the send screen, "t" is put as a Long rather than a string.
		zhujiaoParam.put("t", System.currentTimeMillis());
		// Final so that both callbacks can append to it; the adapter is given this same list, so
		// an add followed by notifyDataSetChanged shows the new row.
		final List<HashMap<String, String>> listMap = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", "客服");
		map.put("name", "张三");
		map.put("phone", "400-000-0000");
		map.put("email", "");
		map.put("photo", "");
		// The local row is added before any request, so the list always has at least this entry.
		listMap.add(map);
		teacherGroupAdapter = new TeacherGroupAdapter(this, listMap);
		listView.setAdapter(teacherGroupAdapter);
		HttpUtils.RequestCallback ccCallback = new HttpUtils.RequestCallback() {

			@Override
			public void onSuccess(JSONObject json) {
				try {
					// A row is added only when "status" equals "success", ignoring case; a missing
					// key throws, and the empty catch drops that row.
					if (json != null && "success".equalsIgnoreCase(json.getString("status"))) {
						JSONObject obj = json.getJSONObject("data");
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("title", "课程顾问老师");
						map.put("name", obj.getString("name"));
						// Optional fields default to an empty string, and the server's "pic" key
						// becomes the row's "photo".
						map.put("phone", obj.has("phone") ? obj.getString("phone") : "");
						map.put("email", obj.has("email") ? obj.getString("email") : "");
						map.put("photo", obj.has("pic") ? obj.getString("pic") : "");
						listMap.add(map);
						teacherGroupAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
				} finally {
					// The finally block closes the dialog on every onSuccess path, including parse
					// errors.
					dismissLoadingDialog();
				}
			}

			@Override
			public void onFail(String retCode, String retMsg) {
				dismissLoadingDialog();
			}
		};
		HttpUtils.RequestCallback saCallback = new HttpUtils.RequestCallback() {

			@Override
			public void onSuccess(JSONObject json) {
				try {
					if (json != null && "success".equalsIgnoreCase(json.getString("status"))) {
						JSONObject obj = json.getJSONObject("data");
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("title", "助教老师");
						map.put("name", obj.getString("name"));
						map.put("phone", obj.has("phone") ? obj.getString("phone") : "");
						map.put("email", obj.has("email") ? obj.getString("email") : "");
						map.put("photo", obj.has("pic") ? obj.getString("pic") : "");
						listMap.add(map);
						teacherGroupAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
				} finally {
					dismissLoadingDialog();
				}
			}

			@Override
			public void onFail(String retCode, String retMsg) {
				dismissLoadingDialog();
			}
		};
		// Both requests go out back to back with the same map; rows come from whichever callback
		// runs first.
		HttpUtils.requestPreTxServer(this, "sa-info.do", zhujiaoParam, saCallback);
		HttpUtils.requestPreTxServer(this, "cc-info.do", zhujiaoParam, ccCallback);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_teacher_group);
		listView = (ListView) findViewById(R.id.lv_info_teacher);
		Button letter = (Button) findViewById(R.id.btn_info_teacher_letter);
		letter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(InfoMailBoxActivity.class);
			}
		});
		// Runs after listView is bound, because initData sets the adapter on it.
		initData();
	}
}

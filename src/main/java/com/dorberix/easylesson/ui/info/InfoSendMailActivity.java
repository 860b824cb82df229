/*
 * Composes a message to one receiver chosen from a spinner and posts it to send-mail.do. onCreate
 * binds the views; if BaseApplication already holds both a teacher id and name, it fills the
 * spinner with that one teacher and sets type to "teacher", otherwise initData reads the "type"
 * extra. initData then fills the spinner from a fixed local entry ("kefu"), from sa-info.do ("sa")
 * or from my-teachers.do ("teacher"). personsName and teacherIds are index-aligned lists: the
 * spinner listener turns the selected position into chooseId. sendEmail sends chooseId with the
 * title, the content and a mail-type constant derived from type.
 */
package com.dorberix.easylesson.ui.info;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dorberix.easylesson.R;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.model.Contact;
import com.dorberix.easylesson.model.Result;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.ui.base.BaseApplication;
import com.dorberix.easylesson.utils.HttpUtils;
import com.dorberix.easylesson.utils.Tools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class InfoSendMailActivity extends BaseActivity{
	private TextView tv_info_send_sender;
	private EditText et_info_send_title,et_info_send_content;
	private Spinner sp_info_send_receiver;
	/**
	 * Holds "kefu", "sa" or "teacher"; sendEmail maps it to a mail-type constant and falls back to
	 * the teacher type for any other value or null.
	 */
	private String type;
	String id,name;
	/**
	 * personsName supplies the spinner labels, and teacherIds holds the id at the same index;
	 * every branch rebuilds both lists together so that positions stay aligned.
	 */
	List<String> personsName = null;
	private List<String> teacherIds = null; 
	/**
	 * Set only by SpinnerSelectedListener, so it stays null until the spinner reports a selection.
	 */
	private String chooseId;//当前选择老师ID
	private List<Contact> contactList;
	ArrayAdapter<String> adapter = null;
	@Override
	protected void initData() {
		// Without a "type" extra, no list is built and no request is sent.
		if(getIntent().getStringExtra("type")!=null){
			type = getIntent().getStringExtra("type");
			// The "kefu" receiver is built locally as a single entry with id "0", so no request is
			// made.
			if(type.equals("kefu")){
				personsName = new ArrayList<String>();
				teacherIds = new ArrayList<String>();
				personsName.add("张三");
				teacherIds.add("0");
				adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
						personsName);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// The listener is attached before the adapter, so the selection the spinner
				// reports for position 0 reaches it and sets chooseId to teacherIds.get(0).
				sp_info_send_receiver.setOnItemSelectedListener(new SpinnerSelectedListener()); 
				sp_info_send_receiver.setVisibility(View.VISIBLE);  
				sp_info_send_receiver.setAdapter(adapter);  
				adapter.notifyDataSetChanged();
				dismissLoadingDialog();
			}else if(type.equals("sa")){//这时候需要自己加载数据
				showLoadingDialog("加载数据");
				Map<String, Object> bizTextParams = new HashMap<String, Object>();
				bizTextParams.put("stoken", Constants.stoken);
				// "t" is the current time in milliseconds as a string, so it differs on every
				// request.
				bizTextParams.put("t", System.currentTimeMillis()+"");
				HttpUtils.requestPreTxServer(mContext, "sa-info.do", bizTextParams, new HttpUtils.RequestCallback(){

					@Override
					public void onSuccess(JSONObject json) {
						if(json!=null){							
							try{
								// The response must hold a "data" object with "name" and "id"; a
								// missing key throws, and the catch below closes the dialog
								// without filling the spinner.
								JSONObject data = json.getJSONObject("data");
								String name = data.getString("name");
								String id = data.getString("id");
								personsName = new ArrayList<String>();
								teacherIds = new ArrayList<String>();
								personsName.add(name);
								teacherIds.add(id);
								// The spinner and adapter changes are posted with runOnUiThread,
								// so they run on the main thread whichever thread calls onSuccess.
								runOnUiThread(new Runnable() {

		                            @Override
		                            public void run() {
		                            	adapter = new ArrayAdapter<String>(InfoSendMailActivity.this, android.R.layout.simple_spinner_item,
		                        				personsName);
		                        		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		                        		sp_info_send_receiver.setOnItemSelectedListener(new SpinnerSelectedListener()); 
		                        		sp_info_send_receiver.setVisibility(View.VISIBLE);
		                        		sp_info_send_receiver.setAdapter(adapter);
		                        		adapter.notifyDataSetChanged();
		                        		dismissLoadingDialog();
		                            }
		                        });
							}catch(Exception e){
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
			}else if(type.equals("teacher")){//这时候需要自己加载数据
				showLoadingDialog("加载数据");
				Map<String, Object> bizTextParams = new HashMap<String, Object>();
				bizTextParams.put("stoken", Constants.stoken);
				bizTextParams.put("t", System.currentTimeMillis()+"");
				HttpUtils.requestPreTxServer(mContext,  "my-teachers.do", bizTextParams, new HttpUtils.RequestCallback() {
					
					@Override
					public void onSuccess(JSONObject json) {
						if(json!=null){						
							try{
								// This local Type shadows the type field, which keeps the value
								// "teacher" for sendEmail.
								Type type = new TypeToken<List<Contact>>(){}.getType();
								// Parses the response into a Result whose data is read as the list
								// of Contact entries.
								Result<Contact> result = HttpUtils.getBeanList(json, type, false);
								contactList = result.getData();
								personsName = new ArrayList<String>();
								teacherIds = new ArrayList<String>();
								// Each contact adds its name and teacher id in the same order. For
								// example, two contacts give spinner positions 0 and 1, mapped to
								// teacherIds 0 and 1. A null list throws inside the try and ends
								// in the catch.
								for(Contact contact:contactList){
									personsName.add(contact.getName());
									teacherIds.add(contact.getTeacherid());
								}
								runOnUiThread(new Runnable() {

		                            @Override
		                            public void run() {
		                            	adapter = new ArrayAdapter<String>(InfoSendMailActivity.this, android.R.layout.simple_spinner_item,
		                        				personsName);
		                        		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		                        		sp_info_send_receiver.setOnItemSelectedListener(new SpinnerSelectedListener()); 
		                        		sp_info_send_receiver.setVisibility(View.VISIBLE);
		                        		sp_info_send_receiver.setAdapter(adapter);
		                        		adapter.notifyDataSetChanged();
		                        		dismissLoadingDialog();
		                            }
		                        });
							}catch(Exception e){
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
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_send_mail);
		tv_info_send_sender = (TextView) findViewById(R.id.tv_info_send_sender);
		et_info_send_title = (EditText) findViewById(R.id.et_info_send_title);
		et_info_send_content = (EditText) findViewById(R.id.et_info_send_content);
		sp_info_send_receiver = (Spinner) findViewById(R.id.sp_info_send_receiver);
		// id and name are assigned only when the application-wide values are non-empty; both must
		// be present to skip initData.
		if(Tools.isNotEmpty(BaseApplication.teacherid)){
			id = BaseApplication.teacherid;
		}
		if(Tools.isNotEmpty(BaseApplication.teachername)){
			name = BaseApplication.teachername;
		}
		if(Tools.isNotEmpty(name)&&Tools.isNotEmpty(id)){
			// A preset teacher forces the teacher mail type, whatever "type" extra the intent
			// carries.
			type = "teacher";
			personsName = new ArrayList<String>();
			teacherIds = new ArrayList<String>();
			personsName.add(name);
			teacherIds.add(id);
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
					personsName);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_info_send_receiver.setOnItemSelectedListener(new SpinnerSelectedListener()); 
			sp_info_send_receiver.setVisibility(View.VISIBLE);  
			sp_info_send_receiver.setAdapter(adapter);  
			adapter.notifyDataSetChanged();
		}else{
			// With no complete preset teacher, the receiver list depends on the intent's "type"
			// extra.
			initData();
		}
	}

	/**
	 * 发邮件
	 * @param v
	 */
	public void sendEmail(View v){
		String title = et_info_send_title.getText().toString();
		String content = et_info_send_content.getText().toString();
		// Both title and content must be non-empty for the send to go ahead; otherwise only a
		// toast is shown.
		if(!Tools.isEmpty(title)&&!Tools.isEmpty(content)){
			showLoadingDialog("正在发信");
			Map<String, Object> bizTextParams = new HashMap<String, Object>();
			bizTextParams.put("stoken", Constants.stoken);
			bizTextParams.put("title", title);
			bizTextParams.put("content", content);
			// Sends whatever chooseId holds at this moment, which is null if no selection was
			// reported.
			bizTextParams.put("teacherId",chooseId);
			String sendType;
			// The constant-first equals calls handle a null type, which falls through to the
			// teacher default.
			if("teacher".equals(type)){
				sendType=Constants.EMAIL_USER_TO_TEACHER;
			}else if("sa".equals(type)){
				sendType=Constants.EMAIL_USER_TO_SA;
			}else if("kefu".equals(type)){
				sendType= Constants.EMAIL_USER_TO_KEFU;
			}else{
				sendType=Constants.EMAIL_USER_TO_TEACHER;
			}
			bizTextParams.put("type",sendType );//默认是用户发送给老师
			HttpUtils.requestPreTxServer(mContext, "send-mail.do", bizTextParams, false, new HttpUtils.RequestCallback() {
				
				@Override
				public void onSuccess(JSONObject json) {
					dismissLoadingDialog();
					// The preset teacher is cleared on any success callback, before the json
					// check, so the next visit goes through initData unless the values are set
					// again.
					BaseApplication.teachername =null;
					BaseApplication.teacherid = null;
					// The toast and finish happen only for a non-null response; otherwise the
					// screen stays open with its input.
					if(json!=null){
						showCustomToast("发信成功");
						finish();
					}
				}
				
				@Override
				public void onFail(String retCode, String retMsg) {
					dismissLoadingDialog();
					// Failure shows the server's message and leaves the screen and its input in
					// place.
					showCustomToast(retMsg);
				}
			});
		}else{
			showCustomToast("标题或内容不能为空");
		}
	}

	/**
	 * Reads the outer teacherIds at selection time; pos is valid because the adapter was built
	 * from personsName, which has the same length.
	 */
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			chooseId = teacherIds.get(pos);
		}
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
}

/*
 * Shows a registration form whose age-range choices come from the server. On creation the screen
 * requests the age ranges and fills mList and arr in the same order, with a prompt entry in slot 0
 * of arr, so spinner position p maps to mList index p-1. The register button checks the age
 * choice, empty fields and the password match before it posts the form. On success it saves the
 * account, and the password only if "isRember" is set, then opens FinishRegisterActivity and
 * closes this screen.
 */
package com.dorberix.easylesson;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.utils.HttpUtils;
import com.dorberix.easylesson.utils.SharedPreferencesHelper;
import com.dorberix.easylesson.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

	private EditText chinaEdt;
	private EditText phoneEdt;
	private EditText passwordEdt;
	private EditText confirmPasswordEdt;
	private Button registerBtn;
	private AlertDialog myDialog;
	/**
	 * Holds one map per age range with "id" and "name" keys, in server order. Entry i backs
	 * spinner position i+1.
	 */
	private List<Map<String, String>> mList;
	private SharedPreferences sharedPreferences = SharedPreferencesHelper.get();
	/**
	 * Holds the id of the chosen age range. It stays null until a real range is picked and returns
	 * to null when the prompt entry is selected, which blocks registration.
	 */
	String ageId;
	private Spinner spAge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		// Must exist before initView, because the spinner listener and the age-range callback both
		// read or fill it.
		mList = new ArrayList<Map<String, String>>();
		initView();
	}

	@Override
	protected void initData() {

	}

	private void initView() {
		spAge = (Spinner) findViewById(R.id.register_account_age);

		spAge.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the prompt, so real entries are shifted by one; picking position 2
				// reads mList.get(1).
				if (position > 0) {
					ageId = mList.get(position - 1).get("id");
				} else {// 请选择年龄段
					ageId = null;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		myDialog = new AlertDialog.Builder(this).create();
		chinaEdt = (EditText) findViewById(R.id.register_china_name);
		passwordEdt = (EditText) findViewById(R.id.register_password_edt);
		phoneEdt = (EditText) findViewById(R.id.register_account_edt);
		confirmPasswordEdt = (EditText) findViewById(R.id.register_confirm_password_edt);
		registerBtn = (Button) findViewById(R.id.register_btn);
		// The loading dialog is dismissed in the success path, in the JSON error path and in
		// onFail.
		showLoadingDialog("加载数据");
		Map<String, Object> bizTextParams = new HashMap<String, Object>();
		HttpUtils.requestPreTxServer(mContext, "freeclass/agerange.do",
				bizTextParams, new HttpUtils.RequestCallback() {
					@Override
					public void onSuccess(JSONObject json) {
						dismissLoadingDialog();
						try {
							if (json != null) {
								JSONArray jsonArray = json
										.getJSONArray("data");
								// One extra slot is reserved for the prompt; three ranges give a
								// length of 4, with names at indices 1 to 3.
								arr = new String[jsonArray.length() + 1];
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray
											.getJSONObject(i);
									Map<String, String> map = new HashMap<String, String>();
									map.put("id", jsonObject.getString("id"));
									map.put("name", jsonObject.getString("name"));
									mList.add(map);
									arr[i + 1] = jsonObject.getString("name");
								}
								arr[0] = "请选择年龄段";
								// The spinner has no adapter until this runs, so it stays empty if
								// the request fails.
								showAge();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							dismissLoadingDialog();
						}
					}

					@Override
					public void onFail(String retCode, String retMsg) {
						dismissLoadingDialog();
					}
				});

		registerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The age check runs first, so no text field is read while no range is chosen.
				if (Tools.isEmpty(ageId)) {
					showCustomToast("请选择年龄段");
					return;
				}
				final String chinaNameStr = chinaEdt.getText().toString().trim();
				final String passwordStr = passwordEdt.getText().toString().trim();
				final String phoneStr = phoneEdt.getText().toString().trim();
				String confirmPasswordStr = confirmPasswordEdt.getText().toString().trim();
				// Values are trimmed first, so a field holding only spaces counts as empty.
				if (TextUtils.isEmpty(chinaNameStr)
						|| TextUtils.isEmpty(passwordStr)
						|| TextUtils.isEmpty(confirmPasswordStr)
						|| TextUtils.isEmpty(phoneStr)) {
					myDialog.show();
					myDialog.getWindow().setContentView(R.layout.login_dialog);
					myDialog.getWindow().findViewById(R.id.login_dialog_close_btn)
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									myDialog.dismiss();
								}
							});
				} else {
					// A mismatch reuses the same dialog layout as the missing-field case.
					if (!passwordStr.equals(confirmPasswordStr)) {
						myDialog.show();
						myDialog.getWindow().setContentView(R.layout.login_dialog);
						myDialog.getWindow().findViewById(R.id.login_dialog_close_btn)
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										myDialog.dismiss();
									}
								});
					} else {
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("agerangeid", ageId); 
						params.put("chinesename", chinaNameStr);
						params.put("phone2", phoneStr);
						params.put("password", passwordStr);
						// Both password keys get passwordStr, which is safe only because it was
						// just found equal to the confirmation.
						params.put("password2", passwordStr);
						params.put("salesid", 85880118);
						params.put("name", chinaNameStr);
						HttpUtils.requestPreTxServer(mContext, params, false,
								new HttpUtils.RequestCallback() {
									@Override
									public void onSuccess(JSONObject json) {
										try {
											if (json != null) {
												String status = json.getString("status");
												// Only the status "success" leads anywhere; any
												// other status ends silently with no message.
												if (status.equals("success")) {
													Bundle bundle = new Bundle();
													bundle.putString("count", chinaNameStr);
													showCustomToast("注册成功");
													
													SharedPreferences.Editor edit = sharedPreferences.edit();
													edit.putString("account", phoneStr);
													// 只有用户选了记住密码时才保存密码
													edit.putString("password",
															sharedPreferences.getBoolean("isRember", false) ? passwordStr : "");
													edit.commit();
													// The Chinese name travels to the next screen under
													// the key "count".
													startActivity(FinishRegisterActivity.class, bundle);
													finish();
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onFail(String retCode, String retMsg) {
										showCustomToast(retMsg);
									}
								});
					}
				}
			}
		});
	}

	/**
	 * Filled by the age-range callback and read only by showAge.
	 */
	String[] arr = null;

	/**
	 * Binds arr to a simple spinner adapter; it must run after arr is fully filled, including slot
	 * 0.
	 */
	protected void showAge() {
		ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, arr);
		spAge.setAdapter(arr_adapter);
	}
}

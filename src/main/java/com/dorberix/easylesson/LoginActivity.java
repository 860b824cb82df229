/*
 * Drives the login screen. onCreate builds a dialog, fires a background registration check and
 * wires the remember-password checkbox to the "isRember" preference. It then binds views and
 * listeners and restores the saved account and password when that flag is set. The login button
 * sends the account and a timestamped MD5 token to login.do. On success the returned session
 * token, name and account ID go into Constants, the credentials go into preferences, and the home
 * screen opens.
 */
package com.dorberix.easylesson;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.ui.HomeActivity;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.utils.HttpUtils;
import com.dorberix.easylesson.utils.HttpUtils.RequestCallback;
import com.dorberix.easylesson.utils.MD5;
import com.dorberix.easylesson.utils.SharedPreferencesHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 * 
 */
public class LoginActivity extends BaseActivity {
	private EditText accountEdt;
	private EditText passwordEdt;
	private Button loginBtn;
	private TextView registerTxt;
	private TextView forgetPasswordTxt;
	private CheckBox cb_rember_passord;
	/**
	 * Created once in onCreate and shown only when the registration check reports a matching
	 * status.
	 */
	private AlertDialog myDialog;
	public SharedPreferences sharedPreferences = SharedPreferencesHelper.get();
	private boolean isRegistered = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		myDialog = new AlertDialog.Builder(this).create();
		// checkRegister runs before the views are bound; its callback touches only myDialog, which
		// is created on the line before.
		checkRegister();
		cb_rember_passord = (CheckBox) findViewById(R.id.cb_rember_passord);
		cb_rember_passord.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Each toggle is saved at once with commit, so LauncherActivity sees the current
				// choice on the next start.
				if(isChecked) {
					sharedPreferences.edit().putBoolean("isRember", true).commit();
				} else {
					sharedPreferences.edit().putBoolean("isRember", false).commit();  
				}
			}
		});
		initView();
		initData();
		// setChecked below fires the listener registered above, which rewrites the same value, so
		// the flag and the box stay in step.
		boolean isRember = sharedPreferences.getBoolean("isRember", false);
		if(isRember) {
			cb_rember_passord.setChecked(true);
			// If the box was unchecked at the last successful login, the saved password is the
			// empty string, so only the account is filled in.
			String accountStr = sharedPreferences.getString("account", "");
			String passwordStr = sharedPreferences.getString("password", "");
			accountEdt.setText(accountStr);
			passwordEdt.setText(passwordStr);
		} else {
			cb_rember_passord.setChecked(false);
		}
	}
	
	private void checkRegister() {
		Map<String, Object> params = new HashMap<String, Object>();
		// This overload takes a tag and a full URL, unlike the login call, which passes a path and
		// a boolean.
		HttpUtils.requestPreTxServer("test",mContext,"http://www.registry.example/check.txt", params, new RequestCallback() {
			@Override
			public void onSuccess(JSONObject json) {
					try {
						if (json != null) {
							// Only a matching status blocks the screen; any other response,
							// including null, leaves login usable.
							if(json.getString("status").equals("focusone")) {
								myDialog.show();
								myDialog.setCancelable(false); // 设置点击屏幕Dialog不消失
								// The dialog's layout is replaced after show(), because an
								// AlertDialog sets up its window content when it is first shown.
								myDialog.getWindow().setContentView(R.layout.login_dialog);
								TextView tv_tips = ((TextView)myDialog.getWindow().findViewById(R.id.tv_tips));
								tv_tips.setText("软件未注册,请拨打 400-000-0000联系管理员");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
			@Override
			public void onFail(String retCode, String retMsg) {
				// A failed check only produces a toast, and login stays usable.
				dismissLoadingDialog();
				showCustomToast(retMsg);
			}
		});
	}

	private void initView() {
		accountEdt = (EditText) findViewById(R.id.login_account_edt);
		passwordEdt = (EditText) findViewById(R.id.login_password_edt);
		loginBtn = (Button) findViewById(R.id.login_btn);
		registerTxt = (TextView) findViewById(R.id.login_register_txt);
		forgetPasswordTxt = (TextView) findViewById(R.id.login_forgeet_password_txt);
		registerTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					startActivity(RegisterActivity.class);
			}
		});
		forgetPasswordTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(ForgetPasswordActivity.class);
			}
		});
		loginBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingDialog("正在验证...");
				// Both fields are trimmed, so leading or trailing spaces in the password are not
				// part of the token.
				final String accountStr = accountEdt.getText().toString().trim();
				final String passwordStr = passwordEdt.getText().toString().trim();
				Map<String, Object> params = new HashMap<String, Object>();
				String t = System.currentTimeMillis()+"";
				// Uses the same token scheme as LauncherActivity.hideLogin, so the two must change
				// together or silent login will stop matching.
				params.put("utoken", MD5.encrypByMd5(accountStr+MD5.encrypByMd5(passwordStr)+"1234567812345678"+t));//utoken   加密密钥  身份验证
				params.put("loginid", accountStr);//登录账号
				params.put("t", t);//时间戳
				HttpUtils.requestPreTxServer(mContext,"login.do", params, true,  
						new RequestCallback() {
					@Override
					public void onSuccess(JSONObject json) {
						dismissLoadingDialog();
						if (json == null) {
							showCustomToast("账号或密码错误");
						}else {
							try {
								// The status must equal "success" exactly; any other value shows
								// the generic wrong-credentials toast.
								if (json.getString("status").equals("success")) {
									Constants.stoken = json.getString("stoken");
									Constants.name =  json.getJSONObject("data").getString("name");
									Editor editor = sharedPreferences.edit();
									editor.putString("account", accountStr);
									// 只有勾选记住密码时才保存密码
									editor.putString("password", cb_rember_passord.isChecked() ? passwordStr : "");
									// commit writes synchronously before the activity finishes, so
									// the launcher's next read sees the new account.
									editor.commit();
									Constants.ID = accountStr;
									startActivity(HomeActivity.class);
									finish();
								}else{
									showCustomToast("账号或密码错误");
								}
							} catch (JSONException e) {
								// JSON missing an expected key ends here after the loading dialog
								// was dismissed, with no toast.
								e.printStackTrace();
							}
						}
					}
					
					@Override
					public void onFail(String retCode, String retMsg) {
						dismissLoadingDialog();
						// The user stays on this screen with the server or network message shown
						// and can retry.
						showCustomToast(retMsg);
					}
				});
			}
		});
	}
	
	@Override
	protected void initData() {
	}

}

/*
 * Shows a referral form next to a web page and sends a referral to the server. On creation,
 * initView wires the controls, sets up and loads the WebView, and requests the list of age ranges.
 * When that reply arrives, the ids go into mList and the names into arr behind a hint entry at
 * index 0, and showAge binds arr to the spinner. Choosing a spinner row stores the matching id in
 * ageId. The confirm button needs ageId, then checks the text fields and posts the referral,
 * closing the activity on a "success" status; other failures reuse the single myDialog.
 */
package com.dorberix.easylesson.ui.notice;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.utils.HttpUtils;
import com.dorberix.easylesson.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendActivity extends BaseActivity {

	private EditText
			passwordEdt,
			nameEdt,
			phoneEdt,
			confirmPasswordEdt;
	private Spinner spAge;
	private AlertDialog myDialog;
	private Button okBtn;
	private WebView web;
	private ScrollView scrollView;
	private ImageView scrollUp;
	/**
	 * One map per age range with "id" and "name" keys, in server order; entry i matches spinner
	 * position i+1 because position 0 holds the hint.
	 */
	private List<Map<String, String>> mList;
	/**
	 * Id of the chosen age range, or null while the hint row is selected; the confirm button sends
	 * nothing while it is empty.
	 */
	String ageId;
	/**
	 * Spinner labels; stays null until the age-range request succeeds.
	 */
	String []arr=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		mList=new ArrayList<Map<String,String>>();
		initView();
	}

	@Override
	protected void initData() {
		
	}

	private void initView() {
		passwordEdt = (EditText) findViewById(R.id.recommend_password_edt);
		confirmPasswordEdt = (EditText) findViewById(R.id.recommend_password_again_edt);
		spAge = (Spinner) findViewById(R.id.register_account_age);
		spAge.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// position 0 is the "please select" hint entry
				if(position>0){
					// Example: with ranges A and B, arr is [hint, A, B], so position 2 reads
					// mList.get(1), the id of B.
					ageId=mList.get(position-1).get("id");
				}else{
					ageId=null;
				}
				
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		// Created once and reused for every error; each use replaces its content view with a
		// layout and binds the close button again.
		myDialog = new AlertDialog.Builder(this).create();
		nameEdt = (EditText) findViewById(R.id.recommend_name_edt);
		phoneEdt = (EditText) findViewById(R.id.recommend_phone_edt);
		okBtn = (Button) findViewById(R.id.recommend_ok_btn);
		web = (WebView) findViewById(R.id.recommend_web);
		scrollView = (ScrollView) findViewById(R.id.recommend_sv);
		scrollUp = (ImageView) findViewById(R.id.recomend_scroll_up);

		scrollUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scrolls back to offset 1, just below the top, 300 ms after the tap; the posted
				// Runnable runs on the UI thread.
				scrollView.postDelayed(new Runnable() {

					public void run() {
						scrollView.scrollTo(0, 1);
					}
				}, 300);

			}
		});
		WebSettings webSettings = web.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		web.setInitialScale(120);

		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setLoadWithOverviewMode(true);

		// pick the default zoom level from the screen density
		DisplayMetrics metrics = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(metrics);  
		int mDensity = metrics.densityDpi;  
		Log.d("webview", "densityDpi = " + mDensity);  
		// High, extra-high and TV densities zoom FAR, low zooms CLOSE, and medium or any other
		// density uses MEDIUM.
		if (mDensity == DisplayMetrics.DENSITY_HIGH) {  
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);  
		} 
		else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {  
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);  
		} 
		else if (mDensity == DisplayMetrics.DENSITY_LOW) {  
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);  
		}else if(mDensity == DisplayMetrics.DENSITY_XHIGH){
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);  
		}else if(mDensity == DisplayMetrics.DENSITY_TV){
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);  
		}else{
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);  
		} 

		web.loadUrl("http://www.course-portal.example/e/myzone/payment/indexok.html");

		// This replaces the SINGLE_COLUMN layout set above, so NARROW_COLUMNS is the one in
		// effect.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		
		showLoadingDialog("加载数据");
		Map<String, Object> bizTextParams = new HashMap<String, Object>();		
		// Sends no parameters; the reply's "data" array fills mList and arr.
		HttpUtils.requestPreTxServer(mContext, "freeclass/agerange.do",bizTextParams, new HttpUtils.RequestCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				dismissLoadingDialog();
				if (json != null) {
					try {
						JSONArray data = json.getJSONArray("data");
						// One slot more than the ranges so index 0 can hold the hint; names start
						// at index 1.
						arr=new String[data.length()+1];
						for (int i = 0; i < data.length(); i++) {
							JSONObject jo=data.getJSONObject(i);
							Map<String, String> map=new HashMap<String, String>();
							map.put("id", jo.getString("id"));
							map.put("name", jo.getString("name"));
							mList.add(map);
							arr[i+1]=jo.getString("name");
						}
						arr[0]="请选择年龄段";
						// Runs only after the whole array parses; on a JSONException showAge is
						// skipped and the spinner gets no adapter.
						showAge();
					} catch (JSONException e) {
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
		
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The age range is checked first, before any text field is read.
				if(Tools.isEmpty(ageId)){
					showCustomToast("请选择年龄段");
				}else{
					final String nameStr = nameEdt.getText().toString();
					final String phoneStr = phoneEdt.getText().toString();
					// Only the two password fields are trimmed; name and phone are sent as typed.
					final String passwordStr = passwordEdt.getText().toString().trim();
					final String confirmPasswordStr = confirmPasswordEdt.getText().toString().trim();
					
					
					// Any empty field shows the login_dialog layout with a close button, and
					// nothing is sent.
					if (TextUtils.isEmpty(nameStr) || TextUtils.isEmpty(phoneStr) || TextUtils.isEmpty(confirmPasswordStr) || TextUtils.isEmpty(phoneStr)) {
						myDialog.show();
						myDialog.getWindow().setContentView(R.layout.login_dialog);
						
						myDialog.getWindow().findViewById(R.id.login_dialog_close_btn).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								myDialog.dismiss();
							}
						});
					} else if (!passwordStr.equals(confirmPasswordStr)) {
						// Passwords that differ after trimming show the same dialog layout.
						myDialog.show();
						myDialog.getWindow().setContentView(R.layout.login_dialog);
						
						myDialog.getWindow().findViewById(R.id.login_dialog_close_btn).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								myDialog.dismiss();
							}
						});
					} else {
						// The trimmed password is sent under both password keys, and the name
						// under both chinesename and name; recommder carries the current user's id
						// from Constants.
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("agerangeid", ageId);
						params.put("chinesename", nameStr);
						params.put("phone2", phoneStr);
						params.put("password", passwordStr);
						params.put("password2", passwordStr);
						params.put("salesid", 85880118);
						params.put("name", nameStr);
						params.put("recommder", Constants.ID);//推荐人id
						HttpUtils.requestPreTxServer(mContext, params, false,new HttpUtils.RequestCallback() {
									@Override
									public void onSuccess(JSONObject json) {
										if (json != null) {
											try {
												String status = json.getString("status");
												// Only a "success" status closes the screen; any
												// other status shows the recommand_dialog layout,
												// and a reply without "status" is caught and only
												// logged.
												if (status.equals("success")) {
													showCustomToast("推荐成功");
													finish();
												} else {
													myDialog.show();
													myDialog.getWindow().setContentView(R.layout.recommand_dialog);
		
													myDialog.getWindow().findViewById(R.id.login_dialog_close_btn).setOnClickListener(new View.OnClickListener() {
		
														@Override
														public void onClick(View v) {
															myDialog.dismiss();
														}
													});
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}

									@Override
									public void onFail(String retCode, String retMsg) {
										// A failed request shows the server's message as a toast
										// and leaves the form filled in.
										showCustomToast(retMsg);
									}
								});
					}
				}
			}
		});
	}
	 
	/**
	 * Binds arr to the spinner; it needs arr to be filled first, and setting the adapter resets
	 * the selection to the hint row.
	 */
	protected void showAge() {
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arr);
		spAge.setAdapter(arrayAdapter);
	}
	
}

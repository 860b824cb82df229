/*
 * Shows the daily morning English text for a chosen date and type. initView wires a date picker
 * and a type spinner; each change updates chooseDate or englishType and then calls initData.
 * initData posts the order id, day and type to the server. The reply's data.content is split into
 * a word line and a sentence line for two text views, and when parsing fails the fail layout
 * replaces them.
 */
package com.dorberix.easylesson.ui.knowledge;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.utils.DateUtil;
import com.dorberix.easylesson.utils.HttpUtils;
import com.dorberix.easylesson.utils.PreferenceUtil;
import com.dorberix.easylesson.widget.DateTimePicker;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 早晨英语
 */
public class MorningEnglishActivity extends BaseActivity {
	private Spinner spAge;
	private View tv_test_tip_content;
	private TextView tv_test_tip_title;
	private View failLayout;
	private TextView tv_sentence;
	private TextView tv_word;
	
	private DateTimePicker mDateTimePicker;
	/**
	 * Holds the picked date; only the year, month and day are set from the picker.
	 */
	private Calendar mDate = Calendar.getInstance();//当前日期时间
	String chooseDate = null;//选择的日期
	/**
	 * Spinner positions map to types starting at "1", so position 0 gives "1" and position 2 gives
	 * "3".
	 */
	String englishType = "1";// default
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_morning_english);
		initView();
	}

	private void initView() {
		spAge = (Spinner) findViewById(R.id.register_account_age);
		tv_test_tip_content = findViewById(R.id.tv_test_tip_content);
		tv_test_tip_title = (TextView) findViewById(R.id.tv_test_tip_title);
		failLayout = findViewById(R.id.failLayout);
		tv_sentence=(TextView)findViewById(R.id.tv_sentence);
		tv_word=(TextView)findViewById(R.id.tv_word);
		
		//日期选择器
		mDateTimePicker = new DateTimePicker(mContext);
		// Minutes are switched off, and the listener below uses only the year, month and day.
		mDateTimePicker.setMinuteEnable(false);
		mDateTimePicker.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {
			@Override
			public void onDateTimeChanged(DateTimePicker view, int year, int month, int day, int hour, int minute) {
				mDate.set(Calendar.YEAR, year);
				mDate.set(Calendar.MONTH, month);
				mDate.set(Calendar.DAY_OF_MONTH, day);
				// chooseDate is rebuilt from mDate after each change and is sent as "day" by
				// initData.
				chooseDate = DateUtil.date2String(mDate.getTime());
				initData();
			}
		});
		mDate.setTimeInMillis(System.currentTimeMillis());
		((LinearLayout) findViewById(R.id.ll)).addView(mDateTimePicker);
		// The starting date is today. onCreate does not call initData directly, so requests come
		// only from the picker and spinner listeners.
		chooseDate = DateUtil.getCurrentDate();
		
		//spAge监听
		spAge.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				englishType = (position+1) + "";
				// The chosen type is also saved in preferences under "englishType".
				PreferenceUtil.putString("englishType", englishType);
				initData();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
	}
	
	@Override
	protected void initData() {
		showLoadingDialog("加载数据");
		
		Map<String, Object> bizTextParams = new HashMap<String, Object>();
		bizTextParams.put("stoken", Constants.stoken);
		// "t" carries the current time in milliseconds, so each request has a different value.
		bizTextParams.put("t", System.currentTimeMillis() + "");
		// This may be null; KnowledgeActivity opens this screen only when an order id exists.
		bizTextParams.put("orderId", getCurrentOrderId());
		bizTextParams.put("day", chooseDate);
		bizTextParams.put("type", englishType);
		
		HttpUtils.requestPreTxServer(mContext, "daily-sms.do", bizTextParams, new HttpUtils.RequestCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				MorningEnglishActivity.this.dismissLoadingDialog();
				if (json == null) {
					return;
				}
				try {
					// getJSONObject and getString throw JSONException when "data" or "content" is
					// missing, which sends control to the catch that shows the fail layout.
					JSONObject jsonObj = json.getJSONObject("data");
					final String content = jsonObj.getString("content");
					failLayout.setVisibility(View.GONE);
					tv_sentence.setVisibility(View.VISIBLE);
					tv_word.setVisibility(View.VISIBLE);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissLoadingDialog();
							// content is lines split by CRLF: line 0 holds words, line 1 the
							// sentence; a day with one line has no sentence.
							String[] lines = content.split("\r\n");
							String sentence = lines.length > 1 ? lines[1] : "";
							tv_sentence.setText(sentence);
							// Each double space in the first line becomes a line break, so "apple
							// banana" shows as two lines.
							String words = content.split("\r\n")[0].replaceAll("  ", "\n");
							tv_word.setText(words);//第一段话带换行
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// After a failure, the tip title shows that there is no data, the fail layout
					// appears, and the word, sentence and tip content views are hidden.
					tv_test_tip_title.setText("没有数据");
					failLayout.setVisibility(View.VISIBLE);
					tv_sentence.setVisibility(View.GONE);
					tv_word.setVisibility(View.GONE);
					tv_test_tip_content.setVisibility(View.GONE);
					MorningEnglishActivity.this.dismissLoadingDialog();
				}
			}
			
			@Override
			public void onFail(String retCode, String retMsg) {
				// A failed request only closes the dialog, and the text views keep what they
				// showed before.
				MorningEnglishActivity.this.dismissLoadingDialog();
			}
		});
	}
	
}

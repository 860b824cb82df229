/*
 * Shows a daily English topic as HTML fetched from the server for a chosen day and topic type.
 * initView wires the views, a day-only date picker and the WebView, and sets chooseDate to today;
 * onCreate then attaches the spinner listener. Each spinner selection or picker change updates the
 * shared field englishType or chooseDate and calls initData. initData posts both to
 * "daily-topic.do" and either renders the returned content in the WebView or swaps in the failure
 * layout.
 */
package com.dorberix.easylesson.ui.knowledge;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.utils.DateUtil;
import com.dorberix.easylesson.utils.HttpUtils;
import com.dorberix.easylesson.widget.DateTimePicker;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DailyTopicsActivity extends BaseActivity {

    private WebView webView;
    private Spinner spAge;
    private DateTimePicker mDateTimePicker;
    private Calendar mDate = Calendar.getInstance();
    /**
     * Day string sent as the "day" parameter, reformatted from mDate on every picker change.
     */
    String chooseDate = null;
    /**
     * Value sent as "topictype"; it is one-based, derived from the zero-based spinner position.
     */
    String englishType = "1";
    private TextView tv_test_tip_title;
    private View tv_test_tip_content;
    /**
     * Shown in place of the WebView when the response lacks the fields initData expects.
     */
    private View failLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_topics);
        // Must run before the listener below, because spAge is only assigned inside initView.
        initView();

        spAge.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The int addition happens before the string concatenation, so position 2 gives
                // 2+1=3 and then "3", not "21".
                englishType = position + 1+"";
                initData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initView() {
        spAge = (Spinner) findViewById(R.id.register_account_age);
        tv_test_tip_content =  findViewById(R.id.tv_test_tip_content);
        tv_test_tip_title = (TextView) findViewById(R.id.tv_test_tip_title);
        failLayout = findViewById(R.id.failLayout);
        webView = (WebView) findViewById(R.id.tv_sentence);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this same view and returning true keeps taps on links inside
                // the page instead of handing them to another app.
                view.loadUrl(url);
                return true;
            }
        });
        mDateTimePicker = new DateTimePicker(mContext);
        // Only the date matters here; the listener below copies year, month and day and ignores
        // hour and minute.
        mDateTimePicker.setMinuteEnable(false);
        mDateTimePicker.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {

            @Override
            public void onDateTimeChanged(DateTimePicker view, int year, int month,
                                          int day, int hour, int minute) {
                // Only the date fields of mDate change, the time of day already in it is kept, and
                // date2String then formats the result for the request.
                mDate.set(Calendar.YEAR, year);
                mDate.set(Calendar.MONTH, month);
                mDate.set(Calendar.DAY_OF_MONTH, day);
                chooseDate = DateUtil.date2String(mDate.getTime());
                initData();
            }

        });
        mDate.setTimeInMillis(System.currentTimeMillis());
        ((LinearLayout)findViewById(R.id.ll)).addView(mDateTimePicker);

        // Set in initView so that any request made before the picker is touched still carries
        // today's date rather than null.
        chooseDate = DateUtil.getCurrentDate();
    }
    @Override
    protected void initData() {
        showLoadingDialog("加载数据");
        // t is the current time in milliseconds as a string; the other values come from shared
        // constants, the current order and the two selection fields.
        Map<String, Object> bizTextParams 	= new HashMap<String, Object>();
        bizTextParams.put("stoken", 		Constants.stoken);
        bizTextParams.put("t", 				System.currentTimeMillis()+"");
        bizTextParams.put("orderId", 		getCurrentOrderId());
        bizTextParams.put("day", 		chooseDate);
        bizTextParams.put("topictype", 		englishType);

        HttpUtils.requestPreTxServer(mContext, "daily-topic.do", bizTextParams,  new HttpUtils.RequestCallback() {

            @Override
            public void onSuccess(JSONObject json) {
                dismissLoadingDialog();
                // A null response only dismisses the dialog above and leaves the views as they
                // were.
                if(json != null){
                    try {
                        // getJSONObject and getString throw when a key is absent, so a response
                        // without data or data.content goes straight to the catch block.
                        final String content = json.getJSONObject("data").getString("content");
                        // a missing keyword counts as no data
                        json.getJSONObject("data").getString("keyword");
                        failLayout.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                        // content is final so the Runnable can capture it; the page is loaded from
                        // the main thread through runOnUiThread.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                dismissLoadingDialog();
                                // A null base URL with "text/html" and "UTF-8" renders content as
                                // an HTML string instead of fetching a page.
                                webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception, a missing key included, shows the no-data title and hides
                        // both the WebView and the tip body.
                        tv_test_tip_title.setText("没有数据");
                        failLayout.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.GONE);
                        tv_test_tip_content.setVisibility(View.GONE);
                        dismissLoadingDialog();
                    }
                }
            }

            @Override
            public void onFail(String retCode, String retMsg) {
                // On failure only the dialog is dismissed; whatever the WebView or the fail layout
                // showed before stays on screen.
                dismissLoadingDialog();
            }
        });
    }

}

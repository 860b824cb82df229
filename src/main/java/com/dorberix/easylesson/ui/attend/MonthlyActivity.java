/*
 * Loads the user's monthly reports from the "monthly-comments.do" endpoint and shows them as
 * groups in an expandable list. Tapping a child row opens MonthlyDetailActivity with the chosen
 * report. onCreate must run initView before initData, because the request callback writes to the
 * views and to mAdapter that initView sets up. Parsed MonthlyItem objects go into mData, the list
 * handed to ExpandAdapter, and onChildClick reads from that same list.
 */
package com.dorberix.easylesson.ui.attend;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.adapter.ExpandAdapter;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.model.MonthlyItem;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonthlyActivity extends BaseActivity implements ExpandableListView.OnChildClickListener {
    private View failLayout, tv_test_tip_content;
    private TextView tv_test_tip_title;
    private ExpandableListView expandableListView;
    private ExpandAdapter mAdapter = null;
    /**
     * Filled only by initData's success callback and indexed by group position in onChildClick.
     */
    private List<MonthlyItem> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthly);

        initView();
        initData();
    }

    private void initView() {
        failLayout = findViewById(R.id.failLayout);
        tv_test_tip_content = findViewById(R.id.tv_test_tip_content);
        tv_test_tip_title = (TextView) findViewById(R.id.tv_test_tip_title);

        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        mAdapter = new ExpandAdapter(MonthlyActivity.this, mData);
        expandableListView.setAdapter(mAdapter);
        expandableListView.setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS);
        expandableListView.setOnChildClickListener(this);
    }

    @Override
    protected void initData() {
        showLoadingDialog("加载数据");
        Map<String, Object> bizTextParams = new HashMap<>();
        bizTextParams.put("stoken", Constants.stoken);
        bizTextParams.put("orderId", getCurrentOrderId());
        // The request carries the session token and the current order id. On failure the loading
        // dialog is dismissed and the list stays empty.
        HttpUtils.requestPreTxServer(mContext, "monthly-comments.do", bizTextParams, new HttpUtils.RequestCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                dismissLoadingDialog();
                if (null != json) {
                    try {
                        JSONArray data = new JSONArray();
                        try {
                            // "data" may arrive as an array or as a single object. getJSONArray
                            // throws for an object, and the fallback wraps that object into a
                            // one-element array so both shapes go through the same loop.
                            data = json.getJSONArray("data");
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If "data" is neither an array nor an object, this throws as well and
                            // the outer JSONException catch handles it.
                            JSONObject json1 = json.getJSONObject("data");
                            if (null != json1)
                                data.put(json1);
                        }
                        // An empty array puts the "no data" title in failLayout and hides the tip
                        // content, leaving the list untouched.
                        if (null == data || data.length() == 0) {
                            tv_test_tip_title.setText("没有数据");
                            failLayout.setVisibility(View.VISIBLE);
                            tv_test_tip_content.setVisibility(View.GONE);
                            return;
                        }

                        for (int i = 0; i < data.length(); i++) {
                            // Every key is read with getString, so a report missing any of these
                            // fields throws JSONException and ends the loop. Reports parsed before
                            // it stay in mData, but the adapter refresh below is skipped.
                            JSONObject jo = data.getJSONObject(i);
                            MonthlyItem monthly = new MonthlyItem();
                            monthly.setIdx(jo.getString("idx"));
                            monthly.setBegindate(jo.getString("begindate"));
                            monthly.setFinaldate(jo.getString("finaldate"));
                            monthly.setSummary(jo.getString("summary"));
                            monthly.setListeningt(jo.getString("listeningt"));
                            monthly.setSpeakingt(jo.getString("speakingt"));
                            monthly.setPronunciationt(jo.getString("pronunciationt"));
                            monthly.setVocabulary(jo.getString("vocabulary"));
                            monthly.setGrammart(jo.getString("grammart"));
                            monthly.setSamemo(jo.getString("samemo"));
                            monthly.setReportdate(jo.getString("reportdate"));
                            monthly.setAveragelevel(jo.getString("averagelevel"));
                            monthly.setTeacher(jo.getString("teacher"));
                            monthly.setS(jo.getString("s"));
                            monthly.setL(jo.getString("l"));
                            monthly.setP(jo.getString("p"));
                            monthly.setV(jo.getString("v"));
                            monthly.setG(jo.getString("g"));
                            mData.add(monthly);
                        }
                        // The adapter is told about the new data on the UI thread, only after all
                        // items have been added.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyDataSetChanged();
                            }
                        });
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
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Bundle bundle = new Bundle();
        // Only groupPosition selects the report, so every child of a group opens the same one. It
        // is passed under the "monthly" key that MonthlyDetailActivity reads in onCreate.
        bundle.putSerializable("monthly", mData.get(groupPosition));
        startActivity(MonthlyDetailActivity.class, bundle);
        return true;
    }
}

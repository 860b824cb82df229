/*
 * Shows one monthly report as header fields, a bar chart of five scores and a list of written
 * appraisals, with buttons to step to the previous or next report. onCreate reads the report from
 * the "monthly" extra. Then initView creates the two lists and shows the header, initData fills
 * the lists from the report, initBarChart builds the chart from mInfoList, and monthlyComments
 * fetches every report into mData. The order matters: initData appends to lists that initView
 * creates, and getBarData reads what initData wrote. showMonth later swaps the current report for
 * a neighbour from mData and reruns the same steps.
 */
package com.dorberix.easylesson.ui.attend;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.dorberix.easylesson.R;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.model.MonthlyItem;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.utils.BarchartValueFormatter;
import com.dorberix.easylesson.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonthlyDetailActivity extends BaseActivity implements OnChartValueSelectedListener,
        View.OnClickListener {
    private BarChart mChart;
    private ScrollView scrollView;
    private Button scrollUp, previousMonth, nextMonth;
    private TextView studentName, tips, studentLevel, teacherName, period, book, attendance, consultant;
    private ListView listView;
    private MonthlyDetailAdapter mdAdapter;

    /**
     * Rows for the appraisal list: six maps per report, the five chart maps plus a Grammar row.
     */
    private List<Map<String,Object>> appraisalTypeList = null ;
    /**
     * Bar data for the chart: five maps per report, each holding the "name" label and the "count"
     * score that getBarData reads.
     */
    private List<Map<String,Object>> mInfoList = null ;

    /**
     * The report on screen; it starts as the intent extra and is replaced by showMonth.
     */
    private MonthlyItem monthly;
    /**
     * Every report returned by monthlyComments, used only as the pool showMonth searches. It stays
     * empty until that request succeeds.
     */
    private List<MonthlyItem> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthly_detail);
        // Null when the extra is missing; initView and initData both check for that.
        monthly = (MonthlyItem) getIntent().getSerializableExtra("monthly");
        initView();
        initData();
        initBarChart();
        monthlyComments();
    }

    private void initView() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollUp = (Button) findViewById(R.id.up);
        previousMonth = (Button) findViewById(R.id.previousMonth);
        nextMonth = (Button) findViewById(R.id.nextMonth);
        studentName = (TextView) findViewById(R.id.studentName);
        tips = (TextView) findViewById(R.id.tips);
        studentLevel = (TextView) findViewById(R.id.studentLevel);
        teacherName = (TextView) findViewById(R.id.teacherName);
        period = (TextView) findViewById(R.id.period);
        book = (TextView) findViewById(R.id.book);
        attendance = (TextView) findViewById(R.id.attendance);
        consultant = (TextView) findViewById(R.id.consultant);
        appraisalTypeList = new ArrayList<>();
        mInfoList = new ArrayList<>();
        listView = (ListView) findViewById(R.id.listView);
        mdAdapter = new MonthlyDetailAdapter();
        listView.setAdapter(mdAdapter);

        // Without a report no fields are shown and the three buttons get no listener, so month
        // navigation stays off.
        if (null != monthly) {
            showFields();

            scrollUp.setOnClickListener(this);
            previousMonth.setOnClickListener(this);
            nextMonth.setOnClickListener(this);
        }
    }

    private void showFields() {
        // The student name comes from Constants rather than from the report, and the consultant
        // field repeats the teacher.
        studentName.setText(Constants.name);
        studentLevel.setText(monthly.getAveragelevel());
        teacherName.setText(monthly.getTeacher());
        period.setText(monthly.getReportdate());
        book.setText("");
        attendance.setText("");
        consultant.setText(monthly.getTeacher());
    }

    /**
     * Shows the report of the nearest month before (step -1) or after (step 1) the one shown, if
     * mData holds one.
     */
    private void showMonth(int step) {
        MonthlyItem to = null;
        for (MonthlyItem m : mData) {
            // Multiplying compareTo by step lets one test serve both directions. With the current
            // report dated "b" and mData holding "a", "c" and "d", step 1 keeps "c" and "d" as
            // later reports, and the second clause picks the nearest, "c". Step -1 finds "a".
            // Report dates compare as strings, so the ordering is lexical.
            if (m.getReportdate().compareTo(monthly.getReportdate()) * step > 0
                    && (to == null || m.getReportdate().compareTo(to.getReportdate()) * step < 0)) {
                to = m;
            }
        }
        if (to != null) {
            monthly = to;
            // Both lists are cleared first because initData only appends. Without this, the new
            // month's rows would stack after the old ones.
            mInfoList.clear();
            appraisalTypeList.clear();
            showFields();
            initData();
            // The chart gets a fresh BarData built from the refilled mInfoList; the list adapter
            // then redraws from appraisalTypeList.
            mChart.setData(getBarData(0));
            mdAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Makes the same request as MonthlyActivity, so this screen holds the full report list for
     * showMonth. Only an array under "data" is accepted here; an object throws and nothing is
     * added. Nothing is redrawn when the request finishes, because mData is read only when a month
     * button is pressed.
     */
    private void monthlyComments() {
        showLoadingDialog("加载数据");
        Map<String, Object> bizTextParams = new HashMap<>();
        bizTextParams.put("stoken", Constants.stoken);
        bizTextParams.put("orderId", getCurrentOrderId());
        HttpUtils.requestPreTxServer(mContext, "monthly-comments.do", bizTextParams, new HttpUtils.RequestCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                dismissLoadingDialog();
                if (null != json) {
                    try {
                        JSONArray data = json.getJSONArray("data");

                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jo = data.getJSONObject(i);
                            // This local shadows the monthly field, so parsing never changes the
                            // report on screen.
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
    protected void initData() {
        // With no report the tips view is hidden and both lists stay empty, which gives an empty
        // chart and an empty list.
        if (monthly == null) {
            tips.setVisibility(View.GONE);
        } else {
            tips.setVisibility(View.VISIBLE);
            // Each of the first five maps goes into both lists, so the chart and the appraisal
            // list share the same map objects.
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("name", "S");
            map.put("count", monthly.getS());
            map.put("appraisalType","Summary");
            map.put("comment",monthly.getSummary());
            map.put("averagelevel",monthly.getAveragelevel());
            mInfoList.add(map);
            appraisalTypeList.add(map);

            map = new HashMap<String, Object>();
            map.put("name", "L");
            map.put("count", monthly.getL());
            map.put("appraisalType","Speaking");
            map.put("comment",monthly.getSpeakingt());
            map.put("averagelevel",monthly.getAveragelevel());
            mInfoList.add(map);
            appraisalTypeList.add(map);

            map = new HashMap<String, Object>();
            map.put("name", "P");
            map.put("count", monthly.getP());
            map.put("appraisalType","Listening");
            map.put("comment",monthly.getListeningt());
            map.put("averagelevel",monthly.getAveragelevel());
            mInfoList.add(map);
            appraisalTypeList.add(map);

            map = new HashMap<String, Object>();
            map.put("name", "V");
            map.put("count", monthly.getV());
            map.put("appraisalType","Pronunciation");
            map.put("comment",monthly.getPronunciationt());
            map.put("averagelevel",monthly.getAveragelevel());
            mInfoList.add(map);
            appraisalTypeList.add(map);

            map = new HashMap<String, Object>();
            map.put("name", "G");
            map.put("count", monthly.getG());
            map.put("appraisalType","Vocabulary");
            map.put("comment",monthly.getVocabulary());
            map.put("averagelevel", monthly.getAveragelevel());
            mInfoList.add(map);
            appraisalTypeList.add(map);

            // This sixth map goes only into appraisalTypeList, so the list shows six rows while
            // the chart has five bars.
            map = new HashMap<String, Object>();
            map.put("name", "G");
            map.put("count", monthly.getG());
            map.put("appraisalType","Grammar");
            map.put("comment", monthly.getGrammart());
            map.put("averagelevel", monthly.getAveragelevel());
            appraisalTypeList.add(map);
        }
    }

    private void initBarChart() {
        mChart = (BarChart) findViewById(R.id.chart1);
        mChart.setOnChartValueSelectedListener(this);
        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);
        mChart.setDescription("");

        // scaling can now only be done on x- and y-axis separately
        mChart.setMaxVisibleValueCount(60);
        mChart.setPinchZoom(false);

        mChart.setDrawGridBackground(false);

        mChart.setDoubleTapToZoomEnabled(false);


        XAxis xl = mChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawAxisLine(true);
        xl.setDrawGridLines(true);
        xl.setGridLineWidth(0.3f);

        YAxis yl = mChart.getAxisLeft();
        yl.setDrawAxisLine(true);
        yl.setDrawGridLines(true);
        yl.setValueFormatter(new BarchartValueFormatter());
        yl.setGridLineWidth(0.3f);
        // The left axis is fixed at 0 to 100, the range getBarData scales scores into.
        yl.setAxisMaxValue(100f);
        yl.setAxisMinValue(0f);

        YAxis yr = mChart.getAxisRight();
        yr.setDrawAxisLine(false);
        yr.setDrawGridLines(false);
        yr.setInverted(false);
        // The right axis draws nothing, so only the left axis is labelled.
        yr.setDrawLabels(false);

        // Built from whatever initData put into mInfoList; with no report this gives an empty
        // chart.
        mChart.setData(getBarData(0));
        // Bars grow upward over 2500 ms when the screen opens.
        mChart.animateY(2500);

        Legend l = mChart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        l.setFormSize(8f);
        l.setXEntrySpace(4f);
    }

    private BarData getBarData(int cnt) {
        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
        ArrayList<String> dateList = new ArrayList<String>();
        for (int i = 0; i < mInfoList.size(); i++) {
            Map<String, Object> nv = mInfoList.get(i);
            // A count that is not an integer string makes parseInt throw NumberFormatException,
            // which nothing here catches.
            int val = Integer.parseInt(nv.get("count").toString());
            // Scores of 1 to 10 are scaled onto the 0 to 100 axis: "10" becomes 100, and a count
            // with no '0' digit gets "0" appended, so "7" becomes 70. Any other count containing a
            // '0', such as "0", is left as parsed.
            if (val == 10) {
                val = 100;
            } else if (!"0".equals(nv.get("count")) && !nv.get("count").toString().contains("0")) {
                val = Integer.parseInt(nv.get("count").toString() + "0");
            }
            // The entry's x index is i, the same position as its label in dateList, so bar i is
            // labelled with the "name" of map i.
            entries.add(new BarEntry(val, i));
            dateList.add(nv.get("name").toString());
        }
        BarDataSet d = new BarDataSet(entries, "");
        d.setBarSpacePercent(30);
        d.setColor(Color.rgb(230, 230, 230));
        d.setValueFormatter(new BarchartValueFormatter());
        d.setHighLightColor(Color.GRAY);
        d.setHighLightAlpha(100);

        // The labels S, L, P, V and G become the x-axis values of the chart.
        return new BarData(dateList, d);
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        if (null != mInfoList &&  e.getXIndex() < mInfoList.size()) {

            Map<String, Object> map = mInfoList.get(e.getXIndex());

            if (e.getClass().getName().indexOf("data.BarEntry") > 0) {
            } else if (e.getClass().getName().indexOf("data.Entry") > 0) {
            }
        }
    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.up:
                // After 300 ms the scroll view jumps to y = 1, just below the top.
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, 1);
                    }
                }, 300);
                break;
            case R.id.previousMonth:
                showMonth(-1);
                break;
            case R.id.nextMonth:
                showMonth(1);
                break;
        }
    }

    /**
     * Backs the appraisal ListView with appraisalTypeList, one row per map.
     */
    class MonthlyDetailAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return appraisalTypeList.size();
        }

        @Override
        public Object getItem(int position) {
            return appraisalTypeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. A new row is inflated only when none is passed in, and its
            // ViewHolder is kept in the tag so later binds skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_monthly_detail, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.rating = (RatingBar) convertView.findViewById(R.id.rating);
                holder.appraisal = (TextView) convertView.findViewById(R.id.appraisal);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Map<String, Object> result = appraisalTypeList.get(position);
            // A full-width colon follows the appraisal type label.
            holder.name.setText(result.get("appraisalType").toString()+"：");
            holder.appraisal.setText(result.get("comment").toString());
            // Every row shows the same rating, the report's averagelevel. Float.valueOf throws
            // NumberFormatException if that string is not a number.
            holder.rating.setRating(Float.valueOf(result.get("averagelevel").toString()));

            return convertView;
        }
    }

    class ViewHolder {
        TextView name, appraisal;
        RatingBar rating;
    }
}

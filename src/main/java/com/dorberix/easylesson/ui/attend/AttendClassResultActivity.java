/*
 * Shows the result of one attended class, picked by the "id" intent extra: five scores as a bar
 * chart, three lists of feedback lines, the teacher's comment rendered from HTML, and a menu to
 * play or download up to two recordings. onCreate runs initView before initData, so the adapters
 * and their backing lists exist when the response arrives. A successful response is parsed into
 * attendClassResultList, and initAttendClassResultList uses only its first item to fill mInfoList,
 * the chart, the lists and the voicefile fields. The click handlers and onOtherButtonClick read
 * those fields later, so they see null until that load has finished.
 */
package com.dorberix.easylesson.ui.attend;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.dorberix.easylesson.download.DownloadLib;
import com.dorberix.easylesson.download.Env;
import com.dorberix.easylesson.download.UpdateListener;
import com.dorberix.easylesson.model.AttendClassResultItem;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.ui.VideoViewDemo;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.ui.knowledge.TargetActivity;
import com.dorberix.easylesson.utils.BarchartValueFormatter;
import com.dorberix.easylesson.utils.HttpUtils;
import com.dorberix.easylesson.utils.Tools;
import com.dorberix.easylesson.widget.ActionSheet;
import com.dorberix.easylesson.widget.HeaderView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendClassResultActivity extends BaseActivity implements OnChartValueSelectedListener, ActionSheet.ActionSheetListener {
	/**
	 * Looked up in initBarChart rather than initView, so it stays null until a result has loaded.
	 */
	private BarChart mChart;//上课效果报告
	private ScrollView scrollView;
	private TextView evaluation;//教师评语
	private TextView tips;//上课成绩标签
	private TextView afterSchooAppraisal;
	private Button listenAgain;//我要再听一遍
	private Button scrollUp;//上滑到顶部
	private ListView pronunciationListView;//发音
	private ListView wiListView;//词句的运用
	private ListView expressionsListView;//表达
	/**
	 * Rebuilt from the "data" array on each successful response; only element 0 is ever displayed.
	 */
	private List<AttendClassResultItem> attendClassResultList;
	/**
	 * One map per score in S, L, P, V, G order, holding "name" and the raw "count" string; a map's
	 * index is its bar's x index, which onValueSelected relies on. Null until data has loaded.
	 */
	private List<Map<String, Object>> mInfoList = null;
	private HeaderView header;
	private PopupWindow popupMenu;//顶部popMenu
	private PronunciationAdapter pAdapter;
	private WiAdapter wAdapter;
	private ExpressionsAdapter eAdapter;
	/**
	 * Backing lists for the three adapters, which read them live, so code that appends to them
	 * must call notifyDataSetChanged afterwards.
	 */
	private List<String> pronunciationList = null;
	private List<String> wiList = null;
	private List<String> expressionsList = null;
	private String classId;
	/**
	 * Holds the most recently started download; starting another one replaces the reference.
	 */
	DownloadLib fd1;
	/**
	 * Recording paths taken from keys "f1" and "f2"; they may be relative, and onOtherButtonClick
	 * rewrites them in place to full addresses on first use.
	 */
	String voicefile = null;
	String voicefile2 = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attend_class_result);
		// The id is stored before initData sends it as "classId" and before it is forwarded to the
		// appraisal screen.
		classId = getIntent().getStringExtra("id");
		// initView must run first, because initData's callback fills the lists and adapters that
		// initView creates.
		initView();
		initData();
	}

	private void initView() {
		scrollView = (ScrollView) this.findViewById(R.id.scrollView);
		evaluation = (TextView) this.findViewById(R.id.evaluation);
		tips = (TextView) findViewById(R.id.tips);
		afterSchooAppraisal = (TextView) findViewById(R.id.afterSchooAppraisal);
		listenAgain = (Button) findViewById(R.id.listenAgain);
		scrollUp = (Button) findViewById(R.id.up);
		pronunciationListView = (ListView) this.findViewById(R.id.pronunciationListView);
		wiListView = (ListView) this.findViewById(R.id.wiListView);
		expressionsListView = (ListView) this.findViewById(R.id.expressionsListView);
		//发音   词句的运用  表达
		pronunciationList = new ArrayList<String>();
		wiList = new ArrayList<String>();
		expressionsList = new ArrayList<String>();

		pAdapter = new PronunciationAdapter();
		wAdapter = new WiAdapter();
		eAdapter = new ExpressionsAdapter();

		pronunciationListView.setAdapter(pAdapter);
		wiListView.setAdapter(wAdapter);

		header = (HeaderView) findViewById(R.id.header);
		header.setOnMoreClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
				LayoutInflater mInflater = LayoutInflater.from(AttendClassResultActivity.this);
				View popView = mInflater.inflate(R.layout.activity_home_float_menu, null);
				// The menu is one third of the current display width and as tall as its content;
				// the field is replaced on every tap.
				popupMenu = new PopupWindow(popView, mScreenWidth / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
				showPopUpMenu(v, popView, popupMenu, AttendClassResultActivity.this);
			}
		});

		//听见录音文件
		listenAgain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Until a result has loaded both fields still hold null, so a tap then only shows
				// the empty-recording toast.
				if (Tools.isEmpty(voicefile) && Tools.isEmpty(voicefile2)) {
					showCustomToast("录音文件为空");
				} else {
					showActionSheet(voicefile, voicefile2);
				}
			}
		});
		//加入listview
		expressionsListView.setAdapter(eAdapter);
		//上滑到顶部
		scrollUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// After a 300 ms delay, posted on the ScrollView's own queue, the view scrolls to
				// x = 0, y = 1.
				int delayMillis = 300;
				scrollView.postDelayed(new Runnable() {
					@Override
					public void run() {
						scrollView.scrollTo(0, 1);
					}
				}, delayMillis);
			}
		});
	}

	@Override
	protected void initData() {
		// The loading dialog is dismissed in both callbacks and again on a parse error; a null
		// json on success leaves the screen empty with the dialog closed.
		this.showLoadingDialog("加载数据");
		Map<String, Object> bizTextParams = new HashMap<String, Object>();
		bizTextParams.put("stoken", Constants.stoken);
		bizTextParams.put("classId", classId);
		HttpUtils.requestPreTxServer(mContext, "class-comments.do", bizTextParams, new HttpUtils.RequestCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				dismissLoadingDialog();
				if (json != null) {
					try {
						// With org.json, getJSONArray and getString throw JSONException on a
						// missing key, so an element lacking any of s, l, p, v or g aborts the
						// whole parse and nothing is displayed; the optional keys are guarded by
						// has().
						JSONArray data = json.getJSONArray("data");
						attendClassResultList = new ArrayList<AttendClassResultItem>();
						for (int i = 0; i < data.length(); i++) {
							JSONObject jo = data.getJSONObject(i);
							AttendClassResultItem tcri = new AttendClassResultItem();
							tcri.setS(jo.getString("s"));
							tcri.setL(jo.getString("l"));
							tcri.setP(jo.getString("p"));
							tcri.setV(jo.getString("v"));
							tcri.setG(jo.getString("g"));
							if (jo.has("f1")) {
								tcri.setF1(jo.getString("f1"));
							}
							if (jo.has("f2")) {
								tcri.setF2(jo.getString("f2"));
							}
							if (jo.has("pronunciation1")) {
								tcri.setPronunciation1(jo.getString("pronunciation1"));
							}
							if (jo.has("pronunciation2")) {
								tcri.setPronunciation2(jo.getString("pronunciation2"));
							}
							if (jo.has("pronunciation3")) {
								tcri.setPronunciation3(jo.getString("pronunciation3"));
							}
							if (jo.has("pronunciation4")) {
								tcri.setPronunciation4(jo.getString("pronunciation4"));
							}
							if (jo.has("pronunciation5")) {
								tcri.setPronunciation5(jo.getString("pronunciation5"));
							}
							if (jo.has("pronunciation6")) {
								tcri.setPronunciation6(jo.getString("pronunciation6"));
							}
							if (jo.has("pronunciation7")) {
								tcri.setPronunciation7(jo.getString("pronunciation7"));
							}
							if (jo.has("pronunciation8")) {
								tcri.setPronunciation8(jo.getString("pronunciation8"));
							}
							if (jo.has("pronunciation9")) {
								tcri.setPronunciation9(jo.getString("pronunciation9"));
							}
							if (jo.has("wordsidioms1")) {
								tcri.setWordsidioms1(jo.getString("wordsidioms1"));
							}
							if (jo.has("wordsidioms2")) {
								tcri.setWordsidioms2(jo.getString("wordsidioms2"));
							}
							if (jo.has("wordsidioms3")) {
								tcri.setWordsidioms3(jo.getString("wordsidioms3"));
							}
							if (jo.has("wordsidioms4")) {
								tcri.setWordsidioms4(jo.getString("wordsidioms4"));
							}
							if (jo.has("wordsidioms5")) {
								tcri.setWordsidioms5(jo.getString("wordsidioms5"));
							}
							if (jo.has("wordsidioms6")) {
								tcri.setWordsidioms6(jo.getString("wordsidioms6"));
							}
							if (jo.has("wordsidioms7")) {
								tcri.setWordsidioms7(jo.getString("wordsidioms7"));
							}
							if (jo.has("wordsidioms8")) {
								tcri.setWordsidioms8(jo.getString("wordsidioms8"));
							}
							if (jo.has("wordsidioms9")) {
								tcri.setWordsidioms9(jo.getString("wordsidioms9"));
							}
							if (jo.has("expressions1")) {
								tcri.setExpressions1(jo.getString("expressions1"));
							}
							if (jo.has("expressions2")) {
								tcri.setExpressions2(jo.getString("expressions2"));
							}
							if (jo.has("expressions3")) {
								tcri.setExpressions3(jo.getString("expressions3"));
							}
							if (jo.has("finishtime")) {
								tcri.setFinishtime(jo.getString("finishtime"));
							}
							// Comments and teacher fall back to an empty string when absent,
							// whereas the other optional setters are skipped and leave whatever
							// the item already held.
							tcri.setComments(jo.has("comments") ? jo.getString("comments") : "");
							if (jo.has("prepareproposals")) {
								tcri.setPrepareproposals(jo.getString("prepareproposals"));
							}
							tcri.setTeacher(jo.has("teacher") ? jo.getString("teacher") : "");
							if (jo.has("f1")) {
								tcri.setF1(jo.getString("f1"));
							}
							if (jo.has("f2")) {
								tcri.setF2(jo.getString("f2"));
							}
							attendClassResultList.add(tcri);
						}
						// Reached only when every element parsed; it works from
						// attendClassResultList, not from the JSON.
						initAttendClassResultList();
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

	//设置信息
	private void initAttendClassResultList() {
		// With missing or empty data every view stays as initView left it.
		if (attendClassResultList == null || attendClassResultList.size() == 0)
			return;
		// Only the first result is shown; any further elements are parsed but ignored.
		AttendClassResultItem tcri = attendClassResultList.get(0);
		System.out.println("tcri->" + tcri);
		if (tcri == null) {
			tips.setVisibility(View.GONE);
			return;
		}
		// mInfoList must be complete before initBarChart runs, because getBarData reads it to
		// build the bars.
		mInfoList = new ArrayList<Map<String, Object>>();
		//各项评分 S L P V G
		Map<String, Object> item1 = new HashMap<String, Object>();
		item1.put("name","S");
		item1.put("count",tcri.getS());
		mInfoList.add(item1);
		Map<String, Object> item2 = new HashMap<String, Object>();
		item2.put("name","L");
		item2.put("count",tcri.getL());
		mInfoList.add(item2);
		Map<String, Object> item3 = new HashMap<String, Object>();
		item3.put("name","P");
		item3.put("count",tcri.getP());
		mInfoList.add(item3);
		Map<String, Object> item4 = new HashMap<String, Object>();
		item4.put("name","V");
		item4.put("count",tcri.getV());
		mInfoList.add(item4);
		Map<String, Object> item5 = new HashMap<String, Object>();
		item5.put("name","G");
		item5.put("count",tcri.getG());
		mInfoList.add(item5);
		initBarChart();
		//设置内容
		initPronunciationListView(tcri);
		initwiListView(tcri);
		initExpressionsListView(tcri);
		//老师评语
		if (!TextUtils.isEmpty(tcri.getComments())) {
			// Each img source is treated as a drawable resource id; a non-numeric source or
			// unknown id throws, is caught, and yields null for that image. Found images are drawn
			// at their intrinsic size.
			Html.ImageGetter imgGetter = new Html.ImageGetter() {
				@Override
				public Drawable getDrawable(String source) {
					Drawable drawable = null;
					try {
						drawable = getResources().getDrawable(Integer.parseInt(source));
						drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					} catch (Exception e) {
						return null;
					}
					return drawable;
				}
			};
			evaluation.setText(Html.fromHtml(tcri.getComments(), imgGetter, null));
		}
		//课后评价
		afterSchooAppraisal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putString("id", classId);
				startActivity(AfterSchooAppraisalActivity.class, bundle);
			}
		});
		// Assigned last, so if an earlier step throws, the recording menu still finds no files.
		voicefile = tcri.getF1();
		voicefile2 = tcri.getF2();
	}

	private void initPronunciationListView(AttendClassResultItem tcri) {
		// Slots 1 to 9 are kept in order and empty or null ones skipped, so list positions need
		// not match slot numbers: with only slots 2 and 5 set the list has two rows, slot 2 first.
		if (!TextUtils.isEmpty(tcri.getPronunciation1())) {
			pronunciationList.add(tcri.getPronunciation1());
		}
		if (!TextUtils.isEmpty(tcri.getPronunciation2())) {
			pronunciationList.add(tcri.getPronunciation2());
		}
		if (!TextUtils.isEmpty(tcri.getPronunciation3())) {
			pronunciationList.add(tcri.getPronunciation3());
		}
		if (!TextUtils.isEmpty(tcri.getPronunciation4())) {
			pronunciationList.add(tcri.getPronunciation4());
		}
		if (!TextUtils.isEmpty(tcri.getPronunciation5())) {
			pronunciationList.add(tcri.getPronunciation5());
		}
		if (!TextUtils.isEmpty(tcri.getPronunciation6())) {
			pronunciationList.add(tcri.getPronunciation6());
		}
		if (!TextUtils.isEmpty(tcri.getPronunciation7())) {
			pronunciationList.add(tcri.getPronunciation7());
		}
		if (!TextUtils.isEmpty(tcri.getPronunciation8())) {
			pronunciationList.add(tcri.getPronunciation8());
		}
		if (!TextUtils.isEmpty(tcri.getPronunciation9())) {
			pronunciationList.add(tcri.getPronunciation9());
		}
		pAdapter.notifyDataSetChanged();
	}

	private void initwiListView(AttendClassResultItem tcri) {
		if (!TextUtils.isEmpty(tcri.getWordsidioms1())) {
			wiList.add(tcri.getWordsidioms1());
		}
		if (!TextUtils.isEmpty(tcri.getWordsidioms2())) {
			wiList.add(tcri.getWordsidioms2());
		}
		if (!TextUtils.isEmpty(tcri.getWordsidioms3())) {
			wiList.add(tcri.getWordsidioms3());
		}
		if (!TextUtils.isEmpty(tcri.getWordsidioms4())) {
			wiList.add(tcri.getWordsidioms4());
		}
		if (!TextUtils.isEmpty(tcri.getWordsidioms5())) {
			wiList.add(tcri.getWordsidioms5());
		}
		if (!TextUtils.isEmpty(tcri.getWordsidioms6())) {
			wiList.add(tcri.getWordsidioms6());
		}
		if (!TextUtils.isEmpty(tcri.getWordsidioms7())) {
			wiList.add(tcri.getWordsidioms7());
		}
		if (!TextUtils.isEmpty(tcri.getWordsidioms8())) {
			wiList.add(tcri.getWordsidioms8());
		}
		if (!TextUtils.isEmpty(tcri.getWordsidioms9())) {
			wiList.add(tcri.getWordsidioms9());
		}
		wAdapter.notifyDataSetChanged();
	}

	private void initExpressionsListView(AttendClassResultItem tcri) {
		// Same filtering as the pronunciation list, over three slots.
		if (!TextUtils.isEmpty(tcri.getExpressions1())) {
			expressionsList.add(tcri.getExpressions1());
		}
		if (!TextUtils.isEmpty(tcri.getExpressions2())) {
			expressionsList.add(tcri.getExpressions2());
		}
		if (!TextUtils.isEmpty(tcri.getExpressions3())) {
			expressionsList.add(tcri.getExpressions3());
		}
		eAdapter.notifyDataSetChanged();
	}

	//柱状图(评价结果)
	private void initBarChart() {

		// Pinch, scale and double-tap zoom are all disabled, so the chart stays at its initial
		// scale.
		mChart = (BarChart) findViewById(R.id.chart1);
		mChart.setOnChartValueSelectedListener(this);
		mChart.setDrawBarShadow(false);
		mChart.setDrawValueAboveBar(true);
		mChart.setDescription("");
		mChart.setMaxVisibleValueCount(60);
		mChart.setPinchZoom(false);
		mChart.setScaleEnabled(false);
		mChart.setDoubleTapToZoomEnabled(false);
		mChart.setDrawGridBackground(false);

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

		// The left axis is pinned to 0..100, the range getBarData scales scores into; the right
		// axis is hidden entirely.
		yl.setAxisMaxValue(100f);
		yl.setAxisMinValue(0f);
		YAxis yr = mChart.getAxisRight();
		yr.setDrawAxisLine(false);
		yr.setDrawGridLines(false);
		yr.setInverted(false);
		yr.setDrawLabels(false);
		// Data is set before the 2500 ms grow-in animation along Y starts.
		mChart.setData(getBarData());
		mChart.animateY(2500);
		Legend l = mChart.getLegend();
		l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
		l.setFormSize(8f);
		l.setXEntrySpace(4f);
	}

	private BarData getBarData() {

		ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
		ArrayList<String> dateList = new ArrayList<String>();
		int val = 0;
		for (int i = 0; i < mInfoList.size(); i++) {
			Map<String, Object> nv = mInfoList.get(i);
			// Scaling follows a text rule: exactly 10 becomes 100; a count whose text holds no "0"
			// gets a "0" appended, so "7" becomes 70; "0" and any text containing a 0, such as
			// "20", are used unchanged. Non-numeric text makes parseInt throw
			// NumberFormatException.
			val = Integer.parseInt(nv.get("count").toString());
			if (val == 10) {
				val = 100;
			} else if (!"0".equals(nv.get("count")) && !nv.get("count").toString().contains("0")) {
				val = Integer.parseInt(nv.get("count").toString() + "0");
			}
			System.out.println("val->" + val);
			// The x index is the position in mInfoList and the label is the map's "name", so bar 0
			// is labelled S and bar 4 is G.
			entries.add(new BarEntry(val, i));
			dateList.add(nv.get("name").toString());
		}
		BarDataSet d = new BarDataSet(entries, "");
		// 30 % spacing between bars, light grey fill, grey highlight at alpha 100; values above
		// bars use the same formatter as the left axis.
		d.setBarSpacePercent(30f);
		d.setColor(Color.rgb(230, 230, 230));
		d.setHighLightColor(Color.GRAY);
		d.setValueFormatter(new BarchartValueFormatter());
		d.setHighLightAlpha(100);
		return new BarData(dateList, d);
	}

	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
		// Ignores selections before mInfoList exists and any x index past its end.
		if (mInfoList == null || e.getXIndex() >= mInfoList.size())
			return;
		Map<String, Object> map = mInfoList.get(e.getXIndex());
		if (e.getClass().getName().indexOf("data.BarEntry") > 0) {
		} else if (e.getClass().getName().indexOf("data.Entry") > 0) {
		}
	}

	@Override
	public void onNothingSelected() {

	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {

		// 只有录音文件2时，菜单只含录音文件2的两个按钮
		if (Tools.isEmpty(voicefile) && index < 2) {
			index += 2;
		}
		if (index == 0) {//在线播放录音
			Bundle bundle = new Bundle();
			// Relative paths are prefixed with the media root. The result is written back to the
			// field, so a later tap sees a value containing "http:" and does not prefix it twice;
			// "https:" addresses are used as they are.
			if (!voicefile.contains("http:") && !voicefile.contains("https:")) {
				voicefile = Constants.VIDEO_ROOT + voicefile;
			}
			bundle.putString("url", voicefile);
			startActivity(VideoViewDemo.class, bundle);
		} else if (index == 1) {//音频文件1下载
			// Same prefixing as the play branch, stored back into voicefile, so playing and then
			// downloading use one address.
			if (!voicefile.contains("http:") && !voicefile.contains("https:")) {
				voicefile = Constants.VIDEO_ROOT + voicefile;
			}
			showCustomToast("开始下载");
			// The file is saved under Env.ROOT_RECORD, and the notification is bound to
			// TargetActivity with a fixed bundle.
			fd1 = new DownloadLib(this, voicefile, new File(Env.ROOT_RECORD));
			Bundle b = new Bundle();
			b.putString("param_name1", "param_value1");
			fd1.set_notification(TargetActivity.class, b);
			fd1.download(new UpdateListener() {
				@Override
				public void on_update(int downloaded_size) {
					fd1.get_filesize();
				}
			});
		} else if (index == 2) {//在线播放录音2
			// The second recording is prefixed the same way and stored back into voicefile2.
			if (!voicefile2.contains("http:") && !voicefile2.contains("https:")) {
				voicefile2 = Constants.VIDEO_ROOT + voicefile2;
			}
			Bundle bundle = new Bundle();
			bundle.putString("url", voicefile2);
			startActivity(VideoViewDemo.class, bundle);
		} else if (index == 3) {//音频文件2下载
			if (!voicefile2.contains("http:") && !voicefile2.contains("https:")) {
				voicefile2 = Constants.VIDEO_ROOT + voicefile2;
			}
			showCustomToast("开始下载");
			fd1 = new DownloadLib(this, voicefile2, new File(Env.ROOT_RECORD));
			Bundle b = new Bundle();
			b.putString("param_name1", "param_value1");
			fd1.set_notification(TargetActivity.class, b);
			fd1.download(new UpdateListener() {
				@Override
				public void on_update(int downloaded_size) {
					fd1.get_filesize();
				}
			});
		}

	}

	/**
	 * Button order here defines the indices onOtherButtonClick receives: with both files, 0 to 3
	 * are play 1, download 1, play 2, download 2; with one file only its two buttons appear. With
	 * neither, no sheet is shown, and the listenAgain handler shows its toast instead.
	 */
	public void showActionSheet(String voiceFile1, String voiceFile2) {
		if (Tools.isNotEmpty(voiceFile2) && Tools.isNotEmpty(voiceFile1)) {
			ActionSheet.createBuilder(this, getSupportFragmentManager())
					.setCancelButtonTitle("取消")
					.setOtherButtonTitles("录音文件1（在线播放）", "录音文件1（下载）", "录音文件2（在线播放）", "录音文件2（下载）")
					.setCancelableOnTouchOutside(true).setListener(this).show();
		} else if (Tools.isNotEmpty(voiceFile2) && Tools.isEmpty(voiceFile1)) {
			ActionSheet.createBuilder(this, getSupportFragmentManager())
					.setCancelButtonTitle("取消")
					.setOtherButtonTitles("录音文件2（在线播放）", "录音文件2（下载）")
					.setCancelableOnTouchOutside(true).setListener(this).show();
		} else if (Tools.isNotEmpty(voiceFile1) && Tools.isEmpty(voiceFile2)) {
			ActionSheet.createBuilder(this, getSupportFragmentManager())
					.setCancelButtonTitle("取消")
					.setOtherButtonTitles("录音文件1（在线播放）", "录音文件1（下载）")
					.setCancelableOnTouchOutside(true).setListener(this).show();
		}
	}

	//listview适配器-----------------------------------------------------------------------

	//发音的适配器
	class PronunciationAdapter extends BaseAdapter {

		/**
		 * getCount reads the list on every call, so after notifyDataSetChanged the ListView picks
		 * up appended rows.
		 */
		@Override
		public int getCount() {
			return pronunciationList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return pronunciationList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows carry their ViewHolder as tag, so the TextView lookup happens only
			// when a row is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				// Inflating with a null parent means the item root's layout params from XML are
				// not applied.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_attend_class_result, null);
				holder = new ViewHolder();
				holder.word = (TextView) convertView.findViewById(R.id.word);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String word = pronunciationList.get(position);
			holder.word.setText(word);
			return convertView;
		}

	}

	//词句的运用的适配器
	class WiAdapter extends BaseAdapter {

		/**
		 * Same recycling scheme as PronunciationAdapter, over wiList.
		 */
		@Override
		public int getCount() {
			return wiList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return wiList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_attend_class_result, null);
				holder = new ViewHolder();
				holder.word = (TextView) convertView.findViewById(R.id.word);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String word = wiList.get(position);
			holder.word.setText(word);
			return convertView;
		}

	}

	//表达的适配器
	class ExpressionsAdapter extends BaseAdapter {

		/**
		 * Same recycling scheme as the other adapters, over expressionsList.
		 */
		@Override
		public int getCount() {
			return expressionsList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return expressionsList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_attend_class_result, null);
				holder = new ViewHolder();
				holder.word = (TextView) convertView.findViewById(R.id.word);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String word = expressionsList.get(position);
			// Empty entries show as blank text; initExpressionsListView already skips them, so
			// this branch matters only for entries added by other code.
			if (Tools.isEmpty(word)) {
				holder.word.setText("");
			} else {
				holder.word.setText(word);
			}
			return convertView;
		}

	}

	/**
	 * Per-row cache of the text view, shared by all three adapters because they inflate the same
	 * item layout.
	 */
	class ViewHolder {
		TextView word;
	}

	//适配器end--------------------------------------------------------------------------

}

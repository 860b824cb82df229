/*
 * Shows the attendance home screen: a row of entry buttons that open other screens, and an
 * auto-rotating banner pager filled from two web pages. initData calls requestImage, which clears
 * the banner state and starts a Loadhtml task. The task fetches both pages off the main thread and
 * returns the first image URL of each. onPostExecute then builds one dot and one image per URL and
 * calls initViewPager and setTimer. The timer sends a message every 3 seconds to a main-thread
 * handler that advances the pager, the page listener keeps the dots and currentPage in step with
 * swipes, and onDestroy cancels the timer.
 */
package com.dorberix.easylesson.ui.attend;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.adapter.MyPagerAdapter;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.model.Order;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.ui.info.InfoSendMailActivity;
import com.dorberix.easylesson.ui.knowledge.WebViewActivity;
import com.dorberix.easylesson.utils.DateUtil;
import com.dorberix.easylesson.utils.ImageUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class AttendClassActivity_new extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout classesSituation;
	private LinearLayout attendClassSituation;
	private LinearLayout appointmentClass;
	private LinearLayout monthly;
	private Button customerService;
	private Button SA;
	private Button teacher;
	private Button fastBookingClass;
	private TimerTask timerTaskBanner;
	private Handler handlerBanner;
	private Timer timerBanner;
	/**
	 * Message code set on every tick; handleMessage does not read it.
	 */
	private final static int ID_TIMER = 129;
	/**
	 * Banner image views in page order; the pager adapter is built over this list, and its size is
	 * the point where auto-advance wraps back to page 0.
	 */
	private ArrayList<View> viewsList = new ArrayList<View>();
	private ViewPager viewPager;
	private PagerAdapter pagerAdapter;
	private LinearLayout ll_icon;
	/**
	 * Dot indicator views, one per banner, at the same index as the matching view in viewsList.
	 */
	private List<View> icons = new ArrayList<View>();
	/**
	 * Index of the next page to show; written both by the timer handler and by onPageSelected.
	 */
	private int currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attend_class_new);
		initView();
		initData();
	}

	protected void initView() {
		classesSituation = (LinearLayout) findViewById(R.id.classesSituation);
		attendClassSituation = (LinearLayout) findViewById(R.id.attendClassSituation);
		appointmentClass = (LinearLayout) findViewById(R.id.appointmentClass);
		monthly = (LinearLayout) findViewById(R.id.monthly);
		customerService = (Button) findViewById(R.id.customerService);
		SA = (Button) findViewById(R.id.SA);
		teacher = (Button) findViewById(R.id.teacher);
		fastBookingClass = (Button) findViewById(R.id.fastBookingClass);
		ll_icon = (LinearLayout) findViewById(R.id.ll_icon);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		classesSituation.setOnClickListener(this);
		attendClassSituation.setOnClickListener(this);
		appointmentClass.setOnClickListener(this);
		monthly.setOnClickListener(this);
		customerService.setOnClickListener(this);
		SA.setOnClickListener(this);
		teacher.setOnClickListener(this);
		fastBookingClass.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		requestImage();
	}

	private void requestImage() {
		// Every banner list and container is cleared first, so a repeated load replaces the
		// banners instead of adding a second set of dots and pages.
		icons.clear();
		viewsList.clear();
		ll_icon.removeAllViews();
		viewPager.removeAllViews();
		// Dismissed in Loadhtml.onPostExecute, whether or not the result is null.
		showLoadingDialog();
		// Loadhtml reads exactly the first two arguments, so both URLs must be passed.
		setImageFromHtml(Constants.APP1, Constants.APP2);
	}

	protected void setImageFromHtml(String... jsp) {
		Loadhtml task = new Loadhtml();
		task.execute(jsp);
	}

	/**
	 * 开启定时器
	 */
	private void setTimer() {
		// The timer and the handler are created once and reused on later loads.
		if (timerBanner == null) {
			timerBanner = new Timer();
		}
		if (handlerBanner == null) {
			// Created on the main thread, since setTimer runs from onPostExecute, so ticks sent
			// from the timer thread are handled where the pager may be touched. Each tick shows
			// page currentPage and then moves the counter on, wrapping to 0 when it equals the
			// page count. With two banners starting at 0: show 0, counter 1; show 1, counter 2;
			// the counter equals 2, so show 0 and reset to 0.
			handlerBanner = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					try {
						if (currentPage == viewsList.size()) {
							viewPager.setCurrentItem(0, true);
							currentPage = 0;
						} else {
							viewPager.setCurrentItem(currentPage, true);
							currentPage++;
						}
					} catch (Exception e) {

					}
				}
			};
		}
		if (timerTaskBanner == null) {
			timerTaskBanner = new TimerTask() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = ID_TIMER;
					handlerBanner.sendMessage(msg);
				}
			};
		} else {
			// A TimerTask can be scheduled only once, so a reload cancels the old task and builds
			// a fresh one, which also keeps two tasks from driving the pager at the same time.
			timerTaskBanner.cancel();
			timerTaskBanner = new TimerTask() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = ID_TIMER;
					handlerBanner.sendMessage(msg);
				}
			};
		}
		// First tick after 3.5 seconds, then one every 3 seconds.
		timerBanner.schedule(timerTaskBanner, 3500, 3000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer thread so it sends no more ticks once the screen is gone.
		if (timerBanner != null) timerBanner.cancel();
	}

	private void initViewPager() {
		pagerAdapter = new MyPagerAdapter(mContext, viewsList);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.attendClassSituation:// 上课情况
			startActivity(AttendClassSituationActivity.class);
			break;
		case R.id.appointmentClass:// 预约上课
			// Booking goes ahead only when there is an order, it is not a regular-course order, at
			// least one lesson is left, and its expiry does not compare below the current date.
			// Each failed check shows a message and stops.
			if (currentOrder == null) {
				showCustomToast("你没有订单信息");
				return;
			}
			if (getCurrentOrderType().equals(Constants.NORMALLESSION)) {
				showCustomToast("常规课程不能预约上课");
				return;
			}
			// lessons_left is stored as text and parsed here; a value of 0 or less shows the
			// renewal alert instead of booking.
			int lessonLeft = Integer.valueOf(currentOrder.getLessons_left());
			if(lessonLeft<1){
				showAlertDialog("提醒", "尊敬的学员"+Constants.name+"，谢谢在易说堂学习\n 您报名课程用完了\n 请联系您的助教老师商量再报名价格\n  Wish we can meet again ～");
				return;
			}
			Order order = getCurrentOrder();
			if (order.getExpire_time().compareTo(DateUtil.getCurrentDate()) < 0) {
				showCustomToast("当前订单已过期");
			} else {
				startActivity(AppointmentClassActivity.class);
			}
			break;
		case R.id.classesSituation:// 公开课课程情况
			startActivity(AttendOpenClassSituationActivity.class);
			break;
		case R.id.monthly:// 选课月报
			startActivity(MonthlyActivity.class);
			break;
		case R.id.customerService:// 在线客服
			Bundle bundle = new Bundle();
			bundle.putString("type", "kefu");
			startActivity(InfoSendMailActivity.class, bundle);
			break;
		case R.id.SA:// SA
			Bundle bundle2 = new Bundle();
			bundle2.putString("type", "sa");
			startActivity(InfoSendMailActivity.class, bundle2);
			break;
		case R.id.teacher:// 授课老师
			Bundle bundle3 = new Bundle();
			bundle3.putString("type", "teacher");
			startActivity(InfoSendMailActivity.class, bundle3);
			break;
		case R.id.fastBookingClass:// 交叉上课
			startActivity(StartBookingAlternatelyActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 解析广告html
	 * 
	 */
	class Loadhtml extends AsyncTask<String, String, String[]> {

		Document doc;

		@Override
		protected String[] doInBackground(String... params) {
			try {
				// Both pages are requested with POST and an 8-second timeout each, and only the
				// src of the first img tag of each is used, prefixed with BASEROOT. A page with no
				// image, or an IOException on either request, returns null, so no banner is shown
				// at all.
				doc = Jsoup.connect(params[0]).timeout(8000).post();
				if (doc == null) {
					return null;
				}
				// The fetched document is parsed again from its HTML text before the image search.
				Document document = Jsoup.parse(doc.toString());
				Elements ele = document.getElementsByTag("img");
				if (ele == null || ele.size() == 0) {
					return null;
				}
				String url = ele.get(0).attr("src");
				// 获取图片Url
				String[] uri = new String[2];
				uri[0] = Constants.BASEROOT + url;

				doc = Jsoup.connect(params[1]).timeout(8000).post();
				Document document2 = Jsoup.parse(doc.toString());
				Elements ele2 = document2.getElementsByTag("img");
				if (ele2 == null || ele2.size() == 0) {
					return null;
				}
				String url2 = ele2.get(0)
						.attr("src");
				// 获取图片Url
				uri[1] = Constants.BASEROOT + url2;
				return uri;
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// The dialog is closed before the null check, so a failed load does not leave it
			// showing.
			dismissLoadingDialog();
			if (result == null) {
				return;
			}
			// Each URL gets a dot, with the first one highlighted to match page 0, and a
			// center-cropped image view that is given banner2 or banner3 along with the URL.
			// Tapping image 0 opens APP1_BIG and image 1 opens APP2_BIG in the web view. The pager
			// and timer are set up only after the loop, once viewsList is full.
			for (int i = 0; i < result.length; i++) {
				ImageView ivIconDefault = new ImageView(mContext);
				if (i == 0) {
					ivIconDefault.setBackgroundResource(R.drawable.activity_main_new_tab_curr);
				} else {
					ivIconDefault.setBackgroundResource(R.drawable.activity_main_new_tab);
				}

				LinearLayout.LayoutParams lpDefault = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// Margins are in raw pixels: 5 on the left and right, 2 on the top and bottom.
				lpDefault.setMargins(5, 2, 5, 2);
				ll_icon.addView(ivIconDefault, lpDefault);
				icons.add(ivIconDefault);

				ImageView ivDefault = new ImageView(mContext);
				ivDefault.setScaleType(ImageView.ScaleType.CENTER_CROP);
				if (i == 0) {
					ImageUtil.displayImage(AttendClassActivity_new.this,
							ivDefault, result[i], R.drawable.banner2);
				} else {
					ImageUtil.displayImage(AttendClassActivity_new.this,
							ivDefault, result[i], R.drawable.banner3);
				}

				viewsList.add(ivDefault);
				if (i == 0) {
					ivDefault.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Bundle bundle = new Bundle();
							bundle.putString("url", Constants.APP1_BIG);
							startActivity(WebViewActivity.class, bundle);
						}
					});
				} else if (i == 1) {
					ivDefault.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Bundle bundle = new Bundle();
							bundle.putString("url", Constants.APP2_BIG);
							startActivity(WebViewActivity.class, bundle);
						}
					});
				}
			}
			// 显示了viewpager
			initViewPager();
			// 定时切换
			setTimer();
		}
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Stops the pager's grandparent from intercepting touches once a swipe starts, so a
			// scrolling container around it does not take over the gesture.
			viewPager.getParent().getParent()
					.requestDisallowInterceptTouchEvent(true);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Highlights only the dot of the selected page and stores its index, so auto-advance
			// continues from a page the user swiped to.
			for (int i = 0; i < icons.size(); i++) {
				if (arg0 == i) {
					icons.get(i).setBackgroundResource(
							R.drawable.activity_main_new_tab_curr);
				} else {
					icons.get(i).setBackgroundResource(
							R.drawable.activity_main_new_tab);
				}
			}
			currentPage = arg0;
		}
	}

}

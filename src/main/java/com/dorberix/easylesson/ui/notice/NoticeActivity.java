/*
 * Builds the notice hub: five entry rows open their section screens, and a banner of two slides is
 * filled from images found on two web pages. onCreate binds the rows to one shared click listener,
 * then requestImage clears old banner state and starts Loadhtml in the background. Its
 * onPostExecute fills the icons and viewsList lists in the same order, installs the pager adapter
 * and starts the timer. A Timer thread sends messages to a main-thread Handler that moves the
 * pager. The page-change listener keeps the indicator dots and currentPage in step with manual
 * swipes, and onDestroy cancels the timer.
 */
package com.dorberix.easylesson.ui.notice;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.adapter.MyPagerAdapter;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.ui.knowledge.WebViewActivity;
import com.dorberix.easylesson.utils.ImageUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * @ClassName:NoticeActivity
 * @Description:通知页面
 */
public class NoticeActivity extends BaseActivity {

	private LinearLayout activityLayout;// 活动通知
	private LinearLayout messageLayout;// 信息
	private LinearLayout puttingLayout;// 喜报栏
	private ViewPager viewPager;
	private LinearLayout ll_icon;
	private LinearLayout recommendLayout;// 推荐
	private LinearLayout studentLayout;// 学员通知
	/**
	 * Banner slides, one per fetched image; index i matches the indicator dot at icons index i.
	 */
	private ArrayList<View> viewsList = new ArrayList<View>();
	private PagerAdapter pagerAdapter;
	private Timer timerBanner;
	private TimerTask timerTaskBanner;
	private Handler handlerBanner;
	/**
	 * Next page the timer will show; both the timer Handler and onPageSelected write it.
	 */
	private int currentPage = 0;
	private static final int ID_TIMER = 129;
	private List<View> icons = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		initView();
		requestImage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the repeating banner task; the timer only exists once a banner has been built.
		if (timerBanner != null) timerBanner.cancel();
	}

	@Override
	protected void initData() {
	}

	private void initView() {
		recommendLayout = (LinearLayout) findViewById(R.id.notice_recommend_layout);
		activityLayout = (LinearLayout) findViewById(R.id.notice_activity_layout);
		messageLayout = (LinearLayout) findViewById(R.id.notice_message_layout);
		studentLayout = (LinearLayout) findViewById(R.id.notice_student_layout);
		puttingLayout = (LinearLayout) findViewById(R.id.notice_putting_layout);
		ll_icon = (LinearLayout) this.findViewById(R.id.ll_icon);
		viewPager = (ViewPager) this.findViewById(R.id.viewpager);
		recommendLayout.setOnClickListener(clickListener);
		activityLayout.setOnClickListener(clickListener);
		messageLayout.setOnClickListener(clickListener);
		studentLayout.setOnClickListener(clickListener);
		puttingLayout.setOnClickListener(clickListener);
	}

	/** 广告部分代码 **********************************************************************/
	private void requestImage() {
		// The dialog is dismissed in onPostExecute whatever the fetch returns.
		showLoadingDialog("加载数据");
		// Both parallel lists and both containers are emptied, so a repeated request does not
		// stack new slides and dots onto old ones.
		icons.clear();
		viewsList.clear();
		ll_icon.removeAllViews();
		viewPager.removeAllViews();
		setImageFromHtml(Constants.APP1, Constants.APP2);
	}

	protected void setImageFromHtml(String... urls) {
		Loadhtml task = new Loadhtml();
		task.execute(urls);
	}

	/**
	 * Fetches two pages off the main thread and returns the first img src of each, prefixed with
	 * Constants.BASEROOT. On an IOException, or if either page has no img, the result is null
	 * and no banner is built.
	 */
	class Loadhtml extends AsyncTask<String, String, String[]> {

		Document doc = null;

		@Override
		protected String[] doInBackground(String... params) {
			try {
				// The request is sent as a POST with an 8 second timeout; a timeout or connection
				// error surfaces as an IOException and yields null.
				doc = Jsoup.connect(params[0]).timeout(8000).post();
				String[] images = null;
				if (doc == null) {
					return images;
				}
				// The fetched document is reparsed and its img tags are taken in document order;
				// only the first is used.
				Elements ele = Jsoup.parse(doc.toString()).getElementsByTag(
						"img");
				if (ele == null || ele.size() == 0) {
					return null;
				}
				Element icon = ele.get(0);
				String url = icon.attr("src");
				images = new String[2];
				// The src attribute is appended to Constants.BASEROOT unchanged.
				images[0] = Constants.BASEROOT + url;
				// The second page is checked for an empty img list the way the first one is.
				doc = Jsoup.connect(params[1]).timeout(8000).post();
				ele = Jsoup.parse(doc.toString()).getElementsByTag("img");
				if (ele == null || ele.size() == 0) {
					return null;
				}
				Element icon2 = ele.get(0);
				url = icon2.attr("src");
				images[1] = Constants.BASEROOT + url;
				return images;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Runs on the main thread, so the views below can be built and attached here.
			dismissLoadingDialog();
			if (result != null) {
				ImageView ivIconDefault;
				// Each URL gives one indicator dot and one slide; dot 0 starts highlighted because
				// the pager opens on slide 0.
				for (int i = 0; i < result.length; i++) {
					ivIconDefault = new ImageView(mContext);
					if (i == 0) {
						ivIconDefault
								.setBackgroundResource(R.drawable.activity_main_new_tab_curr);
					} else {
						ivIconDefault
								.setBackgroundResource(R.drawable.activity_main_new_tab);
					}
					LinearLayout.LayoutParams lpDefault = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lpDefault.setMargins(5, 2, 5, 2);
					ll_icon.addView(ivIconDefault, lpDefault);
					icons.add(ivIconDefault);
					ImageView ivDefault = new ImageView(mContext);
					ivDefault.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// Each slide gets its own placeholder drawable, shown until ImageUtil loads
					// the URL.
					if (i == 0) {
						ImageUtil.displayImage(NoticeActivity.this, ivDefault,
								result[i], R.drawable.banner2);
					} else {
						ImageUtil.displayImage(NoticeActivity.this, ivDefault,
								result[i], R.drawable.banner3);
					}
					viewsList.add(ivDefault);
					// Slide 0 opens Constants.APP1_BIG and slide 1 opens Constants.APP2_BIG in
					// WebViewActivity, passed under the "url" key.
					if (i == 0) {
						ivDefault.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								bundle.putString("url", Constants.APP1_BIG);
								startActivity(WebViewActivity.class, bundle);
							}
						});
					} else if (i == 1) {
						ivDefault.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								bundle.putString("url", Constants.APP2_BIG);
								startActivity(WebViewActivity.class, bundle);
							}
						});
					}
				}
				// The adapter and timer are set up only after both lists are complete, so the
				// pager sees every slide from the start.
				initViewPager();
				setTimer();
			}
		}
	}

	private void setTimer() {
		// The Timer and Handler are created once and reused on later calls.
		if (timerBanner == null) {
			timerBanner = new Timer();
		}
		if (handlerBanner == null) {
			// Created from onPostExecute on the main thread, so the Handler runs on the main
			// looper and may touch the pager. With two slides, a tick shows slide currentPage and
			// advances it; once currentPage equals 2, the pager wraps to slide 0 and currentPage
			// resets to 0.
			handlerBanner = new Handler() {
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
				};
			};
		}
		if (timerTaskBanner == null) {
			timerTaskBanner = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = ID_TIMER;
					handlerBanner.sendMessage(message);
				}
			};
		} else {
			// A TimerTask can be scheduled only once, so the old task is cancelled and a new one
			// is made before scheduling again.
			timerTaskBanner.cancel();
			timerTaskBanner = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = ID_TIMER;
					handlerBanner.sendMessage(message);
				}
			};
		}
		// First tick after 3.5 s, then one every 3 s.
		timerBanner.schedule(timerTaskBanner, 3500, 3000);
	}

	private void initViewPager() {
		pagerAdapter = new MyPagerAdapter(mContext, viewsList);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// requestDisallowInterceptTouchEvent goes to the pager's grandparent, which passes it
			// on to its own parents, so an enclosing container does not take over the swipe.
			viewPager.getParent().getParent()
					.requestDisallowInterceptTouchEvent(true);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
			// Only the dot at the selected position is highlighted; all others are reset.
			for (int i = 0; i < icons.size(); i++) {
				if (pos == i) {
					icons.get(i)
							.setBackgroundResource(R.drawable.activity_main_new_tab_curr);
				} else {
					icons.get(i)
							.setBackgroundResource(R.drawable.activity_main_new_tab);
				}
			}
			// Syncing currentPage lets the timer carry on from the page the user swiped to.
			currentPage = pos;
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Matched on view id; the putting row opens the grade chooser rather than a list.
			switch (v.getId()) {
			case R.id.notice_recommend_layout:
				startActivity(RecommendActivity.class);
				break;
			case R.id.notice_activity_layout:
				startActivity(Activtiy.class);
				break;
			case R.id.notice_message_layout:
				startActivity(MessageActivity.class);
				break;
			case R.id.notice_student_layout:
				startActivity(StudentActivity.class);
				break;
			case R.id.notice_putting_layout:
				startActivity(PuttingGradeActivity.class);
				break;

			default:
				break;
			}
		}
	};
}

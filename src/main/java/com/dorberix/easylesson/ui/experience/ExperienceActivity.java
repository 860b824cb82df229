/*
 * Builds the experience home screen. It adds the home content view to the root layout, links that
 * view's four entries to other screens, and fetches two web pages in the background to find one
 * image on each for a banner. When both image addresses are found, Loadhtml's onPostExecute builds
 * one indicator dot and one image view per address, sets up the pager, and starts a timer whose
 * ticks reach the pager through a handler. viewsList, icons and currentPage are shared by the page
 * change listener, the timer handler and the loader, and the timer is cancelled in onDestroy.
 */
package com.dorberix.easylesson.ui.experience;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.adapter.MyPagerAdapter;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.ui.knowledge.WebViewActivity;
import com.dorberix.easylesson.utils.ImageUtil;
import com.dorberix.easylesson.widget.HeaderView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class ExperienceActivity extends BaseActivity {

	LayoutInflater	inflater	= null;
	LinearLayout	root;
	View			child;

	private static final int ID_TIMER				= 0x0081;
	private ViewPager		viewPager;
	private PagerAdapter	pagerAdapter;
	private LinearLayout	ll_icon;
	private HeaderView		header;
	private PopupWindow		popupMenu;

	private ArrayList<View>	viewsList	= new ArrayList<View>();
	private List<View>		icons		= new ArrayList<View>();
	/**
	 * Index the timer handler shows next. The page change listener also writes it, so after a
	 * swipe the timer carries on from the page the user chose.
	 */
	private int				currentPage	= 0;

	private Timer			timerBanner;
	private TimerTask		timerTaskBanner;
	private Handler			handlerBanner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_experience);
		root = (LinearLayout) findViewById(R.id.fragment_experience);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		child = View.inflate(this, R.layout.activity_experience_home, null);
		// Views must be found before requestImage runs, because it clears ll_icon and viewPager.
		findViewsId();
		initContent(child);
		setHomeListener();
		requestImage();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so its tasks no longer post to the handler once the screen is gone.
		if (timerBanner != null) timerBanner.cancel();
	}

	private void findViewsId() {
		ll_icon = (LinearLayout) findViewById(R.id.ll_icon);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		header = (HeaderView) findViewById(R.id.header);
		header.setOnMoreClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup menu is a third of the display width, e.g. 360 pixels on a display
				// 1080 pixels wide.
				int width = getWindowManager().getDefaultDisplay().getWidth();
				View view = LayoutInflater.from(ExperienceActivity.this)
						.inflate(R.layout.activity_home_float_menu, null);
				popupMenu = new PopupWindow(view, width / 3,
						LayoutParams.WRAP_CONTENT);
				showPopUpMenu(v, view, popupMenu, ExperienceActivity.this);
			}
		});
	}

	private void requestImage() {
		// Empties the lists and their containers before loading, so a repeat call does not add to
		// banners already shown.
		icons.clear();
		viewsList.clear();
		ll_icon.removeAllViews();
		viewPager.removeAllViews();
		setImageFromHtml(Constants.APP1, Constants.APP2);
	}

	protected void setImageFromHtml(String... imageUrl) {
		// Loadhtml reads the first two addresses. It fetches them off the main thread and hands
		// the result to onPostExecute.
		Loadhtml task = new Loadhtml();
		task.execute(imageUrl);
	}

	/**
	 * 定时器
	 */
	private void setTimer() {
		// The timer and the handler are built once and reused. The task is rebuilt on each call
		// because a TimerTask that has been cancelled or scheduled cannot be scheduled again.
		if (timerBanner == null) {
			timerBanner = new Timer();
		}
		if (handlerBanner == null) {
			// setTimer runs from onPostExecute, so this handler is bound to the main thread, and
			// messages sent from the timer thread change the pager there.
			handlerBanner = new Handler() {
				public void handleMessage(Message msg) {
					try {
						// Once currentPage reaches the page count, the pager goes back to page 0.
						// Otherwise it shows currentPage and moves the counter forward.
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
					Message message = new Message();
					message.what = ID_TIMER;
					handlerBanner.sendMessage(message);
				}
			};

		} else {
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
		// The first tick comes after 3.5 seconds, then one every 3 seconds.
		timerBanner.schedule(timerTaskBanner, 3500, 3000);
	}

	private void initViewPager() {
		// Must run after viewsList is filled, since the adapter is given that list.
		pagerAdapter = new MyPagerAdapter(mContext, viewsList);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	@Override
	protected void initData() {
	}

	/**
	 * Each entry in the home content opens its own screen, so child must already be inflated.
	 */
	private void setHomeListener() {
		child.findViewById(R.id.llyt_experience_situation).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					startActivity(SituationActivity.class);
				
			}
		});
		child.findViewById(R.id.llyt_experience_result).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(ResultActivity.class);
			}
		});
		child.findViewById(R.id.llyt_experience_consultant).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(ConsulateActivity.class);
			}
		});
		child.findViewById(R.id.llyt_experience_signup).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(SignUpActivity.class);
			}
		});
	}

	/**
	 * Replaces whatever root shows with the given view, whereas initContent only appends.
	 */
	protected void changeContent(View child) {
		root.removeAllViews();
		root.addView(child);
	}

	protected void initContent(View child) {
		root.addView(child);
	}
	
	class PageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
			// On any change of scroll state, asks the pager's grandparent not to intercept
			// touches, so the swipe stays with the pager.
			viewPager.getParent().getParent().requestDisallowInterceptTouchEvent(true);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Highlights the dot at the selected position and resets every other dot.
			for (int i = 0; i < icons.size(); i++) {
				if (position == i) {
					icons.get(i).setBackgroundResource(R.drawable.activity_main_new_tab_curr);
				} else {
					icons.get(i).setBackgroundResource(R.drawable.activity_main_new_tab);
				}
			}
			currentPage = position;
		}
	}
	
	/**
	 * 从Html加载图片
	 */
	class Loadhtml extends AsyncTask<String, String, String[]> {

		Document			doc;

		/**
		 * Posts to each address with an 8-second timeout, takes the src of the first img element
		 * on each page and puts Constants.BASEROOT in front of it. Returns null if either page has
		 * no image or either request throws IOException, so onPostExecute shows a banner only when
		 * both images were found. params must hold at least two addresses.
		 */
		@Override
		protected String[] doInBackground(String... params) {
			String[] images = null;
			try {
				doc = Jsoup.connect(params[0]).timeout(8000).post();
				if (doc == null) {
					return null;
				}
				// 第一个图片
				Document parse = Jsoup.parse(doc.toString());
				Elements elementsByTag = parse.getElementsByTag("img");
				if (null == elementsByTag || elementsByTag.size() == 0) {
					return null;
				}
				String src = elementsByTag.get(0).attr("src");

				// One slot for each requested page.
				images = new String[2];
				images[0] = Constants.BASEROOT + src;

				doc = Jsoup.connect(params[1]).timeout(8000).post();
				// 第二个图片
				Document parseN = Jsoup.parse(doc.toString());
				Elements elementN = parseN.getElementsByTag("img");
				// As with the first page, a page without an image gives no banner.
				if (null == elementN || elementN.size() == 0) {
					return null;
				}
				String src2 = elementN.get(0).attr("src");

				images[1] = Constants.BASEROOT + src2;

			} catch (IOException e) {
				images = null;
				e.printStackTrace();
			}
			return images;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Runs before the null check, so the dialog closes on failure too.
			dismissLoadingDialog();

			if (null == result) {
				return;
			}

			// For each address, the first dot starts highlighted to match page 0. Each page gets a
			// fallback drawable for its position and a click that opens the matching large page in
			// WebViewActivity under the key url.
			for (int i = 0; i < result.length; i++) {
				ImageView ivIconDefault = new ImageView(mContext);
				if (i == 0) {
					ivIconDefault.setBackgroundResource(R.drawable.activity_main_new_tab_curr);
				} else {
					ivIconDefault.setBackgroundResource(R.drawable.activity_main_new_tab);
				}

				LayoutParams lpDefault = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				// Margins are in pixels: 5 left and right, 2 top and bottom.
				lpDefault.setMargins(5, 2, 5, 2);
				ll_icon.addView(ivIconDefault, lpDefault);
				icons.add(ivIconDefault);

				ImageView ivDefault = new ImageView(mContext);
				ivDefault.setScaleType(ScaleType.CENTER_CROP);
				// 加载图片
				if (i == 0) {
					ImageUtil.displayImage(ExperienceActivity.this, ivDefault, result[i],
							R.drawable.banner2);
				} else {
					ImageUtil.displayImage(ExperienceActivity.this, ivDefault, result[i],
							R.drawable.banner3);
				}
				viewsList.add(ivDefault);
				if (i == 0) {
					ivDefault.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							Bundle bundle = new Bundle();
							bundle.putString("url", Constants.APP1_BIG);
							startActivity(WebViewActivity.class, bundle);
						}
					});
				} else if (i == 1) {
					ivDefault.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							Bundle bundle = new Bundle();
							bundle.putString("url", Constants.APP2_BIG);
							startActivity(WebViewActivity.class, bundle);
						}
					});
				}
			}
			// 初始化
			initViewPager();
			// 启动定时器
			setTimer();
		}

	}
}

/*
 * Shows the user's trial-lesson status above a rotating two-image banner. onCreate inflates the
 * status layout into the root and looks up its views. It then starts two independent loads. First,
 * a Loadhtml task posts to two pages, takes the first image of each and builds the banner pages
 * and indicator dots. Second, initData asks the server's trial-status.do endpoint for the status
 * record and fillUI writes its fields into the TextViews, turning numeric codes into labels. Once
 * the banner is built, a Timer sends a message every three seconds to a main-thread Handler, which
 * moves the ViewPager forward. The page-change listener keeps the dots and the shared currentPage
 * counter in step with manual swipes.
 */
package com.dorberix.easylesson.ui.experience;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.dorberix.easylesson.R;
import com.dorberix.easylesson.adapter.MyPagerAdapter;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.model.Situation;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.ui.knowledge.WebViewActivity;
import com.dorberix.easylesson.utils.HttpUtils;
import com.dorberix.easylesson.utils.ImageUtil;
import com.dorberix.easylesson.widget.HeaderView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class SituationActivity extends BaseActivity {
	
	HeaderView header;
	View child;
	LayoutInflater inflater = null;
    private LinearLayout ll_icon ;
    private ViewPager viewPager;
    private Handler handlerBanner;
    private Timer timerBanner;// 定时器用于展示banner动画效果
    private TimerTask timerTaskBanner;
    /**
     * Tag put on each timer message; the handler moves the banner on every message it gets and
     * never reads this value.
     */
    private static final int ID_TIMER = 0x81;
    private ArrayList<View> viewsList = new ArrayList<View>();
    private List<View> icons = new ArrayList<View>();
    private PagerAdapter pagerAdapter;
    /**
     * Index of the page the next timer tick will show; the timer handler changes it, and
     * onPageSelected changes it again when the user swipes.
     */
    private int currentPage = 0;
    LinearLayout root;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_experience);
		header = (HeaderView) findViewById(R.id.header);
		root = (LinearLayout) findViewById(R.id.fragment_experience);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		child = View.inflate(this, R.layout.activity_experience_situation_status, null);

		header.setTitle("体验情况");

        // The child layout is attached first so findViewsId can reach views inside it. findViewsId
        // must run before requestImage, which clears ll_icon and viewPager.
        initContent(child);
        findViewsId();
        requestImage();
		setHomeListener();
        initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the timer thread, so no more ticks are sent to the handler after the
		// activity is gone.
		if (timerBanner != null) timerBanner.cancel();
	}

	private void findViewsId(){
        ll_icon = (LinearLayout) findViewById(R.id.ll_icon);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tv_regist_time = (TextView) findViewById(R.id.tv_regist_time);
        tv_experience_time = (TextView) findViewById(R.id.tv_experience_time);
        tv_kefu_status = (TextView) findViewById(R.id.tv_kefu_status);
        tv_kefu_follow_time = (TextView) findViewById(R.id.tv_kefu_follow_time);
        tv_experience_teacher = (TextView) findViewById(R.id.tv_experience_teacher);
        tv_experience_status = (TextView) findViewById(R.id.tv_experience_status);
    }

    private TextView tv_regist_time;//注册时间
    private TextView tv_experience_time;//体验时间
    private TextView tv_kefu_status;//客服追踪状态
    private TextView tv_kefu_follow_time;//客服跟进时间
    private TextView tv_experience_teacher;//体验老师
    private TextView tv_experience_status;//体验状态

    /**
     * Turns the tracking status code into its label. Integer.valueOf throws NumberFormatException
     * on non-numeric text. Codes not listed, such as 2, 3, 5 or 7, give an empty string.
     */
    private String getFollowStatus(String status){
        int value = Integer.valueOf(status);
        String returnString = "";
        switch (value){
            case 1:
                returnString = "无人接听";
                break;
            case 4:
                returnString = "完成";
                break;
            case 6:
                returnString = "关机";
                break;
            case 8:
                returnString = "取消（停机）";
                break;
            case 9:
                returnString = "取消（空号码）";
                break;
            case 10:
                returnString = "取消（过期）";
                break;
            case 11:
                returnString = "取消（无学习计划）";
                break;
            case 12:
                returnString = "取消（重复申请）";
                break;
            case 13:
                returnString = "取消（非本人号码）";
                break;
            case 14:
                returnString = "取消（多次未连接上）";
                break;
            case 15:
                returnString = "号码无效";
                break;
        }

        return returnString;
    }

    /**
     * Same lookup for the trial status. It throws on non-numeric text, and unlisted codes such as
     * 5 or 7 give an empty string.
     */
    private String getTestStatus(String status){
        int value = Integer.valueOf(status);
        String returnString = "";
        switch (value){
            case 1:
                returnString = "无应答";
                break;
            case 2:
                returnString = "占线";
                break;
            case 3:
                returnString = "挂机";
                break;
            case 4:
                returnString = "完成";
                break;
            case 6:
                returnString = "等待";
                break;
            case 10:
                returnString = "缺课";
                break;
        }

        return returnString;
    }
    
    private void requestImage(){
    	 // Clears the dots, the page list and both containers first, so a repeated load does not
    	 // add a second set of dots and pages.
    	 icons.clear();
         viewsList.clear();
         ll_icon.removeAllViews();
         viewPager.removeAllViews();
        setImageFromHtml(Constants.APP1,Constants.APP2);
    }
    
    /**
     * Takes two page URLs and returns the first img src of each, prefixed with Constants.BASEROOT.
     * It returns null if either page has no img or any request fails.
     */
    class Loadhtml extends AsyncTask<String, String, String[]> {
        Document doc;

        @Override
        protected String[] doInBackground(String... params) {
            // Stays null unless the first page contains an img; only then is the two-slot array
            // made.
            String[] url = null;
            try {
                // Each page is fetched with an HTTP POST and an 8000 ms timeout; a timeout
                // surfaces as an IOException below.
                doc = Jsoup.connect(params[0]).timeout(8000).post();
                if(doc != null){
                    Document doc2 = Jsoup.parse(doc.toString());
                    Elements ele = doc2.getElementsByTag("img");
                    if(ele != null && ele.size() != 0){
                        String  tempurl = ele.get(0).attr("src");
                        url = new String[2];
                        // The src value is joined to BASEROOT as it stands, with no check for an
                        // absolute URL.
                        url[0] = Constants.BASEROOT + tempurl; 
                        
                        doc =Jsoup.connect(params[1]).timeout(8000).post();
                        doc2 = Jsoup.parse(doc.toString());
                        ele = doc2.getElementsByTag("img");
                        // As with the first page, a page without an img gives no banner.
                        if(ele == null || ele.size() == 0){
                            return null;
                        }
                        tempurl = ele.get(0).attr("src");
                        url[1] = Constants.BASEROOT + tempurl; 
                    }
                }
            } catch (IOException e) {
                // Any network failure on either page drops both URLs, so the banner is built for
                // both images or for neither.
                e.printStackTrace();
                url = null;
            }

            return url;
        }

        @Override
        protected void onPostExecute(String[] res) {
        	// The loading dialog is dismissed whatever the result; initData's callback dismisses
        	// it too.
        	dismissLoadingDialog();
            if(res != null){
            	// Dot i and page i are added at the same index, so icons and viewsList stay
            	// parallel, which onPageSelected relies on.
            	for (int i = 0; i < res.length; i++) {
            		ImageView ivIconDefault;
            		ivIconDefault = new ImageView(mContext);
            		// The first dot starts highlighted because the pager opens on page 0.
            		if (i == 0) {
            			ivIconDefault.setBackgroundResource(R.drawable.activity_main_new_tab_curr);
					}else {
						ivIconDefault.setBackgroundResource(R.drawable.activity_main_new_tab);
					}
            		LinearLayout.LayoutParams lpDefault = new LinearLayout.LayoutParams(
            				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            		lpDefault.setMargins(5, 2, 5, 2);
            		ll_icon.addView(ivIconDefault, lpDefault);
            		icons.add(ivIconDefault);
            		
            		ImageView ivDefault = new ImageView(mContext);
            		ivDefault.setScaleType(ImageView.ScaleType.CENTER_CROP);
            		
            		if (i ==0) {
            			// The drawable is the placeholder image for each slot while or if the URL
            			// fails to load.
            			ImageUtil.displayImage(SituationActivity.this, ivDefault, res[i], R.drawable.banner2);
					}else {
						ImageUtil.displayImage(SituationActivity.this, ivDefault, res[i], R.drawable.banner3);
					}
            		viewsList.add(ivDefault);

            		// Each of the two pages opens WebViewActivity with its own larger page URL
            		// under the "url" key.
            		if(i == 0){
            			ivDefault.setOnClickListener(new View.OnClickListener() {

            				@Override
            				public void onClick(View arg0) {
            					Bundle bundle  = new Bundle();
            					bundle.putString("url", Constants.APP1_BIG);
            					startActivity(WebViewActivity.class,bundle);
            				}
            			});
            		}else if(i == 1){
            			ivDefault.setOnClickListener(new View.OnClickListener() {
            				@Override
            				public void onClick(View arg0) {
            					Bundle bundle  = new Bundle();
            					bundle.putString("url", Constants.APP2_BIG);
            					startActivity(WebViewActivity.class,bundle);
            				}
            			});
            		}

				}
            	// The pager and timer are only set up when both URLs came back; on null the banner
            	// area stays empty and nothing rotates.
            	initViewPager();
            	setTimer();
            }
        }


    }

    protected void setImageFromHtml(String... url){
    	// Makes a new task on each call, since one AsyncTask instance can only be executed once.
    	Loadhtml task = new Loadhtml();
    	task.execute(url);
    }

	private void setTimer() {
		if (timerBanner == null) {
			timerBanner = new Timer();
		}

		if (handlerBanner == null) {
			// Made on the main thread, because setTimer runs from onPostExecute, so handleMessage
			// may touch the ViewPager while the Timer thread only sends messages.
			handlerBanner = new Handler() {
				public void handleMessage(android.os.Message msg) {
					try {
						// With two pages, ticks move currentPage from 0 to 1 to 2. When it equals
						// the page count (2), the pager goes back to page 0 and the counter resets
						// to 0. Any exception from the pager is swallowed, so a tick never crashes
						// the activity.
						if (currentPage == viewsList.size()) {
							viewPager.setCurrentItem(0, true);
							currentPage = 0;
						}else {
							viewPager.setCurrentItem(currentPage, true);
							currentPage = currentPage+1;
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
					Message msg = new Message();
					msg.what = ID_TIMER;
					handlerBanner.sendMessage(msg);
				}
			};
		} else {
			// A TimerTask can be scheduled only once, so an earlier task is cancelled and replaced
			// before scheduling again.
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
		// First tick after 3500 ms, then one every 3000 ms.
		timerBanner.schedule(timerTaskBanner, 3500, 3000);
	}

	private void initViewPager() {
		pagerAdapter = new MyPagerAdapter(mContext, viewsList);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}
   
	class PageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Stops the ViewPager's grandparent from intercepting touches while paging, so a drag
			// is not taken over by the enclosing container.
			viewPager.getParent().getParent().requestDisallowInterceptTouchEvent(true);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Highlights only the dot whose index matches the selected page and resets all others.
			for (int i = 0; i < icons.size(); i++) {
				if (position == i) {
					icons.get(i).setBackgroundResource(R.drawable.activity_main_new_tab_curr);
				}else {
					icons.get(i).setBackgroundResource(R.drawable.activity_main_new_tab);
				}
			}
			// Syncing the counter here means the timer continues from where the user swiped.
			currentPage = position;
		}
		
	}
    
	private void setHomeListener() {
	}

	protected void initContent(View child) {
		root.addView(child);
	}

	@Override
	protected void initData() {
		// Shows a loading dialog; both the success and fail callbacks dismiss it.
		showLoadingDialog("加载数据");
		Map<String, Object> bizTextParams = new HashMap<String, Object>();
		// The request carries the current time in milliseconds as "t" along with the session
		// token.
		String dt = System.currentTimeMillis() + "";
		bizTextParams.put("stoken", Constants.stoken);
		bizTextParams.put("t", dt);
		HttpUtils.requestPreTxServer(mContext, "trial-status.do", bizTextParams,
				new HttpUtils.RequestCallback() {

					@Override
					public void onSuccess(JSONObject json) {
						dismissLoadingDialog();
						if (json != null) {
							try {
								Type t = new TypeToken<List<Situation>>() {
								}.getType();
								// The "data" object carries the status fields. Any exception in
								// this block is printed, and the TextViews keep their old text.
								JSONObject jsObj = json.getJSONObject("data");
								HttpUtils.getBeanList(json, t, false);
								if (jsObj == null) {
									Toast.makeText(SituationActivity.this , "无体验数据", Toast.LENGTH_SHORT).show();
								}else {
									fillUI(jsObj);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFail(String retCode, String retMsg) {
						dismissLoadingDialog();
					}
				});
	}

	
	/**
	 * Missing keys leave the matching field as an empty string. The fields are filled in order, so
	 * an exception partway, such as a non-numeric status code, leaves every later TextView unset.
	 */
	protected void fillUI(JSONObject situation) {
		try {
			String regtime = "";
			if(situation.has("createdate"))
				regtime = situation.getString("createdate");
			tv_regist_time.setText(regtime);//注册时间
			
			String kefustatus = "";
			if(situation.has("kefu_track_status"))
				kefustatus = situation.getString("kefu_track_status");
			
			// An empty code skips the lookup, because Integer.valueOf("") would throw and stop the
			// filling.
			if("".equals(kefustatus)){
				kefustatus = "";
			}else {
				kefustatus = getFollowStatus(kefustatus);
			}
			tv_kefu_status.setText(kefustatus);//客服追踪状态
			
			String kefufollowtime = "";
			if(situation.has("kefu_track_time"))
				kefufollowtime = situation.getString("kefu_track_time");
			tv_kefu_follow_time .setText(kefufollowtime);//客服跟进时间
			
			String experienceteacher = "";
			if(situation.has("teacher"))
				experienceteacher = situation.getString("teacher");
			tv_experience_teacher.setText(experienceteacher);//体验老师
			
			String experiencetime = "";
			if(situation.has("testtime"))
				experiencetime = situation.getString("testtime");
			tv_experience_time.setText(experiencetime);//体验时间
			
			String experiencestatus = "";
			if(situation.has("test_status"))
				experiencestatus = situation.getString("test_status");
			
			// Same guard for the trial status; for example, a code of "10" passes through
			// getTestStatus and shows its label.
			if("".equals(experiencestatus)){
				experiencestatus = "";
			}else {
				experiencestatus = getTestStatus(experiencestatus);
			}
			tv_experience_status.setText(experiencestatus);//体验状态
			
		} catch (Exception e) {
		}
	}
}

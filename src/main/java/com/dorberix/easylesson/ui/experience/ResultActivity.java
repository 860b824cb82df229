/*
 * Shows the result of a trial lesson. onCreate builds the shell, starts a background fetch of two
 * banner pages and asks the server for the result, then swaps a status or result layout into root.
 * On the banner path Loadhtml takes the first img src from each page, and onPostExecute builds the
 * indicator dots and image pages, attaches the pager adapter and starts a Timer whose task posts
 * messages to a Handler that moves the pager. On the server path the layout is chosen by status
 * and ttype, and on the result layout fillUI stores the two recording URLs that the record button
 * later offers through an action sheet. currentPage is shared by the timer handler and the
 * page-change listener, and voicefile and voicefile2 are shared by fillUI, the record click and
 * onOtherButtonClick.
 */
package com.dorberix.easylesson.ui.experience;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dorberix.easylesson.R;
import com.dorberix.easylesson.adapter.MyPagerAdapter;
import com.dorberix.easylesson.download.DownloadLib;
import com.dorberix.easylesson.download.Env;
import com.dorberix.easylesson.download.UpdateListener;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.model.ExperienceSituation;
import com.dorberix.easylesson.model.Result;
import com.dorberix.easylesson.ui.VideoViewDemo;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.ui.base.BaseApplication;
import com.dorberix.easylesson.ui.knowledge.TargetActivity;
import com.dorberix.easylesson.ui.knowledge.WebViewActivity;
import com.dorberix.easylesson.utils.HttpUtils;
import com.dorberix.easylesson.utils.ImageUtil;
import com.dorberix.easylesson.utils.SharedPreferencesHelper;
import com.dorberix.easylesson.utils.Tools;
import com.dorberix.easylesson.widget.ActionSheet;
import com.dorberix.easylesson.widget.HeaderView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.frederico.showtipsview.ShowTipsBuilder;
import net.frederico.showtipsview.ShowTipsView;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * 类名称：ResultActivity
 * 类描述：体验结果
 *
 */
public class ResultActivity extends BaseActivity implements ActionSheet.ActionSheetListener {

    /**
     * The view shown inside root. onCreate inflates it without attaching it, and each branch of
     * the initData response replaces it with the layout that matches the response.
     */
    View child;
    HeaderView header;
    LinearLayout root;

    private TextView tv_experience_english_name;
    private TextView tv_experience_name;
    private TextView tv_experience_teacher_name;
    private TextView tv_experience_time;

    /**
     * Used only for the boolean key "isShow", which makes the download tip appear once.
     */
    private SharedPreferences sharedPreferences = SharedPreferencesHelper.get();


    LayoutInflater inflater = null;

    private ViewPager viewPager;
    /**
     * Banner pages handed to MyPagerAdapter. They are built in the same order as icons, so index i
     * of both lists refers to the same banner.
     */
    private ArrayList<View> viewsList = new ArrayList<>();
    private List<View> icons = new ArrayList<>();
    private PagerAdapter pagerAdapter;
    private Timer timerBanner;
    private Handler handlerBanner;
    private TimerTask timerTaskBanner;
    /**
     * The page the timer handler shows next. onPageSelected also rewrites it, so a manual swipe
     * changes where automatic paging continues.
     */
    private int currentPage = 0;
    /**
     * Set as msg.what on every timer message. handleMessage never checks it, so every message
     * moves the banner.
     */
    private static final int ID_TIMER = 129;      //轮播定时消息标识
    private LinearLayout ll_icon;

    /**
     * 菜单
     */
    private PopupWindow popupMenu;

    /**
     * findViewsId must run before requestImage, because requestImage clears ll_icon and viewPager
     * through those fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience);
        header = (HeaderView) findViewById(R.id.header);
        root = (LinearLayout) findViewById(R.id.fragment_experience);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        child = View.inflate(this, R.layout.activity_experience_result_home, null);
        header.setTitle("体验结果");
        findViewsId();
        requestImage();
        initData();
        header.setOnMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is one third of the display width, so a 1080 px wide screen gives a
                // 360 px menu.
                int width = getWindowManager().getDefaultDisplay().getWidth();
                //设置popupWindow的内容

                View view = LayoutInflater.from(ResultActivity.this).inflate(R.layout.activity_home_float_menu, null);
                popupMenu = new PopupWindow(view, width / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
                //将layout传入popupWindow，设置popupWindow的宽高
                showPopUpMenu(v, view, popupMenu, ResultActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the task from posting to the handler after the activity is gone. timerBanner is
        // still null if the banner never loaded, hence the check.
        if (timerBanner != null) timerBanner.cancel();
    }

    /**
     * Looks the views up in the given inflated result layout, not in the activity. fillUI writes
     * to these fields, so this has to run on the same child before fillUI.
     */
    private void findViewIds(View child) {
        tv_experience_name = (TextView) child.findViewById(R.id.tv_experience_name);
        tv_experience_english_name = (TextView) child.findViewById(R.id.tv_experience_english_name);
        tv_experience_teacher_name = (TextView) child.findViewById(R.id.tv_experience_teacher_name);
        tv_experience_time = (TextView) child.findViewById(R.id.tv_experience_time);
    }

    /**
     * These views belong to the activity's content view, unlike the result views, which live in
     * the swapped child.
     */
    private void findViewsId() {
        ll_icon = (LinearLayout) findViewById(R.id.ll_icon);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    private void requestImage() {
        //清除全部
        icons.clear();
        // Clears the pages, dots and pager views so a repeated call does not add duplicate banners
        // next to the old ones.
        viewsList.clear();
        ll_icon.removeAllViews();
        viewPager.removeAllViews();
        // Exactly two URLs are passed, because Loadhtml reads params[0] and params[1] and nothing
        // else.
        setImageFromHtml(Constants.APP1, Constants.APP2);
    }

    /**
     * 设置banner
     *
     * @param urls
     */
    protected void setImageFromHtml(String... urls) {
        // An AsyncTask instance can be executed only once, so every call creates a new one.
        Loadhtml task = new Loadhtml();
        task.execute(urls);
    }


    /**
     * The Timer and Handler are created lazily, once. The TimerTask is rebuilt on every call
     * because a TimerTask can be scheduled only once and a cancelled one cannot be reused.
     */
    private void setTimer() {
        if (timerBanner == null) {
            timerBanner = new Timer();       //计时器
        }
        if (handlerBanner == null) {
            // The no-argument Handler binds to the looper of the thread that creates it. setTimer
            // is called from onPostExecute on the main thread, so handleMessage can touch the
            // ViewPager.
            handlerBanner = new Handler() {

                @Override
                public void handleMessage(Message msg) {        //处理接受的消息
                    try {
                        // When currentPage has reached the page count the pager goes back to the
                        // first page and the counter resets. Otherwise it shows currentPage and
                        // then increments it. With two pages, a counter of 2 sends the pager to
                        // page 0. Any exception here is swallowed.
                        if (currentPage == viewsList.size()) {
                            // 转到第first页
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
            // Cancels the previous task before a new one is scheduled, so two tasks never post on
            // the same timer at once.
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
        // The first tick comes 3500 ms after scheduling and later ticks every 3000 ms.
        timerBanner.schedule(timerTaskBanner, 3500, 3000);  //计划
    }

    /**
     * Runs only after viewsList has been filled. The listener keeps the dots and currentPage in
     * step with the visible page.
     */
    private void initViewPager() {
        pagerAdapter = new MyPagerAdapter(mContext, viewsList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    /**
     * Replaces whatever root shows with child. Callers look up text views on child afterwards,
     * which works because child is held directly.
     */
    protected void changeContent(View child) {
        root.removeAllViews();
        root.addView(child);
    }

    /**
     * Wires the buttons of the result layout. initData calls it only on the branch that inflates
     * the result home layout.
     */
    private void setHomeListener(View child) {
        child.findViewById(R.id.tv_experience_evaluate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(EvaluateActivity.class);
            }
        });
        child.findViewById(R.id.tv_experience_faq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(FaqActivity.class);
            }
        });
        child.findViewById(R.id.tv_experience_level_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(LevelReportActivity.class);
            }
        });
        child.findViewById(R.id.tv_experience_advice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AdviceActivity.class);
            }
        });
        child.findViewById(R.id.tv_experience_consulate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ConsulateActivity.class);
            }
        });
        child.findViewById(R.id.tv_experience_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // voicefile and voicefile2 are filled in by fillUI. When both are empty a toast is
                // shown instead of an empty sheet.
                if (Tools.isEmpty(voicefile) && Tools.isEmpty(voicefile2)) {
                    showCustomToast("录音文件为空");
                } else {
                    showActionSheet(voicefile, voicefile2);
                }
            }
        });
    }

    protected void initContent() {
        // Empties root so the screen stays blank while the request is pending. The child inflated
        // in onCreate is never attached before this point.
        root.removeAllViews();
    }

    /**
     * 加载体验结果数据
     */
    @Override
    protected void initData() {
        setTheme(R.style.ActionSheetStyleIOS7);
        initContent();
        showLoadingDialog("加载数据");
        Map<String, Object> bizTextParams = new HashMap<String, Object>();
        // The current time in milliseconds goes out as "t" next to stoken.
        String t = String.valueOf(System.currentTimeMillis());
        bizTextParams.put("stoken", Constants.stoken);
        bizTextParams.put("t", t);
        HttpUtils.requestPreTxServer(mContext, "trial-info.do", bizTextParams, new HttpUtils.RequestCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                dismissLoadingDialog();
                // A null response dismisses the dialog and leaves root empty.
                if (json != null) {
                    try {
                        Type typeOfDest = new TypeToken<List<ExperienceSituation>>() {
                        }.getType();
                        // The response is parsed into a Result holding a list of
                        // ExperienceSituation.
                        Result<ExperienceSituation> result = HttpUtils.getBeanList(json, typeOfDest, true);
                        // A status other than "success" shows the failed layout with its default
                        // texts. Otherwise the ttype of the first entry picks the layout: "none"
                        // shows a not-yet-tested message, "fail" shows the default failed layout,
                        // "waiting" shows a waiting message, and any other value shows the result
                        // layout. An empty data list or a null ttype throws, and the catch below
                        // swallows it.
                        if (!result.getStatus().equals("success")) {
                            child = View.inflate(ResultActivity.this, R.layout.activity_experience_result_failed, null);
                            changeContent(child);
                        } else if (result.getData().get(0).getTtype().equals("none")) {
                            child = View.inflate(ResultActivity.this, R.layout.activity_experience_result_failed, null);
                            changeContent(child);
                            ((TextView) child.findViewById(R.id.tv_test_tip_title)).setText("您还未进行测试");
                            ((TextView) child.findViewById(R.id.tv_test_tip_content)).setText("请到网站进行测试");
                        } else if (result.getData().get(0).getTtype().equals("fail")) {
                            child = View.inflate(ResultActivity.this, R.layout.activity_experience_result_failed, null);
                            changeContent(child);
                        } else if (result.getData().get(0).getTtype().equals("waiting")) {
                            //测试等待
                            child = View.inflate(ResultActivity.this, R.layout.activity_experience_result_failed, null);
                            changeContent(child);
                            ((TextView) child.findViewById(R.id.tv_test_tip_title)).setText("等待中");
                            ((TextView) child.findViewById(R.id.tv_test_tip_content)).setText("已经安排，等待中");
                        } else {
                            // The order matters here. Inflate, bind the fields, wire the listeners
                            // and attach the layout, then let fillUI write into the bound fields.
                            child = View.inflate(ResultActivity.this, R.layout.activity_experience_result_home, null);
                            findViewIds(child);
                            setHomeListener(child);
                            changeContent(child);
                            fillUI(result.getData());
                        }
                    } catch (Exception e) {
                        // After an exception the dialog is already gone and root stays empty,
                        // because nothing is attached on this path.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(String retCode, String retMsg) {
                // On failure only the dialog is dismissed and root stays blank.
                dismissLoadingDialog();
            }
        });
    }

    protected void loadFailedView() {

    }


    /**
     * 填数据
     *
     * @param data
     */
    protected void fillUI(List<ExperienceSituation> data) {
        // Only the first entry fills the view. The whole list is stored in the static field on
        // BaseApplication, where other code can read it.
        ExperienceSituation es = data.get(0);
        BaseApplication.experienceSituation = data;
        tv_experience_time.setText(es.getTesttime());
        // The two name views are hidden, so only the time and the teacher are shown.
        tv_experience_english_name.setVisibility(View.GONE);
        tv_experience_name.setVisibility(View.GONE);
        tv_experience_teacher_name.setText(es.getTestteacher());
        // These two URLs are kept for the record button and the action sheet callback.
        voicefile = es.getVoicefile();
        voicefile2 = es.getVoicefile2();
    }


    /**
     * Both stay null until fillUI runs on a successful result.
     */
    String voicefile = null;
    String voicefile2 = null;

    /**
     * 显示选择项
     */
    public void showActionSheet(String voiceFile1, String voiceFile2) {
        // The order of the button titles drives onOtherButtonClick. With both files present,
        // indices 0 to 3 are play 1, download 1, play 2 and download 2. With one file only its two
        // buttons appear, at indices 0 and 1. With neither file nothing is shown, and the record
        // click already filters that case.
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

    /**
     * 动作框关闭回调
     *
     * @param actionSheet
     * @param isCancel
     */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
    }

    /**
     * The most recent download. Each download click replaces it, and its update listener reads
     * from it.
     */
    DownloadLib downloadLib;

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // 只有录音文件2时，选项从录音文件2开始
        if (Tools.isEmpty(voicefile)) {
            // When only file 2 exists the sheet shows just its two buttons, so the index is moved
            // into the four-button scheme. Tapping 0 becomes 2 and plays file 2, and tapping 1
            // becomes 3 and downloads it.
            index += 2;
        }
        if (index == 0) {
            // Even indices play the file by passing its URL to VideoViewDemo, and odd indices
            // download it.
            Bundle bundle = new Bundle();
            bundle.putString("url", voicefile);
            startActivity(VideoViewDemo.class, bundle);
        } else if (index == 1) {
            showCustomToast("开始下载");
            ImageView showView = (ImageView) header.findViewById(R.id.right_menu_img);
            // The tip points at the header's right menu image and is shown only until "isShow" has
            // been saved as true. commit writes synchronously, so the flag is set before the
            // download starts.
            boolean isShow = sharedPreferences.getBoolean("isShow", false);
            if (!isShow) {
                ShowTipsView showtips = new ShowTipsBuilder(this).setTarget(showView).setTitle("下载提醒")
                        .setDescription("下载完成后可点击进入资源查看").setDelay(1000).build();
                showtips.show(this);
                sharedPreferences.edit().putBoolean("isShow", true).commit();
            }
            // The recording is saved under Env.ROOT_RECORD. The notification is set to open
            // TargetActivity with the bundle below.
            downloadLib = new DownloadLib(this, voicefile, new File(Env.ROOT_RECORD));
            Bundle b = new Bundle();
            b.putString("param_name1", "param_value1");
            downloadLib.set_notification(TargetActivity.class, b);
            downloadLib.download(new UpdateListener() {

                @Override
                public void on_update(int downloaded_size) {
                    downloadLib.get_filesize();
                }
            });
        } else if (index == 2) {
            Bundle bundle = new Bundle();
            bundle.putString("url", voicefile2);
            startActivity(VideoViewDemo.class, bundle);
        } else if (index == 3) {
            showCustomToast("开始下载");
            ImageView showView = (ImageView) header.findViewById(R.id.right_menu_img);
            boolean isShow = sharedPreferences.getBoolean("isShow", false);
            if (!isShow) {
                ShowTipsView showtips = new ShowTipsBuilder(this).setTarget(showView).setTitle("下载提醒")
                        .setDescription("下载完成后可点击进入资源查看").setDelay(1000).build();
                showtips.show(this);
                sharedPreferences.edit().putBoolean("isShow", true).commit();
            }
            // Same flow as index 1, for the second recording.
            downloadLib = new DownloadLib(this, voicefile2, new File(Env.ROOT_RECORD));
            Bundle b = new Bundle();
            b.putString("param_name1", "param_value1");
            downloadLib.set_notification(TargetActivity.class, b);
            downloadLib.download(new UpdateListener() {

                @Override
                public void on_update(int downloaded_size) {
                    downloadLib.get_filesize();
                }
            });
        }
    }


    /**
     * Turns two page URLs into two image URLs. If either page fails or has no img tag, the result
     * is null and no banner is built at all.
     */
    class Loadhtml extends AsyncTask<String, String, String[]> {
        Document doc;

        @Override
        protected String[] doInBackground(String... params) {
            try {
                // A POST with an 8 second timeout. A timeout or any other IOException ends in the
                // catch below, which returns null.
                doc = Jsoup.connect(params[0]).timeout(8000).post();
                if (doc == null) {
                    return null;
                }
                // The fetched document is serialized and parsed again before its img tags are
                // collected.
                Document docF = Jsoup.parse(doc.toString());
                Elements ele = docF.getElementsByTag("img");
                if (ele == null || ele.size() == 0) {
                    return null;
                }
                String url = ele.get(0).attr("src");
                String[] images = new String[2];
                // The src of the first img is prefixed with Constants.BASEROOT, so the page's src
                // is expected to be relative to that root.
                images[0] = Constants.BASEROOT + url;

                // The second page goes through the same steps, and the first result is kept only
                // if this one succeeds too.
                doc = Jsoup.connect(params[1]).timeout(8000).post();
                docF = Jsoup.parse(doc.toString());
                ele = docF.getElementsByTag("img");
                if (ele == null || ele.size() == 0) {
                    return null;
                }
                url = ele.get(0).attr("src");
                images[1] = Constants.BASEROOT + url;
                return images;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // This dismisses the loading dialog too, independently of the result request in
            // initData.
            dismissLoadingDialog();
            // A null result builds nothing, and then neither the adapter nor the timer is created.
            if (result != null) {
                for (int i = 0; i < result.length; i++) {
                    ImageView ivIconDefault = new ImageView(mContext);
                    if (i == 0) {
                        // The first dot starts highlighted because the pager opens on page 0.
                        ivIconDefault.setBackgroundResource(R.drawable.activity_main_new_tab_curr);
                    } else {
                        ivIconDefault.setBackgroundResource(R.drawable.activity_main_new_tab);
                    }
                    LinearLayout.LayoutParams lpDefault = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Margins of 5 and 2 pixels horizontally and vertically separate the dots.
                    lpDefault.setMargins(5, 2, 5, 2);
                    ll_icon.addView(ivIconDefault, lpDefault);
                    icons.add(ivIconDefault);
                    ImageView ivDefault = new ImageView(mContext);
                    ivDefault.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    if (i == 0) {
                        ImageUtil.displayImage(ResultActivity.this, ivDefault, result[i], R.drawable.banner2);
                    } else {
                        ImageUtil.displayImage(ResultActivity.this, ivDefault, result[i], R.drawable.banner3);
                    }
                    // Pages are added in the same loop as their dots, which keeps both lists
                    // aligned by index.
                    viewsList.add(ivDefault);
                    // Tapping banner 0 or banner 1 opens WebViewActivity with APP1_BIG or
                    // APP2_BIG.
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
                // The adapter and the timer start only after both lists are complete.
                initViewPager();
                setTimer();
            }
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            // On every scroll state change the pager's grandparent is told not to intercept
            // touches, so an enclosing container does not take the swipe. This needs at least two
            // parent levels above the pager.
            viewPager.getParent().getParent().requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Highlights the dot at the selected position and resets all the others. It then syncs
            // currentPage so the timer continues from the page the user chose.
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
}

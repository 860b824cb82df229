/*
 * Runs the home screen: a six-entry grid of feature shortcuts, a rotating two-image banner, a left
 * sliding menu, a drop-down popup menu and an avatar header. onCreate runs setup in a fixed order:
 * push registration, the avatar request, view lookup, listeners, the update check, then initData,
 * which builds the grid and starts the banner scrape and the order request. Replies come back
 * through HttpUtils callbacks and the Loadhtml task and fill shared state: upgradeInfo,
 * BaseApplication.orderList, the banner lists and currentPage. homeItems, built once, is the index
 * table that the grid, the popup menu and item clicks all read.
 */
package com.dorberix.easylesson.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.android.tpush.XGPushManager;
import com.dorberix.easylesson.LoginActivity;
import com.dorberix.easylesson.R;
import com.dorberix.easylesson.adapter.MyPagerAdapter;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.model.HomeItem;
import com.dorberix.easylesson.model.Order;
import com.dorberix.easylesson.model.Result;
import com.dorberix.easylesson.ui.attend.AttendClassActivity_new;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.ui.base.BaseApplication;
import com.dorberix.easylesson.ui.experience.ExperienceActivity;
import com.dorberix.easylesson.ui.experience.SignUpActivity;
import com.dorberix.easylesson.ui.info.InfoActivity;
import com.dorberix.easylesson.ui.knowledge.KnowledgeActivity;
import com.dorberix.easylesson.ui.knowledge.WebViewActivity;
import com.dorberix.easylesson.ui.notice.NoticeActivity;
import com.dorberix.easylesson.ui.resource.ResourceActivity;
import com.dorberix.easylesson.ui.setting.SettingActivity;
import com.dorberix.easylesson.utils.ApkDownLoad;
import com.dorberix.easylesson.utils.HttpUtils;
import com.dorberix.easylesson.utils.ImageUtil;
import com.dorberix.easylesson.utils.Session;
import com.dorberix.easylesson.utils.SharedPreferencesHelper;
import com.dorberix.easylesson.utils.Tools;
import com.dorberix.easylesson.widget.CircleBitmapDisplayer;
import com.dorberix.easylesson.widget.UpgradeDialog;
import com.dorberix.easylesson.widget.slidingmenu.SlidingMenu;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class HomeActivity extends BaseActivity implements OnItemClickListener {
    private PagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Banner pages, filled by Loadhtml.onPostExecute in the same order as icons, so index i in
     * both lists belongs to the same banner.
     */
    private ArrayList<View> viewsList = new ArrayList<View>();
    /**
     * Indicator dots under the banner; the dot at the selected page index gets the "curr"
     * background, all others the plain one.
     */
    private List<View> icons = new ArrayList<View>();
    private LinearLayout ll_icon;
    /**
     * Code put in each timer message; handleMessage does not check it, so every message sent to
     * handlerBanner advances the banner.
     */
    private static final int ID_TIMER = 129;
    /**
     * Index of the next banner page the timer will show. Both the timer handler and onPageSelected
     * write it, so a manual swipe moves the start of the cycle.
     */
    private int currentPage = 0;
    private Timer timerBanner;
    private TimerTask timerTaskBanner;
    private Handler handlerBanner;

    GridView gv = null;
    /**
     * Filled by constructHomeItem; grid positions 0 to 5 and the popup menu's fixed indices 0 to 4
     * both index into it.
     */
    List<HomeItem> homeItems = null;
    private SlidingMenu slidingMenu;
    private ImageView left_menu_img;
    private ImageView right_menu_img;
    private SharedPreferences sharedPreferences = SharedPreferencesHelper
            .get();

    /**
     * Set only by a successful update check; showUpdateDialog and getDownloadApkName read it, so
     * they may run only after that reply arrives.
     */
    private UpgradeInfo upgradeInfo = null;

    /**
     * Asks the update server for the latest release and shows the upgrade dialog only when that
     * version is strictly newer than the installed one. A failed request is ignored, so the screen
     * works without an update check.
     */
    private void initAppUpdate() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        HttpUtils.RequestCallback requestCallback = new HttpUtils.RequestCallback() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                Gson gson = new GsonBuilder().create();
                // Gson maps the whole JSON reply onto UpgradeInfo, so its field names must match
                // the reply's keys.
                upgradeInfo = gson.fromJson(jsonObject.toString(),
                        UpgradeInfo.class);
                String version = upgradeInfo.getVersion();
                String currentVersion = getCurrentVersionName();
                // For example, server "1.10" against installed "1.9" compares to 1 and the dialog
                // opens; an equal version compares to 0 and nothing happens.
                if (compareVersion(version, currentVersion) > 0) {
                    showUpdateDialog();
                }
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {

            }
        };
        HttpUtils.requestPreTxServer("", mContext,
                "http://api.update-host.example/app-version.do?appName=easyenglish", params,
                requestCallback);

    }

    /**
     * Builds the dialog text from the latest version, a feature heading and the server's
     * description. Download dismisses the dialog and hands the package URL and a versioned file
     * name to ApkDownLoad, which runs as a task; cancel only dismisses.
     */
    private void showUpdateDialog() {
        final UpgradeDialog dialog = new UpgradeDialog(this);
        StringBuffer info = new StringBuffer();
        info.append("最新版本：");
        info.append(upgradeInfo.getVersion());
        info.append("\n\n");
        info.append("新版本特征");
        info.append("\n\n");
        info.append(upgradeInfo.getDescription());
        dialog.setInfo(info.toString());
        dialog.show();
        dialog.setOnDownloadListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 下载更新
                new ApkDownLoad(getApplicationContext(),
                        upgradeInfo.getUrl(), getDownloadApkName(), "易说堂",
                        "版本升级").execute();
            }
        });
        dialog.setOnCancelListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    // 按点分开的各段数字比较版本号, 如 1.10 比 1.9 新 (每段只取开头的数字)
    private static int compareVersion(String version1, String version2) {
        // The dot is escaped because split takes a regular expression, and a bare "." would match
        // every character.
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        // A version with fewer segments is treated as having zero in the missing places, so "1.2"
        // and "1.2.0" compare equal.
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            // replaceAll drops everything from the first non-digit on, and the leading "0" keeps
            // an empty result parseable. For example, "0b" becomes "00", which is 0, and an empty
            // segment becomes "0".
            int part1 = i < parts1.length ? Integer.parseInt("0" + parts1[i].replaceAll("\\D.*", "")) : 0;
            int part2 = i < parts2.length ? Integer.parseInt("0" + parts2[i].replaceAll("\\D.*", "")) : 0;
            if (part1 != part2) {
                // Returns the difference of the first unequal segment: "1.10" against "1.9"
                // returns 10 - 9 = 1. Callers use only the sign.
                return part1 - part2;
            }
        }
        return 0;
    }

    /**
     * For example, version "2.1" gives the fixed prefix followed by "2.1.apk", so each release
     * downloads to its own file name.
     */
    private String getDownloadApkName() {
        return "easyenglish" + upgradeInfo.getVersion() + ".apk";
    }

    /**
     * Reads the installed versionName from the PackageManager; it returns null if the package
     * lookup throws NameNotFoundException.
     */
    private String getCurrentVersionName() {
        String versionName = null;
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            versionName = packInfo.versionName;

        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // 信鸽推送
        XGPushManager.registerPush(this,
                sharedPreferences.getString("account", ""));

        // requestHead looks up the avatar views itself, so it does not depend on initView.
        // initView must run before setListener and initData, because both use the views it finds.
        requestHead();
        initView();
        setListener();
        initAppUpdate();// 检测更新
        initData();

        registerApp();

    }

    /**
     * Sends fixed app name, version and device-type strings along with the session token. Both
     * callbacks are empty, so the result never affects the screen.
     */
    private void registerApp() {
        Map<String, Object> p = new HashMap<String, Object>();
        p.put("stoken", Constants.stoken);
        p.put("appname", "易说堂");
        p.put("appversion", "1.0");
        p.put("mobiletype", "android");
        HttpUtils.requestPreTxServer(mContext, "app-registered.do", p, true,
                new HttpUtils.RequestCallback() {

                    @Override
                    public void onSuccess(JSONObject json) {

                    }

                    @Override
                    public void onFail(String retCode, String retMsg) {

                    }
                });
    }

    /**
     * Starts a background Loadhtml task; it reads the first two URLs given, one per banner image.
     */
    protected void setImageFromHtml(String... url) {
        new Loadhtml().execute(url);
    }

    private void setListener() {
        // The left icon opens or closes the sliding menu, and the right icon shows or hides the
        // popup menu under itself.
        this.left_menu_img.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                slidingMenu.toggle();
            }
        });

        this.right_menu_img.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopUpMenu(v);
            }
        });
    }

    private ImageView iv_avatar;
    private TextView iv_avatar_id;
    private TextView iv_avatar_name;

    /**
     * Binds the header views, then asks "avatar.do" for the avatar URL. On success it fills the
     * name and ID from Constants and loads the picture as a circle through the image loader.
     */
    private void requestHead() {
        iv_avatar = (ImageView) this.findViewById(R.id.iv_avatar);
        iv_avatar_id = (TextView) this.findViewById(R.id.iv_avatar_id);
        iv_avatar_name = (TextView) this.findViewById(R.id.iv_avatar_name);
        Map<String, Object> bizTextParams = new HashMap<String, Object>();
        // The current time in milliseconds goes out as "t" next to the session token, so each
        // request carries a new value.
        String t = String.valueOf(System.currentTimeMillis());
        bizTextParams.put("stoken", Constants.stoken);
        bizTextParams.put("t", t);
        HttpUtils.RequestCallback callback = new HttpUtils.RequestCallback() {
            @Override
            @SuppressLint("NewApi")
            public void onSuccess(JSONObject json) {
                try {
                    String url = json.getJSONObject("data").getString("avatar");
                    iv_avatar_name.setText(Constants.name);
                    iv_avatar_id.setText("ID：" + Constants.ID);

                    // The image loader is initialised inside the callback, just before its first
                    // use here: a 2 MB memory cache and a 50 MB disk cache of up to 100 files.
                    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                            HomeActivity.this.getApplicationContext())

                            .denyCacheImageMultipleSizesInMemory()
                            .diskCacheExtraOptions(1024, 1024, null)
                            .memoryCacheSize(2 * 1024 * 1024)
                            .discCacheSize(50 * 1024 * 1024)
                            .discCacheFileCount(100)
                            .build();
                    ImageLoader.getInstance().init(config);
                    DisplayImageOptions options1 = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.drawable.error_img)
                            .cacheInMemory(true).cacheOnDisk(true)
                            .build();
                    // Copies options1, which shows error_img while loading and caches in memory
                    // and on disk, and adds a circular displayer for the round avatar.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cloneFrom(options1)
                            .displayer(new CircleBitmapDisplayer()).build();
                    ImageLoader.getInstance().displayImage(url, iv_avatar,
                            options);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(String retCode, String retMsg) {
                // Only the failure path dismisses the loading dialog here; on success it is left
                // for the banner task or the order request to dismiss.
                dismissLoadingDialog();
            }
        };
        HttpUtils.requestPreTxServer(mContext, "avatar.do", bizTextParams,
                true, callback);
    }

    /**
     * Builds three parallel arrays of six entries, where index i is one feature's icon, label and
     * target activity. It turns them into homeItems for navigation and into maps in al for the
     * grid adapter. The loop bound of 6 matches the array lengths, so the arrays must change
     * together.
     */
    public void constructHomeItem() {
        int[] id = new int[]{R.drawable.h1, R.drawable.h2,
                R.drawable.h3, R.drawable.h4, R.drawable.h5, R.drawable.h6};

        String[] str = new String[]{"体验课", "上课情况", "教务公告", "学习资源",
                "来往邮件", "设置"};
        Class<?>[] activities = new Class<?>[]{ExperienceActivity.class,
                AttendClassActivity_new.class, NoticeActivity.class,
                KnowledgeActivity.class, InfoActivity.class,
                SettingActivity.class};

        this.homeItems = new ArrayList<HomeItem>();
        al = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < 6; i++) {
            HomeItem schoolItem = new HomeItem(id[i], str[i], activities[i]);
            this.homeItems.add(schoolItem);
            HashMap<String, Object> map = new HashMap<String, Object>();
            // The keys "icon" and "name" must match the from-keys that initData passes to the
            // SimpleAdapter.
            map.put("icon", id[i]);
            map.put("name", str[i]);

            al.add(map);

        }

    }

    private void initView() {
        this.gv = (GridView) this.findViewById(R.id.gv_home);
        this.ll_icon = (LinearLayout) this.findViewById(R.id.ll_icon);
        this.viewPager = (ViewPager) this.findViewById(R.id.viewpager);
        this.left_menu_img = (ImageView) this.findViewById(R.id.left_menu_img);
        this.right_menu_img = (ImageView) this
                .findViewById(R.id.right_menu_img);
        // The sliding menu opens from the left and can be dragged open only from the screen
        // margin. A 300-pixel behind offset leaves that much of the content in view when the menu
        // is open.
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setShadowWidth(30);
        slidingMenu.setBehindOffset(300);
        slidingMenu.setMode(SlidingMenu.LEFT);
        // SLIDING_CONTENT attaches the menu around the content view, so it must run after
        // setContentView and before setMenu inflates the menu layout.
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setMenu(R.layout.activity_home_left_menu);
        this.setSlidingMenuListener();

    }


    /**
     * Wires the menu rows. "Home" only closes the menu; the others open resource, Weibo and WeChat
     * screens, dial a fixed number or log out.
     */
    private void setSlidingMenuListener() {
        View menu = slidingMenu.getMenu();
        menu.findViewById(R.id.tv_home_left_menu_home).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        slidingMenu.toggle();
                    }
                });
        menu.findViewById(R.id.tv_home_left_menu_resource).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        startActivity(ResourceActivity.class);
                    }
                });
        menu.findViewById(R.id.tv_home_left_exit).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            // Logout clears the session user and turns off the remembered-login
                            // flag. commit writes it at once, before the login screen starts and
                            // this activity finishes.
                            Session.setUser(null);
                            sharedPreferences.edit()
                                    .putBoolean("isRember", false).commit();
                            startActivity(LoginActivity.class);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        menu.findViewById(R.id.tv_home_left_menu_weibo).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startActivity(WeiBoActivity.class);
                    }
                });

        menu.findViewById(R.id.tv_home_left_menu_tel).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL only fills in the number in the dialer; the user still has
                        // to place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:400-000-0000");
                        intent.setData(data);
                        startActivity(intent);
                    }
                });

        menu.findViewById(R.id.tv_home_left_menu_weixin).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startActivity(HomeWeixinActivity.class);
                    }
                });
    }

    private PopupWindow popupMenu;

    /**
     * Builds the popup the first time it is needed, one third of the screen wide, then reuses it,
     * so each tap toggles it. The five rows open homeItems entries 0 to 4 by fixed index, so the
     * order of constructHomeItem's arrays must not change.
     */
    public void showPopUpMenu(View v) {

        int width = getWindowManager().getDefaultDisplay().getWidth();
        if (this.popupMenu == null) {
            View view = LayoutInflater.from(this).inflate(
                    R.layout.activity_home_float_menu, null);
            this.popupMenu = new PopupWindow(view, width / 3,
                    LayoutParams.WRAP_CONTENT);

            view.findViewById(R.id.menu_experience).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupMenu.dismiss();
                            Class<?> cls = homeItems.get(0).getActivity();
                            startActivity(cls);
                        }
                    });
            view.findViewById(R.id.menu_class).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupMenu.dismiss();
                            Class<?> cls = homeItems.get(1).getActivity();
                            startActivity(cls);
                        }
                    });

            view.findViewById(R.id.menu_notice).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupMenu.dismiss();
                            Class<?> cls = homeItems.get(2).getActivity();
                            startActivity(cls);
                        }
                    });

            view.findViewById(R.id.menu_learn).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupMenu.dismiss();
                            Class<?> cls = homeItems.get(3).getActivity();
                            startActivity(cls);
                        }
                    });
            view.findViewById(R.id.menu_info).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupMenu.dismiss();
                            Class<?> cls = homeItems.get(4).getActivity();
                            startActivity(cls);
                        }
                    });

            // A background drawable together with outside-touchable and focusable lets a touch
            // outside the popup, or the back key, dismiss it.
            this.popupMenu.setBackgroundDrawable(new BitmapDrawable());
            this.popupMenu.setOutsideTouchable(true);
            this.popupMenu.setFocusable(true);
        }

        if (this.popupMenu.isShowing()) {
            this.popupMenu.dismiss();
        } else {
            this.popupMenu.showAsDropDown(v);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position is the grid index, which matches the homeItems index because both lists were
        // built in one loop.
        Class<?> cls = homeItems.get(position).getActivity();
        // The class-status entry does not open its own activity: without any loaded order it shows
        // a toast, and otherwise it opens SignUpActivity with "fromclass" set to true.
        if (position == 1) {

            if (Tools.isEmpty(BaseApplication.orderList)
                    || BaseApplication.orderList.size() < 1) {
                showCustomToast("你没有订单信息");
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("fromclass", true);
            startActivity(SignUpActivity.class, bundle);

        } else {

            startActivity(cls);
        }
    }

    ArrayList<HashMap<String, Object>> al = null;

    @Override
    protected void initData() {
        constructHomeItem();
        SimpleAdapter sa = new SimpleAdapter(this, al,
                R.layout.home_item, new String[]{"icon", "name"},
                new int[]{R.id.itemImage, R.id.itemText});
        gv.setAdapter(sa);
        gv.setOnItemClickListener(this);

        requestImage();
        requestMyOrders();

    }

    /**
     * Shows the loading dialog and clears the dots, pages and ViewPager children before loading,
     * so a reload does not add pages twice. Both banner URLs from Constants go to the scraping
     * task.
     */
    private void requestImage() {
        showLoadingDialog("加载数据");
        icons.clear();
        viewsList.clear();
        ll_icon.removeAllViews();
        viewPager.removeAllViews();
        setImageFromHtml(Constants.APP1, Constants.APP2);

    }

    /**
     * Reuses the timer and handler across calls, and cancels any earlier task before scheduling a
     * new one. The first tick comes after 3.5 s and later ticks every 3 s.
     */
    private void setTimer() {
        if (timerBanner == null) {
            timerBanner = new Timer();
        }

        if (handlerBanner == null) {
            // The handler is created while onPostExecute runs on the main thread, so handleMessage
            // runs there as well. The TimerTask runs on the timer's own thread, so it only posts
            // messages and never touches views.
            handlerBanner = new Handler() {
                public void handleMessage(Message msg) {
                    try {
                        // 显示当前View
                        if (currentPage == viewsList.size()) {
                            viewPager.setCurrentItem(0, true);
                            currentPage = 0;
                        } else {
                            viewPager.setCurrentItem(currentPage, true);
                            currentPage++;
                        }
                    } catch (Exception ex) {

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
        timerBanner.schedule(timerTaskBanner, 3500, 3000);
    }

    /**
     * Runs after Loadhtml has filled viewsList. The adapter and the page listener are set only
     * once banner pages exist.
     */
    private void initViewPager() {
        pagerAdapter = new MyPagerAdapter(mContext, viewsList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    class PageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            // 当滑动状态改变时调用
            viewPager.getParent().getParent()
                    .requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // 当前页面被滑动时调用
        }

        @Override
        public void onPageSelected(int position) {
            // 当新的页面被选中时调用
            for (int i = 0; i < icons.size(); i++) {
                if (position == i) {
                    icons.get(i).setBackgroundResource(
                            R.drawable.activity_main_new_tab_curr);
                } else {
                    icons.get(i).setBackgroundResource(
                            R.drawable.activity_main_new_tab);
                }
            }
            currentPage = position;
        }

    }

    /**
     * Loads the user's orders into BaseApplication.orderList, where the grid's class-status entry
     * checks them. The first order becomes the current one, or null if there are none. Success and
     * failure both dismiss the loading dialog.
     */
    private void requestMyOrders() {
        Map<String, Object> bizTextParams = new HashMap<String, Object>();
        String t = String.valueOf(System.currentTimeMillis());
        bizTextParams.put("stoken", Constants.stoken);
        bizTextParams.put("t", t);
        HttpUtils.RequestCallback callback = new HttpUtils.RequestCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                dismissLoadingDialog();
                if (json != null) {
                    try {
                        Type typeOfDest = new TypeToken<List<Order>>() {
                        }.getType();
                        Result<Order> orderList;
                        // The TypeToken carries the generic type List<Order>, which Gson cannot
                        // read from a plain class literal. Any parse error is caught, and the
                        // earlier order list stays unchanged.
                        orderList = HttpUtils.getBeanList(json, typeOfDest,
                                false);
                        BaseApplication.orderList = orderList.getData();
                        if (Tools.isNotEmpty(BaseApplication.orderList)
                                && BaseApplication.orderList.size() > 0) {

                            setCurrentOrder(BaseApplication.orderList.get(0));

                        } else {
                            setCurrentOrder(null);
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
        };
        HttpUtils.requestPreTxServer(mContext, "my-orders.do", bizTextParams,
                callback);
    }

    List<Order> orderList;

    /**
     * Posts to both banner pages on a background thread and takes the src of the first img tag
     * from each. It returns both image URLs, or null if either page fails or has no image.
     */
    class Loadhtml extends AsyncTask<String, String, String[]> {
        Document doc;

        @Override
        protected String[] doInBackground(String... params) {
            try {
                // Each request has an 8-second timeout. An IOException on either page goes to the
                // catch block, and the whole result becomes null.
                doc = Jsoup.connect(params[0]).timeout(8000).post();
                if (doc == null) {
                    return null;
                } else {
                    Document doc2 = Jsoup.parse(doc.toString());
                    Elements ele = doc2.getElementsByTag("img");
                    if (ele == null || ele.size() == 0)
                        return null;
                    String url = ele.get(0).attr("src");
                    String[] img = new String[2];
                    // The src value is appended to Constants.BASEROOT exactly as written in the
                    // page.
                    img[0] = Constants.BASEROOT + url;
                    doc = Jsoup.connect(params[1]).timeout(8000).post();
                    Document doc1 = Jsoup.parse(doc.toString());
                    Elements ele1 = doc1.getElementsByTag("img");
                    if (ele1 == null || ele1.size() == 0)
                        return null;
                    String url1 = ele1.get(0).attr("src");
                    img[1] = Constants.BASEROOT + url1;
                    return img;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            dismissLoadingDialog();
            if (result != null) {
                for (int i = 0; i < result.length; i++) {
                    // 初始化底部小点
                    ImageView ivIconDefault = new ImageView(mContext);
                    if (i == 0) {
                        ivIconDefault
                                .setBackgroundResource(R.drawable.activity_main_new_tab_curr);
                    } else {
                        ivIconDefault
                                .setBackgroundResource(R.drawable.activity_main_new_tab);
                    }
                    LinearLayout.LayoutParams lpDefault = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    // Margins are 5 px left and right and 2 px top and bottom, so the dots are
                    // spaced 10 px apart in ll_icon.
                    lpDefault.setMargins(5, 2, 5, 2);
                    ll_icon.addView(ivIconDefault, lpDefault);
                    icons.add(ivIconDefault);

                    // 设置滚动的内容
                    ImageView ivDefault = new ImageView(mContext);
                    ivDefault.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The first page falls back to banner2 and the second to banner3 while its
                    // remote image loads or if it fails.
                    if (i == 0) {
                        ImageUtil.displayImage(HomeActivity.this, ivDefault,
                                result[i], R.drawable.banner2);
                    } else {
                        ImageUtil.displayImage(HomeActivity.this, ivDefault,
                                result[i], R.drawable.banner3);
                    }

                    viewsList.add(ivDefault);
                    // Tapping a banner opens WebViewActivity with that banner's full-size URL from
                    // Constants; only indices 0 and 1 get a listener.
                    if (i == 0) {
                        ivDefault.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("url", Constants.APP1_BIG);
                                startActivity(WebViewActivity.class, bundle);
                            }
                        });
                    } else if (i == 1) {
                        ivDefault.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("url", Constants.APP2_BIG);
                                startActivity(WebViewActivity.class, bundle);
                            }
                        });
                    }
                }
                initViewPager();
                setTimer();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops the ticks that would otherwise keep posting page changes
        // after the screen is gone.
        if (timerBanner != null) timerBanner.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to exit() from BaseActivity instead of the default handling, because super is
        // not called for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}

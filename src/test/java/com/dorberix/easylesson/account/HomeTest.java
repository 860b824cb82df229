/*
 * Drives the home screen and its follow-on screens under Robolectric, checking what they show and
 * which activity each tap starts through the shadow's next started intent. Every test logs in
 * through the base class first. Server loads, image loading, toasts and file lists finish
 * asynchronously, so results are polled with waitFor rather than assumed. Static state such as
 * BaseActivity.currentOrder, BaseApplication.orderList and XGPushManager.registeredAccount
 * outlives a test, so the code resets a value wherever a check depends on it. The recordings test
 * empties Env.ROOT_RECORD first, so the rows it counts are only the files it writes.
 */
package com.dorberix.easylesson.account;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.dorberix.easylesson.*;
import com.dorberix.easylesson.download.Env;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.ui.*;
import com.dorberix.easylesson.ui.attend.AttendClassActivity_new;
import com.dorberix.easylesson.ui.base.*;
import com.dorberix.easylesson.ui.experience.*;
import com.dorberix.easylesson.ui.info.InfoActivity;
import com.dorberix.easylesson.ui.knowledge.*;
import com.dorberix.easylesson.ui.notice.NoticeActivity;
import com.dorberix.easylesson.ui.resource.ResourceActivity;
import com.dorberix.easylesson.ui.setting.SettingActivity;
import com.dorberix.easylesson.utils.SharedPreferencesHelper;
import com.dorberix.easylesson.widget.UpgradeDialog;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer.CircleDrawable;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Home: its screen, the update check, push and app registration, and the downloaded recordings. */
public class HomeTest extends AccountTestBase {

    @Test
    public void homeShowsUserAndBannersAndOpensEachScreen() {
        HomeActivity home = loginToHome();
        // The user's name arrives after the screen opens, so the test polls for it; the ID line is
        // then built as "ID：" followed by the login account.
        waitFor(() -> "张三".equals(text(home, R.id.iv_avatar_name)));
        assertEquals("ID：" + ACCOUNT, text(home, R.id.iv_avatar_id));
        // The avatar counts as loaded only once its drawable is the circular one that the image
        // loader's CircleBitmapDisplayer produces.
        waitFor(() -> ((ImageView) home.findViewById(R.id.iv_avatar)).getDrawable() instanceof CircleDrawable);
        // Logging in to home leaves order 1001 as the current order, and the grid checks below
        // start with it set.
        assertEquals("1001", BaseActivity.currentOrder.getOrderid());

        ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
        // The banner adapter is set only after the banners load; each page is instantiated
        // directly rather than scrolled to, and page i must open WebViewActivity with big[i] as
        // its url.
        waitFor(() -> pager.getAdapter() != null);
        String[] big = {Constants.APP1_BIG, Constants.APP2_BIG};
        for (int i = 0; i < 2; i++) {
            ((View) pager.getAdapter().instantiateItem(pager, i)).performClick();
            assertEquals(big[i], opened(home, WebViewActivity.class).getStringExtra("url"));
        }

        GridView grid = (GridView) home.findViewById(R.id.gv_home);
        Class<?>[] cells = {ExperienceActivity.class, SignUpActivity.class, NoticeActivity.class,
                KnowledgeActivity.class, InfoActivity.class, SettingActivity.class};
        for (int i = 0; i < cells.length; i++) {
            // Each of the six grid cells opens the screen at the same index, and only cell 1
            // (SignUpActivity) sets fromclass, so the extra is compared with i == 1: false for i =
            // 0, true for i = 1.
            grid.performItemClick(null, i, i);
            assertEquals(i == 1, opened(home, cells[i]).getBooleanExtra("fromclass", false));
        }
        // With the order list emptied, the same cell shows the no-order toast instead and starts
        // nothing.
        BaseApplication.orderList = new ArrayList<>();
        grid.performItemClick(null, 1, 1);
        waitForToast("你没有订单信息");
        assertNull(shadowOf(home).getNextStartedActivity());

        int[] popup = {R.id.menu_experience, R.id.menu_class, R.id.menu_notice, R.id.menu_learn, R.id.menu_info};
        // The popup's five entries match the first five grid cells, except that its class entry
        // opens AttendClassActivity_new, so cells[1] is swapped before the loop.
        cells[1] = AttendClassActivity_new.class;
        for (int i = 0; i < popup.length; i++) {
            click(home, R.id.right_menu_img);
            // The menu is reopened on each pass and read back as the application's latest popup
            // window; each click must also dismiss it.
            PopupWindow menu = shadowOf(home.getApplication()).getLatestPopupWindow();
            menu.getContentView().findViewById(popup[i]).performClick();
            assertFalse(menu.isShowing());
            opened(home, cells[i]);
        }

        tap(home, R.id.tv_home_left_menu_resource, ResourceActivity.class);
        tap(home, R.id.tv_home_left_menu_weibo, WeiBoActivity.class);
        tap(home, R.id.tv_home_left_menu_weixin, HomeWeixinActivity.class);
        // The phone item starts a dial intent rather than a screen, so only its tel: data is
        // checked.
        click(home, R.id.tv_home_left_menu_tel);
        assertEquals("tel:400-000-0000", nextStarted(home).getDataString());
        // isRember is set to true first, so reading it back with a default of true can only give
        // false if logging out wrote false.
        SharedPreferencesHelper.get().edit().putBoolean("isRember", true).commit();
        tap(home, R.id.tv_home_left_exit, LoginActivity.class);
        assertTrue(home.isFinishing());
        assertFalse(SharedPreferencesHelper.get().getBoolean("isRember", true));
    }

    @Test
    public void newerVersionShowsDialogAndDownloads() {
        login();
        // the server offers 0.10 (its data); this install, 0.9, is older by its second part's number
        Application app = RuntimeEnvironment.getApplication();
        // Setting versionName on the package info before HomeActivity starts makes the update
        // check compare against 0.9.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        start(HomeActivity.class);
        // The check runs after the screen starts and shows an UpgradeDialog only when the server's
        // version is newer.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(withText(dialog.findViewById(R.id.upgrade_dialog_info),
                "最新版本：0.10\n\n新版本特征\n\n1. 预约上课更快捷\n2. 修复已知问题"));
        dialog.findViewById(R.id.upgrade_dialog_download).performClick();
        // The install intent is captured in a one-element array because the lambda can only write
        // into an effectively final holder; it is polled until the download has finished.
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(install[0].getData().getPath().endsWith("/easyenglish0.10.apk"));
        // A non-empty file at the intent's path shows that the APK was actually written, not just
        // named.
        assertTrue(new File(install[0].getData().getPath()).length() > 0);
    }

    @Test
    public void bannerTimerStopsWithHome() {
        login();
        // Threads alive before the screen exists are recorded so that the new thread seen after
        // the banners load can be singled out as their timer.
        Set<Thread> before = timers();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ViewPager pager = (ViewPager) home.get().findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null); // the banners are in and their timer runs
        // findFirst().get() fails the test if loading the banners started no new thread.
        Thread timer = timers().stream().filter(t -> !before.contains(t)).findFirst().get();
        // Destroying the activity must end the timer thread; the test waits for it to die rather
        // than expecting it to stop at once.
        home.destroy();
        waitFor(() -> !timer.isAlive());
    }

    @Test
    public void homeRegistersPushAndTheApp() throws Exception {
        // The recorded account is cleared first, so the check below passes only if this login
        // registers it.
        XGPushManager.registeredAccount = null;
        loginToHome();
        assertEquals(ACCOUNT, XGPushManager.registeredAccount);
        // App registration reaches the server asynchronously, so stored() is polled until the
        // user's record holds an app object whose stoken equals Constants.stoken.
        waitFor(() -> stored(ACCOUNT).has("app") && Constants.stoken.equals(stored(ACCOUNT).optJSONObject("app").optString("stoken")));
        JSONObject app = stored(ACCOUNT).getJSONObject("app");
        assertEquals("易说堂 1.0 android", app.get("appname") + " " + app.get("appversion") + " " + app.get("mobiletype"));
    }

    @Test
    public void recordingsAreListedOpenedAndDeleted() throws Exception {
        File dir = new File(Env.ROOT_RECORD);
        dir.mkdirs();
        // assertTrue on each delete fails the test rather than leaving stale files that would
        // change the counts below.
        for (File f : dir.listFiles()) { // none but this test's
            assertTrue(f.delete());
        }
        // Empty files are enough, because the list shows files by name, .mp3 and .wav alike.
        new FileOutputStream(new File(dir, "lesson1.mp3")).close();
        new FileOutputStream(new File(dir, "lesson2.mp3")).close();
        HomeActivity home = loginToHome();
        // tap checks that home started ResourceActivity and returns that intent, which start then
        // uses to launch the screen.
        ResourceActivity resources = start(ResourceActivity.class, tap(home, R.id.tv_home_left_menu_resource, ResourceActivity.class));
        ListView list = (ListView) resources.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        // A file added after the list loaded appears only after a pull-to-refresh.
        new FileOutputStream(new File(dir, "lesson3.wav")).close();
        pullDown(resources.findViewById(R.id.swipe_container));
        waitFor(() -> list.getAdapter().getCount() == 3);

        withText(resources, "lesson1.mp3").performClick();
        Intent open = shadowOf(resources).getNextStartedActivity();
        assertEquals("audio/*", open.getType());
        assertEquals(dir + "/lesson1.mp3", open.getData().getPath());

        // Cancelling the confirmation keeps all three rows; confirming deletes the file, shows a
        // toast and drops the row.
        delete(resources, "lesson1.mp3", R.id.del_dialog_cancel);
        assertEquals(3, list.getAdapter().getCount());
        delete(resources, "lesson1.mp3", R.id.del_dialog_ok);
        waitForToast("删除成功！");
        assertFalse(new File(dir, "lesson1.mp3").exists());
        waitFor(() -> list.getAdapter().getCount() == 2 && withText(resources, "lesson1.mp3") == null);

        delete(resources, "lesson2.mp3", R.id.del_dialog_ok);
        delete(resources, "lesson3.wav", R.id.del_dialog_ok);
        waitFor(() -> withText(resources, "lesson3.wav") == null);
        // After the last file is removed the adapter may be gone or empty; either way, the
        // empty-state view and its title must show.
        assertTrue(list.getAdapter() == null || list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, resources.findViewById(R.id.no_content).getVisibility());
        assertEquals("您没有下载录音", text(resources, R.id.tv_test_tip_title));
    }

    // the user's pull-to-refresh
    private static void pullDown(View swipe) {
        long t = SystemClock.uptimeMillis();
        // The pull starts with a DOWN at y = 10, followed by MOVEs every 20 px from 20 to 600 and
        // an UP at 620, all at x = 100 and timed y ms after the down.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 620; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, y < 620 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 100, y, 0));
        }
    }

    // the row's delete button, then a button of the confirmation
    private static void delete(ResourceActivity resources, String name, int button) {
        // The list may still be rebuilding after a refresh, so the test waits for the name; the
        // delete button is then looked up in the name view's parent row.
        waitFor(() -> withText(resources, name) != null);
        ((View) withText(resources, name).getParent()).findViewById(R.id.btn_resource_del).performClick();
        // The delete button must open a confirmation dialog before one of its buttons is clicked.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }
}

/*
 * Checks the class hub AttendClassActivity_new, the appointment menu, four screens that no other
 * flow opens, and how ShowTopicsActivity shows a topic. The hub's booking button is driven through
 * each order state by replacing BaseActivity.currentOrder, either with pick from the logged-in
 * order list or with an Order built from JSON by order(). Banner timers are found as the threads
 * added between two timers() snapshots, and asynchronous loads and toasts are awaited with
 * waitFor.
 */
package com.dorberix.easylesson.booking;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.model.Order;
import com.dorberix.easylesson.ui.attend.*;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.ui.info.InfoSendMailActivity;
import com.dorberix.easylesson.ui.knowledge.WebViewActivity;
import com.google.gson.Gson;

import net.frederico.showtipsview.ShowTipsView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends BookingTestBase {

    @Test
    public void classHubShowsBannerGuardsBookingAndOpensContacts() {
        useOrder("1001");
        Set<Thread> timers = timers();
        ActivityController<AttendClassActivity_new> c = Robolectric.buildActivity(AttendClassActivity_new.class).setup();
        AttendClassActivity_new a = c.get();
        ViewPager pager = a.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // Removing the earlier snapshot from the later one leaves only the threads started since
        // the screen was built.
        Set<Thread> banner = timers(); // the ones started since, the banner's among them
        banner.removeAll(timers);
        assertFalse(banner.isEmpty());
        idle(100);
        pager.getChildAt(0).performClick();
        assertEquals(Constants.APP1_BIG, started(a, WebViewActivity.class).getStringExtra("url"));

        // The booking button's guards run in this order: no order gives a toast, order 1001 is a
        // regular course and is refused, 0 lessons left gives an alert, and an expired date gives
        // a toast with nothing started.
        BaseActivity.currentOrder = null;
        click(a, R.id.appointmentClass);
        waitForToast("你没有订单信息");
        pick("1001");
        click(a, R.id.appointmentClass);
        waitForToast("常规课程不能预约上课");
        BaseActivity.currentOrder = order("0", "2030-12-31");
        click(a, R.id.appointmentClass);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("课程用完了"));
        BaseActivity.currentOrder = order("17", "2020-12-31");
        click(a, R.id.appointmentClass);
        waitForToast("当前订单已过期");
        assertNull(shadowOf(a).getNextStartedActivity());
        // Only order 1002, from the logged-in list, opens the appointment screen.
        pick("1002");
        click(a, R.id.appointmentClass);
        started(a, AppointmentClassActivity.class);

        String[] types = {"kefu", "sa", "teacher"};
        int[] buttons = {R.id.customerService, R.id.SA, R.id.teacher};
        // Each contact button opens the mail screen with the type at the same index.
        for (int i = 0; i < 3; i++) {
            click(a, buttons[i]);
            assertEquals(types[i], started(a, InfoSendMailActivity.class).getStringExtra("type"));
        }
        click(a, R.id.fastBookingClass);
        // Fast booking starts the booking screen with no lesson id.
        assertFalse(started(a, StartBookingAlternatelyActivity.class).hasExtra("id"));
        c.pause().stop().destroy();
        // At least one of the new threads must die once the screen is destroyed.
        waitFor(() -> banner.stream().anyMatch(th -> !th.isAlive())); // the banner's timer ends with the screen
    }

    @Test
    public void appointmentMenuOpensItsScreens() {
        AppointmentClassActivity a = start(AppointmentClassActivity.class);
        // The menu rows and the screens they open are paired by index.
        int[] rows = {R.id.attendClassSituation, R.id.curriculum, R.id.appointmentClass, R.id.classRecord, R.id.charts};
        Class<?>[] screens = {AttendClassSituationActivity.class, SetCourseActivity.class,
                AppointmentHoursActivity.class, AttendClassRecordActivity.class, ChartsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(a, rows[i]);
            started(a, screens[i]);
        }
    }

    @Test
    public void theFourUnreachedScreensOpenWithTheirContent() {
        assertTrue(start(TopicsSettingActivity.class).findViewById(R.id.chooseTopic).isShown());
        assertTrue(start(StartBookingActivity.class).findViewById(R.id.chooseAttendClassTime).isShown());
        assertEquals("公开课申请", text(start(AttendApplyActivity.class), R.id.header_title));
        ReservationListActivity r = start(ReservationListActivity.class);
        ListView l = r.findViewById(R.id.list);
        // The list opens with 15 rows, and row 0's age-range field shows 教材1.
        assertEquals("15 教材1", l.getAdapter().getCount() + " " + text(row(l, 0), R.id.ageRange));
        for (int i = 0; i < 2; i++) { // each pull past the end loads more
            int n = l.getAdapter().getCount();
            dragPastEnd(r, R.id.list);
            waitFor(() -> l.getAdapter().getCount() > n);
        }
        // Back at the top, a drag from y = 10 down to 400 with no UP returns the list to its first
        // 15 rows, and no refresh is left running.
        l.setSelection(0);
        idle(100);
        SwipeRefreshLayout swipe = r.findViewById(R.id.swipe_container);
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 400, 0)); // pulled down
        assertEquals("false 15", swipe.isRefreshing() + " " + l.getAdapter().getCount());
    }

    @Test
    public void showTopicShowsContentOrAttachmentLinkWithATipOnlyOnce() {
        useOrder("1001");
        ShowTopicsActivity a = topic("3111", "Health");
        // Topic 3111 has inline content, so the web view is loaded with it and the attachment link
        // stays hidden.
        assertTrue(shadowOf(a.<WebView>findViewById(R.id.wb_content)).getLastLoadDataWithBaseURL().data.contains("doctor"));
        assertEquals(View.GONE, a.findViewById(R.id.content).getVisibility());

        // Topic 3105 has only an attachment, so the link shows instead of the web view; clicking
        // it starts a download, shows the tip and disables the link.
        ShowTopicsActivity b = topic("3105", "Shopping");
        assertEquals(View.GONE, b.findViewById(R.id.wb_content).getVisibility());
        assertEquals("下载教材内容", text(b, R.id.content));
        click(b, R.id.content);
        waitForToast("开始下载");
        idle(1000);
        assertTrue(tipShown(b));
        assertFalse(b.findViewById(R.id.content).isEnabled());
        // A second download in the same run shows no tip, so the tip appears only once.
        ShowTopicsActivity d = topic("1104", "My Body");
        click(d, R.id.content);
        idle(1000);
        assertFalse(tipShown(d));
    }

    private static ShowTopicsActivity topic(String id, String title) {
        ShowTopicsActivity a = start(ShowTopicsActivity.class, new Intent().putExtra("topicId", id));
        waitFor(() -> text(a, R.id.title).equals(title));
        return a;
    }

    private static boolean tipShown(ShowTopicsActivity a) {
        // The tip is added on top of the window, so only the decor view's last child is checked.
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        return decor.getChildAt(decor.getChildCount() - 1) instanceof ShowTipsView;
    }

    /**
     * Builds order 1002 from JSON with the given lessons_left and expire_time, to reach the guards
     * that no logged-in order hits.
     */
    private static Order order(String left, String expire) {
        return new Gson().fromJson("{\"orderid\":\"1002\",\"course\":\"享自由课程\",\"lessons_left\":\"" + left
                + "\",\"expire_time\":\"" + expire + "\"}", Order.class);
    }
}

/*
 * Exercises the notice section: the banner and its five entry rows, the paged lists of activities,
 * teacher notices, the four boards and the best students, their detail screens, and the friend
 * recommendation form. Most tests reach a list through open, which starts NoticeActivity and
 * follows the intent of a tapped row, then use openRow for the details. List sizes come from
 * rowsOf, which leaves out the load-more footer. scrollToEnd drags with real touch events until
 * that footer or new rows show, and that is what brings the next page. Form errors show either as
 * toasts or as the dialog that closeFormDialog checks and dismisses.
 */
package com.dorberix.easylesson.notice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorberix.easylesson.AppTestBase;
import com.dorberix.easylesson.LoginActivity;
import com.dorberix.easylesson.R;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.model.Message;
import com.dorberix.easylesson.model.Student;
import com.dorberix.easylesson.ui.knowledge.WebViewActivity;
import com.dorberix.easylesson.ui.notice.ActivityDetailsActivity;
import com.dorberix.easylesson.ui.notice.Activtiy;
import com.dorberix.easylesson.ui.notice.MessageActivity;
import com.dorberix.easylesson.ui.notice.NoticeActivity;
import com.dorberix.easylesson.ui.notice.PuttingActivity;
import com.dorberix.easylesson.ui.notice.PuttingGradeActivity;
import com.dorberix.easylesson.ui.notice.RecommendActivity;
import com.dorberix.easylesson.ui.notice.StudentActivity;
import com.dorberix.easylesson.ui.notice.StudentDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NoticeTest extends AppTestBase {

    @Test
    public void noticeShowsTheBannerAndOpensItsFiveEntries() {
        // Threads alive before the screen starts, so the ones that appear afterwards are those the
        // banner started.
        Set<Thread> before = timers();
        ActivityController<NoticeActivity> screen = Robolectric.buildActivity(NoticeActivity.class).setup();
        NoticeActivity notice = screen.get();
        LinearLayout dots = notice.findViewById(R.id.ll_icon);
        ViewPager pager = notice.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null);
        // Subtracting the earlier set leaves the banner's threads; exactly one is expected, and it
        // must stop once the screen is destroyed.
        Set<Thread> banner = timers();
        banner.removeAll(before);
        assertEquals(2, dots.getChildCount());
        // Two banner pages, each with its own indicator dot.
        assertEquals(2, pager.getAdapter().getCount());
        // A tap on the first banner page opens the web screen with the big-image constant as its
        // url extra.
        pager.getChildAt(0).performClick();
        Intent big = nextStarted(notice);
        assertEquals(WebViewActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(Constants.APP1_BIG, big.getStringExtra("url"));
        int[] rows = {R.id.notice_recommend_layout, R.id.notice_activity_layout, R.id.notice_message_layout,
                R.id.notice_student_layout, R.id.notice_putting_layout};
        Class<?>[] screens = {RecommendActivity.class, Activtiy.class, MessageActivity.class, StudentActivity.class,
                PuttingGradeActivity.class};
        // Rows and screens pair by index; each tap's intent is checked before the next tap.
        for (int i = 0; i < rows.length; i++) {
            click(notice, rows[i]);
            assertEquals(screens[i].getName(), nextStarted(notice).getComponent().getClassName());
        }
        // the banner's timer ends with the screen
        assertEquals(1, banner.size());
        screen.pause().stop().destroy();
        // Destroying the screen must end the banner's timer thread.
        waitFor(() -> !banner.iterator().next().isAlive());
    }

    @Test
    public void activitiesComeTwentyAPageMoreAtTheEndAndOpenTheirDetails() {
        login();
        Activtiy list = open(R.id.notice_activity_layout, Activtiy.class);
        ListView lv = list.findViewById(R.id.activity_mlist);
        // The first page holds 20 rows; reaching the end loads one more, the 21st, at position 20.
        waitFor(() -> rowsOf(lv) == 20);
        scrollToEnd(lv);
        waitFor(() -> rowsOf(lv) == 21);
        assertEquals("主题英语角：自然拼读", ((Message) lv.getItemAtPosition(20)).getTitle());
        ActivityDetailsActivity details = openRow(list, lv, 1, ActivityDetailsActivity.class);
        assertEquals("活动详情", text(details, R.id.header_title));
        assertEquals("英语演讲比赛", text(details, R.id.activity_details_title_txt));
        assertEquals("2026-11-18", text(details, R.id.activity_details_time_txt));
        WebView web = details.findViewById(R.id.activity_details_content_web);
        // the HTML goes in as it is, '#' included, and read as UTF-8
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(web).getLastLoadDataWithBaseURL();
        assertEquals("<p style=\"color:#c00\">主题：My Dream。报名截止11月30日。</p>", loaded.data);
        assertEquals("UTF-8", loaded.encoding);
    }

    @Test
    public void teacherNoticesListOnlyTypeOneAndOpenTheirDetails() {
        login();
        MessageActivity list = open(R.id.notice_message_layout, MessageActivity.class);
        ListView lv = list.findViewById(R.id.message_mlist);
        waitFor(() -> rowsOf(lv) == 3);
        assertEquals("课程评价有礼", ((Message) lv.getItemAtPosition(2)).getTitle());
        // Teacher notices open the same details screen as activities, under a different header
        // title.
        ActivityDetailsActivity details = openRow(list, lv, 0, ActivityDetailsActivity.class);
        assertEquals("教师通知详情", text(details, R.id.header_title));
        assertEquals("元旦假期上课安排", text(details, R.id.activity_details_title_txt));
        assertEquals("2026-12-10", text(details, R.id.activity_details_time_txt));
    }

    @Test
    public void eachOfTheFourBoardsListsItsOwnEntriesAndOpensTheDetails() {
        login();
        PuttingGradeActivity grades = open(R.id.notice_putting_layout, PuttingGradeActivity.class);
        int[] rows = {R.id.putting_ground_adult_layout, R.id.putting_ground_children_layout,
                R.id.putting_ground_adult_content_layout, R.id.putting_ground_children_content_layout};
        String[] titles = {"成人喜报栏", "青少儿喜报栏", "成人学员心声", "青少儿学员心声"};
        String[] firsts = {"成人学员 Tom 通过口语测评三级", "少儿学员 Amy 获英语演讲一等奖", "上班族的口语之路",
                "家长心声：孩子爱上了英语"};
        // Rows, header titles and first entries pair by index. Each board is a PuttingActivity
        // with two rows, and only the last board's second entry is opened, where the bottom layout
        // must show.
        for (int i = 0; i < rows.length; i++) {
            click(grades, rows[i]);
            PuttingActivity board = start(PuttingActivity.class, nextStarted(grades));
            ListView lv = board.findViewById(R.id.putting_mlist);
            waitFor(() -> rowsOf(lv) == 2);
            assertEquals(titles[i], text(board, R.id.header_title));
            assertEquals(firsts[i], ((Message) lv.getItemAtPosition(0)).getTitle());
            if (i == 3) {
                ActivityDetailsActivity details = openRow(board, lv, 1, ActivityDetailsActivity.class);
                assertEquals("喜报栏详情", text(details, R.id.header_title));
                assertEquals("家长心声：发音进步很大", text(details, R.id.activity_details_title_txt));
                assertEquals(View.VISIBLE, details.findViewById(R.id.acitivty_details_bottom_layout).getVisibility());
            }
        }
    }

    @Test
    public void bestStudentsShowTheLastIssueLoadMoreFollowTheTabsAndOpenDetails() {
        login();
        StudentActivity list = open(R.id.notice_student_layout, StudentActivity.class);
        ListView lv = list.findViewById(R.id.student_mlist);
        // 20 rows from the latest issue, then 21 after the end is reached.
        waitFor(() -> rowsOf(lv) == 20);
        assertEquals("张三", ((Student) lv.getItemAtPosition(0)).getName());
        scrollToEnd(lv);
        waitFor(() -> rowsOf(lv) == 21);
        assertEquals("董四", ((Student) lv.getItemAtPosition(20)).getName());
        // the tab strip: a scroll view holding a row of the issue titles, newest first
        ViewGroup tabs = (ViewGroup) ((ViewGroup) list.findViewById(R.id.student_horizon_listview)).getChildAt(0);
        // One level deeper: the scroll view's child holds the row whose children are the issue
        // titles.
        tabs = (ViewGroup) tabs.getChildAt(0);
        TextView first = (TextView) tabs.getChildAt(0);
        assertEquals("第44期", first.getText().toString());
        // shown as selected on opening, and the whole line of its title fits in the strip
        assertNotEquals(((TextView) tabs.getChildAt(1)).getCurrentTextColor(), first.getCurrentTextColor());
        // Height inside the padding must be at least one line, so the title is not clipped.
        assertTrue(first.getHeight() - first.getPaddingTop() - first.getPaddingBottom() >= first.getLineHeight());
        String[] names = {"王五", "Amy"};
        // Tabs 1 and 2 each list one student; the wait passes only once the list shows just that
        // issue's single row, despite the drag.
        for (int tab = 1; tab < 3; tab++) {
            tabs.getChildAt(tab).performClick();
            // the user drags the list back up before the issue's rows come
            dragDown(lv);
            String name = names[tab - 1];
            waitFor(() -> rowsOf(lv) == 1 && name.equals(((Student) lv.getItemAtPosition(0)).getName()));
        }
        // Row 0 now belongs to the last tab chosen.
        StudentDetailsActivity details = openRow(list, lv, 0, StudentDetailsActivity.class);
        assertEquals("Amy", text(details, R.id.tv_name));
        assertTrue(text(details, R.id.tv_info).contains("老师：Maria Santos"));
        assertTrue(text(details, R.id.tv_heart).contains("上课像做游戏。"));
    }

    @Test
    public void recommendingAFriendRegistersThemAfterTheFormIsRight() {
        login();
        RecommendActivity page = open(R.id.notice_recommend_layout, RecommendActivity.class);
        WebView web = page.findViewById(R.id.recommend_web);
        assertEquals("http://www.course-portal.example/e/myzone/payment/indexok.html", shadowOf(web).getLastLoadedUrl());
        Spinner ages = page.findViewById(R.id.register_account_age);
        waitFor(() -> ages.getAdapter() != null);
        // Submitting with the initial selection gives the age toast, so a real choice must be made
        // first.
        assertEquals(5, ages.getAdapter().getCount());
        assertEquals("13-18岁", ages.getAdapter().getItem(3));
        click(page, R.id.recommend_ok_btn);
        waitForToast("请选择年龄段");
        ages.setSelection(4);
        waitFor(() -> ages.getSelectedItemPosition() == 4);
        type(page, R.id.recommend_name_edt, "赵小明");
        type(page, R.id.recommend_phone_edt, "13700001201");
        type(page, R.id.recommend_password_again_edt, "abc123");
        // Only the repeated password is filled, so the incomplete-form dialog shows. Then the two
        // passwords differ and it shows again.
        click(page, R.id.recommend_ok_btn);
        closeFormDialog();
        type(page, R.id.recommend_password_edt, "abc124");
        click(page, R.id.recommend_ok_btn);
        closeFormDialog();
        type(page, R.id.recommend_password_edt, "abc123");
        // A number that is already registered is refused with a toast; a new one succeeds and
        // closes the page.
        type(page, R.id.recommend_phone_edt, "13800000002");
        click(page, R.id.recommend_ok_btn);
        waitForToast("该手机号已注册");
        type(page, R.id.recommend_phone_edt, "13700001201");
        click(page, R.id.recommend_ok_btn);
        waitForToast("推荐成功");
        assertTrue(page.isFinishing());

        // The recommended friend can then log in with the given phone and password, and the stored
        // name is the one from the form.
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_account_edt, "13700001201");
        type(login, R.id.login_password_edt, "abc123");
        click(login, R.id.login_btn);
        assertTrue(nextStarted(login).getComponent().getClassName().endsWith("HomeActivity"));
        assertEquals("赵小明", Constants.name);
    }

    /** Opens the notice screen, taps the row and starts what it opened. */
    private static <T extends Activity> T open(int row, Class<T> cls) {
        NoticeActivity notice = start(NoticeActivity.class);
        click(notice, row);
        Intent intent = nextStarted(notice);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    private static <T extends Activity> T openRow(Activity list, ListView lv, int pos, Class<T> cls) {
        // The clicked view is the child at the position's offset from the first visible row; the
        // id comes from the adapter.
        lv.performItemClick(lv.getChildAt(pos - lv.getFirstVisiblePosition()), pos, lv.getItemIdAtPosition(pos));
        Intent intent = nextStarted(list);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /** Rows of data shown, without the load-more footer. */
    private static int rowsOf(ListView lv) {
        // With a footer added, ListView wraps the adapter and its count includes the footer, which
        // is subtracted; the result is 0 while no adapter is set.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getFooterViewsCount();
    }

    /** Drags the list upwards with the finger until its last row is on screen. */
    private static void scrollToEnd(ListView lv) {
        waitFor(() -> lv.getChildCount() > 0);
        int rows = rowsOf(lv);
        // Up to 20 drags, stopping as soon as a footer is added or the row count changes.
        for (int n = 0; n < 20 && lv.getFooterViewsCount() == 0 && rowsOf(lv) == rows; n++) {
            long t = SystemClock.uptimeMillis();
            // Each drag starts 5 px above the bottom and moves up in ten equal steps: with height
            // 500, from 495 in steps of 49.5 px to 0.
            float x = lv.getWidth() / 2f;
            float y = lv.getHeight() - 5;
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) {
                lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * (y / 10), 0));
            }
            // the finger rests before it lifts, so the list stops without a fling
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, x, 0, 0));
            // The lift comes 100 ms after the last move, at the same point.
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, 0, 0));
            waitFor(() -> true);
        }
    }

    /** Drags the list down with the finger, towards its first rows, at once. */
    private static void dragDown(ListView lv) {
        // Ten steps of a tenth of the height each, from y 5 to the bottom, then a lift at the
        // bottom.
        long t = SystemClock.uptimeMillis();
        float x = lv.getWidth() / 2f;
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int i = 1; i <= 10; i++) {
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 5 + i * (lv.getHeight() / 10f), 0));
        }
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, lv.getHeight(), 0));
    }

    private static void closeFormDialog() {
        // Takes the latest dialog shown; both form errors use the same tip text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请填写完整信息，并确认两次输入的密码一致", ((TextView) dialog.findViewById(R.id.tv_tips)).getText().toString());
        dialog.findViewById(R.id.login_dialog_close_btn).performClick();
        assertTrue(!dialog.isShowing());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}

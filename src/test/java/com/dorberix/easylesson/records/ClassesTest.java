/*
 * Drives the attend screens under Robolectric and checks what they show. The first test walks the
 * monthly class calendar with its previous and next buttons and binds rows through the adapter. It
 * then follows a badge to the result screen and a leave request through its dialog. The second
 * test checks the result screen's chart, word lists, evaluation text and the recording sheet's
 * play and download choices. The third checks an order's expandable lesson list, the actions for
 * each status, and paging by pulling past the end. The helpers `show`, `day`, `index`, `lesson`
 * and `value` read the fields `situation`, `days`, `shown` and `record`, so a test must assign
 * those fields first.
 */
package com.dorberix.easylesson.records;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.dorberix.easylesson.AppTestBase;
import com.dorberix.easylesson.R;
import com.dorberix.easylesson.download.Env;
import com.dorberix.easylesson.ui.VideoViewDemo;
import com.dorberix.easylesson.ui.attend.*;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.ui.base.BaseApplication;
import com.github.mikephil.charting.charts.BarChart;

import net.frederico.showtipsview.ShowTipsView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.Map;

import static com.dorberix.easylesson.records.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** The month's classes, a class's result and the order's lessons. */
public class ClassesTest extends AppTestBase {

    /**
     * The calendar screen of the first test; `show` clicks its month buttons.
     */
    private AttendClassSituationActivity situation;
    /**
     * The calendar's list, whose adapter `show`, `day` and `index` read; they work only after the
     * test assigns it.
     */
    private ListView days;
    /**
     * The month believed to be on screen. It starts at the current month, and `show` steps it with
     * each click, so any month click made outside `show` would leave it out of step with the
     * screen.
     */
    private YearMonth shown = YearMonth.now();
    /**
     * The lesson record screen read by `lesson` and `value`; the third test reassigns it when it
     * restarts the screen for the other order.
     */
    private AttendClassRecordActivity record;

    @Test
    public void monthByMonthBadgesOpenResultAndAskLeave() {
        loginToHome();
        // Either date can fall in another month than today, so each is reached below through
        // `show(YearMonth.from(...))`.
        LocalDate done = LocalDate.now().minusDays(1), coming = LocalDate.now().plusDays(5);
        situation = start(AttendClassSituationActivity.class);
        days = situation.findViewById(R.id.mlist);
        show(shown);
        // today: a morning call not answered, then an evening class waiting; one row view bound to each in turn
        int today = index(LocalDate.now());
        View reused = days.getAdapter().getView(today, null, days);
        // The view returned for today's row is passed back as convertView for the next row, which
        // is the recycling path a scrolling ListView takes.
        days.getAdapter().getView(today + 1, reused, days);
        assertEquals("[请假, 无应答]", texts(reused, R.id.text2, R.id.text3).toString());
        // Bound back to today's row, so the click below tests the listeners this binding leaves on
        // the reused view.
        days.getAdapter().getView(today, reused, days);
        Dialog before = ShadowDialog.getLatestDialog();
        text(reused, "等待").performClick(); // the evening class's badge on the morning row asks nothing
        // The latest dialog is the same object, so the click opened none.
        assertSame(before, ShadowDialog.getLatestDialog());
        // The last row is bound into the same reused view, so the visibility check also shows that
        // the adapter sets the date section again on each bind.
        days.getAdapter().getView(days.getAdapter().getCount() - 1, reused, days);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.dayLayout).getVisibility()); // the last day shows its date
        // If `done` is in the current month, this goes one month back and then forward again, so
        // both buttons are exercised.
        show(shown.minusMonths(1));
        show(YearMonth.from(done));
        tap(situation, day(done), "完成（评语+录音）", AttendClassResultActivity.class, "id", "50001");
        show(YearMonth.from(coming));
        text(day(coming), "请假").performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // `coming` prints through LocalDate.toString in ISO year-month-day form, as the dialog
        // text expects.
        assertEquals("[您要请假" + coming + "的上课吗?]", texts(ask.getWindow().getDecorView(), R.id.del_dialog_info).toString());
        ask.findViewById(R.id.del_dialog_ok).performClick();
        waitForToast("请假成功");
        // After the leave the list reloads, so the wait repeats until rows exist again and
        // `coming`'s row shows its new badge.
        waitFor(() -> days.getAdapter().getCount() > 0 && text(day(coming), "延期") != null);
    }

    /** Goes month by month to the month; checks its heading. */
    private void show(YearMonth month) {
        // Data loads asynchronously, so the adapter is waited for before any month is compared.
        waitFor(() -> days.getAdapter().getCount() > 0);
        while (!shown.equals(month)) {
            // The direction is chosen again on each step. For example, going from month 3 to month
            // 1 takes two clicks on previousMonth, and `shown` moves by the same step so it keeps
            // matching the screen.
            click(situation, shown.isAfter(month) ? R.id.previousMonth : R.id.nextMonth);
            shown = shown.isAfter(month) ? shown.minusMonths(1) : shown.plusMonths(1);
            waitFor(() -> days.getAdapter().getCount() > 0);
        }
        // The heading is read from row 0's month text, built as "[" plus the month number plus
        // "月]", for example "[7月]" for July.
        assertEquals("[" + month.getMonthValue() + "月]", texts(days.getAdapter().getView(0, null, days), R.id.month).toString());
    }

    private View day(LocalDate day) {
        return days.getAdapter().getView(index(day), null, days);
    }

    /**
     * Finds the first row whose "day" entry equals the day of month padded to two digits, for
     * example 5 becomes "05". The loop has no upper bound, so the day must have a row in the shown
     * month.
     */
    private int index(LocalDate day) {
        int i = 0;
        while (!String.format("%02d", day.getDayOfMonth()).equals(((Map<?, ?>) days.getAdapter().getItem(i)).get("day"))) {
            i++;
        }
        return i;
    }

    @Test
    public void resultShowsScoresWordsCommentPlaysDownloadsAndRates() {
        login();
        // Opens the result for class 50001 directly, without going through the calendar.
        AttendClassResultActivity r = start(AttendClassResultActivity.class, new Intent().putExtra("id", "50001"));
        View screen = r.getWindow().getDecorView();
        BarChart chart = r.findViewById(R.id.chart1);
        // The chart's data is set after a load, so its absence means the screen is not filled yet.
        waitFor(() -> chart.getData() != null);
        // The values print as Floats, so a score of 80 shows as "80.0".
        assertEquals("[S, L, P, V, G] [80.0, 70.0, 80.0, 60.0, 70.0]", chart.getData().getXVals() + " " + bars(chart));
        // Each row's texts print as a bracketed list, so the rows of one list join as "[a][b]" and
        // the three lists are separated by spaces.
        assertEquals("[think /θɪŋk/][very /ˈveri/] [commute][rush hour][a piece of cake] [How long does it take you to get to work?]",
                words(r, R.id.pronunciationListView) + " " + words(r, R.id.wiListView) + " " + words(r, R.id.expressionsListView));
        assertEquals("Tom talked about his daily routine with good detail. Keep practising the /θ/ sound.",
                texts(screen, R.id.evaluation).get(0).trim());
        tap(r, sheet(r, "录音文件1（在线播放）"), "录音文件1（在线播放）", VideoViewDemo.class, "url",
                "http://lms.school.example/lms/upload/record/50001-1.mp3");
        text(sheet(r, "录音文件2（下载）"), "录音文件2（下载）").performClick();
        waitForToast("开始下载");
        // File.length is 0 for a file that does not exist yet, so this wait covers both the file
        // appearing and its bytes arriving.
        waitFor(() -> new File(Env.ROOT_RECORD, "50001-2.mp3").length() > 0);
        tap(r, screen, "课后评价", AfterSchooAppraisalActivity.class, "id", "50001");
    }

    private static String words(AttendClassResultActivity r, int id) {
        ListView list = r.findViewById(id);
        String s = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built with a fresh view. A list with no rows yields "".
            s += texts(list.getAdapter().getView(i, null, list), R.id.word);
        }
        return s;
    }

    private static View sheet(AttendClassResultActivity r, String button) {
        // Clicks listenAgain on every call, then waits until the button text is shown anywhere in
        // the window, and returns the whole decor view so that `text` can search it.
        click(r, R.id.listenAgain);
        waitFor(() -> text(r.getWindow().getDecorView(), button) != null);
        return r.getWindow().getDecorView();
    }

    @Test
    public void lessonsPagedWithEachStatusActions() {
        loginToHome();
        // `currentOrder` is static state shared by the screens, so it is set before the menu
        // starts.
        BaseActivity.currentOrder = BaseApplication.orderList.get(1); // 1002 享自由课程, as its menu requires
        AppointmentClassActivity menu = start(AppointmentClassActivity.class);
        click(menu, R.id.classRecord);
        // The record screen is started with the intent the menu fired, so it gets the same extras
        // as in the app.
        record = start(AttendClassRecordActivity.class, nextStarted(menu));
        waitFor(() -> record.getExpandableListAdapter().getGroupCount() >= 3);
        View done = lesson(0, "已完成", "10021");
        tap(record, done, "评价", AfterSchooAppraisalActivity.class, "id", "10021");
        tap(record, done, "查看话题", ShowTopicsActivity.class, "topicId", "1101");
        text(done, "录音下载").performClick();
        waitForToast("开始下载");
        waitFor(() -> new File(Env.ROOT_RECORD, "10021.mp3").length() > 0);
        // The tip appears only after delayed work runs, so the clock is advanced before the last
        // child of the decor view is checked.
        idleFor(1000);
        ViewGroup decor = (ViewGroup) record.getWindow().getDecorView();
        assertEquals(ShowTipsView.class, decor.getChildAt(decor.getChildCount() - 1).getClass()); // download tip
        View booked = lesson(1, "已预约", "10022");
        // A booked lesson offers no booking button.
        assertNull(text(booked, "预约"));
        tap(record, booked, "修改话题", SelectAgeRangeActivity.class, "id", "10022");
        // `tap` returns the started intent, so extras beyond the one it checks can be asserted.
        Intent book = tap(record, lesson(2, "未预约", "10023"), "预约", StartBookingAlternatelyActivity.class, "id", "10023");
        assertEquals("11", book.getStringExtra("bookid"));

        // order 1001: ten lessons, then the next ones by pulling past the end
        BaseActivity.currentOrder = BaseApplication.orderList.get(0);
        // Restarted without an intent, so it reads `currentOrder`.
        record = start(AttendClassRecordActivity.class);
        ExpandableListView list = record.getExpandableListView();
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 10);
        // Scrolling to the tenth group, position 9, puts the list at its end, where a pull asks
        // for the next page.
        list.setSelection(9);
        waitFor(() -> list.getLastVisiblePosition() == 9);
        BaseActivity.currentOrder = null; // this pull's page is refused (no order); the next pull asks for it again
        pullUp(list);
        // The loading text disappearing means the refused pull has finished.
        waitFor(() -> text(record.getWindow().getDecorView(), "正在加载...") == null);
        BaseActivity.currentOrder = BaseApplication.orderList.get(0);
        pullUp(list);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 10);
        // "rn" of the eleventh group, at index 10, is "11", so the second page follows on from the
        // first.
        assertEquals("11", value(10, "rn"));
        // A cancelled lesson offers no topic button.
        assertNull(text(lesson(5, "已取消", "10006"), "查看话题"));
        text(lesson(4, "已完成", "10005"), "录音下载").performClick();
        waitForToast("没有录音文件");
    }

    /** Drags the list at its end on upwards and lets go; checks that it loads. */
    private void pullUp(ExpandableListView list) {
        // The touches go to the list's parent, which handles the pull.
        View pull = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        // Eleven events share one down time: DOWN at step 0, MOVE for steps 1 to 9, UP at step 10.
        // Each step is one millisecond later and 20 px higher, starting from mid-height at x 10,
        // for a total drag of 200 px upwards.
        for (int i = 0; i <= 10; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 10, pull.getHeight() / 2f - 20 * i, 0));
        }
        // Checked right after the release, before any load can finish.
        assertNotNull(text(record.getWindow().getDecorView(), "正在加载..."));
    }

    /** The lesson's opened row, its heading's status and its id checked. */
    private View lesson(int group, String status, String id) {
        ExpandableListAdapter a = record.getExpandableListAdapter();
        // The group view is built with no convertView and no parent, and only its status text is
        // read.
        assertEquals("[" + status + "]", texts(a.getGroupView(group, true, null, null), R.id.reservationState).toString());
        assertEquals(id, value(group, "id"));
        return a.getChildView(group, 0, true, null, null);
    }

    private String value(int group, String key) {
        // Each group item is a map whose value for the key is compared through toString.
        return ((Map<?, ?>) record.getExpandableListAdapter().getGroup(group)).get(key).toString();
    }
}

/*
 * Checks the class rating screen and the screens for orders, rankings and monthly reports under
 * Robolectric. The rating test drives AfterSchooAppraisalActivity through an ActivityController
 * and picks each item's level on an AppraisalActivity built from the intent the item's click
 * fired. It answers the reason wheel popup that low levels open, submits, then reads back over
 * HTTP what the server stored for the class and compares the JSON. The other tests start a list
 * screen, wait for its adapter to fill and compare row texts; two open a report detail through
 * `secondReport`, and one steps between reports. `rate` uses the field `screen`, so it works only
 * inside the rating test.
 */
package com.dorberix.easylesson.records;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.dorberix.easylesson.AppTestBase;
import com.dorberix.easylesson.R;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.model.Order;
import com.dorberix.easylesson.ui.attend.*;
import com.dorberix.easylesson.ui.base.BaseApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.Scanner;

import static com.dorberix.easylesson.records.Screens.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Rating a class (six items, five levels, reasons for low ones); orders, rankings, monthly reports. */
public class RatingsReportsTest extends AppTestBase {

    /**
     * Held as a controller so that `rate` can pause and resume the screen around the level screen,
     * as happens when another activity covers it.
     */
    private ActivityController<AfterSchooAppraisalActivity> screen;

    @Test
    public void sixItemsRatedWithReasonsForLowOnesAreStored() throws Exception {
        login();
        // setup runs the screen through create, start and resume.
        screen = Robolectric.buildActivity(AfterSchooAppraisalActivity.class, new Intent().putExtra("id", "50004")).setup();
        View a = screen.get().getWindow().getDecorView();
        click(screen.get(), R.id.commit);
        // Submitting with nothing rated gives a toast for the first item.
        waitForToast("请对教学质量评价");
        rate(R.id.educationQuality, "不满意");
        // The stored JSON below gives the mapping of levels to values: 非常不满意 is 1, 不满意 is 2, 一般 is
        // 3, 满意 is 4 and 非常满意 is 5. The reason picked here is stored as text1.
        reason(2, R.id.commit);
        screen.pause().resume(); // back from the background: the reason is not asked again
        assertNull(window(R.id.wheelView));
        rate(R.id.timeAllocation, "非常满意");
        // A high level opens no reason wheel.
        assertNull(window(R.id.wheelView));
        rate(R.id.speechRate, "一般");
        // The reason is cancelled, so the stored data holds option3 "3" but no text3.
        reason(1, R.id.cancel);
        rate(R.id.teachingQuality, "满意");
        rate(R.id.outGoingTime, "非常不满意");
        reason(0, R.id.commit);
        rate(R.id.callQuality, null);
        // Going back from the level screen leaves item six empty, while item five shows its pick.
        assertEquals("[非常不满意, ]", texts(a, R.id.Score5, R.id.Score6).toString());
        rate(R.id.callQuality, "非常满意");
        AfterSchooAppraisalActivity next = Robolectric.buildActivity(AfterSchooAppraisalActivity.class,
                new Intent().putExtra("id", "50005")).setup().get(); // another class: starts with no score
        assertEquals("[, , , , , ]", texts(next.getWindow().getDecorView(), R.id.Score1, R.id.Score2, R.id.Score3,
                R.id.Score4, R.id.Score5, R.id.Score6).toString());
        // Submits the first screen, which is resumed again after `rate`.
        click(screen.get(), R.id.commit);
        waitForToast("评价成功");
        // what the stand-in stored, read back
        URL stored = new URL(System.getProperty("easylesson.server") + "stored-evaluation.do?accessKey=1234567812345678"
                + "&classId=50004&stoken=" + Constants.stoken);
        assertEquals("{\"status\":\"success\",\"data\":{\"option1\":\"2\",\"text1\":\"备课不足\",\"option2\":\"5\",\"option3\":\"3\","
                + "\"option4\":\"4\",\"option5\":\"1\",\"text5\":\"提前\",\"option6\":\"5\"}}",
                new Scanner(stored.openStream(), "UTF-8").useDelimiter("\\A").next());
    }

    /** Taps an item, picks the level on the level screen (null: goes back instead) and comes back. */
    private void rate(int item, String level) {
        click(screen.get(), item);
        // The click only records an intent; the level screen is built from it below.
        Intent pick = nextStarted(screen.get());
        // Paused before the level screen starts, in the order the app would see.
        screen.pause();
        ActivityController<AppraisalActivity> levels = Robolectric.buildActivity(AppraisalActivity.class, pick).setup();
        ListView list = levels.get().findViewById(R.id.list);
        if (level != null) {
            int i = 0;
            // Finds the level's position by comparing adapter items. The loop has no bound, so the
            // level must be in the list.
            while (!level.equals(list.getAdapter().getItem(i))) {
                i++;
            }
            // The child view at i is passed with position and id both i, so the row must already
            // be laid out.
            list.performItemClick(list.getChildAt(i), i, i);
            click(levels.get(), R.id.header_attend);
        } else {
            levels.get().onBackPressed();
        }
        // The level screen is torn down before `screen` resumes, in the same order as returning to
        // it.
        levels.pause().stop().destroy();
        screen.resume();
        waitFor(() -> true);
    }

    /** Turns the reason wheel to the index-th reason, then confirms or cancels. */
    private void reason(int index, int button) {
        View popup = window(R.id.wheelView);
        // Each reason is taken as 40 dp high. For example, at density 1.5, index 2 scrolls 120 px.
        popup.findViewById(R.id.wheelView).scrollTo(0, index * (int) (40 * popup.getResources().getDisplayMetrics().density));
        // Lets the wheel settle before the button reads its position.
        idleFor(200);
        popup.findViewById(button).performClick();
        // The popup leaving the window list means the choice has been handled.
        waitFor(() -> window(R.id.wheelView) == null);
    }

    @Test
    public void ordersShowBoughtDoneAndLeftLessons() {
        loginToHome();
        ListView list = start(AttendOpenClassSituationActivity.class).findViewById(R.id.mlist);
        // The logged-in account has two orders.
        assertEquals(2, list.getAdapter().getCount());
        Order o = BaseApplication.orderList.get(1);
        // Lessons done are derived as bought minus left, for example 20 bought and 15 left gives
        // 5.
        int done = Integer.parseInt(o.getLessons_bought()) - Integer.parseInt(o.getLessons_left());
        assertEquals(asList("第2次", "享自由课程", "20", "" + done, o.getLessons_left(), "2030-12-31"), texts(row(list, 1),
                R.id.times, R.id.curriculumName, R.id.totalCourses, R.id.completions, R.id.remainCourses, R.id.overTime));
    }

    @Test
    public void threeRankings() {
        login();
        ChartsActivity c = start(ChartsActivity.class);
        ListView list = c.findViewById(R.id.listView);
        // Each tab reloads the same list, so the wait is on the count expected for that tab.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(asList("1", "Tom(张三)", "6"), texts(row(list, 0), R.id.number, R.id.text1, R.id.text2));
        click(c, R.id.tab2);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(asList("Tom(张三)", "2"), texts(row(list, 0), R.id.text1, R.id.text2));
        assertEquals(asList("Lily(李四)", "2"), texts(row(list, 1), R.id.text1, R.id.text2));
        click(c, R.id.tab3);
        waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals(asList("1", "Emma Brown"), texts(row(list, 0), R.id.number, R.id.text1));
        // Rows on the third tab hide their second text instead of removing it.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.text2).getVisibility());
    }

    @Test
    public void monthlyReportsThenOneWithChartAndRatedComments() {
        loginToHome();
        MonthlyDetailActivity d = secondReport(2);
        assertEquals(asList("张三", "3.5", "Maria Santos", "2026-11"), texts(d.getWindow().getDecorView(),
                R.id.studentName, R.id.studentLevel, R.id.teacherName, R.id.period));
        assertEquals("[70.0, 70.0, 70.0, 60.0, 70.0]", bars(d.findViewById(R.id.chart1)));
        ListView comments = d.findViewById(R.id.listView);
        assertEquals(6, comments.getAdapter().getCount());
        assertEquals(asList("Summary：", "Clear progress in speaking and listening."), texts(row(comments, 0), R.id.name, R.id.appraisal));
        // The rating is compared with zero tolerance, so it must be exactly 3.5.
        assertEquals(3.5f, ((RatingBar) row(comments, 0).findViewById(R.id.rating)).getRating(), 0f);
        assertEquals(asList("Grammar：", "Past simple mostly right."), texts(row(comments, 5), R.id.name, R.id.appraisal));
    }

    @Test
    public void monthlyDetailStepsToTheReportsBeforeAndAfter() {
        loginToHome("13800000002", "654321"); // order 2001: reports of 2026-09, -10 and -11
        MonthlyDetailActivity d = secondReport(3);
        View root = d.getWindow().getDecorView();
        assertEquals(asList("2026-10", "3.5"), texts(root, R.id.period, R.id.studentLevel));
        // The month buttons act on the order's report list, so the loading dialog must close
        // first.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the order's reports are loaded
        click(d, R.id.previousMonth);
        assertEquals(asList("2026-09", "3.0", "Emma Brown"), texts(root, R.id.period, R.id.studentLevel, R.id.teacherName));
        click(d, R.id.previousMonth); // the first: stays
        assertEquals("2026-09", texts(root, R.id.period).get(0));
        // Two steps forward from the first of three reports reach the third.
        click(d, R.id.nextMonth);
        click(d, R.id.nextMonth);
        assertEquals(asList("2026-11", "4.0"), texts(root, R.id.period, R.id.studentLevel));
        assertEquals("[100.0, 80.0, 70.0, 70.0, 80.0]", bars(d.findViewById(R.id.chart1))); // scores 10, 8, 7, 7, 8
        ListView comments = d.findViewById(R.id.listView);
        assertEquals(6, comments.getAdapter().getCount());
        assertEquals("Lily is confident in business role plays.", texts(row(comments, 0), R.id.appraisal).get(0));
    }

    @Test
    public void classesSituationShowsItsRowWhenStarted() {
        // Started without logging in.
        ClassesSituationActivity s = start(ClassesSituationActivity.class);
        ListView list = s.findViewById(R.id.mlist);
        // The child count counts only laid-out rows, so this waits for the row to be on screen.
        waitFor(() -> list.getChildCount() == 1);
        // The fail layout being gone means the load succeeded.
        assertEquals(View.GONE, s.findViewById(R.id.failLayout).getVisibility());
        assertEquals(asList("第1次", "英语幽默", "2014-12-1"), texts(row(list, 0), R.id.times, R.id.curriculumName, R.id.paymentDate));
    }

    /** Opens, from MonthlyActivity, the detail of the second of the n reports it lists. */
    private static MonthlyDetailActivity secondReport(int n) {
        MonthlyActivity m = start(MonthlyActivity.class);
        ExpandableListView list = m.findViewById(R.id.expandableListView);
        // The screen lists the n reports as groups.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == n);
        list.expandGroup(1);
        // Expanding group 1 adds one child row: for n equal to 3, the rows are three groups plus
        // one child.
        waitFor(() -> list.getChildCount() == n + 1);
        // Group 0 stays collapsed, so flat position 2 is group 1's first child, the second report.
        list.performItemClick(list.getChildAt(2), 2, 0);
        return start(MonthlyDetailActivity.class, nextStarted(m));
    }

    private static View row(ListView list, int i) {
        // Builds the row into a fresh view, so each call returns a new view.
        return list.getAdapter().getView(i, null, list);
    }
}

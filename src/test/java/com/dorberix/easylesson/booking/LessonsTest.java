/*
 * Exercises the booking screens for a logged-in order: SetCourseActivity's lesson list, the chain
 * of pickers that adds a lesson or changes its topic, StartBookingAlternatelyActivity's choice of
 * teacher and time, and AppointmentHoursActivity's cancel and mail actions. Screens are built with
 * ActivityController so that tests can pause and resume them. SetCourseActivity reloads its first
 * page after a pause and resume, and a booking screen is paused while a picker runs, then resumed
 * so it reads the choice. Lists load asynchronously and page in when dragged past their end, so
 * checks wait for a row count or for a lesson row found by its number.
 */
package com.dorberix.easylesson.booking;

import android.app.Dialog;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.ui.HomeActivity;
import com.dorberix.easylesson.ui.attend.*;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.ui.base.BaseApplication;
import com.dorberix.easylesson.ui.info.InfoSendMailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.stream.Collectors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LessonsTest extends BookingTestBase {

    @Test
    public void setCourseListsPagesActsByStatusAndReloadsOnRefresh() {
        // setCourse returns with the first page of 10 lessons loaded; dragging past the end brings
        // in the next page, which holds lessons 11 and 12.
        ActivityController<SetCourseActivity> c = setCourse();
        SetCourseActivity a = c.get();
        dragPastEnd(a, R.id.expandableListView);
        waitFor(() -> lesson(a, 12) != null);

        // Lesson 11 is unbooked, so all three buttons show: booking passes its bookid, changing
        // the topic passes the lesson id to the age picker, and viewing passes its topicId.
        View free = lesson(a, 11);
        assertEquals("未预约 Health Everyday English 预约 修改话题 查看话题", texts(free, R.id.state,
                R.id.learningContent, R.id.teachingMaterialName, R.id.button1, R.id.button2, R.id.button3));
        assertEquals("31", tap(a, free, R.id.button1, StartBookingAlternatelyActivity.class).getStringExtra("bookid"));
        assertEquals("10011", tap(a, free, R.id.button2, SelectAgeRangeActivity.class).getStringExtra("id"));
        assertEquals("3111", tap(a, free, R.id.button3, ShowTopicsActivity.class).getStringExtra("topicId"));
        // A booked lesson shows its teacher, relabels button1 and hides button2.
        View booked = lesson(a, 8);
        assertEquals("已预约 Maria Santos 修改话题 查看话题", texts(booked, R.id.state, R.id.tv_teaher, R.id.button1, R.id.button3));
        assertEquals(View.GONE, booked.findViewById(R.id.button2).getVisibility());
        // Lessons 1 and 6 are in states that hide all three buttons.
        for (int rn : new int[] {1, 6}) {
            for (int id : new int[] {R.id.button1, R.id.button2, R.id.button3}) {
                assertEquals(View.GONE, lesson(a, rn).findViewById(id).getVisibility());
            }
        }

        assertEquals("增加课程", text(a, R.id.header_send));
        click(a, R.id.header_send);
        // Adding a lesson opens the age picker with no id, which is what tells that chain to add
        // rather than change.
        assertFalse(started(a, SelectAgeRangeActivity.class).hasExtra("id"));
        // Setting Constants.refresh and cycling pause and resume reloads the list from its first
        // page, so there are 10 rows with lesson 1 back, and the screen clears the flag.
        Constants.refresh = true;
        c.pause().resume();
        waitFor(() -> rows(a) == 10 && lesson(a, 1) != null);
        assertFalse(Constants.refresh);
    }

    @Test
    public void topicChainAddsALessonAndChangesALessonsTopic() {
        ActivityController<SetCourseActivity> c = setCourse();
        SetCourseActivity list = c.get();
        click(list, R.id.header_send);
        // picked starts each picker from the intent the previous screen started, taps the row with
        // the given label and confirms, which starts the next picker.
        SelectAgeRangeActivity ar = picked(SelectAgeRangeActivity.class, nextStarted(list), "成人");
        SelectTeachingMaterialActivity tm = picked(SelectTeachingMaterialActivity.class, nextStarted(ar), "Everyday English");
        SelectTopicsActivity tp = start(SelectTopicsActivity.class, nextStarted(tm));
        ListView topics = tp.findViewById(R.id.list);
        // Topics come 20 to a page and a drag past the end loads 4 more; the row tapped before the
        // load, at position 1, keeps its operator layout visible, while row 0's stays hidden.
        waitFor(() -> topics.getAdapter().getCount() == 20);
        tap(topics, "Family");
        dragPastEnd(tp, R.id.list);
        waitFor(() -> topics.getAdapter().getCount() == 24);
        assertEquals(View.VISIBLE, row(topics, 1).findViewById(R.id.operatorLayout).getVisibility()); // still the tapped one
        assertEquals(View.GONE, row(topics, 0).findViewById(R.id.operatorLayout).getVisibility());
        // Confirming adds the lesson, and all three pickers in the chain finish.
        tap(topics, "Future Plans");
        click(tp, R.id.header_attend);
        waitForToast("增加成功");
        assertTrue(tp.isFinishing() && tm.isFinishing() && ar.isFinishing());
        // The list restarts at 10 rows after resume, so it is paged again until it holds more than
        // 12; the new lesson is the last, numbered by the row count, and is unbooked.
        c.pause().resume();
        waitFor(() -> rows(list) == 10);
        dragPastEnd(list, R.id.expandableListView);
        waitFor(() -> rows(list) > 12);
        assertEquals("Future Plans 未预约", texts(lesson(list, rows(list)), R.id.learningContent, R.id.state));

        // Changing lesson 10's topic carries its id through the chain as freeClassId.
        lesson(list, 10).findViewById(R.id.button2).performClick();
        Intent books = nextStarted(picked(SelectAgeRangeActivity.class, nextStarted(list), "13-18岁"));
        assertEquals("10010", books.getStringExtra("freeClassId"));
        tm = picked(SelectTeachingMaterialActivity.class, books, "Teen Talk 2");
        // Confirming the topic picker with nothing tapped (label null) shows the choose-a-topic
        // toast; that picker is finished, and the material is picked again.
        picked(SelectTopicsActivity.class, nextStarted(tm), null).finish();
        waitForToast("请选择话题");
        tap(tm.findViewById(R.id.list), "Teen Talk");
        click(tm, R.id.header_attend);
        // Teen Talk has three topics, and selectFinish on row 2 confirms the change without using
        // the header button.
        ListView teen = start(SelectTopicsActivity.class, nextStarted(tm)).findViewById(R.id.list);
        waitFor(() -> teen.getAdapter().getCount() == 3);
        tap(teen, "Dream Jobs");
        row(teen, 2).findViewById(R.id.selectFinish).performClick();
        waitForToast("修改成功");
        c.pause().resume();
        // After resume, lesson 10 shows the new topic and material.
        waitFor(() -> rows(list) == 10 && "Dream Jobs".equals(text(lesson(list, 10), R.id.learningContent)));
        assertEquals("Teen Talk", text(lesson(list, 10), R.id.teachingMaterialName));
    }

    @Test
    public void bookingTakesAFreeTeacherForALessonAndTheSlot() {
        ActivityController<SetCourseActivity> c = setCourse();
        SetCourseActivity list = c.get();
        int weekday = LocalDate.now().plusDays(8).getDayOfWeek().getValue();
        // For example, if the day 8 days ahead is a Saturday (6), days = 16 − 6 = 10, a Monday; a
        // Sunday (7) gives 9, also that Monday.
        int days = weekday > 5 ? 16 - weekday : 8; // a Monday to Friday, when Emma Brown teaches at 20:00
        String day = LocalDate.now().plusDays(days).toString();
        ActivityController<StartBookingAlternatelyActivity> b = choose(
                tap(list, lesson(list, 9), R.id.button1, StartBookingAlternatelyActivity.class), days, 3);
        waitForToast("没有合适的老师，请重新选择");
        assertEquals("欧美外教 " + day + " 03:00", text(b.get(), R.id.teacher) + " " + text(b.get(), R.id.time));
        // At 20:00 two teachers are listed, and the second row is chosen before the notes are
        // typed and the booking is confirmed.
        time(b, days, 20);
        ListView teachers = b.get().findViewById(R.id.list);
        waitFor(() -> teachers.getAdapter().getCount() == 2);
        assertEquals("John Smith Emma Brown", texts(row(teachers, 0), R.id.name) + " " + texts(row(teachers, 1), R.id.name));
        teachers.performItemClick(row(teachers, 1), 1, 1);
        type(b.get(), R.id.et_notes, "Travel, please.");
        click(b.get(), R.id.header_attend);
        waitForToast("预约成功");
        assertTrue(b.get().isFinishing());

        // After the booking, lesson 9 shows the date, time and teacher, and a new search for the
        // same slot lists only the other teacher, so the slot is taken.
        c.pause().resume();
        waitFor(() -> lesson(list, 9) != null && "已预约".equals(text(lesson(list, 9), R.id.state)));
        assertEquals(day + " 20:00 Emma Brown", texts(lesson(list, 9), R.id.attendTime, R.id.tv_teaher));
        ListView left = choose(new Intent(list, StartBookingAlternatelyActivity.class), days, 20).get().findViewById(R.id.list);
        waitFor(() -> left.getAdapter().getCount() == 1);
        assertEquals("John Smith", text(row(left, 0), R.id.name));
    }

    @Test
    public void bookingAfterTheTeacherListReloadsTakesItsHighlightedTeacher() {
        HomeActivity home = loginToHome("13800000002", "654321");
        pick("2002");
        int weekday = LocalDate.now().plusDays(15).getDayOfWeek().getValue();
        // The same rule with a 15-day offset, for example a Saturday (6) gives 23 − 6 = 17, the
        // following Monday.
        int days = weekday > 5 ? 23 - weekday : 15; // a Monday to Friday, when both teach at 20:00
        ActivityController<StartBookingAlternatelyActivity> b = choose(new Intent(home,
                StartBookingAlternatelyActivity.class).putExtra("id", "10041").putExtra("bookid", "11"), days, 20);
        ListView teachers = b.get().findViewById(R.id.list);
        waitFor(() -> teachers.getAdapter().getCount() == 2);
        teachers.performItemClick(row(teachers, 1), 1, 1); // Emma Brown
        // Changing the hour after picking the second teacher reloads the list down to one row; the
        // booking must still succeed, taking the teacher highlighted after the reload.
        time(b, days, 19); // only John Smith teaches then
        waitFor(() -> teachers.getAdapter().getCount() == 1);
        click(b.get(), R.id.header_attend);
        waitForToast("预约成功");
    }

    @Test
    public void appointmentHoursCancelsAnHourAheadRefusesSoonerAndMailsTheTeacher() {
        useOrder("1001");
        AppointmentHoursActivity a = start(AppointmentHoursActivity.class);
        waitFor(() -> rows(a) == 10);
        ExpandableListAdapter ad = a.getExpandableListAdapter();
        // A view built for row 6 (lesson 7) is reused for row 0 (lesson 1), as a recycling list
        // would, and must then show lesson 1's own topic.
        View reused = ad.getChildView(6, 0, true, null, a.getExpandableListView()); // 第7节, booked
        ad.getChildView(0, 0, true, reused, a.getExpandableListView()); // 第1节, done: its own topic
        assertEquals("3101", tap(a, reused, R.id.button4, ShowTopicsActivity.class).getStringExtra("topicId"));
        ViewGroup pull = a.findViewById(R.id.expandableListView);
        // With no current order, the next page is refused: the pull view gains a loading child (2
        // children) and drops back to 1, and the next drag asks again once the order is restored.
        BaseActivity.currentOrder = null; // this pull's page is refused (no order); the next pull asks for it again
        dragPastEnd(a, R.id.expandableListView);
        assertEquals(2, pull.getChildCount()); // loading
        waitFor(() -> pull.getChildCount() == 1);
        pick("1001");
        dragPastEnd(a, R.id.expandableListView);
        waitFor(() -> lesson(a, 12) != null);
        // Lesson 12's first button only opens a dialog, and closing it leaves the lesson booked.
        lesson(a, 12).findViewById(R.id.button1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.login_dialog_close_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("已预约", text(lesson(a, 12), R.id.state));

        // Lesson 7 can still be cancelled, and its state changes once the reload finishes.
        lesson(a, 7).findViewById(R.id.button1).performClick();
        waitForToast("取消预约成功");
        waitFor(() -> lesson(a, 7) != null && "已取消".equals(text(lesson(a, 7), R.id.state)));

        InfoSendMailActivity mail = start(InfoSendMailActivity.class,
                tap(a, lesson(a, 8), R.id.button2, InfoSendMailActivity.class));
        // The teacher mail screen gets type "teacher", the lesson's teacher id in
        // BaseApplication.teacherid, and that teacher preselected in the receiver spinner.
        assertEquals("teacher 41 Maria Santos", mail.getIntent().getStringExtra("type") + " " + BaseApplication.teacherid
                + " " + mail.<Spinner>findViewById(R.id.sp_info_send_receiver).getSelectedItem());
        // These statics outlive the activity, so they are cleared for later tests.
        BaseApplication.teacherid = null;
        BaseApplication.teachername = null;
    }

    /**
     * Logs in, picks order 1001 and returns once the first page of 10 lessons is in.
     */
    private static ActivityController<SetCourseActivity> setCourse() {
        useOrder("1001");
        ActivityController<SetCourseActivity> c = Robolectric.buildActivity(SetCourseActivity.class).setup();
        waitFor(() -> rows(c.get()) == 10);
        return c;
    }

    /**
     * Picks the teacher type through SelectTeacherActivity and then a time; the booking screen is
     * paused while each picker runs and resumed so it reads the choice.
     */
    private static ActivityController<StartBookingAlternatelyActivity> choose(Intent open, int days, int hour) {
        ActivityController<StartBookingAlternatelyActivity> b =
                Robolectric.buildActivity(StartBookingAlternatelyActivity.class, open).setup();
        click(b.get(), R.id.teachingQuality);
        b.pause();
        picked(SelectTeacherActivity.class, nextStarted(b.get()), "欧美外教");
        b.resume();
        time(b, days, hour);
        return b;
    }

    private static void time(ActivityController<StartBookingAlternatelyActivity> b, int days, int hour) {
        click(b.get(), R.id.outGoingTime);
        b.pause();
        SelectTimeActivity t = start(SelectTimeActivity.class, nextStarted(b.get()));
        ViewGroup ll = t.findViewById(R.id.ll);
        // The time picker is the last child of ll, and its three NumberPickers take day, hour and
        // minute in that order.
        ViewGroup picker = (ViewGroup) ll.getChildAt(ll.getChildCount() - 1);
        // The check at the 03:00 booking shows that 365 + days selects the date days from today;
        // for example, days = 8 gives 373, with hour 20 and minute 0.
        int[] values = {365 + days, hour, 0};
        for (int i = 0; i < 3; i++) {
            NumberPicker wheel = (NumberPicker) picker.getChildAt(i);
            int old = wheel.getValue();
            wheel.setValue(values[i]);
            // NumberPicker.setValue does not notify the listener, so the listener stored by the
            // shadow is called by hand with the old and new values.
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, values[i]);
        }
        click(t, R.id.header_attend);
        b.resume();
    }

    /**
     * Joins the row's texts for these ids with single spaces, so several fields can be checked in
     * one assertion.
     */
    private static String texts(View row, int... ids) {
        return Arrays.stream(ids).mapToObj(id -> text(row, id)).collect(Collectors.joining(" "));
    }
}

package com.dorberix.easylesson.booking;

import android.app.Activity;
import android.app.ExpandableListActivity;
import android.content.Intent;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.dorberix.easylesson.AppTestBase;
import com.dorberix.easylesson.R;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.ui.base.BaseApplication;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the booking tests: the current order, list rows, taps and drags. */
abstract class BookingTestBase extends AppTestBase {

    /** Logs in, then makes the order with this id the current one, as picking it does. */
    static void useOrder(String id) {
        loginToHome();
        pick(id);
    }

    static void pick(String id) {
        // When ids repeat, the last match wins. When none matches, currentOrder is left unchanged.
        BaseApplication.orderList.stream().filter(o -> o.getOrderid().equals(id)).forEach(o -> BaseActivity.currentOrder = o);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The next screen a started, checked to be a c. */
    static Intent started(Activity a, Class<?> c) {
        Intent i = nextStarted(a);
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    static Intent tap(Activity a, View row, int button, Class<?> c) {
        row.findViewById(button).performClick();
        return started(a, c);
    }

    /** The detail row a lesson list shows for lesson number rn, or null. */
    static View lesson(ExpandableListActivity a, int rn) {
        ExpandableListAdapter ad = a.getExpandableListAdapter();
        for (int i = 0; i < ad.getGroupCount(); i++) {
            // Child 0 of each group is the detail row. A null convertView makes a fresh view for
            // every group.
            View v = ad.getChildView(i, 0, true, null, a.getExpandableListView());
            // The label looks like "第3节" for rn 3.
            if (text(v, R.id.lesson).equals("第" + rn + "节")) {
                return v;
            }
        }
        // Null until that lesson's page is loaded, so waitFor(lesson != null) polls through
        // paging.
        return null;
    }

    static int rows(ExpandableListActivity a) {
        return a.getExpandableListAdapter().getGroupCount();
    }

    static View row(ListView l, int pos) {
        // A fresh view is built on each call, so changes made to it never reach the list.
        return l.getAdapter().getView(pos, null, l);
    }

    /** Taps the row of a picker list that shows this label. */
    static void tap(ListView l, String label) {
        int i = 0;
        // There is no bound: a label that is absent runs past the adapter's end and throws.
        while (!text(row(l, i), R.id.topicName).equals(label)) {
            i++;
        }
        l.performItemClick(row(l, i), i, i);
    }

    /** Starts a picker, waits for its list, taps the row showing label (if any) and confirms. */
    static <T extends Activity> T picked(Class<T> picker, Intent open, String label) {
        T a = start(picker, open);
        // Assumes the picker shows a loading dialog on start; that dialog closing marks the list
        // as loaded.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        if (label != null) {
            tap(a.findViewById(R.id.list), label);
        }
        // Confirms even when label is null, so a test can see the refusal that follows no choice.
        click(a, R.id.header_attend);
        return a;
    }

    static void idle(long ms) {
        // Runs the main looper's tasks that fall due within ms of virtual time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Scrolls a lesson list (or a plain list) to its last row, then drags on upwards and lets go. */
    static void dragPastEnd(Activity a, int listId) {
        View v = a.findViewById(listId);
        // The inner list is the one scrolled, but events go to the outer view v so its pull
        // handling sees them.
        ListView l = v instanceof ListView ? (ListView) v : ((PullToRefreshExpandableListView) v).getRefreshableView();
        l.setSelection(l.getCount() - 1);
        // Lets the list settle on its last row before the drag starts.
        idle(100);
        long t = SystemClock.uptimeMillis();
        // Down at 300, moves to 250 and 100, up at 100: a 200 px upward drag, 10 ms per step.
        int[] y = {300, 250, 100, 100};
        for (int i = 0; i < 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, 100, y[i], 0));
        }
    }
}

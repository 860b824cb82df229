/*
 * Robolectric test of the orders list reached two ways from the home grid. Grid item 0 leads
 * through the hub's sign-up row to a list where tapping an order starts nothing; grid item 1 opens
 * the list directly with fromclass set, and tapping an order there makes it
 * BaseActivity.currentOrder, starts AttendClassActivity_new and finishes the list. shownOrders is
 * the wait-and-check both paths run on the list before clicking.
 */
package com.dorberix.easylesson.experience;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorberix.easylesson.AppTestBase;
import com.dorberix.easylesson.R;
import com.dorberix.easylesson.ui.HomeActivity;
import com.dorberix.easylesson.ui.attend.AttendClassActivity_new;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.ui.experience.ExperienceActivity;
import com.dorberix.easylesson.ui.experience.SignUpActivity;

import org.junit.Test;

import static com.dorberix.easylesson.experience.Steps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SignUpTest extends AppTestBase {

    @Test
    public void ordersAreListedAndHomesClassEntryPicksTheCurrentOne() {
        HomeActivity home = loginToHome();
        GridView grid = (GridView) home.findViewById(R.id.gv_home);
        // Grid items are clicked with a null view; position 0 leads to the hub.
        grid.performItemClick(null, 0, 0);
        ExperienceActivity hub = Steps.follow(home, ExperienceActivity.class);
        click(hub, R.id.llyt_experience_signup);
        SignUpActivity orders = Steps.follow(hub, SignUpActivity.class);
        ListView list = shownOrders(orders);
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Without fromclass the list ignores taps, so no activity may be started.
        assertNull(shadowOf(orders).getNextStartedActivity());

        grid.performItemClick(null, 1, 1);
        SignUpActivity picker = Steps.follow(home, SignUpActivity.class);
        // The fromclass extra is what switches the list to picking mode, with its own header text.
        assertEquals(true, picker.getIntent().getBooleanExtra("fromclass", false));
        assertEquals("选择上课课程", ((TextView) picker.findViewById(R.id.header_title)).getText().toString());
        ListView choices = shownOrders(picker);
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        // Row 1 is the second order, so its id becomes the shared current order.
        assertEquals("1002", BaseActivity.currentOrder.getOrderid());
        started(picker, AttendClassActivity_new.class);
        assertEquals(true, picker.isFinishing());
    }

    /** Waits for the user's two orders in the list and checks the second row. */
    private static ListView shownOrders(SignUpActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.mlist);
        // Both paths show the same two orders; the second row is checked each time to confirm the
        // same data is bound.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("第2次", ((TextView) list.getChildAt(1).findViewById(R.id.times)).getText().toString());
        assertEquals("享自由课程", ((TextView) list.getChildAt(1).findViewById(R.id.curriculumName)).getText().toString());
        assertEquals("20", ((TextView) list.getChildAt(1).findViewById(R.id.totalCourses)).getText().toString());
        return list;
    }
}

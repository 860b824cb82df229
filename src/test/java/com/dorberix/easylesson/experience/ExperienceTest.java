/*
 * Robolectric tests of the trial-lesson hub and two of its sub-screens, driven through the helpers
 * inherited from AppTestBase and the shared Steps class. Each test logs in, starts a screen,
 * clicks its views and checks which activity was launched and with which extras, using
 * Steps.started for intents it only inspects and Steps.follow for screens it goes on to open. The
 * banner test samples the live thread set from timers() around each screen's lifecycle, so every
 * banner screen must add exactly one thread on setup and that thread must end after destroy.
 * Content tests wait for the first field to show before reading the rest.
 */
package com.dorberix.easylesson.experience;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dorberix.easylesson.AppTestBase;
import com.dorberix.easylesson.R;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.ui.experience.ConsulateActivity;
import com.dorberix.easylesson.ui.experience.ExperienceActivity;
import com.dorberix.easylesson.ui.experience.ResultActivity;
import com.dorberix.easylesson.ui.experience.SignUpActivity;
import com.dorberix.easylesson.ui.experience.SituationActivity;
import com.dorberix.easylesson.ui.knowledge.WebViewActivity;
import com.dorberix.easylesson.ui.notice.NoticeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Set;

import static com.dorberix.easylesson.experience.Steps.started;
import static com.dorberix.easylesson.experience.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ExperienceTest extends AppTestBase {

    @Test
    public void hubShowsBannerOpensItsEntriesAndMenu() {
        login();
        ExperienceActivity hub = start(ExperienceActivity.class);
        ViewPager pager = (ViewPager) hub.findViewById(R.id.viewpager);
        // The pager is used only once its adapter is set and both banner pages are laid out as
        // children; clicking earlier would find no child to click.
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() == 2);
        assertEquals(2, ((ViewGroup) hub.findViewById(R.id.ll_icon)).getChildCount());
        // Each banner page opens a WebViewActivity whose url extra must match the constant for
        // that page: page 0 gives APP1_BIG and page 1 gives APP2_BIG.
        pager.getChildAt(0).performClick();
        assertEquals(Constants.APP1_BIG, started(hub, WebViewActivity.class).getString("url"));
        pager.getChildAt(1).performClick();
        assertEquals(Constants.APP2_BIG, started(hub, WebViewActivity.class).getString("url"));

        // rows and screens are parallel arrays: clicking row i must start screen i, so their order
        // and lengths must stay matched when a row is added.
        int[] rows = {R.id.llyt_experience_situation, R.id.llyt_experience_result,
                R.id.llyt_experience_consultant, R.id.llyt_experience_signup};
        Class<?>[] screens = {SituationActivity.class, ResultActivity.class, ConsulateActivity.class,
                SignUpActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(hub, rows[i]);
            started(hub, screens[i]);
        }

        click(hub, R.id.right_menu_img);
        // The popup is taken as the latest one the application shadow recorded. Choosing the
        // notice entry must both start NoticeActivity and dismiss the menu.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(true, menu.isShowing());
        menu.getContentView().findViewById(R.id.menu_notice).performClick();
        started(hub, NoticeActivity.class);
        assertEquals(false, menu.isShowing());
    }

    @Test
    public void bannerTimersEndWithTheirScreens() {
        login();
        for (Class<? extends Activity> cls : Arrays.asList(ExperienceActivity.class, SituationActivity.class,
                ResultActivity.class)) {
            // The thread set is sampled before setup and again once the adapter exists; the
            // difference is the thread this screen created.
            Set<Thread> before = timers();
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls).setup();
            ViewPager pager = (ViewPager) screen.get().findViewById(R.id.viewpager);
            waitFor(() -> pager.getAdapter() != null);
            Set<Thread> banner = timers();
            banner.removeAll(before);
            // Exactly one new thread is expected, so a screen that starts two timers, or none,
            // fails here.
            assertEquals(1, banner.size());
            screen.pause().stop().destroy();
            // The screen is taken through pause, stop and destroy first, so its banner thread must
            // have ended by the end of that sequence.
            waitFor(() -> !banner.iterator().next().isAlive());
        }
    }

    @Test
    public void situationShowsTheUsersTrialStatus() {
        // Uses a second account whose trial record differs from the default login, so each field
        // here has a known value.
        Steps.loginAs("13800000002", "654321");
        ExperienceActivity hub = start(ExperienceActivity.class);
        click(hub, R.id.llyt_experience_situation);
        SituationActivity s = Steps.follow(hub, SituationActivity.class);
        // The registration time is the field waited on; once it shows, the remaining fields are
        // read directly.
        waitFor(() -> "2026-11-28 11:00".equals(text(s, R.id.tv_regist_time)));
        assertEquals("无人接听", text(s, R.id.tv_kefu_status));
        assertEquals("2026-11-29 10:00", text(s, R.id.tv_kefu_follow_time));
        assertEquals("Emma Brown", text(s, R.id.tv_experience_teacher));
        // Only the hour of the trial time is fixed, so just the suffix is compared.
        assertEquals(true, text(s, R.id.tv_experience_time).endsWith(" 20:00"));
        assertEquals("等待", text(s, R.id.tv_experience_status));
    }

    @Test
    public void consultantCardShowsTheUsersConsultant() {
        login();
        ExperienceActivity hub = start(ExperienceActivity.class);
        click(hub, R.id.llyt_experience_consultant);
        ConsulateActivity c = Steps.follow(hub, ConsulateActivity.class);
        // The text is waited on first and the photo separately afterwards, since the drawable can
        // be set later than the text fields.
        waitFor(() -> "陈顾问".equals(text(c, R.id.tv_consulate_name)));
        assertEquals("chen.cc@school.example", text(c, R.id.tv_consulate_email));
        assertEquals("021-60000701", text(c, R.id.tv_consulate_phone));
        ImageView photo = (ImageView) c.findViewById(R.id.iv_consulate_photo);
        waitFor(() -> photo.getDrawable() != null);
    }
}

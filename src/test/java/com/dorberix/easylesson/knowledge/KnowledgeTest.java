/*
 * Robolectric tests of the knowledge area: the resource grid, the daily words and daily topic
 * screens, the pronunciation, pop song, listening and teaching video lists, and the study material
 * lists with their detail pages. Tests start screens directly or through follow, which checks the
 * launched intent's class and then starts that activity from the same intent. The private helpers
 * imitate a user: clickRow builds a row from the adapter and clicks it, pickDay turns the date
 * wheel and fires its listener, refresh and loadMore imitate pull-to-refresh and scrolling to the
 * end, and download taps the download button and waits for the completion notification.
 */
package com.dorberix.easylesson.knowledge;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorberix.easylesson.AppTestBase;
import com.dorberix.easylesson.LoginActivity;
import com.dorberix.easylesson.R;
import com.dorberix.easylesson.download.Env;
import com.dorberix.easylesson.ui.HomeActivity;
import com.dorberix.easylesson.ui.VideoViewDemo;
import com.dorberix.easylesson.ui.base.BaseApplication;
import com.dorberix.easylesson.ui.knowledge.*;
import com.dorberix.easylesson.widget.LoadMoreListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class KnowledgeTest extends AppTestBase {

    @Test
    public void gridOpensEachResource() {
        HomeActivity home = loginToHome();
        clickRow(home.findViewById(R.id.gv_home), 3);
        KnowledgeActivity k = follow(home, KnowledgeActivity.class);
        AdapterView<?> grid = k.findViewById(R.id.gview);
        assertEquals(9, grid.getAdapter().getCount());
        Class<?>[] to = {MorningEnglishActivity.class, DailyTopicsActivity.class, EnglishPronuncationCourseActivity.class};
        // types is indexed by grid position. The first three items open their own screens and
        // carry no materialtype, so getIntExtra returns the default -1; items 3 to 8 open
        // StudyMaterialActivity with the listed types, for example position 6 with type 0.
        int[] types = {-1, -1, -1, 1, 2, 3, 0, 4, 5};
        for (int i = 0; i < 9; i++) {
            clickRow(grid, i);
            Intent it = nextStarted(k);
            // The target class is chosen by position: positions below 3 use the to array, the rest
            // expect StudyMaterialActivity.
            assertEquals((i < 3 ? to[i] : StudyMaterialActivity.class).getName(), it.getComponent().getClassName());
            assertEquals(types[i], it.getIntExtra("materialtype", -1));
        }
    }

    @Test
    public void dailyOnesNeedAnOrderOfTheUserNowLoggedIn() {
        HomeActivity home = loginToHome();
        // Logging out must send the user back to LoginActivity before the account without orders
        // logs in.
        home.findViewById(R.id.tv_home_left_exit).performClick(); // 退出
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        login("13800000004", "444444"); // no orders
        home = start(HomeActivity.class);
        // The grid is used only after the shared order list is empty for the new account.
        waitFor(() -> BaseApplication.orderList.isEmpty());
        clickRow(home.findViewById(R.id.gv_home), 3);
        KnowledgeActivity k = follow(home, KnowledgeActivity.class);
        // The toast count is taken as a baseline, so each of the two taps must add exactly one
        // toast and no screen may start.
        int toasts = ShadowToast.shownToastCount();
        clickRow(k.findViewById(R.id.gview), 0);
        clickRow(k.findViewById(R.id.gview), 1);
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals("没有订单信息", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(k).getNextStartedActivity());
    }

    @Test
    public void morningEnglishShowsWordsAndSentenceOfPickedDayAndLevel() {
        loginToHome();
        MorningEnglishActivity m = start(MorningEnglishActivity.class);
        TextView words = m.findViewById(R.id.tv_word), sentence = m.findViewById(R.id.tv_sentence);
        // The screen first loads today's data on its own; only then is the wheel turned.
        waitFor(() -> sentence.getText().length() > 0);
        // Offset 1 (tomorrow) has no data, so the fail layout shows and the word view is hidden.
        pickDay(m, 1);
        waitFor(() -> m.findViewById(R.id.failLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, words.getVisibility());
        assertEquals("没有数据", ((TextView) m.findViewById(R.id.tv_test_tip_title)).getText().toString());
        // pastDayDividing(6) selects the latest past day whose epoch day divides by 6, a day for
        // which the test expects known words and a sentence.
        pickDay(m, pastDayDividing(6));
        waitFor(() -> "I have a deadline today, so I'll skip breakfast.".equals(sentence.getText().toString()));
        assertEquals("breakfast 早餐\ncommute 通勤\ndeadline 截止日期", words.getText().toString());
        ((Spinner) m.findViewById(R.id.register_account_age)).setSelection(2);
        // Spinner position 2 selects another level for the same day, which reloads both the
        // sentence and the words.
        waitFor(() -> "I like apples and bananas.".equals(sentence.getText().toString()));
        assertEquals("apple 苹果\nbanana 香蕉\norange 橙子", words.getText().toString());
        ((Spinner) m.findViewById(R.id.register_account_age)).setSelection(1); // a day of words alone
        // At position 1 the day has words but no sentence, so the sentence view must be cleared
        // rather than keep the previous text.
        waitFor(() -> "invoice 发票\ndeadline 截止日期\nschedule 日程".equals(words.getText().toString()));
        assertEquals("", sentence.getText().toString());
    }

    @Test
    public void dailyTopicShowsTheTopicOfPickedDayAndType() {
        loginToHome();
        DailyTopicsActivity d = start(DailyTopicsActivity.class);
        WebView web = d.findViewById(R.id.tv_sentence);
        // The topic is rendered with loadDataWithBaseURL; the first load is awaited before the
        // wheel is turned.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        pickDay(d, 2);
        waitFor(() -> d.findViewById(R.id.failLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, web.getVisibility());
        // Offset 2 has no data; pastDayDividing(2) then picks the latest past day with an even
        // epoch day.
        pickDay(d, pastDayDividing(2));
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("<h3>What do you do in your free time?"));
        ((Spinner) d.findViewById(R.id.register_account_age)).setSelection(2);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("<h3>Where would you like to travel?"));
        // The whole HTML of the second topic type is compared, not just its heading.
        assertEquals("<h3>Where would you like to travel?</h3><p>Useful words: sightseeing, passport, souvenir, itinerary.</p>"
                + "<p>#1 tip: 80% of travellers pack too much.</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void pronunciationLectureShowsItsPageVideoAndDownload() throws Exception {
        // This screen is started without logging in; its list of 18 rows is available at once.
        EnglishPronuncationCourseActivity c = start(EnglishPronuncationCourseActivity.class);
        ListView list = c.findViewById(R.id.poplist);
        assertEquals(18, list.getAdapter().getCount());
        // These rows must carry at least one ImageSpan in their title.
        for (int row : new int[] {10, 11, 14, 15, 16, 17}) {
            assertTrue(images(rowText(list, row)) > 0);
        }
        assertEquals("发音连读1", rowText(list, 0).toString());
        // For row 14 the detail page loads the asset 15.html.
        clickRow(list, 14);
        PronunciationEnglishDetailActivity d = follow(c, PronunciationEnglishDetailActivity.class);
        assertEquals("file:///android_asset/15.html", shadowOf((WebView) d.findViewById(R.id.webView)).getLastLoadedUrl());
        // Opening the asset throws if it is missing from the app's assets, failing the test.
        d.getAssets().open("15.html").close();
        CharSequence title = ((TextView) d.findViewById(R.id.tv_title)).getText();
        // The detail title must keep exactly one ImageSpan after its text prefix.
        assertTrue(title.toString().startsWith("/au/ 和 /") && images(title) == 1);
        click(d, R.id.seeVideo);
        VideoViewDemo v = follow(d, VideoViewDemo.class);
        assertEquals("http://www.e-say.com.cn/upload/19945672/08.wmv", v.getIntent().getStringExtra("url"));
        // The video screen must stay open after being started with this url.
        assertFalse(v.isFinishing());
        download(d, "08.wmv");
    }

    @Test
    public void studyMaterialsOfEachTypeRefreshLoadMoreAndOpen() {
        loginToHome();
        KnowledgeActivity k = start(KnowledgeActivity.class);
        String[] titles = {"英语新闻（E-Times）", "英语口语", "英语幽默", "电影英语", "英语表达百宝箱", "E-say讲座"};
        String[] first = {"City opens new metro line", "How to make small talk", "The doctor joke",
                "Forrest Gump: Life is like a box of chocolates", "Ten ways to say thank you", "E-say 讲座：如何提高听力"};
        // rows holds the expected first-page row count of each type, parallel to titles and first.
        int[] rows = {3, 1, 1, 2, 1, 1};
        StudyMaterialActivity news = null;
        for (int i = 0; i < 6; i++) {
            // Position i + 3 skips the three grid items that open their own screens.
            clickRow(k.findViewById(R.id.gview), i + 3);
            StudyMaterialActivity s = follow(k, StudyMaterialActivity.class);
            ListView list = s.findViewById(R.id.list_study_material);
            int n = rows[i];
            waitFor(() -> list.getCount() == n);
            assertEquals(titles[i], ((TextView) s.findViewById(R.id.header_title)).getText().toString());
            assertEquals(first[i], rowText(list, 0, R.id.title).toString());
            // The first screen, the news list, is kept for the refresh and paging checks below.
            news = i == 0 ? s : news;
        }
        StudyMaterialActivity s = news;
        LoadMoreListView list = s.findViewById(R.id.list_study_material);
        // Refreshing and then loading more must both leave three rows.
        refresh(s.findViewById(R.id.swipe_study_material_container), s);
        assertEquals(3, list.getCount());
        loadMore(list);
        assertEquals(3, list.getCount());
        assertEquals("2026-12-05", rowText(list, 1, R.id.time).toString());
        // Row 1 of the news list opens its detail page, whose title, date, header and body come
        // from that row.
        clickRow(list, 1);
        StudyMaterialDetailActivity d = follow(s, StudyMaterialDetailActivity.class);
        assertEquals("Winter festival starts this week", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("2026-12-05", ((TextView) d.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("英语新闻（E-Times）", ((TextView) d.findViewById(R.id.header_title)).getText().toString());
        assertEquals("<p>Ice sculptures and food stalls open on Friday.</p>",
                shadowOf((WebView) d.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void popSongShowsItsTextVideoAndAudioDownload() throws Exception {
        login();
        PopEnglishActivity p = start(PopEnglishActivity.class);
        LoadMoreListView list = p.findViewById(R.id.poplist);
        // After two rows load, scrolling to the end must not add any more.
        waitFor(() -> list.getCount() == 2);
        loadMore(list);
        assertEquals(2, list.getCount());
        clickRow(list, 0);
        PopEnglishDetailActivity d = follow(p, PopEnglishDetailActivity.class);
        assertEquals("Yesterday", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("<p>A classic song about missing the past.</p><br/><br/><p>Yesterday, all my troubles seemed so far away...</p>",
                shadowOf((WebView) d.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
        click(d, R.id.seeVideo);
        assertEquals("http://www.school.example/upload/song/yesterday.mp4", nextStarted(d).getStringExtra("url"));
        download(d, "yesterday.mp3");
    }

    @Test
    public void listeningPracticeLoadsOnOpenAndPullAndOpensTheSongDetail() {
        login();
        ListeningPracticeActivity l = start(ListeningPracticeActivity.class);
        // Started without a material type, the screen shows this toast yet still loads its list.
        assertEquals("学习资料type无法确定", ShadowToast.getTextOfLatestToast());
        LoadMoreListView list = l.findViewById(R.id.poplist);
        waitFor(() -> list.getCount() == 2);
        refresh(l.findViewById(R.id.swipe_pop_container), l);
        assertEquals(2, list.getCount());
        loadMore(list);
        assertEquals(2, list.getCount());
        clickRow(list, 1);
        PopEnglishDetailActivity d = follow(l, PopEnglishDetailActivity.class);
        assertEquals("Count On Me", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(shadowOf((WebView) d.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data
                .startsWith("<p>A song about friendship.</p><br/><br/>"));
    }

    @Test
    public void teachingVideoOpensTheLessonPage() {
        EnglishTeachingVideoActivity t = start(EnglishTeachingVideoActivity.class);
        ListView list = t.findViewById(R.id.poplist);
        // The 16 rows are available without waiting.
        assertEquals(16, list.getAdapter().getCount());
        assertEquals("突破语法 Lesson3", rowText(list, 2).toString());
        clickRow(list, 2);
        WebViewActivity w = follow(t, WebViewActivity.class);
        assertEquals("http://v.youku.com/v_show/id_XMjQ0NjI5Mzcy.html",
                shadowOf((WebView) w.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    // ---- helpers ----

    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Starts the activity from the launched intent, so its extras reach the new screen as the
        // app sent them.
        Intent it = nextStarted(from);
        assertEquals(cls.getName(), it.getComponent().getClassName());
        return start(cls, it);
    }

    private static void clickRow(AdapterView<?> v, int pos) {
        // The row view comes from the adapter rather than from the list's children, so rows that
        // are not laid out can still be clicked; the position is also passed as the id.
        v.performItemClick(v.getAdapter().getView(pos, null, v), pos, pos);
    }

    private static CharSequence rowText(ListView list, int pos) {
        return rowText(list, pos, R.id.lessontitle);
    }

    private static CharSequence rowText(ListView list, int pos, int id) {
        // The view is built fresh from the adapter, so the text is read as the adapter binds it.
        return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getText();
    }

    private static int images(CharSequence s) {
        // Counts ImageSpans over the whole text; plain strings have no spans and give 0.
        return s instanceof Spanned ? ((Spanned) s).getSpans(0, s.length(), ImageSpan.class).length : 0;
    }

    /** Offset (-1..-n) of the latest past day whose epoch day is a multiple of n. */
    private static int pastDayDividing(int n) {
        // Starting at -1 excludes today, and the loop steps one day back at a time. For example,
        // if today's epoch day is 20000 and n is 6, offset -1 gives 19999 (remainder 1) and -2
        // gives 19998 (remainder 0), so -2 is returned.
        int off = -1;
        while (LocalDate.now().plusDays(off).toEpochDay() % n != 0) {
            off--;
        }
        return off;
    }

    /** Turns the date wheel to today + offset days, as the user does. */
    private static void pickDay(Activity a, int offset) {
        // The picker is the first child of the first child of R.id.ll, so this path must match the
        // screen's layout.
        NumberPicker p = (NumberPicker) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.ll)).getChildAt(0)).getChildAt(0);
        int old = p.getValue();
        // Wheel value 365 is today, so 365 + offset selects that day. setValue does not notify the
        // listener, so the listener is called by hand with the old and new values.
        p.setValue(365 + offset);
        shadowOf(p).getOnValueChangeListener().onValueChange(p, old, p.getValue());
    }

    private static void refresh(SwipeRefreshLayout swipe, SwipeRefreshLayout.OnRefreshListener l) {
        // Sets the spinner on and calls the listener directly, as a swipe would; the refresh
        // counts as done once the screen turns refreshing off.
        swipe.setRefreshing(true);
        l.onRefresh();
        waitFor(() -> !swipe.isRefreshing());
    }

    /** Scrolls to the end of the list and waits for the next page. */
    private static void loadMore(LoadMoreListView list) {
        // The list must show its last row before scrolling; a touch-scroll followed by idle then
        // makes it start loading the next page.
        waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The footer is added as soon as loading starts and removed when the page is done.
        assertEquals(1, list.getFooterViewsCount());
        waitFor(() -> list.getFooterViewsCount() == 0);
    }

    /** Taps download and waits for the file and the notification that opens TargetActivity. */
    private static void download(Activity a, String name) {
        // The file is deleted first, so the later length check can only pass through this
        // download.
        File file = new File(Env.ROOT_OTHER, name);
        file.delete();
        click(a, R.id.down);
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        // The download button must be disabled while the download runs.
        assertFalse(a.findViewById(R.id.down).isEnabled());
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification[] done = new Notification[1];
        waitFor(() -> {
            // Every posted notification is scanned; a match needs both the completion text and the
            // file name as its title.
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                if ("下载完成".equals(shadowOf(n).getContentText()) && name.equals(shadowOf(n).getContentTitle())) {
                    done[0] = n;
                }
            }
            return done[0] != null;
        });
        assertTrue(file.length() > 0);
        // The saved intent of the notification's PendingIntent is the one started when the
        // notification is tapped.
        Intent open = shadowOf(done[0].contentIntent).getSavedIntent();
        assertEquals(TargetActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("param_value1", open.getStringExtra("param_name1"));
    }
}

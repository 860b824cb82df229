/*
 * Drives the info and mailbox screens under Robolectric: each test logs in through the inherited
 * helpers, starts activities from the intents they fire, and waits for asynchronous loads before
 * it checks rows, toasts and started screens. The mailbox has three pager tabs. Their fragments
 * are found by pager tag, so tabList, tabView, refresh and load-more all go through tabTag. Rows
 * are compared as strings built by rows, one per adapter item, with its text views joined by '|'.
 * sendMail seeds mails straight through HttpUtils. Titles carry System.nanoTime, so each run's
 * rows differ from those of earlier runs on the same account.
 */
package com.dorberix.easylesson.mail;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorberix.easylesson.AppTestBase;
import com.dorberix.easylesson.R;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.model.Email;
import com.dorberix.easylesson.ui.HomeActivity;
import com.dorberix.easylesson.ui.base.BaseApplication;
import com.dorberix.easylesson.ui.info.EmailDetailActivity;
import com.dorberix.easylesson.ui.info.InfoActivity;
import com.dorberix.easylesson.ui.info.InfoMailBoxActivity;
import com.dorberix.easylesson.ui.info.InfoSendMailActivity;
import com.dorberix.easylesson.ui.info.InfoTeacherGroupActivity;
import com.dorberix.easylesson.ui.info.ReplyMailActivity;
import com.dorberix.easylesson.ui.knowledge.WebViewActivity;
import com.dorberix.easylesson.utils.HttpUtils;
import com.dorberix.easylesson.widget.LoadMoreListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MailTest extends AppTestBase {

    @Test
    public void infoPageOpensIntroductionTeacherGroupAndMailbox() {
        HomeActivity home = loginToHome();
        ((GridView) home.findViewById(R.id.gv_home)).performItemClick(null, 4, 4);
        // The grid tap at position 4, with no view and id 4, must start InfoActivity, and that
        // intent is then started for real.
        Intent i = nextStarted(home);
        assertEquals(InfoActivity.class.getName(), i.getComponent().getClassName());
        InfoActivity info = start(InfoActivity.class, i);

        click(info, R.id.ll_info_introduce);
        i = nextStarted(info);
        assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
        WebViewActivity web = start(WebViewActivity.class, i);
        // The shadow records the URL the web view last loaded, and it must be the introduction
        // constant.
        assertEquals(Constants.INTRODUCE, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        // The same InfoActivity takes the next taps; each tap's intent is taken with nextStarted
        // before the next click.
        click(info, R.id.ll_info_teacher_group);
        assertEquals(InfoTeacherGroupActivity.class.getName(), nextStarted(info).getComponent().getClassName());
        click(info, R.id.ll_info_letter);
        assertEquals(InfoMailBoxActivity.class.getName(), nextStarted(info).getComponent().getClassName());
    }

    @Test
    public void teacherGroupShowsServiceSaAndConsultant() {
        login();
        InfoTeacherGroupActivity group = start(InfoTeacherGroupActivity.class);
        ListView list = (ListView) group.findViewById(R.id.lv_info_teacher);
        // The adapter fills asynchronously. Row 0 is the service row and the two staff rows follow
        // in either order, so they are checked with contains.
        waitFor(() -> list.getAdapter().getCount() == 3);
        List<String> rows = rows(list, R.id.tv_info_teacher_title, R.id.tv_info_teacher_name,
                R.id.tv_info_teacher_phone, R.id.tv_info_teacher_email);
        // The service row has no email, yet rows still writes the '|' before that empty field, so
        // the string ends in '|'.
        assertEquals("客服|姓名：张三|电话：400-000-0000|", rows.get(0));
        assertTrue(rows.contains("助教老师|姓名：王老师|电话：021-60000601|邮箱：wang.sa@school.example"));
        assertTrue(rows.contains("课程顾问老师|姓名：陈顾问|电话：021-60000701|邮箱：chen.cc@school.example"));
        List<Object> photos = new ArrayList<>();
        // Only items 1 and 2 are staff entries; their adapter items are maps whose photo key holds
        // the image URL.
        for (int n = 1; n < 3; n++) {
            photos.add(((Map<?, ?>) list.getAdapter().getItem(n)).get("photo"));
        }
        assertTrue(photos.contains("http://www.school.example/upload/staff/601.png"));
        assertTrue(photos.contains("http://www.school.example/upload/staff/701.png"));

        click(group, R.id.btn_info_teacher_letter);
        assertEquals(InfoMailBoxActivity.class.getName(), nextStarted(group).getComponent().getClassName());
    }

    @Test
    public void mailboxTabsListTheirTypesAndComposeGoesToThatTab() {
        login();
        InfoMailBoxActivity box = start(InfoMailBoxActivity.class);
        ViewPager pager = (ViewPager) box.findViewById(R.id.activity_info_mail_box_view_pager);
        // Each tab lists only its own kind: a title from tab 1 must be absent from tab 0, and one
        // from tab 0 absent from tab 2.
        List<String> kefu = waitForRows(box, 0, "欢迎加入易说堂|2026-11-20 10:00|发件人:客服");
        assertTrue(kefu.contains("课时查询|2026-11-25 14:00|发件人:张三"));
        assertFalse(kefu.toString().contains("学习计划"));
        // Tab 1 is read without switching, being next to the start page within ViewPager's default
        // offscreen limit of one; tab 2 needs setCurrentItem first.
        List<String> sa = waitForRows(box, 1, "学习计划|2026-11-18 19:45|发件人:张三");
        assertTrue(sa.contains("本月学习建议|2026-11-19 09:10|发件人:王老师"));
        pager.setCurrentItem(2);
        List<String> teacher = waitForRows(box, 2, "关于第七节课的话题|2026-12-01 20:15|发件人:张三");
        assertTrue(teacher.contains("Homework for next class|2026-12-02 09:30|发件人:John Smith"));
        assertFalse(teacher.toString().contains("课时查询"));

        // Composing from tab 1 puts type sa in the intent, and the receiver spinner then
        // preselects that tab's teacher.
        pager.setCurrentItem(1);
        click(box, R.id.header_add);
        Intent i = nextStarted(box);
        assertEquals("sa", i.getStringExtra("type"));
        InfoSendMailActivity send = start(InfoSendMailActivity.class, i);
        Spinner receiver = (Spinner) send.findViewById(R.id.sp_info_send_receiver);
        waitFor(() -> receiver.getAdapter() != null);
        assertEquals("王老师", receiver.getSelectedItem());
        String title = "SA信" + System.nanoTime();
        type(send, R.id.et_info_send_title, title);
        type(send, R.id.et_info_send_content, "请帮我调整上课时间");
        press(send, "发送");
        waitForToast("发信成功");
        assertTrue(send.isFinishing());
        // The send screen finishes with a cancelled result, yet the mailbox stays on tab 1 and
        // reloads it, so the new title appears there.
        shadowOf(box).receiveResult(i, Activity.RESULT_CANCELED, null);
        assertEquals(1, pager.getCurrentItem());
        waitForRows(box, 1, title + "|");

        // The system re-creates the mailbox: its restored tabs load again.
        ActivityController<InfoMailBoxActivity> again = Robolectric.buildActivity(InfoMailBoxActivity.class).setup();
        // recreate destroys the activity and builds it again from its saved state; tab 0 must then
        // load its rows anew.
        again.recreate();
        waitForRows(again.get(), 0, "欢迎加入易说堂|2026-11-20 10:00|发件人:客服");
    }

    @Test
    public void loadMoreAppendsTheNextPageOfBothTypes() {
        login("13800000003", "888888");
        String tag = "页" + System.nanoTime() + "-";
        String[] types = {"6", "20", "1"};
        // 23 mails of each of the three types, 69 in all, numbered 0 to 22 under one tag.
        for (int n = 0; n < 23; n++) {
            for (String type : types) {
                sendMail(tag + n, type);
            }
        }
        InfoMailBoxActivity box = start(InfoMailBoxActivity.class);
        ViewPager pager = (ViewPager) box.findViewById(R.id.activity_info_mail_box_view_pager);
        List<List<String>> firsts = new ArrayList<>();
        for (int tab = 0; tab < 3; tab++) {
            pager.setCurrentItem(tab, false);
            // The newest, number 22, is on the first page, which ends before number 2, so mails 0
            // to 2 at least are left for the next page.
            List<String> first = waitForRows(box, tab, tag + "22|");
            firsts.add(first);
            assertFalse(first.toString().contains(tag + "2|"));
            ListView list = tabList(box, tab);
            // Scrolling to row 10 first lets the test check that appending keeps the user's
            // position.
            list.setSelection(10);
            waitFor(() -> list.getFirstVisiblePosition() == 10);
            ((LoadMoreListView.OnLoadMoreListener) box.getSupportFragmentManager()
                    .findFragmentByTag(tabTag(tab))).onLoadMore();
            // onLoadMore is called on the tab's fragment directly. The rows grow until number 0
            // shows, the first page stays as their prefix, all 23 tagged mails appear and none
            // appears twice.
            List<String> all = waitForRows(box, tab, tag + "0|");
            assertEquals(first, all.subList(0, first.size()));
            assertEquals(23, all.stream().filter(r -> r.startsWith(tag)).count());
            assertEquals(all.size(), all.stream().distinct().count());
            // The next page joins below where the user is; the list stays there.
            waitFor(() -> !list.isLayoutRequested());
            assertEquals("tab " + tab, 10, list.getFirstVisiblePosition());
        }
        // Leaving the tab drops its view; coming back lists it again from the first page.
        pager.setCurrentItem(2, false);
        // Tab 0 is two pages from tab 2, beyond the default offscreen limit, so its fragment view
        // is dropped and tabList returns null.
        waitFor(() -> tabList(box, 0) == null);
        pager.setCurrentItem(0, false);
        // The reloaded list equals the first page seen earlier, not the appended one.
        assertEquals(firsts.get(0), waitForRows(box, 0, tag + "22|"));
    }

    @Test
    public void mailDetailShowsRepliesAndAReplyJoinsThem() {
        login();
        InfoMailBoxActivity box = start(InfoMailBoxActivity.class);
        waitForRows(box, 0, "课时查询|");
        ListView list = tabList(box, 0);
        // indexOf on the title column gives the adapter position, which is used as both position
        // and id for the click.
        int at = rows(list, R.id.title).indexOf("课时查询");
        list.performItemClick(null, at, at);
        Intent i = nextStarted(box);
        EmailDetailActivity detail = start(EmailDetailActivity.class, i);
        assertEquals("课时查询", text(detail, R.id.tv_title));
        assertEquals("发件人:张三", text(detail, R.id.tv_sender));
        ViewGroup replies = (ViewGroup) detail.findViewById(R.id.llyt_root);
        waitFor(() -> replies.getChildCount() >= 2);
        // Each reply row reads sender|time|HTML, the HTML being the data its WebView was loaded
        // with.
        assertTrue(replyTexts(replies).contains("客服|2026-11-25 15:20|<p>您好，您的常规课程还剩36课时，有效期至2030-12-31。</p>"));

        click(detail, R.id.btn_reply);
        Intent r = nextStarted(detail);
        ReplyMailActivity reply = start(ReplyMailActivity.class, r);
        assertEquals("课时查询", text(reply, R.id.et_info_send_title));
        // An empty reply is refused with a toast.
        press(reply, "回复");
        waitForToast("回复内容不能为空");
        String content = "好的，明白了" + System.nanoTime();
        // The content is padded with spaces, but the shown reply ends with the bare content, so
        // the text is trimmed before it is displayed.
        type(reply, R.id.et_info_send_content, "  " + content + " ");
        press(reply, "回复");
        waitForToast("回复成功");
        assertTrue(reply.isFinishing());
        // A cancelled result still makes the detail screen reload its replies.
        shadowOf(detail).receiveResult(r, Activity.RESULT_CANCELED, null);
        waitFor(() -> replyTexts(replies).stream().anyMatch(s -> s.endsWith("|" + content)));
        String mine = replyTexts(replies).stream().filter(s -> s.endsWith("|" + content)).findFirst().get();
        // The new reply carries the logged-in user's name and a time that begins with 2.
        assertTrue(mine, mine.startsWith("张三|2"));
    }

    @Test
    public void sendMailToATeacherRefusesEmptyFieldsAndShowsInTheMailbox() {
        login();
        // Clearing the static teacher fields makes the spinner list the user's teachers instead of
        // a single preset one.
        BaseApplication.teacherid = null;
        BaseApplication.teachername = null;
        InfoSendMailActivity send = start(InfoSendMailActivity.class, new Intent().putExtra("type", "teacher"));
        Spinner receiver = (Spinner) send.findViewById(R.id.sp_info_send_receiver);
        waitFor(() -> receiver.getAdapter() != null);
        List<String> names = new ArrayList<>();
        for (int n = 0; n < receiver.getAdapter().getCount(); n++) {
            names.add((String) receiver.getAdapter().getItem(n));
        }
        assertTrue(names.toString(), names.containsAll(Arrays.asList("John Smith", "Emma Brown")));
        receiver.setSelection(names.indexOf("Emma Brown"));
        String title = "给Emma" + System.nanoTime();
        type(send, R.id.et_info_send_content, "Could we practise interviews?");
        // Content without a title is refused and the screen stays open.
        press(send, "发送");
        waitForToast("标题或内容不能为空");
        assertFalse(send.isFinishing());
        type(send, R.id.et_info_send_title, title);
        press(send, "发送");
        waitForToast("发信成功");

        // A booking row presets its teacher; the spinner then holds only that one.
        BaseApplication.teacherid = "41";
        BaseApplication.teachername = "Maria Santos";
        InfoSendMailActivity preset = start(InfoSendMailActivity.class, new Intent().putExtra("type", "teacher"));
        Spinner one = (Spinner) preset.findViewById(R.id.sp_info_send_receiver);
        assertEquals(1, one.getAdapter().getCount());
        assertEquals("Maria Santos", one.getSelectedItem());
        String title2 = "给Maria" + System.nanoTime();
        type(preset, R.id.et_info_send_title, title2);
        type(preset, R.id.et_info_send_content, "See you next class");
        press(preset, "发送");
        waitForToast("发信成功");
        // A send with a preset teacher clears the static id afterwards.
        assertEquals(null, BaseApplication.teacherid);

        InfoMailBoxActivity box = start(InfoMailBoxActivity.class);
        ((ViewPager) box.findViewById(R.id.activity_info_mail_box_view_pager)).setCurrentItem(2);
        waitForRows(box, 2, title + "|");
        // Each stored mail keeps the teacher id of its receiver: the one picked from the list and
        // the preset one.
        assertEquals("32", mail(tabList(box, 2), title).getTeacherid());
        assertEquals("41", mail(tabList(box, 2), title2).getTeacherid());
    }

    @Test
    public void refreshShowsNewMailsOverTheEmptyTipAndKeepsTheListInStep() {
        // This account starts with an empty mailbox, so each tab first shows its no_content tip.
        login("13800000004", "444444");
        InfoMailBoxActivity box = start(InfoMailBoxActivity.class);
        ViewPager pager = (ViewPager) box.findViewById(R.id.activity_info_mail_box_view_pager);
        String[] types = {"6", "20", "1"};
        for (int tab = 0; tab < 3; tab++) {
            pager.setCurrentItem(tab, false);
            final int t = tab;
            waitFor(() -> tabView(box, t, R.id.no_content) != null
                    && tabView(box, t, R.id.no_content).getVisibility() == View.VISIBLE);
            String title = "空箱" + tab + "-" + System.nanoTime();
            // types[tab] is the kind listed in that tab: 6, 20 and 1 for tabs 0, 1 and 2.
            sendMail(title, types[tab]);
            // Calling the fragment's refresh listener stands in for a pull; the tip must hide and
            // the new title must appear.
            refresh(box, tab);
            waitFor(() -> tabView(box, t, R.id.no_content).getVisibility() == View.GONE);
            waitForRows(box, tab, title + "|");
            // A second pull while the row is shown: the list always holds as many rows as its adapter.
            ListView list = tabList(box, tab);
            refresh(box, tab);
            // The counts must match right after the call and on every later poll, not only once
            // loading ends.
            assertEquals("tab " + tab, list.getAdapter().getCount(), list.getCount());
            waitFor(() -> {
                assertEquals(list.getAdapter().getCount(), list.getCount());
                return list.getCount() > 0;
            });
        }
    }

    // ---- helpers ----

    private static void refresh(InfoMailBoxActivity box, int tab) {
        ((SwipeRefreshLayout.OnRefreshListener) box.getSupportFragmentManager().findFragmentByTag(tabTag(tab))).onRefresh();
    }

    /**
     * Finds a view inside a tab's fragment. It returns null while the fragment or its view is
     * absent, which callers poll on.
     */
    private static View tabView(InfoMailBoxActivity box, int tab, int id) {
        android.support.v4.app.Fragment f = box.getSupportFragmentManager().findFragmentByTag(tabTag(tab));
        return f == null || f.getView() == null ? null : f.getView().findViewById(id);
    }

    /** Sends a mail of this type as the logged-in user and waits for its success. */
    private static void sendMail(String title, String type) {
        // Request fields: session token, title, fixed content, teacher id and the type that
        // decides the tab.
        Map<String, Object> p = new HashMap<>();
        p.put("stoken", Constants.stoken);
        p.put("title", title);
        p.put("content", "x");
        p.put("teacherId", "0");
        p.put("type", type);
        // A one-element array lets the callback set a flag that the waitFor lambda reads; a
        // failure throws with the server's message.
        final boolean[] done = {false};
        HttpUtils.requestPreTxServer(BaseApplication.getInstance(), "send-mail.do", p, false, new HttpUtils.RequestCallback() {
            public void onSuccess(JSONObject json) { done[0] = true; }
            public void onFail(String code, String msg) { throw new AssertionError(msg); }
        });
        waitFor(() -> done[0]);
    }

    private static String tabTag(int tab) {
        // Matches the tag FragmentPagerAdapter gives each page's fragment, built from the pager id
        // and the position.
        return "android:switcher:" + R.id.activity_info_mail_box_view_pager + ":" + tab;
    }

    private static ListView tabList(InfoMailBoxActivity box, int tab) {
        android.support.v4.app.Fragment f = box.getSupportFragmentManager().findFragmentByTag(tabTag(tab));
        // Same null rule as tabView, for the list inside the tab's fragment.
        return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.list);
    }

    /** Waits until the tab lists a row starting with the given text, then gives its rows. */
    private static List<String> waitForRows(InfoMailBoxActivity box, int tab, String start) {
        // Each poll puts its rows first, so found.get(0) is the snapshot from the most recent
        // poll, the one that matched.
        List<List<String>> found = new ArrayList<>();
        waitFor(() -> {
            ListView list = tabList(box, tab);
            if (list == null || list.getAdapter() == null) {
                return false;
            }
            // Columns joined per row: title, time, sender.
            List<String> rows = rows(list, R.id.title, R.id.time, R.id.sender);
            found.add(0, rows);
            return rows.stream().anyMatch(s -> s.startsWith(start));
        });
        return found.get(0);
    }

    private static Email mail(ListView list, String title) {
        // Linear scan of the adapter items: items that are not Email are skipped, and a title not
        // found fails the test.
        for (int n = 0; n < list.getAdapter().getCount(); n++) {
            Object o = list.getAdapter().getItem(n);
            if (o instanceof Email && title.equals(((Email) o).getTitle())) {
                return (Email) o;
            }
        }
        throw new AssertionError("no mail " + title);
    }

    private static List<String> rows(ListView list, int... ids) {
        Adapter a = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int n = 0; n < a.getCount(); n++) {
            // A null convertView makes the adapter build a fresh row, so rows off screen are read
            // too.
            View row = a.getView(n, null, list);
            StringBuilder b = new StringBuilder();
            for (int id : ids) {
                // A '|' goes before every field but the first, empty ones included: title A, name
                // B and an empty email give A|B|.
                b.append(b.length() > 0 || id != ids[0] ? "|" : "").append(((TextView) row.findViewById(id)).getText());
            }
            rows.add(b.toString());
        }
        return rows;
    }

    private static List<String> replyTexts(ViewGroup replies) {
        List<String> l = new ArrayList<>();
        for (int n = 0; n < replies.getChildCount(); n++) {
            // Each child of the reply container is one reply with sender, time and a WebView
            // holding its content.
            View v = replies.getChildAt(n);
            l.add(((TextView) v.findViewById(R.id.tv_reply_sender)).getText() + "|"
                    + ((TextView) v.findViewById(R.id.tv_reply_time)).getText() + "|"
                    + shadowOf((WebView) v.findViewById(R.id.wb_reply_content)).getLastLoadDataWithBaseURL().data);
        }
        return l;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the button with this text (the send buttons have no id, only android:onClick). */
    private static void press(Activity a, String label) {
        // Walks the window's view tree breadth first by appending children to the list being
        // iterated, and clicks the first Button whose text matches.
        List<View> all = new ArrayList<>();
        all.add(a.getWindow().getDecorView());
        for (int n = 0; n < all.size(); n++) {
            View v = all.get(n);
            if (v instanceof Button && label.equals(((Button) v).getText().toString())) {
                // Toasts are cleared just before the click, so a later waitForToast sees only what
                // this press showed.
                ShadowToast.reset();
                v.performClick();
                return;
            }
            if (v instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
                    all.add(((ViewGroup) v).getChildAt(c));
                }
            }
        }
        throw new AssertionError("no button " + label);
    }
}

/*
 * Robolectric tests of the trial result screen and the screens it links to, each reached from the
 * hub through openResult as whichever account is logged in. One test follows the evaluation, level
 * report, advice and FAQ links from the same result screen in turn; another drives the recording
 * action sheet, first to play a file online and then to download one into Env.ROOT_RECORD; the
 * last logs in as three more accounts to check the tip each trial state shows. sheetButton and
 * find locate an action-sheet button by its title by walking the view tree under the content root.
 */
package com.dorberix.easylesson.experience;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;

import com.dorberix.easylesson.AppTestBase;
import com.dorberix.easylesson.R;
import com.dorberix.easylesson.download.Env;
import com.dorberix.easylesson.ui.VideoViewDemo;
import com.dorberix.easylesson.ui.experience.AdviceActivity;
import com.dorberix.easylesson.ui.experience.EvaluateActivity;
import com.dorberix.easylesson.ui.experience.ExperienceActivity;
import com.dorberix.easylesson.ui.experience.FaqActivity;
import com.dorberix.easylesson.ui.experience.LevelReportActivity;
import com.dorberix.easylesson.ui.experience.ResultActivity;

import org.junit.Test;

import java.io.File;

import static com.dorberix.easylesson.experience.Steps.started;
import static com.dorberix.easylesson.experience.Steps.text;
import static org.junit.Assert.assertEquals;

public class ResultTest extends AppTestBase {

    /**
     * Prefix of the default account's recording urls; the file number and extension are appended,
     * as in VOICE + "1.mp3".
     */
    private static final String VOICE = "http://lms.school.example/lms/upload/trial/13800000001-";

    /** Opens 体验结果 from the hub, as the logged-in user, and waits for its content. */
    private static ResultActivity openResult() {
        ExperienceActivity hub = start(ExperienceActivity.class);
        click(hub, R.id.llyt_experience_result);
        ResultActivity result = Steps.follow(hub, ResultActivity.class);
        ViewGroup content = (ViewGroup) result.findViewById(R.id.fragment_experience);
        // The fragment container holds exactly one child once the result content is in place;
        // callers read fields only after this.
        waitFor(() -> content.getChildCount() == 1);
        return result;
    }

    @Test
    public void resultShowsTheTestAndOpensEvaluationLevelAdviceAndFaq() {
        login();
        ResultActivity result = openResult();
        assertEquals("John Smith", text(result, R.id.tv_experience_teacher_name));
        assertEquals("2025-11-05 19:00", text(result, R.id.tv_experience_time));
        // The name field is hidden for the default account's result.
        assertEquals(View.GONE, result.findViewById(R.id.tv_experience_name).getVisibility());

        click(result, R.id.tv_experience_evaluate);
        EvaluateActivity evaluate = Steps.follow(result, EvaluateActivity.class);
        assertEquals(true, text(evaluate, R.id.tv_overallcomment).startsWith("Tom speaks with confidence"));

        click(result, R.id.tv_experience_level_report);
        LevelReportActivity level = Steps.follow(result, LevelReportActivity.class);
        assertEquals("Lv3", text(level, R.id.tv_level));
        // Ratings are floats, so they are compared with a tolerance of 0.01.
        assertEquals(3.5f, ((RatingBar) level.findViewById(R.id.rb_listening)).getRating(), 0.01);
        assertEquals(2.5f, ((RatingBar) level.findViewById(R.id.rb_grammar)).getRating(), 0.01);
        assertEquals("Present simple is fine; past forms are often missed.", text(level, R.id.tv_grammar));

        click(result, R.id.tv_experience_advice);
        AdviceActivity advice = Steps.follow(result, AdviceActivity.class);
        // Only the first description is trimmed, so surrounding whitespace is allowed there while
        // the other descriptions must match exactly.
        assertEquals("Simple Present tense", text(advice, R.id.tv_grammarC1_desc).trim());
        assertEquals("Past tense", text(advice, R.id.tv_grammarC2_desc));
        assertEquals("Making Comparisons", text(advice, R.id.tv_grammarC3_desc));
        // Advice slots with no entry are hidden rather than shown empty, here the fourth grammar
        // slot and later the fourth vocabulary slot.
        assertEquals(View.GONE, advice.findViewById(R.id.tv_grammarC4_desc).getVisibility());
        assertEquals("/θ/ in think", text(advice, R.id.tv_speaking_1));
        assertEquals(View.GONE, advice.findViewById(R.id.tv_vocabulary_4).getVisibility());
        assertEquals("可以使用简单的单词造简单句", text(advice, R.id.tv_fluent_level));
        assertEquals("可以理解70%左右", text(advice, R.id.tv_comprehension_level));

        click(result, R.id.tv_experience_faq);
        FaqActivity faq = Steps.follow(result, FaqActivity.class);
        // The same FAQ row is clicked twice to check that it toggles its answer visible and then
        // hidden again.
        click(faq, R.id.llyt_faq_3);
        assertEquals(View.VISIBLE, faq.findViewById(R.id.tv_3).getVisibility());
        click(faq, R.id.llyt_faq_3);
        assertEquals(View.GONE, faq.findViewById(R.id.tv_3).getVisibility());
    }

    @Test
    public void recordingPlaysOnlineOrDownloadsIntoTheRecordFolder() {
        login();
        ResultActivity result = openResult();
        click(result, R.id.tv_experience_record);
        sheetButton(result, "录音文件1（在线播放）").performClick();
        assertEquals(VOICE + "1.mp3", started(result, VideoViewDemo.class).getString("url"));

        // The file is deleted first, so a length above zero can only come from this download.
        File saved = new File(Env.ROOT_RECORD, "13800000001-2.mp3");
        saved.delete();
        click(result, R.id.tv_experience_record);
        sheetButton(result, "录音文件2（下载）").performClick();
        waitForToast("开始下载");
        waitFor(() -> saved.length() > 0);
    }

    @Test
    public void waitingFailedAndUntestedUsersSeeTheirTip() {
        // Three accounts, one per trial state (waiting, not tested, unfinished); each new login
        // replaces the previous one before openResult runs.
        Steps.loginAs("13800000002", "654321");
        ResultActivity waiting = openResult();
        assertEquals("等待中", text(waiting, R.id.tv_test_tip_title));
        assertEquals("已经安排，等待中", text(waiting, R.id.tv_test_tip_content));

        Steps.loginAs("13800000003", "888888");
        ResultActivity none = openResult();
        assertEquals("您还未进行测试", text(none, R.id.tv_test_tip_title));
        assertEquals("请到网站进行测试", text(none, R.id.tv_test_tip_content));

        Steps.loginAs("13800000004", "444444");
        // For the unfinished state only the tip title is checked.
        assertEquals("测试未完成", text(openResult(), R.id.tv_test_tip_title));
    }

    /** The ActionSheet's button with this title, waiting for the sheet to show. */
    private static Button sheetButton(Activity activity, String title) {
        // A one-element array lets the lambda store the found button, since a lambda cannot assign
        // a local variable.
        Button[] found = new Button[1];
        // The search starts at android.R.id.content, so the sheet is found only while its buttons
        // sit under the activity's content view.
        waitFor(() -> (found[0] = find(activity.findViewById(android.R.id.content), title)) != null);
        return found[0];
    }

    private static Button find(View view, String title) {
        // Depth-first search: a matching Button is returned before any children are examined, and
        // the first match in child order wins.
        if (view instanceof Button && title.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = find(((ViewGroup) view).getChildAt(i), title);
                if (b != null) {
                    return b;
                }
            }
        }
        // Null means no Button in this subtree has the title, which lets the caller's loop try the
        // next child.
        return null;
    }
}

/*
 * Walks chapter tests through the UI under Robolectric: openChapterTest picks a row on the chapter
 * list, answer taps the right or a wrong option on a question's page, and the tests then check
 * grading dialogs, stored counts, the index list, the countdown and the reference book. Screens
 * started by a tap are fetched with open, and drawables are compared by the resource id they were
 * created from.
 */
package com.teldanor.orange.autoescuelas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldanor.orange.autoescuelas.activity.HomeActivity;
import com.teldanor.orange.autoescuelas.activity.StatisticsActivity;
import com.teldanor.orange.autoescuelas.activity.TestActivity;
import com.teldanor.orange.autoescuelas.activity.TestActivityIndex;
import com.teldanor.orange.autoescuelas.activity.TestActivityLibrary;
import com.teldanor.orange.autoescuelas.activity.TestByChapterActivity;
import com.teldanor.orange.autoescuelas.entity.QuestionText;
import com.teldanor.orange.autoescuelas.entity.TestData;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import es.draritia.testnetapp.R;

public class TestFlowTest extends AppTest {

    /**
     * Option containers in order A, B, C, indexed by right() or by the wrong choice (right + 1) %
     * 3, both in 0-2.
     */
    private static final int[] OPTIONS = { R.id.containeroptionA, R.id.containeroptionB, R.id.containeroptionC };

    @Test
    public void answeringEveryQuestionOffersGradingAndAPassIsStoredAndShown() throws Exception {
        TestActivity test = openChapterTest(startApp(), 0);
        ViewPager pager = (ViewPager) test.findViewById(R.id.TestPager);
        assertEquals("1 / 30", text(test, R.id.headerTitle));
        for (int i = 0; i < 30; i++) {
            // 27 right and 3 wrong; answering the 30th question brings up the grading dialog,
            // taken here as the latest alert dialog.
            answer(pager, i, i < 27);
        }
        assertEquals("30 / 30", text(test, R.id.headerTitle));
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Activity index = open(TestActivityIndex.class);
        // Chapter row 0 is test 1.
        assertEquals(27, TestData.getInstance().getData().getNumberTestOK(1));
        assertEquals(3, TestData.getInstance().getData().getNumberTestError(1));
        assertEquals(index.getString(R.string.test_OK) + "\n" + index.getString(R.string.ansOK) + " 27 "
                + index.getString(R.string.ansError) + " 3", text(index, R.id.headerTitle));
        // Grading starts an upload; the test waits for its success toast and settles pending work
        // before restarting.
        waitFor(() -> toasted(R.string.synch_OK));
        settle();

        restartProcess();
        HomeActivity home = startApp();
        assertEquals("results survive a restart", "1", text(home, R.id.correct));
        home.findViewById(R.id.statisticsLinear).performClick();
        StatisticsActivity stats = open(StatisticsActivity.class);
        // One of four chapter tests done, with its 30 of 120 questions.
        assertEquals("1 / 4", text(stats, R.id.val_numberTest));
        assertEquals("30 / 120", text(stats, R.id.val_numberQuestions));
    }

    @Test
    public void endingWithUnansweredQuestionsAsksAndAFailIsShown() {
        TestActivity test = openChapterTest(startApp(), 1);
        ViewPager pager = (ViewPager) test.findViewById(R.id.TestPager);
        for (int i = 0; i < 26; i++) {
            answer(pager, i, true);
        }
        test.findViewById(R.id.btEnd).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // 4 = 30 - 26 questions left unanswered, filled into the btn_terminated text.
        assertEquals(String.format(test.getString(R.string.btn_terminated), 4), shadowOf(ask).getMessage().toString());
        click(ask, DialogInterface.BUTTON_POSITIVE);
        Activity index = open(TestActivityIndex.class);
        assertTrue(text(index, R.id.headerTitle).startsWith(index.getString(R.string.test_FAIL)));
        // Row 1 is test 2; the 4 unanswered questions count as errors, so 26 right fails where 27
        // passed.
        assertEquals(26, TestData.getInstance().getData().getNumberTestOK(2));
        assertEquals(4, TestData.getInstance().getData().getNumberTestError(2));
        waitFor(() -> toasted(R.string.synch_OK));
    }

    @Test
    public void checkMarksAnswersAndTheHeaderCountsDown() {
        TestActivity test = openChapterTest(startApp(), 0);
        ViewPager pager = (ViewPager) test.findViewById(R.id.TestPager);
        QuestionText first = TestActivity.qs.get(0);
        int right = right(first);
        // (right + 1) % 3 always differs from right, e.g. right 2 gives wrong 0.
        int wrong = (right + 1) % 3;
        View page = page(pager, 0);
        page.findViewById(OPTIONS[wrong]).performClick();
        int[] icons = { R.id.optionAIcon, R.id.optionBIcon, R.id.optionCIcon };
        // The tapped option shows the selected icon of its own letter.
        assertEquals(new int[] { R.drawable.ic_option_a_selected, R.drawable.ic_option_b_selected, R.drawable.ic_option_c_selected }[wrong], icon(page, icons[wrong]));
        test.findViewById(R.id.btCheck).performClick();
        assertEquals(R.drawable.ic_fail, icon(page, icons[wrong]));
        assertEquals(R.drawable.ic_ok, icon(page, icons[right]));
        // One minute of idle time takes the header to 29:00, so the countdown began at 30:00.
        idleFor(60000);
        assertEquals("29:00", text(test, R.id.headerTimeLeft));
    }

    @Test
    public void indexShowsBadgesAndReturnsToTheTappedQuestion() {
        TestActivity test = openChapterTest(startApp(), 0);
        ViewPager pager = (ViewPager) test.findViewById(R.id.TestPager);
        answer(pager, 0, true);
        answer(pager, 1, false);
        test.findViewById(R.id.btnHome).performClick();
        TestActivityIndex index = open(TestActivityIndex.class);
        ListView list = (ListView) index.findViewById(R.id.questionsList);
        assertEquals(30, list.getAdapter().getCount());
        // Row 0 is answered and row 2 not yet; after btCheck, answered rows show right or wrong
        // instead.
        assertEquals(R.drawable.ic_answer_reply, badge(list, 0));
        assertEquals(R.drawable.ic_answer_reply_no, badge(list, 2));
        index.findViewById(R.id.btCheck).performClick();
        assertEquals(R.drawable.ic_answer_reply_ok, badge(list, 0));
        assertEquals(R.drawable.ic_answer_reply_nok, badge(list, 1));
        shadowOf(list).performItemClick(4);
        Intent back = shadowOf(index).getResultIntent();
        // Robolectric does not deliver the index's result by itself, so the result intent is
        // handed to the test activity by hand, which moves the pager to position 4.
        shadowOf(test).receiveResult(new Intent(test, TestActivityIndex.class), Activity.RESULT_OK, back);
        assertEquals(4, pager.getCurrentItem());
    }

    @Test
    public void gradingFromTheIndexShowsTheResultAndFinishesTheTest() {
        TestActivity test = openChapterTest(startApp(), 0);
        ViewPager pager = (ViewPager) test.findViewById(R.id.TestPager);
        for (int i = 0; i < 30; i++) {
            // Position 5 is answered wrong, giving 29 right and 1 error.
            answer(pager, i, i != 5);
        }
        // Declines grading in the dialog, so the index screen grades instead.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        test.findViewById(R.id.btnHome).performClick();
        TestActivityIndex index = open(TestActivityIndex.class);
        index.findViewById(R.id.btEnd).performClick();
        // The pass appears in the header only later, so it is polled for.
        waitFor(() -> text(index, R.id.headerTitle).startsWith(index.getString(R.string.test_OK)));
        assertTrue(text(index, R.id.headerTitle).endsWith(index.getString(R.string.ansOK) + " 29 " + index.getString(R.string.ansError) + " 1"));
        assertEquals(29, TestData.getInstance().getData().getNumberTestOK(1));
        assertEquals("graded once, the bar is gone", View.GONE, index.findViewById(R.id.linBottom).getVisibility());
        index.findViewById(R.id.back).performClick();
        // The index hands back the END flag so the test screen knows the test is over.
        assertTrue("back on the test, it is finished", shadowOf(index).getResultIntent().getBooleanExtra(TestActivity.END, false));
        waitFor(() -> toasted(R.string.synch_OK));
    }

    @Test
    public void bookShowsTheQuestionsReferenceTextsPaged() {
        TestActivity test = openChapterTest(startApp(), 0);
        test.findViewById(R.id.btBook).performClick();
        TestActivityLibrary library = open(TestActivityLibrary.class);
        // Question 1 has two reference texts, paged with the arrow buttons.
        assertEquals("1 / 2", text(library, R.id.headerTitle));
        assertTrue(text(library, R.id.txtQuestion).startsWith("Velocidades máximas"));
        library.findViewById(R.id.btnRight).performClick();
        assertEquals("2 / 2", text(library, R.id.headerTitle));
        assertTrue(text(library, R.id.txtQuestion).startsWith("Conductores noveles"));
        library.findViewById(R.id.btnLeft).performClick();
        assertEquals("1 / 2", text(library, R.id.headerTitle));

        ((ViewPager) test.findViewById(R.id.TestPager)).setCurrentItem(1);
        // Question 2 has no references, so the book shows the noReferences text.
        test.findViewById(R.id.btBook).performClick();
        TestActivityLibrary none = open(TestActivityLibrary.class);
        assertEquals(none.getString(R.string.noReferences), text(none, R.id.txtQuestion));
    }

    private TestActivity openChapterTest(HomeActivity home, int row) {
        home.findViewById(R.id.testByChapterLinear).performClick();
        TestByChapterActivity chapters = open(TestByChapterActivity.class);
        // Rows start at 0: row 0 opens test 1 and row 1 test 2, as the stored counts in the tests
        // show.
        shadowOf((ListView) chapters.findViewById(R.id.standarTestList)).performItemClick(row);
        return open(TestActivity.class);
    }

    private static int right(QuestionText q) {
        // Assumes three answers: if neither of the first two is right, the third is taken as
        // right.
        return q.getAns().get(0).isOK() ? 0 : q.getAns().get(1).isOK() ? 1 : 2;
    }

    /** Taps the right option of question i, or a wrong one, and lets the pager move on. */
    private static void answer(ViewPager pager, int i, boolean well) {
        int right = right(TestActivity.qs.get(i));
        page(pager, i).findViewById(OPTIONS[well ? right : (right + 1) % 3]).performClick();
        // The idle time is what moves the pager on; page() in the next call finds only pages the
        // pager has built.
        idleFor(600);
    }

    private static int icon(View page, int id) {
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int badge(ListView list, int position) {
        // Builds a fresh row with no recycled view, so the badge reflects the adapter's state at
        // the time of the call.
        View row = list.getAdapter().getView(position, null, list);
        return shadowOf(row.findViewById(R.id.iconStatus).getBackground()).getCreatedFromResId();
    }

    private static View page(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i);
            // Pages are matched by their question number text, e.g. position 4 by "5.", since the
            // pager's child order need not follow positions.
            if (((TextView) v.findViewById(R.id.txtQuestionNumber)).getText().toString().equals((position + 1) + ".")) {
                return v;
            }
        }
        // Only pages the pager currently keeps built can be found.
        throw new AssertionError("page " + position + " not built");
    }
}

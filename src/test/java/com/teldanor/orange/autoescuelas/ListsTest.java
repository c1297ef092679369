/*
 * Checks the chapter and final-exam lists: what each row shows from stored results, which rows
 * open a test without a licence and which ask for a coupon, and exactly which questions the review
 * lists run. Results are stored with storeResult before startApp, each list is reached from the
 * home screen with a click followed by open, and item clicks go through Robolectric's list
 * shadows. The licence comes from Billing.owned, or from setting Constants.LICENSE_ENABLED
 * directly once the app has started.
 */
package com.teldanor.orange.autoescuelas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.vending.Billing;
import com.teldanor.orange.autoescuelas.activity.HomeActivity;
import com.teldanor.orange.autoescuelas.activity.RegisterActivity;
import com.teldanor.orange.autoescuelas.activity.TestActivity;
import com.teldanor.orange.autoescuelas.activity.TestByChapterActivity;
import com.teldanor.orange.autoescuelas.activity.TestByFinalActivity;
import com.teldanor.orange.autoescuelas.config.Constants;
import com.teldanor.orange.autoescuelas.entity.QuestionText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import es.draritia.testnetapp.R;

public class ListsTest extends AppTest {

    @Test
    public void chapterRowsShowCountsAndOnlyThreeOpenWithoutLicence() {
        // Chapter 1 with 27 of 30 right counts as passed and chapter 2 with 10 right as failed, so
        // home shows one of each and its total drops from 4 to 2.
        storeResult(1, 27);
        storeResult(2, 10);
        HomeActivity home = startApp();
        assertEquals("1", text(home, R.id.correct));
        assertEquals("1", text(home, R.id.failed));
        assertEquals("2", text(home, R.id.total));
        home.findViewById(R.id.testByChapterLinear).performClick();
        TestByChapterActivity chapters = open(TestByChapterActivity.class);
        ListView list = (ListView) chapters.findViewById(R.id.standarTestList);
        assertEquals(4, list.getAdapter().getCount());
        // Rows are built fresh from the adapter; row 3 is the fourth chapter, the first one past
        // the three that open without a licence.
        View passed = row(list, 0), failed = row(list, 1), locked = row(list, 3);
        assertEquals("Tema 1", ((TextView) passed.findViewById(R.id.titleTest)).getText().toString());
        assertEquals("27", ((TextView) passed.findViewById(R.id.correct)).getText().toString());
        assertEquals("3", ((TextView) passed.findViewById(R.id.failed)).getText().toString());
        assertEquals("0", ((TextView) passed.findViewById(R.id.total)).getText().toString());
        // 10 right of 30 leaves 20 wrong.
        assertEquals("20", ((TextView) failed.findViewById(R.id.failed)).getText().toString());
        assertEquals(R.drawable.round_square_green, shadowOf(passed.findViewById(R.id.titleTest).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.round_square_red, shadowOf(failed.findViewById(R.id.titleTest).getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, passed.findViewById(R.id.imgPurchase).getVisibility());
        assertEquals(View.VISIBLE, locked.findViewById(R.id.imgPurchase).getVisibility());

        // Position 2 is the third chapter and opens TestActivity with TEST_ID 3, one more than the
        // position.
        shadowOf(list).performItemClick(2);
        assertEquals(Integer.valueOf(3), (Integer) open(TestActivity.class).getIntent().getIntExtra("TEST_ID", 0));
        // The fourth chapter asks for a coupon; accepting it opens RegisterActivity and closes the
        // chapter list.
        shadowOf(list).performItemClick(3);
        AlertDialog coupon = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(chapters.getString(R.string.you_need_coupon), shadowOf(coupon).getMessage().toString());
        click(coupon, DialogInterface.BUTTON_POSITIVE);
        open(RegisterActivity.class);
        assertTrue(chapters.isFinishing());
    }

    @Test
    public void chapterReviewSplitsWrongAnswersInThirtiesAndRunsExactlyThose() {
        // Wrong answers: 3 from chapter 1, 30 from chapter 2 and 2 from chapter 3, 35 in all,
        // which the review list splits into a row of 30 and a row of 5.
        storeResult(1, 27);
        storeResult(2, 0);
        storeResult(3, 28);
        Billing.owned(System.currentTimeMillis());
        HomeActivity home = startApp();
        assertTrue("the owned purchase turns the licence on", Constants.LICENSE_ENABLED);
        home.findViewById(R.id.testByChapterLinear).performClick();
        TestByChapterActivity chapters = open(TestByChapterActivity.class);
        ListView errors = (ListView) chapters.findViewById(R.id.errorTestList);
        assertEquals(2, errors.getAdapter().getCount());
        assertEquals("30", ((TextView) row(errors, 0).findViewById(R.id.total)).getText().toString());
        assertEquals("5", ((TextView) row(errors, 1).findViewById(R.id.total)).getText().toString());
        // The second row runs exactly its 5 questions, in this order, and the header counts from
        // the first of them.
        shadowOf(errors).performItemClick(1);
        TestActivity review = open(TestActivity.class);
        assertEquals(Arrays.asList(58, 59, 60, 44, 45), ids(TestActivity.qs));
        assertEquals("1 / 5", text(review, R.id.headerTitle));
    }

    @Test
    public void reviewWithoutErrorsOrWithoutLicenceDoesNotOpen() {
        // With no results and no licence, the review row first asks for a coupon; once the licence
        // is on, it finds nothing to review and shows a toast instead.
        HomeActivity home = startApp();
        home.findViewById(R.id.testByChapterLinear).performClick();
        TestByChapterActivity chapters = open(TestByChapterActivity.class);
        ListView errors = (ListView) chapters.findViewById(R.id.errorTestList);
        shadowOf(errors).performItemClick(0);
        assertEquals(chapters.getString(R.string.you_need_coupon),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Constants.LICENSE_ENABLED = true;
        shadowOf(errors).performItemClick(0);
        assertTrue(toasted(R.string.noTestAvalaible));
    }

    @Test
    public void finalExamsFirstFreeRestAndRandomNeedLicence() {
        HomeActivity home = startApp();
        home.findViewById(R.id.testFinalLinear).performClick();
        TestByFinalActivity finals = open(TestByFinalActivity.class);
        android.widget.GridView exams = (android.widget.GridView) finals.findViewById(R.id.standarTestGrid);
        // Only the first of the two final exams opens without a licence; it runs 30 questions with
        // the check button hidden.
        assertEquals(2, exams.getAdapter().getCount());
        shadowOf(exams).performItemClick(0);
        TestActivity first = open(TestActivity.class);
        assertEquals(30, TestActivity.qs.size());
        assertEquals("answers hidden while the test runs", View.GONE, first.findViewById(R.id.btCheck).getVisibility());
        shadowOf(exams).performItemClick(1);
        assertEquals(finals.getString(R.string.you_need_coupon),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.reset();
        android.widget.GridView random = (android.widget.GridView) finals.findViewById(R.id.randomTestGrid);
        // ShadowAlertDialog was reset just before, so a showing latest dialog proves that the
        // random test asked for a coupon.
        shadowOf(random).performItemClick(0);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        Constants.LICENSE_ENABLED = true;
        shadowOf(random).performItemClick(0);
        open(TestActivity.class);
        assertEquals(30, TestActivity.qs.size());
        // A set of the ids keeps its size of 30 only when no question repeats.
        assertEquals(30, new java.util.HashSet<Integer>(ids(TestActivity.qs)).size());
    }

    @Test
    public void finalReviewRunsTheWrongFinalAnswers() {
        // Test 5 with 25 right leaves 5 wrong, which the first final review cell counts and the
        // review then runs in this order.
        storeResult(5, 25);
        Billing.owned(System.currentTimeMillis());
        HomeActivity home = startApp();
        home.findViewById(R.id.testFinalLinear).performClick();
        TestByFinalActivity finals = open(TestByFinalActivity.class);
        android.widget.GridView errors = (android.widget.GridView) finals.findViewById(R.id.errorTestGrid);
        assertEquals("5", ((TextView) row(errors, 0).findViewById(R.id.incorrect)).getText().toString());
        shadowOf(errors).performItemClick(0);
        open(TestActivity.class);
        assertEquals(Arrays.asList(51, 53, 55, 57, 59), ids(TestActivity.qs));
        assertFalse(toasted(R.string.noTestAvalaible2));
    }

    /**
     * getView with a null convertView inflates a new row from the adapter's current data.
     */
    private static View row(AbsListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Question ids are kept in list order, so tests can compare exact sequences.
     */
    private static List<Integer> ids(ArrayList<QuestionText> qs) {
        List<Integer> ids = new ArrayList<Integer>();
        for (QuestionText q : qs) {
            ids.add(q.getQuestionId());
        }
        return ids;
    }
}

/*
 * Seeds results for chapter tests 1 and 2 and final exam 5, opens statistics from the home screen,
 * and checks the totals, the category percentages and which drawable colours each category bar.
 */
package com.teldanor.orange.autoescuelas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;

import com.teldanor.orange.autoescuelas.activity.HomeActivity;
import com.teldanor.orange.autoescuelas.activity.StatisticsActivity;

import org.junit.Test;

import es.draritia.testnetapp.R;

public class StatisticsTest extends AppTest {

    @Test
    public void globalAndCategoryFiguresForChapterAndFinalTests() {
        storeResult(1, 27);
        storeResult(2, 20);
        storeResult(5, 15);
        HomeActivity home = startApp();
        home.findViewById(R.id.statisticsLinear).performClick();
        StatisticsActivity stats = open(StatisticsActivity.class);

        assertEquals("2 / 4", text(stats, R.id.val_numberTest));
        // Test 1 (27 right) passes and test 2 (20 right) fails: one of two, 50.00 %.
        assertEquals("50.00 %", text(stats, R.id.val_numberTestOK));
        assertEquals("50.00 %", text(stats, R.id.val_numberTestNOK));
        assertEquals("60 / 120", text(stats, R.id.val_numberQuestions));
        // 27 + 20 = 47 right of 60 questions gives 78.33 %; the 13 wrong give 21.67 %.
        assertEquals("78.33 %", text(stats, R.id.val_answerOK));
        assertEquals("21.67 %", text(stats, R.id.val_answerNOK));
        assertEquals(50, ((SeekBar) stats.findViewById(R.id.seek_numberTest)).getProgress());
        assertEquals("1 / 2", text(stats, R.id.val_numberTestF));
        assertEquals("0.00 %", text(stats, R.id.val_numberTestOKF));
        // Exam 5 has 15 of its 30 questions right.
        assertEquals("50.00 %", text(stats, R.id.val_answerOKF));

        // Tema 1: NC 1-15 right, SC 16-27 right and 28-30 wrong; Tema 2: SV 31-45 right, MT 46-50 right.
        assertEquals("100.00 %", text(stats, R.id.val_statis_NC));
        assertEquals("80.00 %", text(stats, R.id.val_statis_SC));
        assertEquals("100.00 %", text(stats, R.id.val_statis_SV));
        // MT spans 46-60, so 5 of 15 right is 33.33 %, which draws red, where SC's 80 % draws
        // green.
        assertEquals("33.33 %", text(stats, R.id.val_statis_MT));
        assertEquals(R.drawable.customprogressbar_green, progress(stats, R.id.seek_statis_SC));
        assertEquals(R.drawable.customprogressbar_red, progress(stats, R.id.seek_statis_MT));
        // Examen 1 (odd questions): right up to 29, wrong from 31.
        assertEquals("100.00 %", text(stats, R.id.val_statis_NCF));
        // The exam's odd questions 31-45 are all wrong, so SV scores 0 %.
        assertEquals("0.00 %", text(stats, R.id.val_statis_SVF));
        assertEquals(R.drawable.customprogressbar_red, progress(stats, R.id.seek_statis_MTF));
    }

    /**
     * Gives the resource id that the bar's progress drawable was created from, read through
     * Robolectric's shadow.
     */
    private static int progress(StatisticsActivity stats, int seek) {
        return shadowOf(((SeekBar) stats.findViewById(seek)).getProgressDrawable()).getCreatedFromResId();
    }
}

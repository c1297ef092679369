package com.teldanor.orange.autoescuelas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.teldanor.orange.autoescuelas.activity.HomeActivity;
import com.teldanor.orange.autoescuelas.activity.TestActivity;
import com.teldanor.orange.autoescuelas.activity.TestActivityIndex;
import com.teldanor.orange.autoescuelas.activity.TestByChapterActivity;
import com.teldanor.orange.autoescuelas.entity.QuestionText;
import com.teldanor.orange.autoescuelas.entity.TestData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import es.draritia.testnetapp.R;

public class TestFlowTest extends AppTest {

    @Test
    public void takingAChapterTestStoresAndShowsItsResult() {
        HomeActivity home = startApp();
        home.findViewById(R.id.testByChapterLinear).performClick();
        TestByChapterActivity chapters = open(TestByChapterActivity.class);
        ListView list = (ListView) chapters.findViewById(R.id.standarTestList);
        assertEquals(4, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        TestActivity test = open(TestActivity.class);
        ViewPager pager = (ViewPager) test.findViewById(R.id.TestPager);
        assertEquals("1 / 30", text(test, R.id.headerTitle));
        for (int i = 0; i < 30; i++) {
            QuestionText q = TestActivity.qs.get(i);
            int right = q.getAns().get(0).isOK() ? 0 : q.getAns().get(1).isOK() ? 1 : 2;
            int pick = i < 27 ? right : (right + 1) % 3;
            page(pager, i).findViewById(new int[] { R.id.containeroptionA, R.id.containeroptionB, R.id.containeroptionC }[pick]).performClick();
            idleFor(600);
        }
        AlertDialog grade = ShadowAlertDialog.getLatestAlertDialog();
        click(grade, DialogInterface.BUTTON_POSITIVE);
        Activity idx = open(TestActivityIndex.class);
        assertEquals(27, TestData.getInstance().getData().getNumberTestOK(1));
        assertEquals(3, TestData.getInstance().getData().getNumberTestError(1));
        assertEquals(idx.getString(R.string.test_OK) + "\n" + idx.getString(R.string.ansOK) + " 27 " + idx.getString(R.string.ansError) + " 3", text(idx, R.id.headerTitle));
    }

    private static View page(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i);
            if (((TextView) v.findViewById(R.id.txtQuestionNumber)).getText().toString().equals((position + 1) + ".")) {
                return v;
            }
        }
        throw new AssertionError("page " + position + " not built");
    }
}

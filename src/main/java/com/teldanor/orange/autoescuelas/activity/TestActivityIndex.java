/*
 * Lists the questions of the test in progress, read from TestActivity's static qs. From this list
 * the user can toggle answer display, jump to a question, or end and grade the test. Every exit
 * goes through goBack, which returns the display flag, the finished flag and the chosen position
 * to TestActivity. Grading saves each answer on a background thread, and showResult then switches
 * to the UI thread to show a pass/fail header with the counts.
 */
package com.teldanor.orange.autoescuelas.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teldanor.orange.autoescuelas.TestNet;
import com.teldanor.orange.autoescuelas.adapter.TestIndexAdapter;
import com.teldanor.orange.autoescuelas.entity.Question;
import com.teldanor.orange.autoescuelas.entity.QuestionText;
import com.teldanor.orange.autoescuelas.entity.TestData;
import com.teldanor.orange.autoescuelas.synchronize.DataContainer;

import es.draritia.testnetapp.R;

public class TestActivityIndex extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Read by TestActivity.onActivityResult; -1 means no question was picked.
     */
    public static final String SELECTED = "SELECTED";
    private TextView headerTitle = null;
    private TestIndexAdapter adapter = null;
    private ListView questionsList = null;
    /**
     * end is returned to TestActivity so it can switch to its finished state.
     */
    private boolean showResult = false, end = false;
    private int testID = 0;
    /**
     * Only set when the unanswered-questions confirmation is accepted; it stays null on the direct
     * grading path, hence the null check in showResult.
     */
    private ProgressDialog dialog = null;
    private Button btEnd = null, btCheck = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_index);
        findViews();
        setListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;
        // Only the first back press returns a result; repeated key events go to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            goBack(-1);
            res = true;

        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    private void findViews() {
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText(getString(R.string.questions));
        questionsList = (ListView) findViewById(R.id.questionsList);
        showResult = getIntent().getExtras().getBoolean(TestActivity.SHOWRESULT);
        end = getIntent().getExtras().getBoolean(TestActivity.END);
        testID = getIntent().getExtras().getInt(TestActivity.TESTID);
        // The adapter shares TestActivity's list, so selections made in the pager appear here, and
        // the -1 markers set during grading are seen by both screens.
        adapter = new TestIndexAdapter(TestActivityIndex.this, TestActivity.qs, showResult);
        questionsList.setAdapter(adapter);
        questionsList.setOnItemClickListener(this);
        btCheck = (Button) findViewById(R.id.btCheck);
        if (getIntent().getExtras().getBoolean("HIDE_ANSWER", false)) {
            btCheck.setVisibility(View.GONE);
        }
        if (showResult) {
            btCheck.setBackgroundResource(R.drawable.bt_answer_selected);
        }
        btCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (showResult == false) {
                    showResult = true;
                    btCheck.setBackgroundResource(R.drawable.bt_answer_selected);
                } else {
                    showResult = false;
                    btCheck.setBackgroundResource(R.drawable.btn_answer);
                }
                adapter.setShowResult(showResult);
                adapter.notifyDataSetChanged();
            }
        });
        btEnd = (Button) findViewById(R.id.btEnd);
        // If the test is already finished, the bottom buttons are hidden and the score is shown at
        // once.
        if (end) {
            findViewById(R.id.linBottom).setVisibility(View.GONE);
            displayResultTitle();
        }
        btEnd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkAllTest();
            }
        });
        findViewById(R.id.setting).setVisibility(View.INVISIBLE);
    }

    private void setListeners() {
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack(-1);
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        goBack(position);

    }

    /**
     * Sends the result back and closes. Back and the header's back area pass -1, so the pager
     * stays on its current page.
     */
    private void goBack(int position) {
        Intent intent = new Intent();
        intent.putExtra(TestActivity.SHOWRESULT, showResult);
        intent.putExtra(TestActivity.END, end);
        intent.putExtra(SELECTED, position);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Called from the grading thread, so the header and list updates are posted to the UI thread.
     */
    private void showResult() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                displayResultTitle();
                adapter.setShowResult(true);
                adapter.notifyDataSetChanged();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Pass means the count of correct answers is at least TestNet.NUM_ANSWERS_CORRECT. For
     * example, 30 questions with 27 correct shows 27 correct and 3 errors, in green or red
     * depending on that threshold.
     */
    private void displayResultTitle() {
        int i = 0;
        for (QuestionText q : TestActivity.qs) {
            if (q.isOK()) {
                i++;
            }
        }
        if (i >= TestNet.NUM_ANSWERS_CORRECT) {
            headerTitle.setText(getString(R.string.test_OK) + "\n" + getString(R.string.ansOK)
                    + " " + i + " " + getString(R.string.ansError) + " " + (TestActivity.qs.size() - i)
                    + "");
            headerTitle.setTextColor(Color.GREEN);
        } else {
            headerTitle.setText(getString(R.string.test_FAIL) + "\n" + getString(R.string.ansOK)
                    + " " + i + " " + getString(R.string.ansError) + " " + (TestActivity.qs.size() - i)
                    + "");
            headerTitle.setTextColor(Color.RED);
        }
    }

    /**
     * Counts questions whose selection is 0. If any are unanswered it asks first, and only that
     * path disables the buttons and shows a progress dialog; otherwise it grades immediately.
     */
    private void checkAllTest() {
        int i = 0;
        for (QuestionText q : TestActivity.qs) {
            if (q.getSelected() == 0) {
                i++;
            }
        }
        if (i > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(String.format(getString(R.string.btn_terminated), i));
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dia, int id) {
                    dia.dismiss();
                    btEnd.setBackgroundResource(R.drawable.bt_answer_selected);
                    btEnd.setEnabled(false);
                    btCheck.setEnabled(false);
                    btCheck.setBackgroundResource(R.drawable.bt_answer_selected);
                    // Set before grading, so leaving afterwards reports the test as finished.
                    end = true;
                    dialog = ProgressDialog.show(TestActivityIndex.this, "",
                            getString(R.string.updating));
                    rateTest();
                    findViewById(R.id.linBottom).setVisibility(View.GONE);
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();

        } else {
            end = true;
            rateTest();
            findViewById(R.id.linBottom).setVisibility(View.GONE);
        }
    }

    /**
     * Stores every question's answer under testID with its index as the position. Unanswered
     * questions are marked -1 only after their response of 0 has been copied. It then saves, syncs
     * and shows the score.
     */
    private void rateTest() {
        Thread thread = new Thread() {

            @Override
            public void run() {
                for (int i = 0; i < TestActivity.qs.size(); i++) {
                    QuestionText q = TestActivity.qs.get(i);
                    Question qu = new Question();
                    qu.setResponse(q.getSelected());
                    qu.setQuestionId(q.getQuestionId());
                    qu.setCategory(q.getCategory());
                    qu.setTimestamp(System.currentTimeMillis());
                    qu.setOK(q.isOK());
                    TestData.getInstance().getData()
                            .insertTest(TestActivityIndex.this, testID, i, qu);
                    if (TestActivity.qs.get(i).getSelected() == 0) {
                        TestActivity.qs.get(i).setSelected(-1);
                    }
                }
                DataContainer.saveData(TestActivityIndex.this);
                TestNet.getInstance().synData(TestActivityIndex.this);
                showResult();
            }
        };
        thread.start();
    }
}

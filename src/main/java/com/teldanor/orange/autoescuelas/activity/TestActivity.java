/*
 * Runs a timed driving-test quiz. It loads questions into the static list qs and shows them one
 * per page in a ViewPager, while a 30-minute countdown runs in the header. Questions come from one
 * of three sources: the test with the given id, pages of previously failed answers, or a random
 * set. qs is shared with TestActivityIndex, which is opened for a result and hands back the
 * display flags and a page to jump to in onActivityResult. Grading stops the timer, records every
 * answer and saves and syncs on a background thread, then reopens the index to show the score.
 */
package com.teldanor.orange.autoescuelas.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanor.orange.autoescuelas.TestNet;
import com.teldanor.orange.autoescuelas.adapter.TestGalleryAdapter;
import com.teldanor.orange.autoescuelas.db.DataBaseHelper;
import com.teldanor.orange.autoescuelas.entity.Question;
import com.teldanor.orange.autoescuelas.entity.QuestionText;
import com.teldanor.orange.autoescuelas.entity.TestData;
import com.teldanor.orange.autoescuelas.entity.TestDataContainer;
import com.teldanor.orange.autoescuelas.entity.TestInfo;
import com.teldanor.orange.autoescuelas.synchronize.DataContainer;

import es.draritia.testnetapp.R;

import java.util.ArrayList;

public class TestActivity extends Activity {

    /**
     * Static so TestActivityIndex can read and change the same QuestionText objects; findViews
     * replaces it each time this activity is created.
     */
    public static ArrayList<QuestionText> qs = null;
    /**
     * Extra keys used in both directions between this activity and TestActivityIndex.
     */
    public static String SHOWRESULT = "SHOWRESULT", END = "END", TESTID = "TESTID";
    private TextView headerTimeLeft = null;
    private int testID = 0;
    /**
     * Milliseconds left as of the last tick, forwarded to the library screen as TIMER.
     */
    private long timer = 0;
    private CountDownTimer countDownTimer = null;
    /**
     * 30 minutes, i.e. 30 × 60 × 1000 = 1,800,000 ms.
     */
    private final long startTime = 30 * 60 * 1000;
    private final long interval = 1 * 1000;
    private Button btCheck = null;
    /**
     * When ONLY_ERRORS is true, grading does not store the answers.
     */
    private boolean ONLY_ERRORS = false, RANDOM = false;
    private boolean showResult = false;
    private Button btBook = null, btEnd = null;
    private ViewPager testPager = null;
    private TestGalleryAdapter testAdapter = null;
    /**
     * Once isFinish is true it stays true, and the adapter and buttons stay in their finished
     * state. hideAnswer hides the check button and makes a time-out grade the test automatically.
     */
    private boolean isFinish = false, hideAnswer = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_swipe);
        findViews();
        setListeners();
        swipeTuto();
    }

    /**
     * Runs after onCreate and again on returning from the index or library screen, so the pages
     * are redrawn from the current state of qs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        testAdapter.fillAllQuestion();
        checkIsFinish();
    }

    /**
     * Back opens the leave-test confirmation instead of the default back behaviour; every other
     * key is passed to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            areYouSureExit();
            res = true;

        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    /**
     * Must run before setListeners, which reads hideAnswer, and before onResume, which uses
     * testAdapter.
     */
    private void findViews() {
        showResult = false;
        TextView headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTimeLeft = (TextView) findViewById(R.id.headerTimeLeft);
        testID = getIntent().getExtras().getInt("TEST_ID");
        DataBaseHelper db = new DataBaseHelper(this);
        RANDOM = getIntent().getExtras().getBoolean("RANDOM", false);
        ONLY_ERRORS = getIntent().getExtras().getBoolean("ONLY_ERRORS");
        // Read before the questions: generateErrorTest picks final or chapter exams by it.
        hideAnswer = getIntent().getExtras().getBoolean("HIDE_ANSWER", false);
        // RANDOM takes priority over ONLY_ERRORS. In the failed-answers mode, testID is a negative
        // page number that generateErrorTest decodes.
        if (RANDOM == false) {
            if (ONLY_ERRORS == false) {
                qs = db.getQuestions(testID);
            } else {
                qs = generateErrorTest(testID);
            }
        } else {
            qs = db.getRandomQuestions(this);
        }
        db.close();
        testPager = (ViewPager) findViewById(R.id.TestPager);
        testAdapter = new TestGalleryAdapter(this, testPager, headerTitle);
        testPager.setAdapter(testAdapter);
        // The adapter receives page-change callbacks as well as supplying the pages.
        testPager.setOnPageChangeListener(testAdapter);
        // The timer starts at creation, so time runs while the user is on the index or library
        // screen.
        countDownTimer = new MiCountDownTimer(startTime, interval);
        countDownTimer.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching views after the activity is gone.
        countDownTimer.cancel();
    }

    private void setListeners() {
        ImageView btnHome = (ImageView) findViewById(R.id.btnHome);
        btnHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startIndexQuestion();
            }
        });
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                areYouSureExit();
            }
        });
        btCheck = (Button) findViewById(R.id.btCheck);
        btCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles answer display, keeping the button drawable in step, then pushes the
                // flag to the adapter and redraws every page.
                if (showResult == false) {
                    btCheck.setBackgroundResource(R.drawable.bt_answer_selected);
                    showResult = true;
                } else {
                    showResult = false;
                    btCheck.setBackgroundResource(R.drawable.btn_answer);
                }
                testAdapter.setShowResult(showResult);
                testAdapter.fillAllQuestion();

            }
        });
        btBook = (Button) findViewById(R.id.btBook);
        btBook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // NO_HISTORY keeps the library screen off the back stack. It receives the current
                // page's question id and picture, plus the remaining time and finished flag.
                Intent test = new Intent(TestActivity.this, TestActivityLibrary.class);
                test.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                test.putExtra("QUESTION_ID", qs.get(testPager.getCurrentItem()).getQuestionId());
                test.putExtra("TIMER", timer);
                test.putExtra("ISFINISH", isFinish);
                test.putExtra("IMAGE", qs.get(testPager.getCurrentItem()).getPicture());
                startActivity(test);
            }
        });
        btEnd = (Button) findViewById(R.id.btEnd);
        btEnd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Before grading, this button ends the test through myFinish; afterwards,
                // checkIsFinish relabels it and it only closes the activity.
                if (isFinish == false) {
                    myFinish();
                } else {
                    finish();
                }
            }
        });
        if (hideAnswer) {
            btCheck.setVisibility(View.GONE);
        }
        // Both arrows are hidden, so pages change only by swiping.
        findViewById(R.id.btnLeft).setVisibility(View.GONE);
        findViewById(R.id.btnRight).setVisibility(View.GONE);

    }

    /**
     * Marks the adapter finished and stops the timer before checkAllTest, so no time-out dialog
     * can appear during saving. Results are forced visible.
     */
    public void rateTest() {
        isFinish = true;
        testAdapter.setFinish(isFinish);
        countDownTimer.cancel();
        showResult = true;
        checkAllTest();
    }

    /**
     * Builds a Question for each entry, with its index as the position, and stores it under
     * testID. It then saves, syncs, dismisses the progress dialog and opens the index from the
     * worker thread.
     */
    private void checkAllTest() {
        final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.updating),
                true);
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < qs.size(); i++) {
                    QuestionText q = qs.get(i);
                    Question qu = new Question();
                    qu.setResponse(q.getSelected());
                    qu.setQuestionId(q.getQuestionId());
                    qu.setCategory(q.getCategory());
                    qu.setTimestamp(System.currentTimeMillis());
                    qu.setOK(q.isOK());
                    if (!ONLY_ERRORS)
                        TestData.getInstance().getData().insertTest(TestActivity.this, testID, i, qu);
                    // This runs after qu has copied the selection, so an unanswered question is
                    // stored with response 0 but is left as -1 in qs.
                    if (qs.get(i).getSelected() == 0) {
                        qs.get(i).setSelected(-1);
                    }
                }
                DataContainer.saveData(TestActivity.this);
                TestNet.getInstance().synData(TestActivity.this);
                dialog.dismiss();
                startIndexQuestion();
            }
        });
        thread.start();
    }

    /**
     * Counts questions whose selection is 0. For example, with 3 unanswered the dialog reports 3;
     * Yes grades the test and No leaves it open. With none unanswered, the test is graded at once.
     */
    private void myFinish() {
        int i = 0;
        for (QuestionText q : qs) {
            if (q.getSelected() == 0) {
                i++;
            }
        }
        if (i > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(String.format(getString(R.string.btn_terminated), i));
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    rateTest();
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
            rateTest();
        }
    }

    /**
     * Expects an Intent from TestActivityIndex.goBack. A SELECTED of -1 means the user went back
     * without choosing a question, so the page is left unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        showResult = data.getExtras().getBoolean(SHOWRESULT);
        isFinish = data.getExtras().getBoolean(END, false);
        int selected = data.getExtras().getInt("SELECTED");
        if (selected > -1) {
            testPager.setCurrentItem(selected);
        }
        if (showResult) {
            btCheck.setBackgroundResource(R.drawable.bt_answer_selected);
        } else {
            btCheck.setBackgroundResource(R.drawable.btn_answer);
        }
        testAdapter.setShowResult(showResult);
        testAdapter.setFinish(isFinish);
        // A finished test always shows results and keeps the timer stopped, whatever flag the
        // index sent.
        if (isFinish == true) {
            showResult = true;
            testAdapter.setShowResult(showResult);
            countDownTimer.cancel();
        }
        testAdapter.fillAllQuestion();
    }

    /**
     * Request code 1; the index reads the questions directly from the static qs rather than from
     * the extras.
     */
    private void startIndexQuestion() {
        Intent test = new Intent(TestActivity.this, TestActivityIndex.class);
        test.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        test.putExtra(SHOWRESULT, showResult);
        test.putExtra("HIDE_ANSWER", hideAnswer);
        test.putExtra(END, isFinish);
        test.putExtra(TESTID, testID);
        startActivityForResult(test, 1);
    }

    /**
     * Shows the swipe hint for 2 seconds on the first three launches. The count is stored in
     * preferences named after the package: launches with counts 0, 1 and 2 show it, and a count of
     * 3 stops it.
     */
    private void swipeTuto() {
        final SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        int countSwipe = prefs.getInt("COUNTSWIPE", 0);
        if (countSwipe < 3) {
            findViewById(R.id.tutoSwipe).setVisibility(View.VISIBLE);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    findViewById(R.id.tutoSwipe).setVisibility(View.GONE);
                }
            }, 2000);
            countSwipe++;
            SharedPreferences.Editor edit = getSharedPreferences(getPackageName(), MODE_PRIVATE).edit();
            edit.putInt("COUNTSWIPE", countSwipe);
            edit.commit();
        }
    }

    /**
     * After grading, the End button reads as a back button and the check toggle is disabled.
     */
    private void checkIsFinish() {
        if (isFinish == true) {
            btEnd.setText(getString(R.string.back_button));
            btCheck.setBackgroundResource(R.drawable.bt_answer_disabled);
            btCheck.setEnabled(false);
        }
    }

    /**
     * An unfinished test asks for confirmation before closing; a finished one closes straight
     * away.
     */
    private void areYouSureExit() {
        if (!isFinish) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(String.format(getString(R.string.leaveTest)));
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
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
            finish();
        }

    }

    /**
     * Drives the header clock and handles time-out.
     */
    public class MiCountDownTimer extends CountDownTimer {

        public MiCountDownTimer(long starTime, long interval) {
            super(starTime, interval);
        }

        @Override
        public void onFinish() {
            AlertDialog.Builder builder = new AlertDialog.Builder(TestActivity.this);
            builder.setMessage(getString(R.string.endTimeOfTest));
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (!hideAnswer)
                        dialog.cancel();
                    else
                        rateTest();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
            headerTimeLeft.setText("00:00");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Formats the remaining time as mm:ss. For example, 754,000 ms gives 12 minutes and
            // (754000 − 720000) / 1000 = 34 seconds, so "12:34"; 65,000 ms gives "01:05".
            timer = millisUntilFinished;
            String times = "";
            long minutes = (millisUntilFinished / 60000);
            long seconds;
            if (minutes > 0) {
                seconds = (millisUntilFinished - minutes * 60000) / 1000;
            } else {
                seconds = millisUntilFinished / 1000;
            }
            if (minutes > 9) {
                times = minutes + ":";
            } else {
                times = "0" + minutes + ":";
            }
            if (seconds > 9) {
                times += seconds;
            } else {
                times += "0" + seconds;
            }
            headerTimeLeft.setText(times);
        }
    }

    /**
     * Collects the ids of wrong answers from the stored results of every final exam (with
     * hideAnswer) or every regular exam. They are kept in exam order and then question order. A
     * question failed in several exams appears once per exam.
     */
    private ArrayList<QuestionText> generateErrorTest(int idExam) {
        ArrayList<Integer> quesIds = new ArrayList<Integer>();
        ArrayList<Integer> parseIds = new ArrayList<Integer>();
        ArrayList<TestInfo> testInfoList = new ArrayList<TestInfo>();
        DataBaseHelper db = new DataBaseHelper(this);
        if (hideAnswer)
            db.getExamsFinal(testInfoList);
        else
            db.getExams(testInfoList);

        for (TestInfo ti : testInfoList) {
            // Exams with no stored results return null and are skipped.
            TestDataContainer test = TestData.getInstance().getData().getData().get(ti.getId());
            if (test != null) {
                for (int j = 0; j < test.getQuestions().size(); j++) {
                    if (test.getQuestions().get(j).isOK() == false) {
                        quesIds.add(test.getQuestions().get(j).getQuestionId());
                    }
                }
            }
        }
        // Negative ids -1, -2, ... select successive pages of 30 failed questions
        int page = (idExam * (-1) - 1);
        // For example, idExam -2 gives page 1, so indices 30 to 59 are taken. If only 40 ids were
        // collected, only indices 30 to 39 are added, and a page past the end gives an empty list.
        for (int i = (page) * 30; i < (page + 1) * 30; i++) {
            if (i < quesIds.size()) {
                parseIds.add(quesIds.get(i));
            }
        }
        ArrayList<QuestionText> result = db.getQuestions(parseIds);
        db.close();
        return result;
    }

}

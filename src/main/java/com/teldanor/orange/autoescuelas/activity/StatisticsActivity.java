/*
 * Shows the learner's results as text-and-bar pairs, split across a global tab and a sections tab.
 * On every resume it reloads two exam lists from DataBaseHelper (getExams and getExamsFinal),
 * closes the helper, and then reads correct and wrong answer counts for each exam id from the
 * TestData singleton. updateGlobalInfo counts attempted, passed and failed exams and passes them
 * to the global show methods. updateSectionInfo passes the lists to per-category methods that ask
 * TestData for counts filtered by a category string. Percentages are kept in float fields, and a
 * listener on each bar keeps resetting it to its computed value.
 */
package com.teldanor.orange.autoescuelas.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teldanor.orange.autoescuelas.TestNet;
import com.teldanor.orange.autoescuelas.db.DataBaseHelper;
import com.teldanor.orange.autoescuelas.entity.TestData;
import com.teldanor.orange.autoescuelas.entity.TestInfo;
import com.teldanor.orange.autoescuelas.image.CustomHeaderWithBack;
import com.teldanor.orange.autoescuelas.image.CustomTwoTab;

import es.draritia.testnetapp.R;

import java.util.ArrayList;

/**
 * Activity whose state is only the header and tab views plus the last computed percentages; all
 * other figures are rebuilt from the database and TestData on each onResume.
 */
public class StatisticsActivity extends Activity {

    /**
     * Title bar with a back control, looked up in findViews and given its title in setHeaderInfo.
     */
    private CustomHeaderWithBack customHeaderWithBack;
    /**
     * Two-tab container that receives the tab names and the global and sections tab layouts in
     * setHeaderInfo.
     */
    private CustomTwoTab customTab;

    // mostrar valores globales

    //percentages
    private float result_NumberTestOK = 0;
    /**
     * Global-tab percentages from 0 to 100, read later by the bar listeners. Each one is
     * reassigned only when its denominator is above zero, so it keeps its previous value, or 0 on
     * the first show, when nothing has been resolved.
     */
    private float result_NumberTestNOK = 0;
    private float result_showAnswerOK = 0;
    private float result_showAnswerNOK= 0;
    /**
     * Fields ending in F hold the same figures computed over the list filled by getExamsFinal
     * instead of getExams.
     */
    private float result_showNumberTestOKF = 0;
    private float result_showNumberTestNOKF = 0;
    private float result_showAnswerOKF = 0;
    private float result_showAnswerNOKF = 0;

    // mostrar valores por secciones
    private float result_showStatis_NC = 0;
    /**
     * Sections-tab hit rates, one per category string. NC uses index 1 of the categories array, SC
     * index 2, SV index 3 and MT index 0; the F variants use the same indices on the final-exam
     * list.
     */
    private float result_showStatis_SC = 0;
    private float result_showStatis_SV = 0;
    private float result_showStatis_MT = 0;
    private float result_showStatis_NCF = 0;
    private float result_showStatis_SCF = 0;
    private float result_showStatis_SVF = 0;
    private float result_showStatis_MTF = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // The superclass call must come before setContentView, as the Activity lifecycle requires.
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews, because findViewById searches the current
        // content view and would return null otherwise.
        setContentView(R.layout.activity_statistic);
        findViews();
        // The tab layouts are handed over here, once, so the views that the update methods look up
        // by id are in place before onResume runs.
        setHeaderInfo();
    }

    @Override
    protected void onResume(){
        // The figures are rebuilt on every resume rather than in onCreate, so results recorded on
        // other screens appear when the user comes back.
        super.onResume();
        // The global and section updates each query the database separately; neither depends on
        // fields the other sets.
        updateGlobalInfo();
        updateSectionInfo();
    }

    // buscar las vistas de la cabecera y de las pestañas
    private void findViews (){
        customHeaderWithBack = (CustomHeaderWithBack) findViewById(R.id.customHeaderWithBack1);
        customTab = (CustomTwoTab) findViewById(R.id.customTab1);
    }

    // crear la información de la cabecera del layout
    private void setHeaderInfo() {

        customHeaderWithBack.setTitle(R.string.statistics);
        customTab.setTabNames(R.string.global, R.string.sections);
        customTab.setTabViews(R.layout.statistics_global, R.layout.statistics_sections);
    }

    // actualizar los datos globales
    private void updateGlobalInfo(){

        // Empty lists that the database helper fills in place; every later figure is derived from
        // these two lists.
        ArrayList<TestInfo> testInfo = new ArrayList<TestInfo>();
        ArrayList<TestInfo> testInfoFinal = new ArrayList<TestInfo>();
        // The helper is opened, used for the two reads and closed straight away. All later
        // per-exam counts come from TestData, not the database.
        DataBaseHelper db = new DataBaseHelper(this);
        db.getExams(testInfo);
        db.getExamsFinal(testInfoFinal);
        db.close();

        // Per-exam pass and fail tallies for the regular list; an exam with no answers at all adds
        // to neither.
        int num_totalSucess = 0;
        int num_totalError = 0;

        for(int i=0; i<testInfo.size(); i++){
            // Both counts are looked up by exam id, so an exam id that TestData has no results for
            // contributes whatever those getters return for it.
            int ok = TestData.getInstance().getData().getNumberTestOK(testInfo.get(i).getId());
            int nok = TestData.getInstance().getData().getNumberTestError(testInfo.get(i).getId());
            // An exam counts as attempted only if it has at least one correct or one wrong answer;
            // with ok = 0 and nok = 0 it is skipped entirely.
            if(nok>0||ok>0){
                // The pass rule uses correct answers only: with a threshold N, ok = N passes even
                // if nok is large, and ok = N - 1 fails.
                if(ok>=TestNet.NUM_ANSWERS_CORRECT){
                    num_totalSucess++;
                }else{
                    num_totalError++;
                }
            }
        }

        // Same tallies for the final-exam list, kept separate so the two groups of figures never
        // mix.
        int num_totalSucessF = 0;
        int num_totalErrorF = 0;

        for(int i=0; i<testInfoFinal.size(); i++){
            int okF = TestData.getInstance().getData().getNumberTestOK(testInfoFinal.get(i).getId());
            int nokF = TestData.getInstance().getData().getNumberTestError(testInfoFinal.get(i).getId());
            // The same attempted and pass rules as the regular loop apply here.
            if(nokF>0||okF>0){
                if(okF>=TestNet.NUM_ANSWERS_CORRECT){
                    num_totalSucessF++;
                }else{
                    num_totalErrorF++;
                }
            }
        }

        // Exam-level figures use the tallies computed above, while question-level figures
        // recompute their sums from the list on their own.
        showNumberTest(testInfo, num_totalSucess, num_totalError);
        showNumberTestOK(num_totalSucess, num_totalError);
        showNumberTestNOK(num_totalSucess, num_totalError);
        showNumberQuestions(testInfo);
        showAnswerOK(testInfo);
        showAnswerNOK(testInfo);

        // The same six figures for the final-exam list, written to the views whose ids end in F.
        showNumberTestF(testInfoFinal, num_totalSucessF, num_totalErrorF);
        showNumberTestOKF(num_totalSucessF, num_totalErrorF);
        showNumberTestNOKF(num_totalSucessF, num_totalErrorF);
        showNumberQuestionsF(testInfoFinal);
        showAnswerOKF(testInfoFinal);
        showAnswerNOKF(testInfoFinal);
    }

    // mostrar el número de tests resueltos versus el total de exámenes
    private void showNumberTest(ArrayList<TestInfo> testInfo, int num_totalSucess, int num_totalError){
        // The view is looked up on each call, so it must exist in the content view by the time
        // onResume runs.
        TextView val_numberTest = (TextView) findViewById(R.id.val_numberTest);
        // The denominator is every exam in the list, attempted or not. The numerator is only the
        // exams with at least one answer.
        final int numTotal = testInfo.size();
        final int number = num_totalSucess + num_totalError;
        // Example: 5 attempted out of 20 gives 25.0. With an empty list, 0f/0f is NaN, and
        // Math.round(NaN) returns 0, so the bar shows 0.
        final float per = ((float)number/(float)numTotal)*(float)100;
        // The text shows raw counts such as "5 / 20", not the percentage.
        val_numberTest.setText(String.valueOf(number)+" / "+numTotal);
        final SeekBar seek_numberTest = (SeekBar)findViewById(R.id.seek_numberTest);
        // The bar is assumed to span 0 to 100, so the rounded percentage is used directly as its
        // progress.
        seek_numberTest.setProgress(Math.round(per));
        // Any progress change, including a drag by the user, is overwritten with the computed
        // value, so the bar works as a display only.
        seek_numberTest.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener () {
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // per is a final local captured by the listener, so it keeps the value from this
                // call.
                seekBar.setProgress(Math.round(per));
            }
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    // mostrar el % de tests aprobados versus los tests resueltos
    private void showNumberTestOK(int num_totalSucess, int num_totalError){
        // Shows passed exams as a share of attempted ones, not of all exams.
        TextView val_numberTestOK = (TextView) findViewById(R.id.val_numberTestOK);
        // Attempted exams are those counted as passed or failed in updateGlobalInfo.
        int numTotal = num_totalSucess+num_totalError;
        // The guard avoids dividing by zero. With no attempted exams the field keeps its earlier
        // value.
        if(numTotal>0){
            // Example: 3 passed and 1 failed gives 3 / 4 * 100 = 75.0.
            result_NumberTestOK = ((float)num_totalSucess/(float)numTotal)*(float)100;
        }
        // String.format without a locale uses the device default, so 75.0 may print as "75.00 %"
        // or "75,00 %".
        val_numberTestOK.setText(String.valueOf(String.format("%.2f", result_NumberTestOK)) + " %");
        final SeekBar seek_numberTestOK = (SeekBar)findViewById(R.id.seek_numberTestOK);
        seek_numberTestOK.setProgress(Math.round(result_NumberTestOK));
        seek_numberTestOK.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener () {
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The listener reads the field rather than a captured local, so it always snaps
                // the bar back to the latest stored value.
                seekBar.setProgress(Math.round(result_NumberTestOK));
            }
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    // mostrar el % de tests suspendidos versus los tests resueltos
    private void showNumberTestNOK(int num_totalSucess, int num_totalError){
        // Mirror of the pass share. When there is at least one attempted exam, the two results add
        // up to 100.
        TextView val_numberTestNOK = (TextView) findViewById(R.id.val_numberTestNOK);
        int numTotal = num_totalSucess+num_totalError;
        if(numTotal>0) {
            // Example: 3 passed and 1 failed gives 1 / 4 * 100 = 25.0.
            result_NumberTestNOK = ((float) num_totalError / (float) numTotal) * (float) 100;
        }
        val_numberTestNOK.setText(String.valueOf(String.format("%.2f", result_NumberTestNOK)) + " %");
        final SeekBar seek_numberTestNOK = (SeekBar)findViewById(R.id.seek_numberTestNOK);
        // The percentage is rounded to the nearest integer for the bar; 33.33 becomes 33.
        seek_numberTestNOK.setProgress(Math.round(result_NumberTestNOK));
        seek_numberTestNOK.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener () {
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The bar is reset to the stored failure share on any progress change.
                seekBar.setProgress(Math.round(result_NumberTestNOK));
            }
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    // mostrar las preguntas contestadas versus el total de preguntas de todos los exámenes
    private void showNumberQuestions(ArrayList<TestInfo> testInfo){
        // The denominator is the sum of getBlank() over every exam in the list, while the
        // numerator is every answer given, correct or wrong.
        TextView val_numberQuestions = (TextView) findViewById(R.id.val_numberQuestions);
        int numTotal = 0;
        int numTotalAns = 0;
        // Exams with no answers still add their getBlank() value to the denominator.
        for(int i=0; i<testInfo.size(); i++){
            numTotal += testInfo.get(i).getBlank();
            int ok = TestData.getInstance().getData().getNumberTestOK(testInfo.get(i).getId());
            int nok = TestData.getInstance().getData().getNumberTestError(testInfo.get(i).getId());
            // Example: two exams with getBlank() 30 each, one with 20 correct and 5 wrong, give 25
            // answered out of 60.
            numTotalAns += ok+nok;
        }
        // The text shows the counts, for instance "25 / 60".
        val_numberQuestions.setText(String.valueOf(numTotalAns) + " / " + numTotal);
        // No guard here: 25 / 60 * 100 gives 41.67 and a bar at 42. If both sums are zero the
        // result is NaN, which rounds to 0.
        final float result = ((float)numTotalAns/(float)numTotal)*(float)100;
        final SeekBar seek_numberQuestions = (SeekBar)findViewById(R.id.seek_numberQuestions);
        seek_numberQuestions.setProgress(Math.round(result));
        seek_numberQuestions.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener () {
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // result is a final local, so the listener restores this call's value.
                seekBar.setProgress(Math.round(result));
            }
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    // mostrar el % de preguntas contestadas correctas versus el total de todas las preguntas resueltas
    private void showAnswerOK(ArrayList<TestInfo> testInfo){
        // Shows correct answers as a share of all answers given across the regular list.
        TextView val_answerOK = (TextView) findViewById(R.id.val_answerOK);
        int numTotal = 0;
        int numTotalAns = 0;
        // Each exam adds its correct plus wrong count to the denominator and its correct count to
        // the numerator.
        for(int i=0; i<testInfo.size(); i++){
            int ok = TestData.getInstance().getData().getNumberTestOK(testInfo.get(i).getId());
            int nok = TestData.getInstance().getData().getNumberTestError(testInfo.get(i).getId());
            numTotal += ok+nok;
            // good is read with the same call and id as ok, so it equals ok here.
            int good = TestData.getInstance().getData().getNumberTestOK(testInfo.get(i).getId());
            numTotalAns += good;
        }
        // Skipped when no answer has been given, leaving the field at its earlier value.
        if(numTotal>0) {
            // Example: 30 correct and 10 wrong gives 30 / 40 * 100 = 75.0, shown as 75.00 % and a
            // bar at 75.
            result_showAnswerOK = ((float) numTotalAns / (float) numTotal) * (float) 100;
        }
        val_answerOK.setText(String.valueOf(String.format("%.2f", result_showAnswerOK)) + " %");
        final SeekBar seek_answerOK = (SeekBar)findViewById(R.id.seek_answerOK);
        seek_answerOK.setProgress(Math.round(result_showAnswerOK));
        seek_answerOK.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener () {
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The bar is kept at the stored correct-answer share.
                seekBar.setProgress(Math.round(result_showAnswerOK));
            }
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    // mostrar el % de preguntas contestadas incorrectas versus el total de todas las preguntas resueltas
    private void showAnswerNOK(ArrayList<TestInfo> testInfo){
        // Wrong answers as a share of all answers given. With any answers present, this result
        // plus the correct-answer share equals 100.
        TextView val_answerNOK = (TextView) findViewById(R.id.val_answerNOK);
        int numTotal = 0;
        int numTotalAns = 0;
        for(int i=0; i<testInfo.size(); i++){
            int ok = TestData.getInstance().getData().getNumberTestOK(testInfo.get(i).getId());
            int nok = TestData.getInstance().getData().getNumberTestError(testInfo.get(i).getId());
            numTotal += ok+nok;
            // bad is read with the same call and id as nok, so it equals nok here.
            int bad = TestData.getInstance().getData().getNumberTestError(testInfo.get(i).getId());
            numTotalAns += bad;
        }
        // The zero check keeps the previous field value when nothing has been answered.
        if(numTotal>0) {
            // Example: 30 correct and 10 wrong gives 10 / 40 * 100 = 25.0.
            result_showAnswerNOK = ((float) numTotalAns / (float) numTotal) * (float) 100;
        }
        val_answerNOK.setText(String.valueOf(String.format("%.2f", result_showAnswerNOK)) + " %");
        final SeekBar seek_answerNOK = (SeekBar)findViewById(R.id.seek_answerNOK);
        seek_answerNOK.setProgress(Math.round(result_showAnswerNOK));
        seek_answerNOK.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener () {
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The bar is kept at the stored wrong-answer share.
                seekBar.setProgress(Math.round(result_showAnswerNOK));
            }
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    // mostrar el número de exámenes finales resueltos versus el total de exámenes finales
    private void showNumberTestF(ArrayList<TestInfo> testInfoFinal, int num_totalSucessF, int num_totalErrorF){
        // Same calculation as showNumberTest, over the final-exam list and its tallies.
        TextView val_numberTestF = (TextView) findViewById(R.id.val_numberTestF);
        final int numTotal = testInfoFinal.size();
        final int number = num_totalSucessF + num_totalErrorF;
        // Example: 2 of 8 final exams attempted gives 25.0. An empty list gives NaN, which rounds
        // to a bar at 0.
        final float per = ((float)number/(float)numTotal)*(float)100;
        val_numberTestF.setText(String.valueOf(number)+" / "+numTotal);
        final SeekBar seek_numberTestF = (SeekBar)findViewById(R.id.seek_numberTestF);
        seek_numberTestF.setProgress(Math.round(per));
        seek_numberTestF.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener () {
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The captured per keeps the bar at this call's value.
                seekBar.setProgress(Math.round(per));
            }
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    // mostrar el % de exámenes finales aprobados versus los exámenes finales resueltos
    private void showNumberTestOKF(int num_totalSucessF, int num_totalErrorF){
        // Passed final exams as a share of attempted final exams.
        TextView val_numberTestOKF = (TextView) findViewById(R.id.val_numberTestOKF);
        int numTotal = num_totalSucessF+num_totalErrorF;
        // The field is left unchanged when no final exam has been attempted.
        if(numTotal>0) {
            // Example: 1 passed and 3 failed gives 25.0.
            result_showNumberTestOKF = ((float) num_totalSucessF / (float) numTotal) * (float) 100;
        }
        val_numberTestOKF.setText(String.valueOf(String.format("%.2f", result_showNumberTestOKF)) + " %");
        final SeekBar seek_numberTestOKF = (SeekBar)findViewById(R.id.seek_numberTestOKF);
        seek_numberTestOKF.setProgress(Math.round(result_showNumberTestOKF));
        seek_numberTestOKF.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener () {
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The bar is kept at the stored final pass share.
                seekBar.setProgress(Math.round(result_showNumberTestOKF));
            }
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    // mostrar el % de exámenes finales suspendidos versus los exámenes finales resueltos
    private void showNumberTestNOKF(int num_totalSucessF, int num_totalErrorF){
        // Failed share of attempted final exams; it complements the pass share computed just
        // before.
        TextView val_numberTestNOKF = (TextView) findViewById(R.id.val_numberTestNOKF);
        int numTotal = num_totalSucessF+num_totalErrorF;
        if(numTotal>0) {
            // Example: 1 passed and 3 failed gives 75.0.
            result_showNumberTestNOKF = ((float) num_totalErrorF / (float) numTotal) * (float) 100;
        }
        val_numberTestNOKF.setText(String.valueOf(String.format("%.2f", result_showNumberTestNOKF)) + " %");
        final SeekBar seek_numberTestNOKF = (SeekBar)findViewById(R.id.seek_numberTestNOKF);
        seek_numberTestNOKF.setProgress(Math.round(result_showNumberTestNOKF));
        seek_numberTestNOKF.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener () {
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The bar is kept at the stored final failure share.
                seekBar.setProgress(Math.round(result_showNumberTestNOKF));
            }
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    // mostrar las preguntas contestadas versus el total de preguntas de todos los exámenes finales
    private void showNumberQuestionsF(ArrayList<TestInfo> testInfoFinal){
        // Answered questions against the getBlank() totals, over the final-exam list.
        TextView val_numberQuestionsF = (TextView) findViewById(R.id.val_numberQuestionsF);
        int numTotal = 0;
        int numTotalAns = 0;
        for(int i=0; i<testInfoFinal.size(); i++){
            // Every final exam contributes its getBlank() value, even if it has no answers.
            numTotal += testInfoFinal.get(i).getBlank();
            int ok = TestData.getInstance().getData().getNumberTestOK(testInfoFinal.get(i).getId());
            int nok = TestData.getInstance().getData().getNumberTestError(testInfoFinal.get(i).getId());
            numTotalAns += ok+nok;
        }
        val_numberQuestionsF.setText(String.valueOf(numTotalAns) + " / " + numTotal);
        // No zero guard, as in showNumberQuestions. With both sums at zero, NaN rounds to 0.
        final float result = ((float)numTotalAns/(float)numTotal)*(float)100;
        final SeekBar seek_numberQuestionsF = (SeekBar)findViewById(R.id.seek_numberQuestionsF);
        seek_numberQuestionsF.setProgress(Math.round(result));
        seek_numberQuestionsF.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener () {
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // result is captured per call and restored on any progress change.
                seekBar.setProgress(Math.round(result));
            }
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    // mostrar el % de preguntas contestadas correctas versus el total de todas las preguntas resueltas
    private void showAnswerOKF(ArrayList<TestInfo> testInfoFinal){
        // Correct answers as a share of all answers given in final exams.
        TextView val_answerOKF = (TextView) findViewById(R.id.val_answerOKF);
        int numTotal = 0;
        int numTotalAns = 0;
        for(int i=0; i<testInfoFinal.size(); i++){
            int ok = TestData.getInstance().getData().getNumberTestOK(testInfoFinal.get(i).getId());
            int nok = TestData.getInstance().getData().getNumberTestError(testInfoFinal.get(i).getId());
            numTotal += ok+nok;
            // good repeats the ok lookup, so the numerator is the sum of correct counts.
            int good = TestData.getInstance().getData().getNumberTestOK(testInfoFinal.get(i).getId());
            numTotalAns += good;
        }
        // The guard keeps the earlier value when no final-exam answer exists.
        if(numTotal>0) {
            // Example: 45 correct and 5 wrong gives 45 / 50 * 100 = 90.0.
            result_showAnswerOKF = ((float) numTotalAns / (float) numTotal) * (float) 100;
        }
        val_answerOKF.setText(String.valueOf(String.format("%.2f", result_showAnswerOKF)) + " %");
        final SeekBar seek_answerOKF = (SeekBar)findViewById(R.id.seek_answerOKF);
        seek_answerOKF.setProgress(Math.round(result_showAnswerOKF));
        seek_answerOKF.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener () {
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The bar is kept at the stored final correct-answer share.
                seekBar.setProgress(Math.round(result_showAnswerOKF));
            }
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    // mostrar el % de preguntas contestadas incorrectas versus el total de todas las preguntas resueltas
    private void showAnswerNOKF(ArrayList<TestInfo> testInfoFinal){
        // Wrong answers as a share of all answers given in final exams.
        TextView val_answerNOKF = (TextView) findViewById(R.id.val_answerNOKF);
        int numTotal = 0;
        int numTotalAns = 0;
        for(int i=0; i<testInfoFinal.size(); i++){
            int ok = TestData.getInstance().getData().getNumberTestOK(testInfoFinal.get(i).getId());
            int nok = TestData.getInstance().getData().getNumberTestError(testInfoFinal.get(i).getId());
            numTotal += ok+nok;
            // bad repeats the nok lookup, so the numerator is the sum of wrong counts.
            int bad = TestData.getInstance().getData().getNumberTestError(testInfoFinal.get(i).getId());
            numTotalAns += bad;
        }
        if(numTotal>0) {
            // Example: 45 correct and 5 wrong gives 5 / 50 * 100 = 10.0.
            result_showAnswerNOKF = ((float) numTotalAns / (float) numTotal) * (float) 100;
        }
        val_answerNOKF.setText(String.valueOf(String.format("%.2f", result_showAnswerNOKF)) + " %");
        final SeekBar seek_answerNOKF = (SeekBar)findViewById(R.id.seek_answerNOKF);
        seek_answerNOKF.setProgress(Math.round(result_showAnswerNOKF));
        seek_answerNOKF.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener () {
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The bar is kept at the stored final wrong-answer share.
                seekBar.setProgress(Math.round(result_showAnswerNOKF));
            }
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    // actualizar los datos por sección
    private void updateSectionInfo(){

        // The lists are loaded again rather than shared with updateGlobalInfo, so each update
        // reads its own fresh copy.
        ArrayList<TestInfo> testInfo = new ArrayList<TestInfo>();
        ArrayList<TestInfo> testInfoFinal = new ArrayList<TestInfo>();
        // The helper is closed before any category figure is computed; those figures come from
        // TestData.
        DataBaseHelper db = new DataBaseHelper(this);
        db.getExams(testInfo);
        db.getExamsFinal(testInfoFinal);
        db.close();

        // Each call picks one entry of the categories string array by a fixed index, so the array
        // must have at least four entries.
        showStatis_NC(testInfo);
        showStatis_SC(testInfo);
        showStatis_SV(testInfo);
        showStatis_MT(testInfo);

        // The same four categories over the final-exam list, written to the views whose ids end in
        // F.
        showStatis_NCF(testInfoFinal);
        showStatis_SCF(testInfoFinal);
        showStatis_SVF(testInfoFinal);
        showStatis_MTF(testInfoFinal);
    }

    // mostrar el % de aciertos de la categoría con índice 1
    private void showStatis_NC(ArrayList<TestInfo> testInfo){
        // Correct and wrong totals for one category, summed over every exam in the list.
        int numTotalOK = 0;
        int numTotalNOK = 0;
        // The category string at index 1 is passed to the two-argument TestData getters, which
        // take a category string as well as the exam id.
        String cat = getResources().getStringArray(R.array.categories)[1];
        for(int i=0; i<testInfo.size(); i++){
            numTotalOK += TestData.getInstance().getData().getNumberTestOK(testInfo.get(i).getId(), cat);
            numTotalNOK += TestData.getInstance().getData().getNumberTestError(testInfo.get(i).getId(), cat);
        }
        // Unlike the global figures, unanswered exams need no skipping here, because they add zero
        // to both sums.
        int total=numTotalOK+numTotalNOK;
        if(total>0) {
            // Example: 7 correct and 8 wrong gives 7 / 15 * 100 = 46.67.
            result_showStatis_NC = ((float) numTotalOK / (float) total) * 100;
        }
        TextView val_statis_NC = (TextView) findViewById(R.id.val_statis_NC);
        // The text uses two decimals in the default locale, for example "46.67 %".
        String text = String.valueOf(String.format("%.2f", result_showStatis_NC))+" %";
        val_statis_NC.setText(text);
        final SeekBar seek_statis_NC = (SeekBar)findViewById(R.id.seek_statis_NC);
        seek_statis_NC.setProgress(Math.round(result_showStatis_NC));
        seek_statis_NC.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener () {
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The bar is kept at the stored category hit rate.
                seekBar.setProgress(Math.round(result_showStatis_NC));
            }
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        // The colour is chosen from the unrounded value: 49.99 gets the red drawable, while
        // exactly 50.0 gets the green one. It is set after the listener and reapplied on each
        // resume.
        if(result_showStatis_NC<50) {
            Drawable customProgress = getResources().getDrawable(R.drawable.customprogressbar_red);
            seek_statis_NC.setProgressDrawable(customProgress);
        }else {
            Drawable customProgress = getResources().getDrawable(R.drawable.customprogressbar_green);
            seek_statis_NC.setProgressDrawable(customProgress);
        }
    }

    // mostrar el % de aciertos de la categoría con índice 2
    private void showStatis_SC(ArrayList<TestInfo> testInfo){
        int numTotalOK = 0;
        int numTotalNOK = 0;
        // Category string at index 2.
        String cat = getResources().getStringArray(R.array.categories)[2];
        for(int i=0; i<testInfo.size(); i++){
            numTotalOK += TestData.getInstance().getData().getNumberTestOK(testInfo.get(i).getId(), cat);
            numTotalNOK += TestData.getInstance().getData().getNumberTestError(testInfo.get(i).getId(), cat);
        }
        int total=numTotalOK+numTotalNOK;
        if(total>0) {
            // Example: 12 correct and 4 wrong gives 75.0, which gets the green drawable.
            result_showStatis_SC = ((float) numTotalOK / (float) total) * 100;
        }
        TextView val_statis_SC = (TextView) findViewById(R.id.val_statis_SC);
        String text = String.valueOf(String.format("%.2f", result_showStatis_SC))+" %";
        val_statis_SC.setText(text);
        final SeekBar seek_statis_SC = (SeekBar)findViewById(R.id.seek_statis_SC);
        seek_statis_SC.setProgress(Math.round(result_showStatis_SC));
        seek_statis_SC.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener () {
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The bar is pinned to the stored value for this category.
                seekBar.setProgress(Math.round(result_showStatis_SC));
            }
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        // Below 50 the drawable is red, otherwise green. A category with no answers keeps its
        // earlier value, which is 0 and therefore red on the first show.
        if(result_showStatis_SC<50) {
            Drawable customProgressS = getResources().getDrawable(R.drawable.customprogressbar_red);
            seek_statis_SC.setProgressDrawable(customProgressS);
        }else {
            Drawable customProgressS = getResources().getDrawable(R.drawable.customprogressbar_green);
            seek_statis_SC.setProgressDrawable(customProgressS);
        }
    }

    // mostrar el % de aciertos de la categoría con índice 3
    private void showStatis_SV(ArrayList<TestInfo> testInfo){
        int numTotalOK = 0;
        int numTotalNOK = 0;
        // Category string at index 3.
        String cat = getResources().getStringArray(R.array.categories)[3];
        for(int i=0; i<testInfo.size(); i++){
            numTotalOK += TestData.getInstance().getData().getNumberTestOK(testInfo.get(i).getId(), cat);
            numTotalNOK += TestData.getInstance().getData().getNumberTestError(testInfo.get(i).getId(), cat);
        }
        int total=numTotalOK+numTotalNOK;
        if(total>0) {
            // Example: 3 correct and 9 wrong gives 25.0, which gets the red drawable.
            result_showStatis_SV = ((float) numTotalOK / (float) total) * 100;
        }
        TextView val_statis_SV = (TextView) findViewById(R.id.val_statis_SV);
        String text = String.valueOf(String.format("%.2f", result_showStatis_SV))+" %";
        val_statis_SV.setText(text);
        final SeekBar seek_statis_SV = (SeekBar)findViewById(R.id.seek_statis_SV);
        seek_statis_SV.setProgress(Math.round(result_showStatis_SV));
        seek_statis_SV.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener () {
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The bar is pinned to the stored value for this category.
                seekBar.setProgress(Math.round(result_showStatis_SV));
            }
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        // The same 50 threshold on the unrounded percentage decides the colour.
        if(result_showStatis_SV<50) {
            Drawable customProgressSV = getResources().getDrawable(R.drawable.customprogressbar_red);
            seek_statis_SV.setProgressDrawable(customProgressSV);
        }else {
            Drawable customProgressSV = getResources().getDrawable(R.drawable.customprogressbar_green);
            seek_statis_SV.setProgressDrawable(customProgressSV);
        }
    }

    // mostrar el % de aciertos de la categoría con índice 0
    private void showStatis_MT(ArrayList<TestInfo> testInfo){
        int numTotalOK = 0;
        int numTotalNOK = 0;
        // Category string at index 0; unlike the other three methods, this one does not follow the
        // array order.
        String cat = getResources().getStringArray(R.array.categories)[0];
        for(int i=0; i<testInfo.size(); i++){
            numTotalOK += TestData.getInstance().getData().getNumberTestOK(testInfo.get(i).getId(), cat);
            numTotalNOK += TestData.getInstance().getData().getNumberTestError(testInfo.get(i).getId(), cat);
        }
        int total=numTotalOK+numTotalNOK;
        if(total>0) {
            // Example: 10 correct and 10 wrong gives exactly 50.0, which gets the green drawable.
            result_showStatis_MT = ((float) numTotalOK / (float) total) * 100;
        }
        TextView val_statis_MT = (TextView) findViewById(R.id.val_statis_MT);
        String text = String.valueOf(String.format("%.2f", result_showStatis_MT))+" %";
        val_statis_MT.setText(text);
        final SeekBar seek_statis_MT = (SeekBar)findViewById(R.id.seek_statis_MT);
        seek_statis_MT.setProgress(Math.round(result_showStatis_MT));
        seek_statis_MT.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener () {
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The bar is pinned to the stored value for this category.
                seekBar.setProgress(Math.round(result_showStatis_MT));
            }
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        // Below 50 the drawable is red, otherwise green.
        if(result_showStatis_MT<50) {
            Drawable customProgressMT = getResources().getDrawable(R.drawable.customprogressbar_red);
            seek_statis_MT.setProgressDrawable(customProgressMT);
        }else {
            Drawable customProgressMT = getResources().getDrawable(R.drawable.customprogressbar_green);
            seek_statis_MT.setProgressDrawable(customProgressMT);
        }
    }


    /**
     * Same as showStatis_NC, but over the final-exam list, storing into result_showStatis_NCF and
     * writing to the views whose ids end in NCF.
     */
    private void showStatis_NCF(ArrayList<TestInfo> testInfoFinal){
        int numTotalOK = 0;
        int numTotalNOK = 0;
        // The same index 1 as the regular version, so both tabs compare the same category.
        String cat = getResources().getStringArray(R.array.categories)[1];
        for(int i=0; i<testInfoFinal.size(); i++){
            numTotalOK += TestData.getInstance().getData().getNumberTestOK(testInfoFinal.get(i).getId(), cat);
            numTotalNOK += TestData.getInstance().getData().getNumberTestError(testInfoFinal.get(i).getId(), cat);
        }
        int total=numTotalOK+numTotalNOK;
        if(total>0) {
            // Example: 9 correct and 1 wrong in this category gives 90.0.
            result_showStatis_NCF = ((float) numTotalOK / (float) total) * 100;
        }
        TextView val_statis_NCF = (TextView) findViewById(R.id.val_statis_NCF);
        String text = String.valueOf(String.format("%.2f", result_showStatis_NCF))+" %";
        val_statis_NCF.setText(text);
        final SeekBar seek_statis_NCF = (SeekBar)findViewById(R.id.seek_statis_NCF);
        seek_statis_NCF.setProgress(Math.round(result_showStatis_NCF));
        seek_statis_NCF.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener () {
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The bar is pinned to the stored final value for this category.
                seekBar.setProgress(Math.round(result_showStatis_NCF));
            }
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        // The colour threshold matches the regular version: red below 50, green otherwise.
        if(result_showStatis_NCF<50) {
            Drawable customProgress = getResources().getDrawable(R.drawable.customprogressbar_red);
            seek_statis_NCF.setProgressDrawable(customProgress);
        }else {
            Drawable customProgress = getResources().getDrawable(R.drawable.customprogressbar_green);
            seek_statis_NCF.setProgressDrawable(customProgress);
        }
    }

    /**
     * Final-exam counterpart of showStatis_SC, using index 2 and storing into
     * result_showStatis_SCF.
     */
    private void showStatis_SCF(ArrayList<TestInfo> testInfoFinal){
        int numTotalOK = 0;
        int numTotalNOK = 0;
        String cat = getResources().getStringArray(R.array.categories)[2];
        for(int i=0; i<testInfoFinal.size(); i++){
            numTotalOK += TestData.getInstance().getData().getNumberTestOK(testInfoFinal.get(i).getId(), cat);
            numTotalNOK += TestData.getInstance().getData().getNumberTestError(testInfoFinal.get(i).getId(), cat);
        }
        int total=numTotalOK+numTotalNOK;
        if(total>0) {
            // The value is only reassigned when this category has at least one answer in a final
            // exam.
            result_showStatis_SCF = ((float) numTotalOK / (float) total) * 100;
        }
        TextView val_statis_SCF = (TextView) findViewById(R.id.val_statis_SCF);
        String text = String.valueOf(String.format("%.2f", result_showStatis_SCF))+" %";
        val_statis_SCF.setText(text);
        final SeekBar seek_statis_SCF = (SeekBar)findViewById(R.id.seek_statis_SCF);
        seek_statis_SCF.setProgress(Math.round(result_showStatis_SCF));
        seek_statis_SCF.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener () {
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The bar is pinned to the stored final value for this category.
                seekBar.setProgress(Math.round(result_showStatis_SCF));
            }
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        // Red below 50, green otherwise, judged on the unrounded percentage.
        if(result_showStatis_SCF<50) {
            Drawable customProgressS = getResources().getDrawable(R.drawable.customprogressbar_red);
            seek_statis_SCF.setProgressDrawable(customProgressS);
        }else {
            Drawable customProgressS = getResources().getDrawable(R.drawable.customprogressbar_green);
            seek_statis_SCF.setProgressDrawable(customProgressS);
        }
    }

    /**
     * Final-exam counterpart of showStatis_SV, using index 3 and storing into
     * result_showStatis_SVF.
     */
    private void showStatis_SVF(ArrayList<TestInfo> testInfoFinal){
        int numTotalOK = 0;
        int numTotalNOK = 0;
        String cat = getResources().getStringArray(R.array.categories)[3];
        for(int i=0; i<testInfoFinal.size(); i++){
            numTotalOK += TestData.getInstance().getData().getNumberTestOK(testInfoFinal.get(i).getId(), cat);
            numTotalNOK += TestData.getInstance().getData().getNumberTestError(testInfoFinal.get(i).getId(), cat);
        }
        int total=numTotalOK+numTotalNOK;
        if(total>0) {
            // Example: 1 correct and 3 wrong gives 25.0, which gets the red drawable.
            result_showStatis_SVF = ((float) numTotalOK / (float) total) * 100;
        }
        TextView val_statis_SVF = (TextView) findViewById(R.id.val_statis_SVF);
        String text = String.valueOf(String.format("%.2f", result_showStatis_SVF))+" %";
        val_statis_SVF.setText(text);
        final SeekBar seek_statis_SVF = (SeekBar)findViewById(R.id.seek_statis_SVF);
        seek_statis_SVF.setProgress(Math.round(result_showStatis_SVF));
        seek_statis_SVF.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener () {
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The bar is pinned to the stored final value for this category.
                seekBar.setProgress(Math.round(result_showStatis_SVF));
            }
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        // Red below 50, green otherwise, judged on the unrounded percentage.
        if(result_showStatis_SVF<50) {
            Drawable customProgressSV = getResources().getDrawable(R.drawable.customprogressbar_red);
            seek_statis_SVF.setProgressDrawable(customProgressSV);
        }else {
            Drawable customProgressSV = getResources().getDrawable(R.drawable.customprogressbar_green);
            seek_statis_SVF.setProgressDrawable(customProgressSV);
        }
    }

    /**
     * Final-exam counterpart of showStatis_MT, using index 0 and storing into
     * result_showStatis_MTF.
     */
    private void showStatis_MTF(ArrayList<TestInfo> testInfoFinal){
        int numTotalOK = 0;
        int numTotalNOK = 0;
        String cat = getResources().getStringArray(R.array.categories)[0];
        for(int i=0; i<testInfoFinal.size(); i++){
            numTotalOK += TestData.getInstance().getData().getNumberTestOK(testInfoFinal.get(i).getId(), cat);
            numTotalNOK += TestData.getInstance().getData().getNumberTestError(testInfoFinal.get(i).getId(), cat);
        }
        int total=numTotalOK+numTotalNOK;
        if(total>0) {
            // The zero guard keeps the earlier value, 0 on the first show, when this category has
            // no final answers.
            result_showStatis_MTF = ((float) numTotalOK / (float) total) * 100;
        }
        TextView val_statis_MTF = (TextView) findViewById(R.id.val_statis_MTF);
        String text = String.valueOf(String.format("%.2f", result_showStatis_MTF))+" %";
        val_statis_MTF.setText(text);
        final SeekBar seek_statis_MTF = (SeekBar)findViewById(R.id.seek_statis_MTF);
        seek_statis_MTF.setProgress(Math.round(result_showStatis_MTF));
        seek_statis_MTF.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener () {
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The bar is pinned to the stored final value for this category.
                seekBar.setProgress(Math.round(result_showStatis_MTF));
            }
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        // Red below 50, green otherwise; a value of 0 from an unanswered category shows red.
        if(result_showStatis_MTF<50) {
            Drawable customProgressMT = getResources().getDrawable(R.drawable.customprogressbar_red);
            seek_statis_MTF.setProgressDrawable(customProgressMT);
        }else {
            Drawable customProgressMT = getResources().getDrawable(R.drawable.customprogressbar_green);
            seek_statis_MTF.setProgressDrawable(customProgressMT);
        }
    }
}

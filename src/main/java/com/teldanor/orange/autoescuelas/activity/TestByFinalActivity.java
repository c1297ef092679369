/*
 * Presents final exams in three grid tabs: standard exams from the database, one random exam and
 * review exams built from wrong answers. onCreate inflates the tabs, loads the exams and creates a
 * fixed random entry. Each onResume copies the current correct and incorrect counts from the
 * TestData singleton into the standard exams and regroups all wrong answers into review exams of
 * at most 30. Every launch of TestActivity asks it to hide answers, and it passes a test id plus
 * errors-only and, for the random tab, random flags. Locked items show a dialog leading to
 * RegisterActivity.
 */
package com.teldanor.orange.autoescuelas.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.teldanor.orange.autoescuelas.adapter.TestFinalAdapter;
import com.teldanor.orange.autoescuelas.config.Constants;
import com.teldanor.orange.autoescuelas.db.DataBaseHelper;
import com.teldanor.orange.autoescuelas.entity.TestData;
import com.teldanor.orange.autoescuelas.entity.TestDataContainer;
import com.teldanor.orange.autoescuelas.entity.TestInfo;
import com.teldanor.orange.autoescuelas.image.CustomHeaderWithBack;
import com.teldanor.orange.autoescuelas.image.CustomThreeTab;

import es.draritia.testnetapp.R;

import java.util.ArrayList;

public class TestByFinalActivity extends Activity {

	private CustomHeaderWithBack customHeaderWithBack = null;
	private CustomThreeTab customTab = null;
	
	private GridView standarTestGrid = null;
	private GridView randomTestGrid = null;
	private GridView errorTestGrid = null;
	
	/**
	 * Final exams loaded once from the database. Their scores are refreshed on each resume.
	 */
	private ArrayList<TestInfo> testInfoList = new ArrayList<TestInfo>();
	/**
	 * Review exams rebuilt on each resume. The count of wrong questions is stored in each entry's
	 * incorrect field, not in blank as on the chapter screen.
	 */
	private ArrayList<TestInfo> testInfoErrorList = new ArrayList<TestInfo>();
	/**
	 * Holds the single random exam entry, created once in configAdapter and never changed.
	 */
	private ArrayList<TestInfo> testInfoRndList = new ArrayList<TestInfo>();
	
	private TestFinalAdapter adapter = null;
	private TestFinalAdapter adapterError = null;
	private TestFinalAdapter adapterRnd = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_by_final);
		findViews();
		setHeaderInfo();
		findLeftFormViews();
		findCenterFormViews();
		findRightFormViews();
		// configAdapter must run before onResume, since includeResultTest uses the adapters and
		// lists it sets up.
		configAdapter();
	}
	
	@Override
    protected void onResume() {
    	super.onResume();
		includeResultTest();
    }
	
	private void findViews() {
		customHeaderWithBack = (CustomHeaderWithBack)findViewById(R.id.customHeaderWithBack1);
		customTab = (CustomThreeTab)findViewById(R.id.customTab1);
	}
	
	private void setHeaderInfo() {
		customHeaderWithBack.setTitle(R.string.final_examen);
		customTab.setTabNames(R.string.test_standar, R.string.test_rnd, R.string.test_error2);
		customTab.setTabViews(R.layout.test_grid_standar, R.layout.test_grid_random, R.layout.test_grid_error);
	}
	
	private void findLeftFormViews() {
		standarTestGrid = (GridView)customTab.getTabViewLeft().findViewById(R.id.standarTestGrid);
	}
	
	private void findCenterFormViews() {
		randomTestGrid = (GridView)customTab.getTabViewCenter().findViewById(R.id.randomTestGrid);
	}
	
	private void findRightFormViews() {
		errorTestGrid = (GridView)customTab.getTabViewRight().findViewById(R.id.errorTestGrid);
	}
	
	private void configAdapter() {
		DataBaseHelper db = new DataBaseHelper(this);
		db.getExamsFinal(testInfoList);
		db.close();
		adapter = new TestFinalAdapter(this, testInfoList, false);
		standarTestGrid.setAdapter(adapter);
		standarTestGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Without a license only the first exam (position 0) can be started. With a
				// license every exam opens.
				if (position > 0 && !Constants.LICENSE_ENABLED) {
					showDialogCoupon();
				}else {
					Intent test = new Intent(TestByFinalActivity.this, TestActivity.class);
					test.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					// The extra keys are shared with TestByChapterActivity. HIDE_ANSWER true is
					// set for every launch from this screen.
					test.putExtra(TestByChapterActivity.HIDE_ANSWER, true);
					test.putExtra(TestByChapterActivity.TEST_ID, testInfoList.get(position).getId());
					test.putExtra(TestByChapterActivity.ONLY_ERRORS, false);
					startActivity(test);
				}
			}
		});
		
		adapterError = new TestFinalAdapter(this, testInfoErrorList, true);
		errorTestGrid.setAdapter(adapterError);
		errorTestGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (Constants.LICENSE_ENABLED) {
					// Review exams need a license. An entry with zero wrong questions shows a
					// toast instead of opening an empty test.
					if (testInfoErrorList.get(position).getIncorrect() > 0) {
						Intent test = new Intent(TestByFinalActivity.this, TestActivity.class);
						test.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						test.putExtra(TestByChapterActivity.HIDE_ANSWER, true);
						test.putExtra(TestByChapterActivity.TEST_ID, testInfoErrorList.get(position).getId());
						test.putExtra(TestByChapterActivity.ONLY_ERRORS, true);
						startActivity(test);
					}else {
						Toast.makeText(TestByFinalActivity.this, getString(R.string.noTestAvalaible2), Toast.LENGTH_LONG).show();
					}
				}else {
					showDialogCoupon();
				}
			}
		});
		
		// The random entry advertises 30 unanswered questions and no results, and is built only
		// once because onCreate runs once per instance.
		TestInfo t = new TestInfo(); 
		t.setBlank(30);
		t.setCorrect(0);
		t.setIncorrect(0);
		t.setTitle(getString(R.string.test_rnd));
		testInfoRndList.add(t);
		adapterRnd = new TestFinalAdapter(this, testInfoRndList, true);
		randomTestGrid.setAdapter(adapterRnd);
		randomTestGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (Constants.LICENSE_ENABLED) {
					Intent test = new Intent(TestByFinalActivity.this, TestActivity.class);
					test.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					test.putExtra(TestByChapterActivity.HIDE_ANSWER, true);
					test.putExtra(TestByChapterActivity.TEST_ID, testInfoErrorList.get(position).getId());
					test.putExtra(TestByChapterActivity.ONLY_ERRORS, false);
					// RANDOM true marks this launch as the random exam. ONLY_ERRORS stays false.
					test.putExtra(TestByChapterActivity.RANDOM, true);
					startActivity(test);	
				}else {
					showDialogCoupon();
				}
			}
		});
	}
	
	private void includeResultTest() {
		for (TestInfo test : testInfoList) {
			test.setCorrect(TestData.getInstance().getData().getNumberTestOK(test.getId()));
			// Scores come from the in-memory TestData results keyed by exam id.
			test.setIncorrect(TestData.getInstance().getData().getNumberTestError(test.getId()));
		}
		adapter.notifyDataSetChanged();
		generateTestError();
	}

	/**
	 * Counts questions marked not OK across all final exams with stored data, then splits the
	 * total into blocks of 30 with negative ids -1, -2 and so on. For example, 45 wrong answers
	 * give "exam 1" with 30 incorrect and "exam 2" with 15. Zero yields one entry with 0
	 * incorrect, which opens only a toast when clicked.
	 */
	private void generateTestError() {
	
		testInfoErrorList.clear();
		int totalErr = 0;
		
		for (int i = 0; i < testInfoList.size(); i++) {
			TestDataContainer test = TestData.getInstance().getData().getData().get(testInfoList.get(i).getId());
			if (test != null) {
				for (int j = 0; j < test.getQuestions().size(); j++) {
					if (!test.getQuestions().get(j).isOK()) {
						totalErr++;
					}
				}
			}
		}
		
		int ind = 1;
		
		while (true) {
			TestInfo tErrInfo = new TestInfo();
			tErrInfo.setBlank(0);
			tErrInfo.setCorrect(0);
			tErrInfo.setId(ind * -1);
			tErrInfo.setTitle(getString(R.string.exam) + " " + ind);
			
			if (totalErr < 30) {
				tErrInfo.setIncorrect(totalErr);
				totalErr = 0;
			}else {
				// A full block advances ind so the next entry gets the next title and id. The
				// partial-block branch sets totalErr to 0, which always ends the loop.
				tErrInfo.setIncorrect(30);
				totalErr = totalErr - 30;
				ind++;
			}	
			
			testInfoErrorList.add(tErrInfo);
			
			if (totalErr <= 0) break;
		}
		
		adapterError.notifyDataSetChanged();
	}
	
	/**
	 * Modal prompt for unlicensed users. "Yes" opens RegisterActivity and finishes this screen,
	 * and "no" only dismisses the dialog.
	 */
	private void showDialogCoupon() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(String.format(getString(R.string.you_need_coupon)));
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Intent register = new Intent(TestByFinalActivity.this, RegisterActivity.class);
				register.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(register);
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
	}
}

/*
 * Lists the chapter tests from the database in the left tab and builds review exams made of
 * wrongly answered questions in the right tab. onCreate inflates both tabs and loads the test list
 * once. Each onResume refreshes each test's correct and incorrect counts from the TestData
 * singleton and regenerates the error list, so results from a test just taken show up on return.
 * Selecting a row starts TestActivity with the test id and an errors-only flag. Without a license,
 * locked rows open a dialog that sends the user to RegisterActivity.
 */
package com.teldanor.orange.autoescuelas.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.teldanor.orange.autoescuelas.adapter.TestByChapterAdapter;
import com.teldanor.orange.autoescuelas.adapter.TestErrorAdapter;
import com.teldanor.orange.autoescuelas.config.Constants;
import com.teldanor.orange.autoescuelas.db.DataBaseHelper;
import com.teldanor.orange.autoescuelas.entity.TestData;
import com.teldanor.orange.autoescuelas.entity.TestDataContainer;
import com.teldanor.orange.autoescuelas.entity.TestInfo;
import com.teldanor.orange.autoescuelas.image.CustomHeaderWithBack;
import com.teldanor.orange.autoescuelas.image.CustomTwoTab;

import es.draritia.testnetapp.R;

import java.util.ArrayList;

public class TestByChapterActivity extends Activity {
	/**
	 * Intent extra keys for TestActivity. TestByFinalActivity also uses them.
	 */
	public final static String TEST_ID = "TEST_ID";
	public final static String HIDE_ANSWER = "HIDE_ANSWER";
	public final static String ONLY_ERRORS = "ONLY_ERRORS";
	public final static String RANDOM = "RANDOM";
	
	private CustomHeaderWithBack customHeaderWithBack = null;
	private CustomTwoTab customTab = null;
	private ListView standarTestList = null;
	private ListView errorTestList = null;
	
	/**
	 * Chapter tests from the database. They are filled once in configAdapter and their scores are
	 * rewritten on every resume.
	 */
	private ArrayList<TestInfo> testInfoList = new ArrayList<TestInfo>();
	private TestByChapterAdapter adapter = null;
	private TestErrorAdapter adapterError = null;
	/**
	 * Generated review exams. The list is cleared and rebuilt by generateTestError, and it always
	 * holds at least one entry after a resume.
	 */
	private ArrayList<TestInfo> testInfoErrorList = new ArrayList<TestInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_by_chapters);
		findViews();
		setHeaderInfo();
		findLeftFormViews();
		findRightFormViews();
		// configAdapter must finish before onResume, because includeResultTest uses adapter,
		// adapterError and testInfoList.
		configAdapter();
	}
	
	@Override
    protected void onResume() {
    	super.onResume();
    	includeResultTest();
    }
	
	private void findViews() {
		customHeaderWithBack = (CustomHeaderWithBack)findViewById(R.id.customHeaderWithBack1);
		customTab = (CustomTwoTab)findViewById(R.id.customTab1);
	}
	
	private void setHeaderInfo() {
		customHeaderWithBack.setTitle(R.string.test_by_chapter);
		customTab.setTabNames(R.string.test_standar0, R.string.test_error);
		customTab.setTabViews(R.layout.test_list_standar, R.layout.test_list_error);
	}
	
	private void findLeftFormViews() {
		standarTestList = (ListView)customTab.getTabViewLeft().findViewById(R.id.standarTestList);
	}
	
	private void findRightFormViews() {
		errorTestList = (ListView)customTab.getTabViewRight().findViewById(R.id.errorTestList);
	}
	
	private void configAdapter() {
		DataBaseHelper db = new DataBaseHelper(this);
		db.getExams(testInfoList);
		db.close();
		adapter = new TestByChapterAdapter(this, testInfoList);
		standarTestList.setAdapter(adapter);
		standarTestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The expression reduces to "no license and position 3 or later". Without a
				// license only the first three chapters (positions 0 to 2) open. With a license
				// every row opens.
				if (!Constants.LICENSE_ENABLED && (Constants.LICENSE_ENABLED || position >= 3)) {
					showDialogCoupon();
				}else {
					Intent test = new Intent(TestByChapterActivity.this, TestActivity.class);
					test.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					test.putExtra(TEST_ID, testInfoList.get(position).getId());
					test.putExtra(ONLY_ERRORS, false);
					startActivity(test);
				}
			}
		});
		
		adapterError = new TestErrorAdapter(this, testInfoErrorList);
		errorTestList.setAdapter(adapterError);
		errorTestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The error tab is fully locked without a license. With one, an entry holding zero
				// wrong questions shows a toast instead of starting an empty test.
				if (Constants.LICENSE_ENABLED) {
					if (testInfoErrorList.get(position).getBlank() > 0) {
						Intent test = new Intent(TestByChapterActivity.this, TestActivity.class);
						test.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						// Review exams carry negative ids (-1, -2, ...) so they do not match a
						// real chapter test id.
						test.putExtra(TEST_ID, testInfoErrorList.get(position).getId());
						test.putExtra(ONLY_ERRORS, true);
						startActivity(test);
					}else {
						Toast.makeText(TestByChapterActivity.this, getString(R.string.noTestAvalaible), Toast.LENGTH_LONG).show();
					}
				}else {
					showDialogCoupon();
				}
			}
		});
	}
	
	private void includeResultTest() {
		for (TestInfo test : testInfoList) {
			// Scores come from the in-memory TestData singleton, not the database, so they reflect
			// results recorded during this run.
			test.setCorrect(TestData.getInstance().getData().getNumberTestOK(test.getId()));
			test.setIncorrect(TestData.getInstance().getData().getNumberTestError(test.getId()));
		}
		adapter.notifyDataSetChanged();
		generateTestError();
	}
	
	private void generateTestError() {
	
		// Counts every question marked not OK across all chapter tests that have stored data, then
		// splits that total into exams of at most 30. Tests without an entry in TestData add
		// nothing.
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
		
		// For example, 65 wrong answers give "exam 1" with 30, "exam 2" with 30 and "exam 3" with
		// 5. Exactly 30 gives a single exam of 30. Zero still adds one exam with a count of 0,
		// which the click handler turns into a toast. ind only advances on a full block; the
		// partial block always ends the loop.
		while (true) {
			TestInfo tErrInfo = new TestInfo();
			tErrInfo.setBlank(0);
			tErrInfo.setCorrect(0);
			tErrInfo.setId(ind * -1);
			tErrInfo.setTitle(getString(R.string.exam) + " " + ind);
			
			if (totalErr < 30) {
				tErrInfo.setBlank(totalErr);
				totalErr = 0;
			}else {
				tErrInfo.setBlank(30);
				totalErr = totalErr - 30;
				ind++;
			}	
			
			testInfoErrorList.add(tErrInfo);
			
			if (totalErr <= 0) break;
		}
		
		adapterError.notifyDataSetChanged();
	}
	
	/**
	 * The dialog cannot be dismissed by tapping outside it. "Yes" opens registration and closes
	 * this screen, and "no" just dismisses the dialog.
	 */
	private void showDialogCoupon() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(String.format(getString(R.string.you_need_coupon)));
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Intent register = new Intent(TestByChapterActivity.this, RegisterActivity.class);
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

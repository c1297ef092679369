/*
 * Keeps, for each test id, a TestDataContainer of answered questions in a SparseArray, together
 * with an AutoInfo and the time of the last insertion. insertTest creates a test's container on
 * first use and stores a Question under an index. The counting methods then tally right or wrong
 * answers for one test, optionally within one category.
 */
package com.teldanor.orange.autoescuelas.entity;

import android.content.Context;
import android.util.SparseArray;

public class TestDataListContainer {

	private long timestamp = 0;
	private AutoInfo autoInfo = new AutoInfo();
	private SparseArray<TestDataContainer> data;
	
	public TestDataListContainer() {
		this.data = new SparseArray<TestDataContainer>();
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setAutoInfo(AutoInfo autoInfo) {
		this.autoInfo = autoInfo;
	}
	public AutoInfo getAutoInfo() {
		return autoInfo;
	}
	public void setData(SparseArray<TestDataContainer> data) {
		this.data = data;
	}
	public SparseArray<TestDataContainer> getData() {
		return data;
	}
	public int getNumberTestOK(int key) {
		return getNumberTest(key, true);
	}
	public int getNumberTestOK(int key, String category) {
		return getNumberTest(key, true, category);
	}
	public int getNumberTestError(int key) {
		return getNumberTest(key, false);
	}
	public int getNumberTestError(int key, String category) {
		return getNumberTest(key, false, category);
	}
	/**
	 * Reads the map by keys 0 to size-1, so it assumes indexes run from 0 upward. For example,
	 * with keys {0,1,5} the size is 3, the loop reads 0, 1 and 2, and the question at 5 is never
	 * counted. An unknown test id gives 0.
	 */
	private int getNumberTest(int key, boolean type) {
		int number = 0;
		TestDataContainer datas = data.get(key);
		if(datas != null) {
			for(int i=0;i<datas.getQuestions().size();i++) {
				Question q = datas.getQuestions().get(i);
				if(q != null) {
					if(q.isOK() == type)
						number++;
				}
			}
		}
		return number;
	}
	private int getNumberTest(int key, boolean type, String category) {
		int number = 0;
		TestDataContainer datas = data.get(key);
		if(datas != null) {
			for(int i=0;i<datas.getQuestions().size();i++) {
				Question q = datas.getQuestions().get(i);
				if(q != null) {
					// equals is called on the argument, so category must not be null. A null
					// category stored on a Question simply fails to match.
					if(q.isOK() == type && category.equals(q.getCategory()))
						number++;
				}
			}
		}
		return number;
	}
	
	public void insertTest(Context con, int testID, int index, Question q) {
		// The timestamp is refreshed on every call, including when an existing index is
		// overwritten.
		setTimestamp(System.currentTimeMillis());
		TestDataContainer td = getData().get(testID);
		if(td == null) {
			getData().put(testID, new TestDataContainer());
			td = getData().get(testID);
		}
		// put replaces any Question already at this index, so answering the same index again
		// leaves one entry for it.
		td.getQuestions().put(index, q);
	}
}

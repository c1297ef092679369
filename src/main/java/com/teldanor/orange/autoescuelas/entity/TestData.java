/*
 * Lazily creates one shared TestData on the first getInstance call. It holds a
 * TestDataListContainer that starts empty and can be swapped whole through setData.
 */
package com.teldanor.orange.autoescuelas.entity;

public class TestData {

	private static TestData singleton = null;
	
	private TestDataListContainer data;
	
	private TestData() {
		this.data = new TestDataListContainer();
	}
	
	public static TestData getInstance() {
		if(singleton == null) {
			singleton = new TestData();
		}
		return singleton;
	}
	
	public void setData(TestDataListContainer data) {
		this.data = data;
	}
	public TestDataListContainer getData() {
		return data;
	}
}

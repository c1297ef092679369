/*
 * Records one answered question: a timestamp, the question id, the chosen response number, whether
 * it was right, and its category. The values are 0, false and "" until set.
 */
package com.teldanor.orange.autoescuelas.entity;

public class Question {

	private long timestamp = 0;
	private int questionId = 0;
	private int response = 0;
	private boolean isOK = false;
	private String category = "";
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}
	public int getQuestionId() {
		return questionId;
	}
	public void setResponse(int response) {
		this.response = response;
	}
	public int getResponse() {
		return response;
	}
	/**
	 * setOK and isOK drop the "is" of the field name, and isOK is the flag that
	 * TestDataListContainer tallies.
	 */
	public void setOK(boolean isOK) {
		this.isOK = isOK;
	}
	public boolean isOK() {
		return isOK;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getCategory() {
		return category;
	}
}

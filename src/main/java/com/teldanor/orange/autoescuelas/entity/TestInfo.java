package com.teldanor.orange.autoescuelas.entity;

/**
 * One test of a list: blank is the number of questions it holds, correct and incorrect the stored
 * results.
 */
public class TestInfo {

	private int id = 0;
	private String title = "";
	private int blank = 0;
	private int correct = 0;
	private int incorrect = 0;

	public void setId(int id) {
		this.id = id;
	}
	public int getId() {
		return id;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	public void setBlank(int blank) {
		this.blank = blank;
	}
	public int getBlank() {
		return blank;
	}
	public void setCorrect(int correct) {
		this.correct = correct;
	}
	public int getCorrect() {
		return correct;
	}
	public void setIncorrect(int incorrect) {
		this.incorrect = incorrect;
	}
	public int getIncorrect() {
		return incorrect;
	}
}

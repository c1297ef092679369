package com.teldanor.orange.autoescuelas.entity;

/**
 * One of the three answers of a question; ok marks the right one.
 */
public class Answer {

	private String text = "";
	private boolean ok = false;

	public Answer(String text, boolean ok) {
		this.text = text;
		this.ok = ok;
	}

	public String getText() {
		return text;
	}
	public boolean isOK() {
		return ok;
	}
}

/*
 * Holds a question's text, type, answer count, picture, category and Answer list, along with which
 * answer was picked. isOK decides correctness from that pick.
 */
package com.teldanor.orange.autoescuelas.entity;

import java.util.ArrayList;

public class QuestionText {

	private int questionId = 0;
	private String questionText = "";
	private int  type = 0;
	private int numberAns = 0;
	private String picture = "";
	private String category = "";
	/**
	 * isOK reads the answers at indexes 0, 1 and 2 in turn until one matches. This list therefore
	 * needs three entries unless an earlier one matches.
	 */
	private ArrayList<Answer> ans = new ArrayList<Answer>();	
	/**
	 * A value outside 1 to 3, including the default 0, matches no answer, so isOK returns false
	 * for an unanswered question.
	 */
	private int selected = 0; //selected: 1,2,3 - Nos dice cual fue la respuesta seleccionada dentro de la lista de la pregunta
	
	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}
	public int getQuestionId() {
		return questionId;
	}
	public void setQuestionText(String questionText) {
		this.questionText = questionText;
	}
	public String getQuestionText() {
		return questionText;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getType() {
		return type;
	}
	public void setNumberAns(int numberAns) {
		this.numberAns = numberAns;
	}
	public int getNumberAns() {
		return numberAns;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getPicture() {
		return picture;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getCategory() {
		return category;
	}
	public void setAns(ArrayList<Answer> ans) {
		this.ans = ans;
	}
	public ArrayList<Answer> getAns() {
		return ans;
	}
	public void setSelected(int selected) {
		this.selected = selected;
	}
	public int getSelected() {
		return selected;
	}
	
	/**
	 * Maps selected to a zero-based index (1 to 0, 2 to 1, 3 to 2) and returns true only when that
	 * Answer reports isOK. For example, selected 2 with only the second Answer marked OK gives
	 * true, while selected 3 gives false.
	 */
	public boolean isOK() {
		if(getAns().get(0).isOK() && selected == 1 ||
		   getAns().get(1).isOK() && selected == 2 ||
		   getAns().get(2).isOK() && selected == 3) return true;
		else return false;
	}
}

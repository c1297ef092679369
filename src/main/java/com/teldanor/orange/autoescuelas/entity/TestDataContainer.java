/*
 * Keeps Question objects in an insertion-ordered map keyed by an integer index, and finds one by
 * its own questionId by scanning the entries in that order.
 */
package com.teldanor.orange.autoescuelas.entity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class TestDataContainer {

	private LinkedHashMap<Integer, Question> questions = new LinkedHashMap<Integer, Question>();

	public void setQuestions(LinkedHashMap<Integer, Question> questions) {
		this.questions = questions;
	}
	public LinkedHashMap<Integer, Question> getQuestions() {
		return questions;
	}
	

	/**
	 * Returns the first entry whose Question has the given questionId, or null if none does. The
	 * map key plays no part in the lookup. Every value reached must be non-null, because
	 * getQuestionId is called on it.
	 */
	public Question getQuestion(int questionId) {
		Question q = null;
		Set<Map.Entry<Integer, Question>> set = questions.entrySet();
		for (Iterator<Map.Entry<Integer, Question>> i = set.iterator();
			 i.hasNext();) {
			Map.Entry<Integer, Question> me = i.next();
			if(me.getValue().getQuestionId() == questionId) {
				q = me.getValue();
				break;
			}
		}
		return q;
	}
}

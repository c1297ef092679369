/*
 * Reads tests, questions, answers and reference texts from the question database that CopyAssetDb
 * puts in the app's database folder. The database is opened read-only once per helper and stays
 * open until close. Test lists come from one grouped query. Question lists are built in two steps:
 * first an ordered list of ids is read, then each question and its answers are loaded with
 * separate queries.
 */
package com.teldanor.orange.autoescuelas.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teldanor.orange.autoescuelas.entity.Answer;
import com.teldanor.orange.autoescuelas.entity.QuestionText;
import com.teldanor.orange.autoescuelas.entity.TestInfo;

import java.util.ArrayList;

/**
 * Read-only access to the question database that CopyAssetDb puts in place.
 */
public class DataBaseHelper {

	private static final int RANDOM_QUESTIONS = 30;
	private SQLiteDatabase db;

	public DataBaseHelper(Context con) {
		// NO_LOCALIZED_COLLATORS lets the shipped file open without the locale metadata table that
		// Android otherwise expects.
		db = SQLiteDatabase.openDatabase(con.getDatabasePath(CopyAssetDb.DB_NAME).getPath(), null,
				SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}

	/**
	 * Chapter tests, in order.
	 */
	public void getExams(ArrayList<TestInfo> list) {
		readTests(list, "0");
	}

	/**
	 * Final exams, in order.
	 */
	public void getExamsFinal(ArrayList<TestInfo> list) {
		readTests(list, "1");
	}

	private void readTests(ArrayList<TestInfo> list, String isFinal) {
		// The LEFT JOIN keeps tests that have no questions, with a count of zero; the count
		// becomes blank, so a test with 30 linked questions starts with blank 30.
		Cursor c = db.rawQuery("SELECT t.id, t.title, COUNT(tq.question_id) FROM test t"
				+ " LEFT JOIN test_question tq ON tq.test_id = t.id WHERE t.final = ?"
				+ " GROUP BY t.id ORDER BY t.id", new String[] { isFinal });
		while (c.moveToNext()) {
			TestInfo info = new TestInfo();
			info.setId(c.getInt(0));
			info.setTitle(c.getString(1));
			info.setBlank(c.getInt(2));
			list.add(info);
		}
		c.close();
	}

	/**
	 * The questions of one test, in their order.
	 */
	public ArrayList<QuestionText> getQuestions(int testId) {
		return getQuestions(readIds("SELECT question_id FROM test_question WHERE test_id = ? ORDER BY position",
				new String[] { String.valueOf(testId) }));
	}

	/**
	 * One question per id, in the order given.
	 */
	public ArrayList<QuestionText> getQuestions(ArrayList<Integer> ids) {
		ArrayList<QuestionText> questions = new ArrayList<QuestionText>();
		for (Integer id : ids) {
			// An id with no question row gives null and is skipped, so the result can be shorter
			// than ids.
			QuestionText q = readQuestion(id);
			if (q != null) {
				questions.add(q);
			}
		}
		return questions;
	}

	/**
	 * The random final exam: thirty questions drawn from the whole database.
	 */
	public ArrayList<QuestionText> getRandomQuestions(Context con) {
		// A database holding fewer than thirty questions returns all of them, in random order.
		return getQuestions(readIds("SELECT id FROM question ORDER BY RANDOM() LIMIT ?",
				new String[] { String.valueOf(RANDOM_QUESTIONS) }));
	}

	/**
	 * The question's reference texts in order; none when it has no references.
	 */
	public String[] getLibraryText(int questionId) {
		Cursor c = db.rawQuery("SELECT text FROM library WHERE question_id = ? ORDER BY position",
				new String[] { String.valueOf(questionId) });
		// getCount sizes the array first, so a question with no references gives an empty array,
		// not null.
		String[] texts = new String[c.getCount()];
		for (int i = 0; c.moveToNext(); i++) {
			texts[i] = c.getString(0);
		}
		c.close();
		return texts;
	}

	public void close() {
		db.close();
	}

	private ArrayList<Integer> readIds(String sql, String[] args) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		Cursor c = db.rawQuery(sql, args);
		while (c.moveToNext()) {
			ids.add(c.getInt(0));
		}
		c.close();
		return ids;
	}

	private QuestionText readQuestion(int id) {
		String[] args = new String[] { String.valueOf(id) };
		Cursor c = db.rawQuery("SELECT text, picture, category FROM question WHERE id = ?", args);
		QuestionText q = null;
		if (c.moveToFirst()) {
			q = new QuestionText();
			q.setQuestionId(id);
			q.setQuestionText(c.getString(0));
			// A null picture becomes "", which ReadImage treats as no picture.
			q.setPicture(c.getString(1) == null ? "" : c.getString(1));
			q.setCategory(c.getString(2));
			ArrayList<Answer> ans = new ArrayList<Answer>();
			Cursor a = db.rawQuery("SELECT text, ok FROM answer WHERE question_id = ? ORDER BY position", args);
			while (a.moveToNext()) {
				// Only an ok value of 1 marks the right answer; any other value counts as wrong.
				ans.add(new Answer(a.getString(0), a.getInt(1) == 1));
			}
			a.close();
			q.setAns(ans);
			q.setNumberAns(ans.size());
		}
		c.close();
		return q;
	}
}

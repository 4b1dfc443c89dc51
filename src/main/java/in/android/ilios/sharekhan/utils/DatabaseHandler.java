package in.android.ilios.sharekhan.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import in.android.ilios.sharekhan.datatype.CheckStatusResult;

import java.util.ArrayList;

/**
 * SQLite store "QuestionManager" of the test being taken: one row per question, in the order they
 * were added, with the chosen answer (0 for none).
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	/**
	 * Raising the version runs onUpgrade, which drops the table together with every stored answer.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "QuestionManager";
	private static final String TABLE_QUESTIONAIRE = "questionaire";
	private static final String KEY_QUESTION_ID = "question_id";
	private static final String KEY_QUESTION = "question";
	private static final String KEY_ANSWER = "answer";

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// There is no key on question_id, so adding a question twice gives two rows, and
		// updateAnswer changes both.
		db.execSQL("CREATE TABLE " + TABLE_QUESTIONAIRE + " (" + KEY_QUESTION_ID + " INTEGER, "
				+ KEY_QUESTION + " TEXT, " + KEY_ANSWER + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_QUESTIONAIRE);
		onCreate(db);
	}

	public void addQuestionaire(CheckStatusResult.QuestionListData question) {
		ContentValues values = new ContentValues();
		// The question id must be decimal integer text, or parseInt throws NumberFormatException.
		values.put(KEY_QUESTION_ID, Integer.parseInt(question.getQuestionId()));
		values.put(KEY_QUESTION, question.getQuestion());
		values.put(KEY_ANSWER, question.getAnswer());
		getWritableDatabase().insert(TABLE_QUESTIONAIRE, null, values);
	}

	/** Every question with its answer, in the order added; null when there is none. */
	public ArrayList<CheckStatusResult.QuestionListData> getAllQuestionaire() {
		ArrayList<CheckStatusResult.QuestionListData> list = readQuestions(true);
		// An empty table gives null rather than an empty list.
		return list.isEmpty() ? null : list;
	}

	/** Every question id with its answer, in the order added, as the test result to send. */
	public ArrayList<CheckStatusResult.QuestionListData> getResultQuestionaire() {
		return readQuestions(false);
	}

	private ArrayList<CheckStatusResult.QuestionListData> readQuestions(boolean withText) {
		ArrayList<CheckStatusResult.QuestionListData> list = new ArrayList<CheckStatusResult.QuestionListData>();
		CheckStatusResult result = new CheckStatusResult();
		Cursor cursor = getReadableDatabase().query(TABLE_QUESTIONAIRE,
				new String[] { KEY_QUESTION_ID, KEY_QUESTION, KEY_ANSWER }, null, null, null, null, "rowid");
		while (cursor.moveToNext()) {
			// QuestionListData is an inner class, so each instance needs the CheckStatusResult
			// made above.
			list.add(result.new QuestionListData(cursor.getInt(0), withText ? cursor.getString(1) : null,
					cursor.getInt(2)));
		}
		cursor.close();
		return list;
	}

	/** Stores the answer of the question with the given id; returns the number of rows changed. */
	public int updateAnswer(CheckStatusResult.QuestionListData answer, int questionId) {
		ContentValues values = new ContentValues();
		values.put(KEY_ANSWER, answer.getAnswer());
		// The id is bound as text. The column's INTEGER affinity makes SQLite compare it as a
		// number, so it still matches.
		return getWritableDatabase().update(TABLE_QUESTIONAIRE, values, KEY_QUESTION_ID + " = ?",
				new String[] { String.valueOf(questionId) });
	}

	/** Empties the table, so a new attempt starts without the answers of an earlier one. */
	public void deleteQuestionaire(CheckStatusResult.QuestionListData question) {
		getWritableDatabase().delete(TABLE_QUESTIONAIRE, null, null);
	}
}

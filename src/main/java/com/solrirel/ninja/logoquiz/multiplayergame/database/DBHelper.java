package com.solrirel.ninja.logoquiz.multiplayergame.database;

import android.database.sqlite.SQLiteDatabase;

import com.solrirel.ninja.logoquiz.multiplayergame.network.utility.Utils;

public class DBHelper {

	private static String DB_PATH;
	private static SQLiteDatabase myDatabase;
	private final static String DB_NAME = "LogoQuiz.sqlite";
	private final static String ASSETS_NAME = "LogoQuiz.jpg";
	private final String iQuestionId = "iQuestionId";
	private final String sCategory = "sCategory";
	private final String sQuestion = "sQuestion";
	private final String sAnsImage = "sAnsImage";
	private final String sOpt1 = "sOpt1";
	private final String sOpt2 = "sOpt2";
	private final String sOpt3 = "sOpt3";
	private final String sOpt4 = "sOpt4";
	private final String sCorrectAns = "sCorrectAns";
	private final String nAnswer = "nAnswer";
	private static final String TAG = DBHelper.class.getSimpleName();

	/**
	 * Constructor
	 */
	public DBHelper() {

	}

	/**
	 * Return SQLiteDatabase
	 */
	public static SQLiteDatabase getStaticDb() {
		Utils.debugLog(TAG, "Getting DB ");
		myDatabase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
				SQLiteDatabase.OPEN_READWRITE);
		return myDatabase;
	}

}

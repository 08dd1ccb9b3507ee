/*
 * Finds, copies and opens the quiz SQLite database, keeping its folder and last opened handle in
 * static fields. setDatabasePath must run first, because the other two methods build the file path
 * from DB_PATH, which is null until then. createDatabaseIfNotExists then copies a bundled asset
 * into place, and getStaticDb opens that file read-write.
 */
package com.solrirel.ninja.logoquiz.multiplayergame.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.solrirel.ninja.logoquiz.multiplayergame.network.utility.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBHelper {

	/**
	 * Always ends with a separator, so DB_NAME is appended directly.
	 */
	private static String DB_PATH;
	/**
	 * Each getStaticDb call opens a fresh handle and stores it here, shared by every caller.
	 */
	private static SQLiteDatabase myDatabase;
	private final static String DB_NAME = "LogoQuiz.sqlite";
	/**
	 * The asset's bytes are copied unchanged into DB_NAME, so its extension has no effect on the
	 * copy.
	 */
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
		// Without OPEN_CREATE this throws if the file does not exist yet.
		myDatabase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
				SQLiteDatabase.OPEN_READWRITE);
		return myDatabase;
	}

	/**
	 * Points DB_PATH at the app's databases folder, creating the folder when missing.
	 */
	public static void setDatabasePath(Context context) throws IOException {
		File dir = new File(context.getApplicationInfo().dataDir, "databases");
		// mkdirs runs only when the folder is missing; if it fails, the method throws before
		// DB_PATH is set.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("Cannot create " + dir);
		}
		DB_PATH = dir.getPath() + File.separator;
	}

	/**
	 * Copies the quiz database from the assets when it is missing, or always when forced.
	 */
	public static void createDatabaseIfNotExists(Context context, boolean force) throws IOException {
		File dbFile = new File(DB_PATH + DB_NAME);
		// With force true, an existing file is overwritten and anything written to it is lost.
		if (!force && dbFile.exists()) {
			return;
		}
		Utils.debugLog(TAG, "Copying " + ASSETS_NAME);
		InputStream in = context.getAssets().open(ASSETS_NAME);
		OutputStream out = new FileOutputStream(dbFile);
		try {
			byte[] buffer = new byte[8192];
			int read;
			// The loop ends when read returns -1 at end of stream.
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
		} finally {
			in.close();
			out.close();
		}
	}

}

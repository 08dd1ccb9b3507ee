/*
 * Wraps the logo quiz's SQLite database: quiz questions, logos grouped by level and category,
 * level locks, and random insults, taunts and trivia conversations. The constructor decides
 * whether to recreate the database by comparing the installed version name with one saved in
 * shared preferences, and it carries answered logos and unlocked levels over into the new copy.
 * Every query and update goes through the one database field, so open() must run before them and
 * close() afterwards. Progress lives in two flags: nStatus = 1 on tLogos rows marks a logo
 * answered, and bStatus = 1 on tLevel rows marks a level unlocked. Many readers fetch columns by
 * position, so they depend on the tables' column order.
 */
package com.solrirel.ninja.logoquiz;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;

import com.solrirel.ninja.logoquiz.category.CategoryLogo;
import com.solrirel.ninja.logoquiz.category.ConversationModel;
import com.solrirel.ninja.logoquiz.category.HelpTauntModel;
import com.solrirel.ninja.logoquiz.category.InsultModel;
import com.solrirel.ninja.logoquiz.category.Level;
import com.solrirel.ninja.logoquiz.category.UserDetails;
import com.solrirel.ninja.logoquiz.multiplayergame.database.DBHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Random;

public class QuestionsDataSource {
	
	/**
	 * Key under which the constructor stores the last seen app version name in the USER_PROFILE
	 * preferences. The "None" default marks a first run.
	 */
	private final String VERSION_NAME = "VERSION_NAME";

	private static final String TAG = QuestionsDataSource.class.toString();
	
	public static final String TABLE_CATEGORY ="tCategory";
	private static final String TABLE_LOGOS ="tLogos";
	
	private static final String COLUMN_ICATEGORY_ID ="iCategoryId";
	private static final String COLUMN_CATEGORY_NAME ="sCategoryName";
	private static final String COLUMN_CATEGORY_ID ="_id";
	
	private static final String COLUMN_LOGOS_CATEGORY_ID ="nCategoryId";
	private static final String COLUMN_LOGOS_STATUS ="nStatus";
	
 	/**
 	 * Shared handle set by open() from DBHelper.getStaticDb(). close() closes this same object.
 	 */
 	public  SQLiteDatabase database;
    private String[] allColumns = { COLUMN_ID,COLUMN_OPTION1};
	
    public static final String TABLE_QUIZ ="tQuestions";
    public static final String COLUMN_ID ="_id";
    public static final String COLUMN_QUESTION ="sQuestion";
    public static final String COLUMN_OPTION1 ="sOpt1";
    public static final String COLUMN_OPTION2 ="sOpt2";
    public static final String COLUMN_OPTION3 ="sOpt3";
    public static final String COLUMN_OPTION4 ="sOpt4";
    public static final String COLUMN_ANSWER ="nAns";
    public static final String COLUMN_ANSWER_IMAGE ="sAnsImgage";
    public static final String COLUMN_NSERIES1 ="nSeries1";
    public static final String COLUMN_NSERIES2 ="nSeries2";
    public static final String COLUMN_NSERIES3 ="nSeries3";
    public static final String COLUMN_NSERIES4 ="nSeries4";
	public static final String COLUMN_NSERIES5 ="nSeries5";
	public static final String COLUMN_QS_TYPE ="nQsType";
	
	private static final String TABEL_LEVEL = "tLevel";
  
 
    /**
     * Assigned at the end of the constructor and later passed to UserDetails in getlevels. It
     * stays null if an IOException is caught before that assignment.
     */
    private Context mContext = null;
	

	/**
	 * Recreation happens when the stored version name differs from the package's versionName,
	 * ignoring case, or when forcedDBCreate is true. For example, a stored "1.2" with "1.3"
	 * installed recreates, and a stored "None" with forcedDBCreate false also recreates, but
	 * nothing is saved first.
	 */
	public QuestionsDataSource(Context context, boolean forcedDBCreate) {
		super();
		try {
			DBHelper.setDatabasePath(context);
			SharedPreferences pref = context.getSharedPreferences("USER_PROFILE",Context.MODE_PRIVATE);
	        try {			
				String prevVersionName = pref.getString(VERSION_NAME, "None");
				String curVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
				if(!curVersion.equalsIgnoreCase(prevVersionName) || forcedDBCreate) {
					ArrayList<Integer> storeLogoStatus =null;
					ArrayList<Integer> storeUnlLevelResult =null;
					// Version name changed - copy the db
					if(!prevVersionName.equalsIgnoreCase("None")) {
						// Store the current status of logo question.
						this.open();
						// These are read from the old copy while it is still open. They are the
						// only progress carried into the new copy.
						storeLogoStatus = getCurrentLogoStatus();
						storeUnlLevelResult = getAllUnLockedLevels();
						this.close();
					}
					// Only the boolean differs from the else branch. The saved lists were read
					// before this call.
					DBHelper.createDatabaseIfNotExists(context, true);
					// Progress is written back only after an upgrade, not on a first run, and only
					// when at least one logo was answered. With no answered logos, the saved
					// unlocked levels are not reapplied either.
					if(!prevVersionName.equalsIgnoreCase("None") && storeLogoStatus != null 
							&& storeLogoStatus.size() > 0) {
						this.open();
						// setUpdateResult also unlocks the saved levels in the new copy.
						this.setUpdateResult(storeLogoStatus, storeUnlLevelResult);
						// After progress is restored, three flags in a second preferences file are
						// reset to false.
						SharedPreferences prefrences = context.getSharedPreferences("LQM_PREFERNCES",Context.MODE_PRIVATE);
						SharedPreferences.Editor  editor = prefrences.edit();
						editor.putBoolean("TWITTER", false);
						editor.putBoolean("APP_RATED", false);
						editor.putBoolean("FACEBOOK_SHARE", false);
						editor.commit();
						this.close();
					}
					// Update the version name
					SharedPreferences.Editor editor = pref.edit();
					editor.putString(VERSION_NAME, curVersion);
					editor.commit();
				}
				else
					DBHelper.createDatabaseIfNotExists(context, false);
				
			} catch (PackageManager.NameNotFoundException e) {
				
				e.printStackTrace();
			}
	        mContext = context;
	       
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the ids of levels whose bStatus is 1, or an empty list if there are none. The
	 * constructor saves these before recreating the database.
	 */
	private ArrayList<Integer> getAllUnLockedLevels() {
		ArrayList<Integer> levelList = new ArrayList<Integer>(); 
		String rawQuery = "select iLevelId from tLevel where bStatus = 1;";
		Cursor cursor = database.rawQuery(rawQuery, null);
		if(cursor.moveToFirst()) {
			do {
				levelList.add(cursor.getInt(0));
			}while(cursor.moveToNext());
		}
		cursor.close();
		return levelList;
	}
	
	/**
	 * Returns true when sqlite_master lists a table named tCategory, that is, when the lookup
	 * returns at least one row.
	 */
	private boolean checkIfCategoryTableExist() {
		boolean 	isTableExist = false;
		Cursor	cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '"+TABLE_CATEGORY+"'",null);
		if(cursor != null) {
			if(cursor.getCount() > 0)
				isTableExist = true;
			cursor.close();
		}
		return isTableExist;
	}
	

 /**
  * Only fetches DBHelper's static database into the field. Every other method needs this to have
  * run.
  */
 public void open() throws SQLiteDiskIOException {

 	database=DBHelper.getStaticDb();
 	
 }

 /**
  * Exceptions from closing are printed and swallowed, so close() never throws. That includes the
  * case where database is still null because open() never ran.
  */
 public void close() {
 	try {
 		database.close(); 
 	} catch (Exception ex) {
 		ex.printStackTrace();
 	}

 }

 public boolean isOpen() {
 	return database.isOpen();
 }
	
	
	/**
	 * Finds the tQuestions row whose series column equals nNumber. nSeries 1 to 5 picks nSeries1
	 * to nSeries5, and any other value uses nSeries1. For example, nSeries 3 with nNumber 10
	 * queries nSeries3 = 10.
	 */
	public Question getQuestionFromDataSource(Integer nSeries, Integer nNumber){
		Cursor cursor = null;
		Question question = null; 
		String nSeriesString,columnString;;
		
		switch (nSeries) {
		case 1:
			nSeriesString = COLUMN_NSERIES1;
			break;
		case 2:
			nSeriesString = COLUMN_NSERIES2;
			break;
		case 3:
			nSeriesString = COLUMN_NSERIES3;
			break;
		case 4:
			nSeriesString = COLUMN_NSERIES4;
			break;
		case 5:
			nSeriesString = COLUMN_NSERIES5;
			break;
		default:
			nSeriesString = COLUMN_NSERIES1;
			break;
		}
		columnString = COLUMN_NSERIES1; 
		// A null column list selects every column in table order, which cursorToQuestion then
		// reads by position.
		cursor = database.query(TABLE_QUIZ, null,
				nSeriesString+"=" + "?",  new String[]{nNumber.toString()}, null, null, null);
		
		if (cursor.moveToFirst()) {
			JLog.d(TAG, "normal Cursor");
			question = cursorToQuestion(cursor);
			cursor.close();
		}
		else {
			// No question for this number: fall back to the first question of series 1
			nNumber = 1;
			columnString = COLUMN_NSERIES1;
			// The fallback is always looked up in series 1, whatever nSeries was. This cursor is
			// closed by the isClosed check below rather than inside the branch.
			cursor = database.query(TABLE_QUIZ, null,
					columnString+"=" + "?",  new String[]{nNumber.toString()}, null, null, null);
			JLog.e(TAG, "CURSOR IS EMPTY");
			cursor.moveToFirst();
			question = cursorToQuestion(cursor);
		}
	  if (!cursor.isClosed()) {
		    cursor.close();
		  }
	  return question;
	}
	
	/**
	 * Columns are read by position, so tQuestions must keep this order: 0 is the id, 1 to 5 the
	 * series numbers, 6 the question file, 7 to 10 the options, 11 the answer, 12 the answer file
	 * and 13 the question type. The cursor must already be on a row.
	 */
	private Question cursorToQuestion(Cursor cursor) {
		Question question = new Question();
	  question.setnId(cursor.getInt(0));
      question.setnSeries1(cursor.getInt(1));
      question.setnSeries2(cursor.getInt(2));
      question.setnSeries3(cursor.getInt(3));
      question.setnSeries4(cursor.getInt(4));
      question.setnSeries5(cursor.getInt(5));
      question.setsQuestionFileName(cursor.getString(6));
      question.setsOption1(cursor.getString(7));
      question.setsOption2(cursor.getString(8));
      question.setsOption3(cursor.getString(9));
      question.setsOption4(cursor.getString(10));
      question.setnAnswer(cursor.getInt(11));
      question.setsAnswerFileName(cursor.getString(12));
      question.setnQuestionType(cursor.getInt(13));
      question.randomIzeAnswers();
	  return question;
		
	}

	/**
	 * Returns sQuestion from the row whose nSeries1 equals the argument; the argument is matched
	 * against series 1 only. A matching row must exist, because the first row is read without a
	 * check.
	 */
	public String getImageFileName(Integer nSeries) {
		Cursor cursor = database.query(TABLE_QUIZ, new String[]{COLUMN_QUESTION},
				COLUMN_NSERIES1 + "=?", new String[]{nSeries.toString()}, null, null, null);
		cursor.moveToFirst();
		String fileName = cursor.getString(0);
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return fileName;
	}
	
	
	/**
	 * COUNT(*) always returns exactly one row, so the unchecked moveToFirst always lands on it.
	 */
	public Integer getNumberOfEntries() {
		String sqlCount = "SELECT COUNT(*) FROM tQuestions";
		Cursor cursor = database.rawQuery(sqlCount,null);
		cursor.moveToFirst();
		int numEntries = cursor.getInt(0);
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return numEntries;
	}
	
	
	/**
	 * Counts answered logos in one level and category. The -1 start value is returned only when
	 * the cursor has no row. A COUNT query always yields one row, so the normal result is the
	 * count, 0 included.
	 */
	private int getAnsweredLogoCount(int nCategoryId,int iLevelId){
		int nCounter = -1;
		String rawString = "select Count(tLogos.nStatus) from tLogos where nStatus = 1 AND nLevelId = "+iLevelId+" AND "+COLUMN_LOGOS_CATEGORY_ID
							+" = "+nCategoryId+";";
		Cursor cursor = database.rawQuery(rawString,null);
		
		if (cursor.moveToFirst()) {
			nCounter = cursor.getInt(0);
		}else {
			cursor.close();
		}
		return nCounter;
	}

	/**
	 * Only level 1 is queried. Columns are read by position, with the same offsets as
	 * getAllLevelLogos and getCurrentAnswer.
	 */
	public ArrayList<CategoryLogo> getCategoryLogos(int nCategoryOrderId) {
		ArrayList< CategoryLogo> list = new ArrayList<CategoryLogo>();
		int iLevelId = 1;
		// Rows come back in nSequenceId order, which sets the order of the returned list.
		Cursor cursor = database.query(TABLE_LOGOS, null,
				 COLUMN_LOGOS_CATEGORY_ID+" = '"+nCategoryOrderId+"'" +" And nLevelId = "+iLevelId,  null, null, null,"nSequenceId");
		
		if (cursor.moveToFirst()) {
			do{
				int nCategoryLogoId = cursor.getInt(0);
				// Columns 3 to 7 are trimmed, so none of them may be null in any row of the
				// category.
				String catLogoName1 = cursor.getString(3).trim();
				String catLogoName2 = cursor.getString(4).trim();
				String logoFileName =  cursor.getString(5).trim();
				String mediaFileName =  cursor.getString(6).trim();
				String thumbNailFilName =  cursor.getString(7).trim();
				int nStatus = cursor.getInt(15);
				CategoryLogo catLogo = new CategoryLogo(nCategoryLogoId,catLogoName1,catLogoName2,logoFileName,mediaFileName,thumbNailFilName,nStatus);
				catLogo.setHint(cursor.getString(8));
				// Status is set twice from column 15, once through the constructor and once
				// through setStatus. Unlike getAllLevelLogos, this method does not read the trivia
				// lock in column 14.
				catLogo.setStatus(cursor.getInt(15));
				catLogo.setBitlyURL(cursor.getString(9));
				catLogo.setTrivia(cursor.getString(10));
				catLogo.setTriviaEmotionCode(cursor.getString(11));
				catLogo.setTriviaHoldSeconds(cursor.getInt(13));
				catLogo.setTriviaResponseCode(cursor.getString(12));
				catLogo.setShortTrivia(cursor.getString(16));
				list.add(catLogo);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Marks one logo answered by setting nStatus to 1. An unknown id updates no rows.
	 */
	public void updateLogoStatusById(int iLogoId) {
		ContentValues values  = new ContentValues();
		values.put(COLUMN_LOGOS_STATUS, 1);
		database.update(TABLE_LOGOS,values, "iLogoId = " + iLogoId, null);
	}
	
	/**
	 * Unlocks the tCategory row whose nSequenceId matches by setting its bStatus to 1.
	 */
	public void updateCategoryLockStatus(int nCategoryNum) {
		ContentValues values  = new ContentValues();
		values.put("bStatus", 1);
		database.update(TABLE_CATEGORY,values, "nSequenceId = '" + nCategoryNum+"'", null);
	}
	
	/**
	 * Unlocks one level by setting its bStatus to 1. setUpdateResult calls this for each level it
	 * restores.
	 */
	public void unLockLevel(int iLevel) {
		ContentValues values  = new ContentValues();
		values.put("bStatus", 1);
		database.update(TABEL_LEVEL,values, "iLevelId =" + iLevel, null);
	}

	/**
	 * Returns the ids of every answered logo across all levels. This is the logo half of the
	 * progress the constructor carries over.
	 */
	public ArrayList<Integer> getCurrentLogoStatus() {
		String queryString = "select iLogoId from tLogos where nStatus = 1;";
		Cursor cursor = database.rawQuery(queryString, null);
		ArrayList<Integer> logoIdList = new ArrayList<Integer>();
		if(cursor.moveToFirst()) {
			do{
				logoIdList.add(cursor.getInt(0));
			}while(cursor.moveToNext());
		}
		cursor.close();
		return logoIdList;
	}
	
	/**
	 * Writes saved progress back: all logos in one UPDATE, then one unLockLevel call per level.
	 * levelIds must not be null, because it is iterated without a check. A null or empty
	 * logoIdList skips the logo update.
	 */
	public void setUpdateResult(ArrayList<Integer> logoIdList,ArrayList<Integer> levelIds) {
		if(logoIdList!= null && logoIdList.size() > 0) {
			ContentValues values  = new ContentValues();
			values.put(COLUMN_LOGOS_STATUS, 1);
			// Builds an SQL IN list. For ids [3, 7] the loop gives "(3,7," and the last comma
			// becomes ')', giving "(3,7)". The size check keeps this from overwriting the opening
			// parenthesis.
			StringBuffer idList = new StringBuffer("(");
			for(Integer iLogoId : logoIdList) {
				idList.append(iLogoId+",");	
			}
			idList.setCharAt(idList.length()-1,')');
			database.execSQL("update tLogos set "+COLUMN_LOGOS_STATUS+" = 1 where iLogoId in " +idList.toString()+";");
		}
		for(Integer iLevelId : levelIds) {
			unLockLevel(iLevelId);
		}
	}
	
	/**
	 * Marks every logo in the level answered in a single transaction. The updated row count is
	 * only passed to the log.
	 */
	public void unlockAllLogos(int levelId) {
		ContentValues values = new ContentValues();
		values.put("nStatus",1);
		
		database.beginTransaction();
		int updatedRows = database.update("tLogos", values, "nLevelId = "+levelId,null);
		Utils.log(TAG, "Updated rows Count" + updatedRows);
		database.setTransactionSuccessful();
		database.endTransaction();
		
	}

	/**
	 * Builds the level list from three cursors, all ordered by nSortOrder, that are walked in step
	 * to set lock state, totals and unlock offsets.
	 */
	public ArrayList<Level> getlevels() {
		Cursor levelCursor;
		String rawquery1 = "select iLevelId,sLevelName,bStatus,nSortOrder from tLevel order by nSortOrder Asc;";
		levelCursor = database.rawQuery(rawquery1, null);
		
		Cursor cursorCountActive;
		// Gives the total logos per level. Only levels that have logos get a row, so the walk
		// below assumes every level has at least one logo.
		String rawquery2 = "select count(nStatus),nLevelId,nSortOrder from tLogos,tLevel where tLogos.nLevelId = tLevel.iLevelId group by nLevelId " +
				" order by nSortOrder Asc;";
		cursorCountActive = database.rawQuery(rawquery2, null);
		cursorCountActive.moveToFirst();
		
		
		Cursor cursorCountCompleted;
		// Gives the answered logos per level. Levels with nothing answered have no row, which is
		// why the walk below can step back.
		String rawquery3 = "select count(nStatus),nStatus,nLevelId,nSortOrder from tLogos,tLevel where tLogos.nLevelId = tLevel.iLevelId " + 
							" group by nLevelId ,nStatus  having nStatus = 1 order by nSortOrder Asc;";
		
		cursorCountCompleted = database.rawQuery(rawquery3,null);
		
		ArrayList<Level> levellist = new ArrayList<Level>();
		int totalSoFar = 0,answeredSoFar = 0;
		if(levelCursor.moveToFirst()) {
			do {
				Level lv = new Level();
				lv.setId(levelCursor.getInt(0));
				lv.setName(levelCursor.getString(1));
				lv.setLocked(levelCursor.getInt(2) == 0 ? true : false);
				lv.setnSortOrder(levelCursor.getInt(3));
				
				// totalSoFar accumulates the total logos of all levels so far.
				if(cursorCountActive.getInt(1) == lv.getId()) {
					totalSoFar = totalSoFar + cursorCountActive.getInt(0);
				}
				lv.setTotalLogos(cursorCountActive.getInt(0));
				
				
				// The cursor starts before the first row, so the first moveToNext lands on row 0.
				// If that row belongs to a later level, moveToPrevious puts it back so a later
				// level reads it.
				if(cursorCountCompleted.moveToNext()) {
					if(cursorCountCompleted.getInt(2) == lv.getId()) {
						answeredSoFar = answeredSoFar + cursorCountCompleted.getInt(0);
						lv.setAnsweredLogos(cursorCountCompleted.getInt(0));
					} else {
						cursorCountCompleted.moveToPrevious();
					}
				}
				// The offset is how many more answers bring the running answered count up to half
				// the running total, using integer division. Example: level A has 20 logos with 12
				// answered, giving 20/2 - 12 = -2. Level B follows with 20 logos and none
				// answered, giving 40/2 - 12 = 8.
				lv.setUnlockOffset(totalSoFar/2 - answeredSoFar);
				
				levellist.add(lv);
			}while(levelCursor.moveToNext() && cursorCountActive.moveToNext());
		}
		// The last level unlocks once every logo of the earlier levels is answered.
		Level lastlevel = levellist.get(levellist.size() - 1);
		// Requires at least one level. The formula equals the earlier levels' total minus their
		// answered count. With A at 20 total and 12 answered and B last at 20 and 0, it gives 40 -
		// 12 - 20 + 0 = 8.
		lastlevel.setUnlockOffset(totalSoFar - answeredSoFar - lastlevel.getTotalLogos() + lastlevel.getAnsweredLogos() );
		for (Level level : levellist) {
			// This unlock changes only the returned list; tLevel is not updated here. Levels with
			// id 6 or above also need a premium user or a paid game, yet their offset is zeroed
			// either way.
			if(level.isLocked() && level.getUnlockOffset() <= 0) {
				if(level.getId() < 6 || UserDetails.getInstance(mContext).IsPremiumUser() || Constants.isGamePaid)
					level.setLocked(false);
				
				level.setUnlockOffset(0);
				
			}
		}
		
		levelCursor.close();
		cursorCountActive.close();
		cursorCountCompleted.close();
		return levellist;
	}

	/**
	 * Columns are read by position: names start at column 3, status is at 15, and short trivia is
	 * at 16.
	 */
	public ArrayList<CategoryLogo> getAllLevelLogos(int iLevelId) {
		ArrayList<CategoryLogo> list = new ArrayList<CategoryLogo>();
		// Rows are ordered by nOrderId, whereas getCategoryLogos sorts by nSequenceId.
		Cursor cursor = database.query(TABLE_LOGOS, null, "nLevelId = "+iLevelId, null, null, null, "nOrderId");
		
		if (cursor.moveToFirst()) {
			do{
				int nCategoryLogoId = cursor.getInt(0);
				String catLogoName1 = cursor.getString(3).trim();
				String catLogoName2 = cursor.getString(4).trim();
				String logoFileName =  cursor.getString(5).trim();
				String mediaFileName =  cursor.getString(6).trim();
				String thumbNailFilName =  cursor.getString(7).trim();
				int nStatus = cursor.getInt(15);
				
				CategoryLogo catLogo = new CategoryLogo(nCategoryLogoId,catLogoName1,catLogoName2,logoFileName,mediaFileName,thumbNailFilName,nStatus);
				catLogo.setHint(cursor.getString(8));
				catLogo.setBitlyURL(cursor.getString(9));
				catLogo.setTrivia(cursor.getString(10));
				catLogo.setTriviaEmotionCode(cursor.getString(11));
				catLogo.setTriviaResponseCode(cursor.getString(12));
				catLogo.setTriviaHoldSeconds(cursor.getInt(13));
				// Column 14 holds the trivia lock, which getCategoryLogos does not read.
				catLogo.setTriviaLocked(cursor.getInt(14));
				catLogo.setShortTrivia(cursor.getString(16));
				list.add(catLogo);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return list;
	}
		
		public void resetProgress() {
			// Mark every logo unanswered and lock every level except the first one.
			ContentValues values = new ContentValues();
			values.put("nStatus",0);
			database.update("tLogos", values, null, null);
			
			values.clear();
			values.put("bStatus",0);
			// Level 1 is excluded from this update, so its bStatus stays as it was rather than
			// being set to 1.
			database.update(TABEL_LEVEL, values, "iLevelId NOT IN (1)", null);
		
		}
		
		/**
		 * Picks one tInsult row using SQLite's random() ordering. Returns null when the table is
		 * empty.
		 */
		public InsultModel getRandomInsult() {
			InsultModel randomInsult = null;
			String rawquery = "select iInsultId,sInsult, sEmotionCode from tInsult order by random() limit 1";
			Cursor cursor = database.rawQuery(rawquery, null);
			if(cursor.moveToFirst()) {
				randomInsult = new InsultModel(cursor.getInt(0),cursor.getString(1),
							cursor.getString(2));
			}
			cursor.close();
			return 	randomInsult;
		}
		
		/**
		 * Makes the same random pick from tHelpTaunts and returns null when the table is empty.
		 */
		public HelpTauntModel getRandomHelpTaunt() {
			HelpTauntModel helpTaunt = null;
			String rawQuery = "select iTauntId, sTaunt, sEmotionCode from tHelpTaunts order by random() limit 1";
			Cursor cursor = database.rawQuery(rawQuery, null);
			if(cursor.moveToFirst()) {
				helpTaunt = new HelpTauntModel(cursor.getInt(0),cursor.getString(1),
						cursor.getString(2));
			}
			return 	helpTaunt;
		}
		
		public ConversationModel getConversation(CategoryLogo model) {
			Random   ran = new Random();
			// Yields a request id from 1 to 17. For example, nextInt gives 345, 345 % 17 = 5, and
			// adding 1 gives request id 6.
			int randomInt = ran.nextInt(1000)%17 + 1;
			ConversationModel conversationModel = null; 
			// The two tables are joined without a linking condition, so each response row with the
			// logo's code is paired with request iReqId, and only the first row is used. The
			// result is null when nothing matches, for example when the logo's response code has
			// no response row.
			String rawQuery = "select sRequest,sEmotionCode , sNinjaSpeech,sNinjaEmotionCode,sSenseiSpeech,sSenseiEmotionCode " +
					"from tTriviaRequest,tTriviaResponse  "+
					"where iReqId = "+randomInt+"  " +
							"AND "+"sResponseCode = '"+model.getTriviaResponseCode()+"';";
			
			Cursor cursor = database.rawQuery(rawQuery, null);
			if(cursor.moveToFirst()) {
				conversationModel = new ConversationModel();
				// Column mapping: 0 and 1 are the request text and emotion, 2 and 3 the ninja
				// reply, and 4 and 5 the sensei reply.
				conversationModel.setNinjaRequestAvatar(cursor.getString(1));
				conversationModel.setNinjaRequestDialog(cursor.getString(0));
				conversationModel.setNinjaResponseAvatar(cursor.getString(3));
				conversationModel.setNinjaResponseDialog(cursor.getString(2));
				conversationModel.setSenseiResponseDialog(cursor.getString(4));
				conversationModel.setSenseiResponseAvatar(cursor.getString(5));
				Utils.log(TAG, "MODEL  :: " + conversationModel.toString());
			} else {
				Utils.log(TAG, "MODEL  :: " + rawQuery);
			}
			cursor.close();
			return conversationModel;
		}
		
		/**
		 * Counts answered logos over all levels. COUNT always gives one row, so the unchecked read
		 * lands on it.
		 */
		public int getTotalLogosAnswered() {
			String rawQuery = "select count(nStatus) from tLogos  where nStatus = 1 ;";
			Cursor cursor = database.rawQuery(rawQuery,null);
			cursor.moveToFirst();
			int nTotalCount = cursor.getInt(0);
			cursor.close();
			return nTotalCount;
			
		}
		
		
		public int getCompletedLevels() {
			// query tLogos to get number of levels completed.
			int  nCount = 0;
			// Counts the levels whose logos all have nStatus = 1 and no null sQuestionImage.
			String rawQuery = "select count(nStatus),nLevelId from tLogos group by nLevelId  having min(nStatus) = 1 AND count(sQuestionImage) = count(nStatus);";
			Cursor cursor = database.rawQuery(rawQuery,null);
			// Counts the returned rows instead of reading a value, since each row is one completed
			// level. A level with no logos never appears.
			if(cursor.moveToFirst()) {
				
				do {
					nCount++;
				}while(cursor.moveToNext());
			}
			cursor.close();
			return nCount;
		}
		
		/**
		 * Takes the highest nSortOrder among unlocked levels and returns the name of the level at
		 * that order plus one; unlocked up to 3 gives the level with order 4. Returns null when no
		 * level has that order, such as when the last level is unlocked. This relies on sort
		 * orders being consecutive.
		 */
		public String getNextLevelToUnlock() {
			String sLevel= null;;
			String rawQuery = "select tLevel.sLevelName from tLevel where nSortOrder = (select nSortOrder from tLevel where bStatus = 1 " +
					" Order by nSortOrder Desc limit 1 ) +1;";
			Cursor cursor = database.rawQuery(rawQuery,null);
			if(cursor.moveToFirst())
				sLevel = cursor.getString(0);
			return sLevel;
					
		}
		
		/**
		 * Returns the name of the unlocked level with the highest nSortOrder, or null when no
		 * level is unlocked.
		 */
		public String getCurrentLevel() {
			String sLevel= null;;
			String rawQuery = "select tLevel.sLevelName from tLevel where nSortOrder = (select nSortOrder from tLevel where bStatus = 1 " +
					" Order by nSortOrder Desc limit 1 );";
			Cursor cursor = database.rawQuery(rawQuery,null);
			if(cursor.moveToFirst())
				sLevel = cursor.getString(0);
			return sLevel;
		}
		
		/**
		 * Counts unanswered logos in the same current level and returns the count as text. With no
		 * unlocked level the subquery is NULL, nothing matches, and the result is "0".
		 */
		public String getLogosRemaining() {
			String logosRemaining = null;
			String rawQuery = "select count( tLogos.iLogoId) from tLogos where nStatus = 0 and nLevelId = " +
					"(select tLevel.iLevelId from tLevel where bStatus = 1 " +
					" Order by nSortOrder Desc limit 1);";
			Cursor cursor = database.rawQuery(rawQuery,null);
			if(cursor.moveToFirst()) {
				Utils.log(TAG, "getLogosRemaining"+cursor.getString(0));
				logosRemaining = cursor.getString(0);
			}
			return logosRemaining;
			
		}
		
		/**
		 * Answered counterpart of getLogosRemaining, with the same "0" result when no level is
		 * unlocked.
		 */
		public String getLogosDone() {
			String logosDone = null;
			String rawQuery = "select count( tLogos.iLogoId) from tLogos where nStatus = 1 and nLevelId = " +
					"(select tLevel.iLevelId from tLevel where bStatus = 1 " +
					" Order by nSortOrder Desc limit 1);";
			Cursor cursor = database.rawQuery(rawQuery,null);
			if(cursor.moveToFirst()) {
				Utils.log(TAG, "getLogosDone"+cursor.getString(0));
				logosDone = cursor.getString(0);
			}
			return logosDone;
			
		}
		
		/**
		 * An id of -1 asks for the next logo to play, chosen by getNextLogoId. Columns are read by
		 * position: 0 id, 3 to 7 trimmed names and files, 8 hint, 9 URL, 10 to 13 trivia, 14
		 * trivia lock, 15 status and 16 short trivia. Returns null when the id has no row.
		 */
		public CategoryLogo getCurrentAnswer(int iLogoId) {
			CategoryLogo currentLogo = null;
			if(iLogoId == -1)
				iLogoId = getNextLogoId();
			String rawQuery = "select * from tLogos where iLogoId =" + iLogoId + " ;";
			Cursor cursor = database.rawQuery(rawQuery,null);
			if(cursor.moveToFirst()) {
				Utils.log(TAG, "getCurrentAnswer"+cursor.getString(0));
				
				currentLogo = new CategoryLogo(cursor.getInt(0),cursor.getString(3).trim(), 
						cursor.getString(4).trim(),
						cursor.getString(5).trim(), cursor.getString(6).trim(),
						cursor.getString(7).trim(),cursor.getInt(15));
				
				currentLogo.setHint(cursor.getString(8));
				currentLogo.setBitlyURL(cursor.getString(9));
				currentLogo.setTrivia(cursor.getString(10));
				currentLogo.setTriviaEmotionCode(cursor.getString(11));
				currentLogo.setTriviaResponseCode(cursor.getString(12));
				currentLogo.setTriviaHoldSeconds(cursor.getInt(13));
				currentLogo.setTriviaLocked(cursor.getInt(14));
				currentLogo.setShortTrivia(cursor.getString(16));
			}
			cursor.close();
			return currentLogo;
		}
		
		/**
		 * Loads the same row with the same column mapping as getCurrentAnswer; only the log
		 * message differs.
		 */
		public CategoryLogo getPlotHint(int iLogoId) {
			CategoryLogo currentLogo = null;
			if(iLogoId == -1 )
				iLogoId = getNextLogoId();
			String rawQuery = "select * from tLogos where iLogoId =" + iLogoId + " ;";
			Cursor cursor = database.rawQuery(rawQuery,null);
			if(cursor.moveToFirst()) {
				Utils.log(TAG, "getPlotHint"+cursor.getString(0));
				currentLogo = new CategoryLogo(cursor.getInt(0),cursor.getString(3).trim(), 
						cursor.getString(4).trim(),
						cursor.getString(5).trim(), cursor.getString(6).trim(),
						cursor.getString(7).trim(),cursor.getInt(15));
				
				currentLogo.setHint(cursor.getString(8));
				currentLogo.setBitlyURL(cursor.getString(9));
				currentLogo.setTrivia(cursor.getString(10));
				currentLogo.setTriviaEmotionCode(cursor.getString(11));
				currentLogo.setTriviaResponseCode(cursor.getString(12));
				currentLogo.setTriviaHoldSeconds(cursor.getInt(13));
				currentLogo.setTriviaLocked(cursor.getInt(14));
				currentLogo.setShortTrivia(cursor.getString(16));
			}
			cursor.close();
			return currentLogo;
		}
		
		private int getNextLogoId() {
			// First unanswered logo of the lowest unlocked level, or 1 if there is none.
			String rawQuery = "select tLogos.iLogoId ,tLevel.iLevelId from tLogos,tLevel where tLogos.nStatus = 0 And " +
					"tLogos.nLevelId = tLevel.iLevelId And tLevel.bStatus = 1 order by tLevel.nSortOrder asc limit 1;";
			Cursor cursor = database.rawQuery(rawQuery,null);
			// Because of this fallback, callers passing -1 get logo 1 once every unlocked logo is
			// answered.
			int ilogoId = 1;
			if(cursor.moveToFirst()) {
				Utils.log(TAG, "getNextLogoId" + cursor.getString(0));
				ilogoId = cursor.getInt(0);
			}
			cursor.close();
			return ilogoId;
		}
		
		/**
		 * Orders lhs before rhs when its nSortOrder is smaller, and returns 0 in every other case.
		 */
		class LevelComparator implements Comparator<Level> {

			@Override
			public int compare(Level lhs, Level rhs) {
				if (rhs.getnSortOrder() > lhs.getnSortOrder())
					return -1;
				return 0;
			}
			
		}
		
}

/*
 * A mutable holder for quiz, hint, level and store statistics. It keeps them as strings, plus a
 * float duration and a purchase flag. Callers fill it through the setters and read it back through
 * the getters, and toString joins only the string fields that are set into one line. StatKeys
 * groups short key constants, but nothing in this class reads them.
 */
package com.solrirel.ninja.logoquiz;

public class FlurryStats {
	
	
	/**
	 * Duration is stored as given; no unit is fixed here, and toString leaves it out.
	 */
	private float duration;
	
	/**
	 * Interface fields are implicitly public static final, so these keys are compile-time
	 * constants readable as FlurryStats.StatKeys.X.
	 */
	public interface StatKeys{
		public static final String LOGO_NAME = "LN" ; // Logo Name
		public static final String HINT_REMAINING = "HR" ; // hint remaining count
		public static final String LOGO_ATTEMPTED_PARAM = "LG" ;
		public static final String OLD_HINT_COUNT = "OHC";
		
		public static final String NEW_HINT_COUNT = "NHC";
		public static final String TOTAl_ANSWERED_LOGOS =  "MC" ;
		public static final String LEVEL_NAME = "LV" ;
		public static final String LEVEL_PAGE_NUM = "LPN" ;
		public static final String STORE_SHOWN = "SC" ;
		public static final String PURCHASE_DONE = "PD" ;
		public static final String LEVELS_COMPLETED = "VC" ;
		public static final String PURCHASED_CANCELED =  "PC";
		
	}
	
	/**
	 * Every string field starts as null, and null means "not set": toString skips such fields, so
	 * a fresh instance prints as an empty string.
	 */
	private String logoName = null ;
	private String hintRemaining = null ;
	
	private String oldHintsCount = null ;
	private String newHintsCount = null ;
	
	private String totalAnsweredLogos = null ;
	
	private String levelName = null ;
	private String levelPageParam = null ;
	
	private String storeShownCount = null ;
	private String purchaseCancelledCount = null ;
	
	private String levelsCompletedCount = null ;
	
	private String attemptedLogo = null ;
	
	/**
	 * Defaults to false and is exposed only through isPurcahseDone as the text "1" or "0", never
	 * as a boolean.
	 */
	private boolean purchaseDone = false;
	
	
	/**
	 * Nothing is required at construction; each value is optional and set later through its
	 * setter.
	 */
	public FlurryStats(){
		
	}
	
	public String getLogoName() {
		return logoName;
	}
	public void setLogoName(String logoName) {
		this.logoName = logoName;
	}
	public String getHintRemaining() {
		return hintRemaining;
	}
	public void setHintRemaining(String hintRemaining) {
		this.hintRemaining = hintRemaining;
	}


	public String getOldHintsCount() {
		return oldHintsCount;
	}


	public void setOldHintsCount(String oldHintsCount) {
		this.oldHintsCount = oldHintsCount;
	}


	public String getNewHintsCount() {
		return newHintsCount;
	}


	public void setNewHintsCount(String newHintsCount) {
		this.newHintsCount = newHintsCount;
	}


	public String getTotalAnsweredLogos() {
		return totalAnsweredLogos;
	}


	public void setTotalAnsweredLogos(String totalAnsweredLogos) {
		this.totalAnsweredLogos = totalAnsweredLogos;
	}


	public String getLevelName() {
		return levelName;
	}


	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}


	public String getLevelPageParam() {
		return levelPageParam;
	}


	public void setLevelPageParam(String levelPageParam) {
		this.levelPageParam = levelPageParam;
	}


	public String getStoreShownCount() {
		return storeShownCount;
	}


	public void setStoreShownCount(String storeShownCount) {
		this.storeShownCount = storeShownCount;
	}


	public String getPurchaseCancelledCount() {
		return purchaseCancelledCount;
	}


	public void setPurchaseCancelledCount(String purchaseCancelledCount) {
		this.purchaseCancelledCount = purchaseCancelledCount;
	}


	public String getLevelsCompletedCount() {
		return levelsCompletedCount;
	}


	public void setLevelsCompletedCount(String levelsCompletedCount) {
		this.levelsCompletedCount = levelsCompletedCount;
	}

	/**
	 * Fields are appended in a fixed order, each label followed directly by its value with nothing
	 * in between. For example, with hintRemaining "3" and logoName "Star" and everything else
	 * null, the result is "Hints Remaining:3LOGO NAME:Star".
	 */
	@Override
	public String toString() {
		
		StringBuffer buff = new StringBuffer();
		if(hintRemaining != null){
			buff.append("Hints Remaining:"+hintRemaining);
		}
		
		if(logoName != null){
			buff.append("LOGO NAME:"+logoName);
		}
		if(oldHintsCount != null){
			buff.append("Old hint count :"+oldHintsCount);
		}
		
		if(newHintsCount != null){
			buff.append("new hint count :"+newHintsCount);
		}
		
		if(totalAnsweredLogos != null){
			buff.append("Total movies answered:"+totalAnsweredLogos);
		}
		
		if(levelName != null){
			buff.append("Level :"+levelName);
		}

		if(levelPageParam != null){
			buff.append("Level Page Complete Param:"+levelPageParam);
		}
		
		if(storeShownCount != null){
			buff.append("STORE shown count"+ storeShownCount);
		}
		
		if(levelsCompletedCount != null){
			buff.append("levels completed count:"+ levelsCompletedCount);
		}
		
		if(purchaseCancelledCount != null){
			buff.append("Purchase cancelled count:"+ purchaseCancelledCount);
		}
		
		// attemptedLogo is printed last; duration and purchaseDone never appear in this text.
		if(attemptedLogo != null){
			buff.append("Attempted Answer:"+ attemptedLogo);
		}
		
		return buff.toString();
	}

	public String getAttemptedLogo() {
		return attemptedLogo;
	}


	public void setAttemptedLogo(String attemptedLogo) {
		this.attemptedLogo = attemptedLogo;
	}

	public void setDuration(float duration){
		this.duration = duration ;
	}
	
	public float getDuration() {
		return duration;
	}
	
	/**
	 * The setter takes a boolean, while the matching reader isPurcahseDone returns a string, so
	 * the two are not a get/set pair of one type.
	 */
	public void setIsPurchaseDone(boolean isPurcahseDone){
		this.purchaseDone = isPurcahseDone ;
	}
	
	/**
	 * Maps true to "1" and false to "0", so a value that was never set reads as "0".
	 */
	public String isPurcahseDone(){
		return purchaseDone?"1":"0";
	}
	
}

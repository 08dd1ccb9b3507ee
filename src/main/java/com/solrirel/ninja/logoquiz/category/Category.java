package com.solrirel.ninja.logoquiz.category;

import java.io.Serializable;

/**
 * One quiz category and the player's progress in it. It is Serializable so it can be passed in an
 * Intent.
 */
public class Category implements Serializable {

    private String categoryName = null;
    private int categoryId = 0;
    private int totalLogos = 0;
    private int categoryIconResourceId = 0;
    private boolean isUnlocked = false;
    private int answeredLogos = 0;
    private int sequenceId = 0;
    private int darkIconResourceId=0;
    
    /**
     * Answered count, sequence and unlock state start at their defaults and are set afterwards.
     */
    public Category(int categoryId,int toatalLogos, String categoryname,int categoryIconResourceId,int darkIconId) {
        
	    this.categoryId = categoryId;
	    this.totalLogos = toatalLogos;
	    this.categoryName = categoryname;
	    this.categoryIconResourceId = categoryIconResourceId;
	    this.darkIconResourceId = darkIconId;
    }
    
    /**
     * @return the categoryId
     */
    public int getCategoryId() {
    	return categoryId;
    }

    /**
     * @return the toatalLogos
     */
    public int getToatalLogos() {
    	return totalLogos;
    }

    /**
     * @return the categoryname
     */
    public String getCategoryname() {
    	return categoryName;
    }

	/**
	 * @return the categoryIconResourceId
	 */
	public int getCategoryIconResourceId() {
		return categoryIconResourceId;
	}

	/**
	 * @return the answeredLogos
	 */
	public int getAnsweredLogos() {
		return answeredLogos;
	}

	/**
	 * @param answeredLogos the answeredLogos to set
	 */
	public void setAnsweredLogos(int answeredLogos) {
		this.answeredLogos = answeredLogos;
	}

	/**
	 * @return the isUnlocked
	 */
	public boolean isUnlocked() {
		return isUnlocked;
	}

	/**
	 * Marks the category as unlocked.
	 */
	public void setUnlocked() {
		this.isUnlocked = true;
	}

	/**
	 * @return the sequenceId
	 */
	public int getSequenceId() {
		return sequenceId;
	}

	/**
	 * @param sequenceId the sequenceId to set
	 */
	public void setSequenceId(int sequenceId) {
		this.sequenceId = sequenceId;
	}

	/**
	 * @return the darkIconResourceId
	 */
	public int getDarkIconResourceId() {
		return darkIconResourceId;
	}

	/**
	 * @param darkIconResourceId the darkIconResourceId to set
	 */
	public void setDarkIconResourceId(int darkIconResourceId) {
		this.darkIconResourceId = darkIconResourceId;
	}
}

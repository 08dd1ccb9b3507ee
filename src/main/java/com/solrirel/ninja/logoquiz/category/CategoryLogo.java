/*
 * Holds one logo's quiz data: the image source ids for the question and answer images, three
 * answer strings, a status, a hint, and trivia texts with their emotion code, response code and
 * hold time. The constructor fills the identity, images, answers and status. Everything else is
 * filled afterwards through setters and stays null or 0 until then. Instances are Serializable, so
 * a whole logo can be written out and read back.
 */
package com.solrirel.ninja.logoquiz.category;

import java.io.Serializable;

/**
 * Model for individual logos.
 *
 */
public class CategoryLogo implements Serializable{
	
	/**
	 * Fixed so that serialized instances stay readable after changes to the class, as long as the
	 * fields remain compatible.
	 */
	private static final long serialVersionUID = 8146642606048810670L;
	
	private int logoId;
	private String logoImageSourceId;
	private int status;
	/**
	 * The answer image id and the three answer strings are set only by the constructor and have no
	 * setters, like logoId and logoImageSourceId.
	 */
	private String sLogoAnswerImageSourceId = null;
	private String sAnswer1 = null;
	private String sAnswer2 = null;
	private String sAnswer3 = null;
	private String hint;
	/**
	 * nLocked and nStatus are separate from status and isLocked further down; each has its own
	 * accessors, so writing one never changes the other.
	 */
	private int nLocked;
	private int nStatus;
	private String bitlyURL = null;
	private String trivia = null;
	private String triviaEmotionCode = null;
	private String triviaResponseCode = null;
	private int triviaHoldSeconds;
	private String shortTrivia = null;
	private int isLocked = 0;
	
	public CategoryLogo(int logoId,String logoImageSourceId,String sLogoAnswerImageSourceId,String sAnswer1,String sAnswer2,String sAnswer3,int status){
		this.logoId = logoId;
		this.logoImageSourceId = logoImageSourceId;
		this.sLogoAnswerImageSourceId = sLogoAnswerImageSourceId;
		this.sAnswer1 = sAnswer1;
		this.sAnswer2 = sAnswer2;
		this.sAnswer3 = sAnswer3;
		this.status = status;
	}
	
	public String getBitlyURL() {
		return bitlyURL;
	}

	public void setBitlyURL(String bitlyURL) {
		this.bitlyURL = bitlyURL;
	}
	
	public String getTrivia() {
		return trivia;
	}

	public void setTrivia(String trivia) {
		this.trivia = trivia;
	}

	public String getTriviaEmotionCode() {
		return triviaEmotionCode;
	}

	public void setTriviaEmotionCode(String triviaEmotionCode) {
		this.triviaEmotionCode = triviaEmotionCode;
	}

	public String getTriviaResponseCode() {
		return triviaResponseCode;
	}

	public void setTriviaResponseCode(String triviaResponseCode) {
		this.triviaResponseCode = triviaResponseCode;
	}

	public int getTriviaHoldSeconds() {
		return triviaHoldSeconds;
	}

	public void setTriviaHoldSeconds(int triviaHoldSeconds) {
		this.triviaHoldSeconds = triviaHoldSeconds;
	}

	public int getnLocked() {
		return nLocked;
	}

	public void setnLocked(int nLocked) {
		this.nLocked = nLocked;
	}

	public int getnStatus() {
		return nStatus;
	}

	public void setnStatus(int nStatus) {
		this.nStatus = nStatus;
	}
	
	public void setStatus(int status){
		this.status = status;
	}
	
	public void setHint(String hint){
		this.hint = hint;
	}
	
	public int getLogoId() {
		return logoId;
	}

	public String getLogoImageSourceId() {
		return logoImageSourceId;
	}

	public int getStatus() {
		return status;
	}

	public String getsLogoAnswerImageSourceId() {
		return sLogoAnswerImageSourceId;
	}

	public String getsAnswer1() {
		return sAnswer1;
	}

	public String getsAnswer2() {
		return sAnswer2;
	}

	public String getsAnswer3() {
		return sAnswer3;
	}
	
	/**
	 * This no-argument overload always sets status to 1, whatever it held before, while
	 * setStatus(int) stores any value it is given.
	 */
	public void setStatus(){
		this.status = 1;
	}
	
	public String getHint(){
		return hint;
	}

	/**
	 * Writes isLocked, which is read back through getIsLocked; nLocked is left untouched.
	 */
	public void setTriviaLocked(int triviaLocked) {
		isLocked = triviaLocked;
	}

	public int getIsLocked(){
		return isLocked;
	}
	
	public String getShortTrivia() {
		return shortTrivia;
	}

	public void setShortTrivia(String shortTrivia) {
		this.shortTrivia = shortTrivia;
	}
}

/*
 * Holds one insult: its id, its text and an emotion code string, all set by the constructor and
 * replaceable through setters. The id field and its accessors are spelled insulltId, and callers
 * must use that spelling.
 */
package com.solrirel.ninja.logoquiz.category;

/**
 * Model for insult feature.
 */
public class InsultModel {
	
	private int insulltId;
	private String insult;
	private String emotionCode;
	
	public InsultModel(int insulltId, String insult, String emotionCode) {
		this.insulltId = insulltId;
		this.insult = insult;
		this.emotionCode = emotionCode;
	}
	
	public int getInsulltId() {
		return insulltId;
	}
	
	public void setInsulltId(int insulltId) {
		this.insulltId = insulltId;
	}
	
	public String getInsult() {
		return insult;
	}
	
	public void setInsult(String insult) {
		this.insult = insult;
	}
	
	public String getEmotionCode() {
		return emotionCode;
	}
	
	public void setEmotionCode(String emotionCode) {
		this.emotionCode = emotionCode;
	}

}

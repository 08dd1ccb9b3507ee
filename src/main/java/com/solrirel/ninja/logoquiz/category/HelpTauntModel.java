/*
 * Holds one taunt: its numeric id, the taunt text and an emotion code string. The constructor sets
 * all three, and each has a plain getter and setter, so any value can be replaced after creation.
 */
package com.solrirel.ninja.logoquiz.category;

/**
 * Model for taunts.
 *
 */
public class HelpTauntModel {

	private int tauntId;
	private String taunt;
	private String emotionCode;
	
	public HelpTauntModel(int tauntId, String taunt, String emotionCode) {
		this.tauntId = tauntId;
		this.taunt = taunt;
		this.emotionCode = emotionCode;
	}
	
	public int getTauntId() {
		return tauntId;
	}
	
	public void setTauntId(int tauntId) {
		this.tauntId = tauntId;
	}
	
	public String getTaunt() {
		return taunt;
	}
	
	public void setTaunt(String taunt) {
		this.taunt = taunt;
	}
	
	public String getEmotionCode() {
		return emotionCode;
	}
	
	public void setEmotionCode(String emotionCode) {
		this.emotionCode = emotionCode;
	}
}

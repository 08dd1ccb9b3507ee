/*
 * Carries the avatars and text for three turns of an information-panel conversation: a ninja
 * request, a ninja response and a sensei response. Each turn is an avatar string paired with a
 * dialog string. All six fields start null and are filled independently through setters, so a
 * model may be only partly filled.
 */
package com.solrirel.ninja.logoquiz.category;

/**
 * Model for the conversation in the information panel.
 *
 */
public class ConversationModel {
	
	private String ninjaRequestAvatar;
	private String ninjaRequestDialog;
	private String ninjaResponseAvatar;
	private String ninjaResponseDialog;
	private String senseiResponseAvatar;
	private String senseiResponseDialog;
	
	public String getNinjaRequestAvatar() {
		return ninjaRequestAvatar;
	}
	public void setNinjaRequestAvatar(String ninjaRequestAvatar) {
		this.ninjaRequestAvatar = ninjaRequestAvatar;
	}
	public String getNinjaRequestDialog() {
		return ninjaRequestDialog;
	}
	public void setNinjaRequestDialog(String ninjaRequestDialog) {
		this.ninjaRequestDialog = ninjaRequestDialog;
	}
	public String getNinjaResponseAvatar() {
		return ninjaResponseAvatar;
	}
	public void setNinjaResponseAvatar(String ninjaResponseAvatar) {
		this.ninjaResponseAvatar = ninjaResponseAvatar;
	}
	public String getNinjaResponseDialog() {
		return ninjaResponseDialog;
	}
	public void setNinjaResponseDialog(String ninjaResponseDialog) {
		this.ninjaResponseDialog = ninjaResponseDialog;
	}
	public String getSenseiResponseAvatar() {
		return senseiResponseAvatar;
	}
	public void setSenseiResponseAvatar(String senseiResponseAvatar) {
		this.senseiResponseAvatar = senseiResponseAvatar;
	}
	public String getSenseiResponseDialog() {
		return senseiResponseDialog;
	}
	public void setSenseiResponseDialog(String senseiResponseDialog) {
		this.senseiResponseDialog = senseiResponseDialog;
	}
	
	/**
	 * Joins all six fields with their names for logging; fields never set appear as the text null.
	 */
	@Override
	public String toString() {
		return " ninjaRequestAvatar " + ninjaRequestAvatar + " ninjaRequestDialog"
				+ ninjaRequestDialog + "  ninjaResponseAvatar  "
				+ ninjaResponseAvatar + " ninjaResponseDialog "
				+ ninjaResponseDialog + "senseiResponseAvatar "
				+ senseiResponseAvatar + "  senseiResponseDialog"
				+ senseiResponseDialog;
	}
}

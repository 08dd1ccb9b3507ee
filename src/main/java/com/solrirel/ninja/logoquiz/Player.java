/*
 * Single shared record of the player's name, streak, highest streak, hint counts and device id.
 * LogoQuizUtil.getPlayer builds it through getPlayerInstance from saved preferences, and setPlayer
 * writes its getters back. categoryStreak is not among the saved values and restarts at 0 with the
 * process.
 */
package com.solrirel.ninja.logoquiz;

public class Player {
	private String sUserName;
	private Integer nStreak;
	private Integer nHighest;
	private Integer nHints;
	private String sDeviceId;
	private Integer categoryhints;
	private int categoryStreak = 0;

	private Player(String sUserName, Integer nStreak, Integer nHighest,
			Integer nHints, String sDeviceId, Integer categoryHints) {
		setsUserName(sUserName);
		setnStreak(nStreak);
		setnHighest(nHighest);
		setnHints(nHints);
		setsDeviceId(sDeviceId);
		setCategoryHints(categoryHints);
	}

	/**
	 * Set on the first getPlayerInstance call and never reset here, so the arguments to later
	 * calls are ignored.
	 */
	private static Player _instance = null;

	public static Player getPlayerInstance(String sUserName, Integer nStreak,
			Integer nHighest, Integer nHints, String sDeviceId,
			Integer categoryHints) {
		if (_instance == null) {
			_instance = new Player(sUserName, nStreak, nHighest, nHints,
					sDeviceId, categoryHints);
		}
		return _instance;
	}

	public String getsUserName() {
		return sUserName;
	}

	public void setsUserName(String sUserName) {
		this.sUserName = sUserName;
	}

	public Integer getnStreak() {
		return nStreak;
	}

	public void setnStreak(Integer nStreak) {
		this.nStreak = nStreak;
	}

	/**
	 * Reading raises nHighest to the current streak: a streak of 8 with highest 6 returns 8 and
	 * keeps it. Resetting the streak never lowers it.
	 */
	public Integer getnHighest() {
		if (nStreak >= nHighest)
			nHighest = nStreak;
		return nHighest;
	}

	public void setnHighest(Integer nHighest) {
		this.nHighest = nHighest;
	}

	public Integer getnHints() {
		return nHints;
	}

	public void setnHints(Integer nHints) {
		this.nHints = nHints;
	}

	public String getsDeviceId() {
		return sDeviceId;
	}

	public void setsDeviceId(String sDeviceId) {
		this.sDeviceId = sDeviceId;
	}

	public void incrementStreak() {
		this.nStreak = this.nStreak + 1;
	}

	public void streakToZero() {
		this.nStreak = 0;
	}

	public void incrementHint() {
		this.nHints = this.nHints + 1;
	}

	/**
	 * A positive count is subtracted with no floor, so 2 hints minus 3 gives -1; a zero or
	 * negative count sets hints to 0.
	 */
	public void decrementHint(Integer hintCount) {
		if (hintCount > 0) {
			this.nHints = this.nHints - hintCount;
		} else {
			this.nHints = 0;
		}
	}

	public void setCategoryHints(Integer categoryHints) {
		this.categoryhints = categoryHints;

	}

	public Integer getCategoryHints() {
		return this.categoryhints;
	}

	public void decrementCategoryHints() {
		this.categoryhints = this.categoryhints - 1;
	}

	public void decrementCategoryHints(int count) {
		this.categoryhints = this.categoryhints - count;

	}

	/**
	 * Every third call adds one category hint, resets the counter and returns true; calls 1 and 2
	 * return false, call 3 returns true.
	 */
	public boolean incrementCategoryHints() {
		boolean incremented = false;
		categoryStreak++;
		if (categoryStreak % 3 == 0) {
			setCategoryHints(this.categoryhints + 1);
			categoryStreak = 0;
			incremented = true;
		}
		return incremented;

	}

	@Override
	public String toString() {
		return sUserName + nStreak + nHighest + nHints + sDeviceId;
	}

}

/*
 * Describes one level: its id, name, sort order, lock state with an unlock offset, and how many of
 * its logos exist and how many have been answered. Every value is set through setters after
 * construction, and the class is Serializable.
 */
package com.solrirel.ninja.logoquiz.category;

import java.io.Serializable;

/**
 * Model for a level and its logo progress.
 *
 */
public class Level implements Serializable{


	private Integer id;
	/**
	 * A new level starts locked with an unlock offset of 0; id stays null until setId is called.
	 */
	private boolean isLocked = true;
	private Integer unlockOffset = 0;
	private String name = null;
	private int nSortOrder;
	/**
	 * Plain counters. The setters accept any value, so keeping answeredLogos within totalLogos is
	 * left to the caller.
	 */
	private int totalLogos;
	private int answeredLogos;
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public boolean isLocked() {
		return isLocked;
	}
	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}
	public Integer getUnlockOffset() {
		return unlockOffset;
	}
	public void setUnlockOffset(Integer unlockOffset) {
		this.unlockOffset = unlockOffset;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getnSortOrder() {
		return nSortOrder;
	}
	public void setnSortOrder(int nSortOrder) {
		this.nSortOrder = nSortOrder;
	}
	public int getAnsweredLogos() {
		return answeredLogos;
	}
	public void setAnsweredLogos(int answeredLogos) {
		this.answeredLogos = answeredLogos;
	}
	public int getTotalLogos() {
		return totalLogos;
	}
	public void setTotalLogos(int totalLogos) {
		this.totalLogos = totalLogos;
	}

}

package com.mibevio.dungeons;

/**
 * Interface for Purchase Notifications
 * 
 */
public interface INotifyPurchase {
	/**
	 * Receives the item string of a completed purchase.
	 */
	void OnPurchaseComplete(String item);
}

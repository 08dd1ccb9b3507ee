/*
 * A single-method callback that receives a product name when a purchase completes.
 */
package com.solrirel.ninja.logoquiz;

public interface INotifyPurchase {
	public void OnPurchaseComplete(String productName);
}

/* Stand-in for the ad-net SDK's ad event callbacks. */
package com.solrirel.adnet;

public interface IAdListener {

	void adShown();

	void adClicked();

	void adCancelled();
}

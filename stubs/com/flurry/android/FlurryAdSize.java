/* Stand-in for the Flurry ads SDK's ad sizes: only the one the app asks for. */
package com.flurry.android;

public enum FlurryAdSize {
	FULLSCREEN
}

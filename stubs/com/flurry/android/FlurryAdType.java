/* Stand-in for the Flurry ads SDK's ad types: the app only receives it as a parameter and reads no
 * value, so it has none. */
package com.flurry.android;

public enum FlurryAdType {
}

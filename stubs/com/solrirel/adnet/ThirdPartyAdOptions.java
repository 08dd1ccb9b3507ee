/* Stand-in for the ad-net SDK's third-party network entry (name and share), built by AdDNA. */
package com.solrirel.adnet;

public class ThirdPartyAdOptions {

	private final String name;
	private final float frequency;

	ThirdPartyAdOptions(String name, float frequency) {
		this.name = name;
		this.frequency = frequency;
	}

	public String getName() {
		return name;
	}

	public float getFrequency() {
		return frequency;
	}
}

/* Stand-in for the ad-net SDK's house-ad description, built by AdDNA from the configuration. */
package com.solrirel.adnet;

import java.io.Serializable;

public class AdOptions implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String adId;
	private final String appId;
	private final float weight;
	private final String resourceUrl;
	private final String linkToOpen;

	AdOptions(String adId, String appId, float weight, String resourceUrl, String linkToOpen) {
		this.adId = adId;
		this.appId = appId;
		this.weight = weight;
		this.resourceUrl = resourceUrl;
		this.linkToOpen = linkToOpen;
	}

	public String getAdId() {
		return adId;
	}

	public String getAppId() {
		return appId;
	}

	public float getWieghtage() {
		return weight;
	}

	public String getResourceUrl() {
		return resourceUrl;
	}

	public String getLinkToOpen() {
		return linkToOpen;
	}
}

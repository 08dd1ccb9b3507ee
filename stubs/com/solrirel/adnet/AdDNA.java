/* Stand-in for the ad-net SDK's ad configuration ("DNA"). getInstance() is null until SetDNA has
 * parsed one. SetDNA reads this JSON layout (every part optional; missing parts give 0 / empty lists):
 * {
 *   "banner":       {"house_frequency": 0.25,
 *                    "house_ads": [{"id": "a1", "app": "x", "weight": 1.0,
 *                                   "image": "http://host/a.png", "link": "http://host/"}],
 *                    "ta_frequency": 1.0,
 *                    "ta": [{"name": "heyzap", "frequency": 1.0}]},
 *   "interstitial": {...same keys...},
 *   "stamp":        {...same keys...},
 *   "fullscreen":   {...same keys...}
 * } */
package com.solrirel.adnet;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AdDNA {

	private static volatile AdDNA instance;

	private final Part banner;
	private final Part interstitial;
	private final Part stamp;
	private final Part fullscreen;

	private AdDNA(JSONObject dna) {
		banner = new Part(dna.optJSONObject("banner"));
		interstitial = new Part(dna.optJSONObject("interstitial"));
		stamp = new Part(dna.optJSONObject("stamp"));
		fullscreen = new Part(dna.optJSONObject("fullscreen"));
	}

	public static AdDNA getInstance() {
		return instance;
	}

	public static void SetDNA(Context context, JSONObject dna) {
		instance = new AdDNA(dna == null ? new JSONObject() : dna);
	}

	public float getHouseAdFrequency_Banner() {
		return banner.houseFrequency;
	}

	public float getHouseAdFrequency_Interstitial() {
		return interstitial.houseFrequency;
	}

	public float getHouseAdFrequency_Stamp() {
		return stamp.houseFrequency;
	}

	public float getHouseAdFrequency_Fullscreen() {
		return fullscreen.houseFrequency;
	}

	public List<AdOptions> getHouseAdList_Banner() {
		return banner.houseAds;
	}

	public List<AdOptions> getHouseAdList_Interstitial() {
		return interstitial.houseAds;
	}

	public List<AdOptions> getHouseAdList_Stamp() {
		return stamp.houseAds;
	}

	public List<AdOptions> getHouseAdList_Fullscreen() {
		return fullscreen.houseAds;
	}

	public float getTaFrequency_Banner() {
		return banner.taFrequency;
	}

	public float getTaFrequency_Interstitial() {
		return interstitial.taFrequency;
	}

	public float getTaFrequency_Stamp() {
		return stamp.taFrequency;
	}

	public float getTaFrequency_Fullscreen() {
		return fullscreen.taFrequency;
	}

	public List<ThirdPartyAdOptions> getTaList_Banner() {
		return banner.thirdParty;
	}

	public List<ThirdPartyAdOptions> getTaList_Interstitial() {
		return interstitial.thirdParty;
	}

	public List<ThirdPartyAdOptions> getTaLIst_Stamp() {
		return stamp.thirdParty;
	}

	public List<ThirdPartyAdOptions> getTaList_Fullscreen() {
		return fullscreen.thirdParty;
	}

	@Override
	public String toString() {
		return "AdDNA{banner=" + banner + ", interstitial=" + interstitial + ", stamp=" + stamp
				+ ", fullscreen=" + fullscreen + "}";
	}

	/** One ad kind's settings. */
	private static final class Part {
		final float houseFrequency;
		final float taFrequency;
		final List<AdOptions> houseAds = new ArrayList<AdOptions>();
		final List<ThirdPartyAdOptions> thirdParty = new ArrayList<ThirdPartyAdOptions>();

		Part(JSONObject part) {
			if (part == null) {
				part = new JSONObject();
			}
			houseFrequency = (float) part.optDouble("house_frequency", 0);
			taFrequency = (float) part.optDouble("ta_frequency", 0);
			JSONArray ads = part.optJSONArray("house_ads");
			for (int i = 0; ads != null && i < ads.length(); i++) {
				JSONObject ad = ads.optJSONObject(i);
				if (ad != null) {
					houseAds.add(new AdOptions(ad.optString("id", null), ad.optString("app", null),
							(float) ad.optDouble("weight", 0), ad.optString("image", null),
							ad.optString("link", null)));
				}
			}
			JSONArray ta = part.optJSONArray("ta");
			for (int i = 0; ta != null && i < ta.length(); i++) {
				JSONObject net = ta.optJSONObject(i);
				if (net != null) {
					thirdParty.add(new ThirdPartyAdOptions(net.optString("name", null),
							(float) net.optDouble("frequency", 0)));
				}
			}
		}

		/** Frequencies and the number of entries in each list. */
		@Override
		public String toString() {
			return "{house_frequency=" + houseFrequency + ", house_ads=" + houseAds.size()
					+ ", ta_frequency=" + taFrequency + ", ta=" + thirdParty.size() + "}";
		}
	}
}

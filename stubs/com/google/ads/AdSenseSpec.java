/*
 * Stand-in for the ad service's request spec, which is not rebuilt here: it only holds what the
 * callers set, and nothing is fetched or shown from it.
 */
package com.google.ads;

public class AdSenseSpec {
	public enum ExpandDirection { TOP, BOTTOM }

	public enum AdType { TEXT_IMAGE }

	private final String mClientId;
	private String mCompanyName;
	private String mAppName;
	private String mChannel;
	private ExpandDirection mExpandDirection;
	private AdType mAdType;
	private boolean mAdTestEnabled;

	public AdSenseSpec(String clientId) {
		mClientId = clientId;
	}

	public AdSenseSpec setCompanyName(String companyName) {
		mCompanyName = companyName;
		return this;
	}

	public AdSenseSpec setAppName(String appName) {
		mAppName = appName;
		return this;
	}

	public AdSenseSpec setChannel(String channel) {
		mChannel = channel;
		return this;
	}

	public AdSenseSpec setExpandDirection(ExpandDirection expandDirection) {
		mExpandDirection = expandDirection;
		return this;
	}

	public AdSenseSpec setAdType(AdType adType) {
		mAdType = adType;
		return this;
	}

	public AdSenseSpec setAdTestEnabled(boolean adTestEnabled) {
		mAdTestEnabled = adTestEnabled;
		return this;
	}
}

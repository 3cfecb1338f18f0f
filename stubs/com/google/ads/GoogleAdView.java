/*
 * Stand-in for the ad service's view, which is not rebuilt here: an empty View that can sit in a
 * layout and accepts a spec. It makes no network call and shows no ad.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GoogleAdView extends View {
	private AdSenseSpec mSpec;

	public GoogleAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showAds(AdSenseSpec spec) {
		mSpec = spec;
	}
}

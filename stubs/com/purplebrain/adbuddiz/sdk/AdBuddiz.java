// Stand-in for the AdBuddiz ad SDK: ad services are not rebuilt here, so it caches and shows no ad.
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;

public class AdBuddiz {
	public static void setPublisherKey(String key) {
	}//setPublisherKey

	public static void cacheAds(Activity activity) {
	}//cacheAds

	public static void showAd(Activity activity) {
	}//showAd
}//AdBuddiz

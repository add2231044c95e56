// Stand-in for the AppLovin ad SDK's interstitial: ad services are not rebuilt here, so it shows no ad.
package com.applovin.adview;

import android.app.Activity;

public class AppLovinInterstitialAd {
	public static void show(Activity activity) {
	}//show
}//AppLovinInterstitialAd

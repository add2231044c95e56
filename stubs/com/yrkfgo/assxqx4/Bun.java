// Stand-in for the SmartWall ad SDK's client: ad services are not rebuilt here, so it shows no ad wall.
package com.yrkfgo.assxqx4;

import android.content.Context;

public class Bun {
	public Bun(Context context, Object listener, boolean caching) {
	}//Bun

	public void callSmartWallAd() {
	}//callSmartWallAd
}//Bun

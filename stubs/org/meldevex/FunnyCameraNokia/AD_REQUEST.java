// Stand-in for the client of the banner-ad server whose URLs FunnyCamera holds: that server is not rebuilt here, so no ad loads.
package org.meldevex.FunnyCameraNokia;

public class AD_REQUEST {
	public static boolean debug = false;

	public static AD_CLASS loadAD(int type) {
		return null;
	}//loadAD
}//AD_REQUEST

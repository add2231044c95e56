// Stand-in for the banner ad that AD_REQUEST loads; nothing reads one.
package org.meldevex.FunnyCameraNokia;

public class AD_CLASS {
}//AD_CLASS

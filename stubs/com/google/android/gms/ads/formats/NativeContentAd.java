// Stand-in for the ad service's native content ad (an ad service is not rebuilt here).
package com.google.android.gms.ads.formats;

public abstract class NativeContentAd extends NativeAd {
}

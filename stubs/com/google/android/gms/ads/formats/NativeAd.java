// Stand-in for the ad service's native ad (an ad service is not rebuilt here): the service never
// fills, so only tests create these.
package com.google.android.gms.ads.formats;

public abstract class NativeAd {
}

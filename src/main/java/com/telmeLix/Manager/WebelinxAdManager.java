package com.telmeLix.Manager;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * The app's ad manager over the ad service's stand-in (stubs/), which never fills: banners are
 * empty views, and no interstitial ever shows, so the screens go on as with no ad.
 */
public class WebelinxAdManager {

    public interface AdManagerListener {
        void onInterstitialShow(String placement);

        void onInterstitialClose(String placement);

        void onBannerLoaded();

        void onBannerFailedToLoad();

        void onBannerClicked();

        void onNativeLoaded(NativeContentAd nativeContentAd);

        void onNativeClicked();
    }

    /** True while one of the app's screens is in front. */
    public static boolean inApp;
    private static WebelinxAdManager instance;

    private AdManagerListener listener;

    /** The stand-in keeps nothing of the context: it loads no ad. */
    public WebelinxAdManager(Context context) {
        instance = this;
    }

    public static WebelinxAdManager getInstance() {
        return instance;
    }

    public void setAdManagerListener(AdManagerListener listener) {
        this.listener = listener;
    }

    /** A banner for the activity; the stand-in never fills it, so the listener hears it failed. */
    public AdView getBanner(Activity activity) {
        AdView adView = new AdView(activity);
        if (listener != null) listener.onBannerFailedToLoad();
        return adView;
    }

    /** True only when an interstitial for the placement really shows: never with the stand-in. */
    public boolean showAd(String placement) {
        return false;
    }

    public boolean showUnityAd() {
        return false;
    }

    public void loadUnityExitAd(Activity activity) {
    }

    /** Leaving the app: the manager is dropped, the next screen makes a new one. */
    public void exitApp() {
        listener = null;
        instance = null;
    }
}

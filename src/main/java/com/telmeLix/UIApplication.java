/*
 * Runs once at process start. It measures the screen into static fields shared across the app and
 * configures the global Universal Image Loader instance, which must be initialized before any
 * image load. The remaining static helpers check connectivity and read ad-related values from the
 * Constants singleton.
 */
package com.telmeLix;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.telmeLix.models.Constants;

public class UIApplication extends Application {
    public static double screenInches = 0;
    public static float WIDTH, HEIGHT, scale;
    public static double inches;

    @Override
    public void onCreate() {
        super.onCreate();
        screenInches = getScreenSizeInInches(getApplicationContext());
        initImageLoader();
    }

    private void initImageLoader() {
        // Images are cached on disk, scaled exactly to the target size and decoded as RGB_565,
        // which uses two bytes per pixel and drops alpha; the weak memory cache lets the garbage
        // collector reclaim bitmaps.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        ImageLoaderConfiguration configiration = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).defaultDisplayImageOptions(options)
                .memoryCache(new WeakMemoryCache()).build();
        ImageLoader.getInstance().init(configiration);
    }

    /**
     * Returns the diagonal computed from the default display's metrics, while the static inches
     * field comes from resource metrics; both divide pixels by densityDpi. For 1080x1920 at 480
     * dpi the sides are 2.25 and 4 inches, their squares 5.0625 and 16, and the diagonal
     * sqrt(21.0625) ≈ 4.59.
     */
    public static double getScreenSizeInInches(Context context) {
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float heightPixels = outMetrics.heightPixels;
        double widthDpi = outMetrics.densityDpi;
        double heightDpi = outMetrics.densityDpi;

        double widthInches = widthPixels / widthDpi;
        double heightInches = heightPixels / heightDpi;

        widthInches = Math.pow(widthInches, 2);
        heightInches = Math.pow(heightInches, 2);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        double x = Math.sqrt(dm.widthPixels * dm.widthPixels + dm.heightPixels * dm.heightPixels) / dm.densityDpi;

        inches = x;

        scale = dm.density;

        // Larger screens get a bigger scale factor
        if (inches > 9) {
            scale = scale * 2f;
        } else if (inches > 6) {
            scale *= 1.5;
        }

        Display display = mWindowManager.getDefaultDisplay();
        // WIDTH and HEIGHT are overwritten as a side effect of every call.
        WIDTH = display.getWidth();
        HEIGHT = display.getHeight();


        return Math.sqrt(widthInches + heightInches);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);

        // Counts as online only when an active network exists and reports itself connected.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }


    public static boolean checkForNative(String key, Context context){
        // A missing key counts as enabled; otherwise only the exact, case-sensitive "YES" enables
        // it.
        if(Constants.getInstance(context).getValue(key)!=null) {
            return Constants.getInstance(context).getValue(key).equals("YES");
        }
        return true;
    }

    public static int getNativeColor(Context context){
        int color = Color.WHITE;
        try
        {
            // nativeTextColor takes precedence over nativeAdsTextColor. Values are hex without
            // '#', so "FF0000" gives red, and a value that parseColor rejects leaves the color
            // white.
            if(Constants.getInstance(context).getValue("nativeTextColor")!=null){
                color = Color.parseColor("#"+Constants.getInstance(context).getValue("nativeTextColor"));
            }else if(Constants.getInstance(context).getValue("nativeAdsTextColor")!=null){
                color = Color.parseColor("#"+Constants.getInstance(context).getValue("nativeAdsTextColor"));
            }
        }catch(Exception e){}

        return color;
    }
}

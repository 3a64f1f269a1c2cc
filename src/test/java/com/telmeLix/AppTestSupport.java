package com.telmeLix;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.telmeLix.Manager.WebelinxAdManager;
import com.telmeLix.galleries.NewMainActivity;
import com.telmeLix.helpers.PreferencesManager;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.eraser.EraserController;
import com.telmeLix.helpers.faceSwap.FaceSwap;
import com.telmeLix.helpers.share.ShareManager;
import com.telmeLix.models.Constants;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Properties;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: a fresh app state per test, the settings file's values, permissions. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The app as a new process has it: singletons gone, flags at their defaults. */
    public static void freshApp() {
        for (Class<?> type : new Class<?>[]{TelmeLix.class, FaceSwap.class, ShareManager.class, PreferencesManager.class,
                WebelinxAdManager.class, Constants.class})
            setStatic(type, "instance", null);
        setStatic(Constants.class, "settings", null);
        try { // FileProvider keeps the roots of an earlier test's storage folders
            Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        TelmeLix.resetToDefaults();
        TelmeLix.backFromMain = TelmeLix.LOADING_HIDE = TelmeLix.backFromFinish = false;
        TelmeLix.finishBitmap = null;
        StartActivity.STILL_ALIVE = true;
        NewMainActivity.CURRENT_MAX_SELECT = 10;
        EraserController.CLICKED_ON_EDIT = false;
        EraserController.CURRENT_BGD_SELECTED = EraserController.BGD_NONE;
        WebelinxAdManager.inApp = false;
    }

    /** A fresh app with storage allowed and an empty MediaStore for the test's photos. */
    public static void freshAppWithPhotos() {
        freshApp();
        grantStorage();
        FakeMediaStore.install();
    }

    /** Sets a value of the settings file as the app reads it, until the next freshApp(). */
    public static void setting(String key, String value) {
        Constants.getInstance(RuntimeEnvironment.getApplication());
        try {
            Field field = Constants.class.getDeclaredField("settings");
            field.setAccessible(true);
            ((Properties) field.get(null)).setProperty(key, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Constants.resetSettings();
    }

    public static void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}

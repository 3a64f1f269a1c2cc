package com.telmeLix.helpers;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The loading overlay shown while the start ad is awaited. It hides when the ad shows, or by
 * itself after MAX_WAIT_MS when none does. A null container (no overlay in the layout) is allowed.
 */
public class LoadingHelper {
    public static final long MAX_WAIT_MS = 3000;

    public interface ILoadingHelperListener {
        void loadingHidden();
    }

    private final RelativeLayout container;
    private ILoadingHelperListener listener;
    private boolean hidden;

    public LoadingHelper(RelativeLayout container) {
        this.container = container;
        if (container == null) {
            hidden = true;
            return;
        }
        container.setVisibility(View.VISIBLE);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading(true);
            }
        }, MAX_WAIT_MS);
    }

    public void setListener(ILoadingHelperListener listener) {
        this.listener = listener;
    }

    /** Hides the overlay once; notifyListener tells the listener it is gone. */
    public void hideLoading(boolean notifyListener) {
        if (hidden) return;
        hidden = true;
        container.setVisibility(View.GONE);
        if (notifyListener && listener != null) listener.loadingHidden();
    }
}

// Stand-in for the ad service's banner view (an ad service is not rebuilt here): a plain,
// empty View that never loads an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    /** An unfilled banner takes no room. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void destroy() {
    }
}

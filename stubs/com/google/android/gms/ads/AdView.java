package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Mobile Ads' banner view (no ad server here): layouts inflate it, and a
 * banner request shows nothing, and an empty banner takes no room.
 */
public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads nothing here; the real view requests and shows a banner.
     */
    public void loadAd(AdRequest adRequest) {
    }
}

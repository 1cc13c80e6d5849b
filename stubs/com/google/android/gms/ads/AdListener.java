package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad listener: only the close event is used.
 */
public abstract class AdListener {

    /**
     * The real listener has more callbacks, such as onAdLoaded.
     */
    public void onAdClosed() {
    }
}

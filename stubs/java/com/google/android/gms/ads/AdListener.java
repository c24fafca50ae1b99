package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (not served): an ad's callbacks; only onAdFailedToLoad is ever
 * called, with no fill.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}

package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Facebook Audience Network (not served): an interstitial that never loads. loadAd
 * reports no fill to the listener where one is set; nothing goes to the network.
 */
public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        if (adListener != null) {
            adListener.onError(this, AdError.NO_FILL);
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    public void destroy() {
    }
}

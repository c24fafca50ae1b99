package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network (not served): an ad's callbacks; only onError is ever
 * called, with no fill.
 */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}

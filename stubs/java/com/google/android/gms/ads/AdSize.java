package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (not served): an ad's size in dp.
 */
public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    public AdSize(int width, int height) {
    }
}

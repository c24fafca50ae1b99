package com.clockbyte.admobadapter.expressads;

import android.view.ViewGroup;

import com.google.android.gms.ads.NativeExpressAdView;

/**
 * Stand-in for the AdMob express-ads recycler adapter (not served): how an ad row wraps its ad
 * view. Since no ad ever loads, the pass-through wrapper never calls it.
 */
public abstract class AdViewWrappingStrategyBase {
    protected abstract ViewGroup getAdViewWrapper(ViewGroup parent);

    protected abstract void recycleAdViewWrapper(ViewGroup adViewWrapper, NativeExpressAdView nativeExpressAdView);

    protected abstract void addAdViewToWrapper(ViewGroup adViewWrapper, NativeExpressAdView nativeExpressAdView);
}

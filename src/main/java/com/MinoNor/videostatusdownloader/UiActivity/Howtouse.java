/*
 * Runs a help screen with two buttons and two ads. onCreate wires both buttons to the shared
 * onClick: one opens the messaging app through Utility, and the back arrow leaves the screen. It
 * then starts an asynchronous native ad load, and that ad is bound to its views only in the
 * onAdLoaded callback. It also loads a banner when a connection is present and hides the banner
 * slot otherwise. onDestroy releases the native ad.
 */
package com.MinoNor.videostatusdownloader.UiActivity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MinoNor.videostatusdownloader.CommonDataUtils.Utility;
import com.MinoNor.videostatusdownloader.CommonDataUtils.Utils;
import com.MinoNor.videostatusdownloader.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class Howtouse extends Activity implements View.OnClickListener {


    /**
     * Holds the Activity so the anonymous ad listener can pass a Context, because inside that
     * listener `this` is the listener and not the screen. It is set in onCreate before
     * showNativeAd runs, since the ad is built with it.
     */
    private Activity activity;
    private NativeAd nativeAd;
    private LinearLayout adView;
    InterstitialAd mInterstitialAd;
    ImageView imgBack;
    private LinearLayout nativeAdContainer;
    private Button btnWhatsapp;




    @Override
    public void onClick(View view) {
        // Both buttons share this one listener, so the view id picks the action, and any other id
        // does nothing.
        int id = view.getId();

        switch (id) {
            case R.id.btnWhatsapp:
                Utility.openWhatsApp(activity);
                break;

            case R.id.imgBack:
                // The default back handling finishes this screen.
                onBackPressed();

                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_used);
        activity = this;

        btnWhatsapp= findViewById(R.id.btnWhatsapp);
        btnWhatsapp.setOnClickListener(this);
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);
        // This only starts the load: the ad views are filled later, in onAdLoaded, and nothing is
        // added if the load fails, because onError is empty.
        showNativeAd();

        GoogleBanner();
    }

    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    private void showNativeAd() {

        nativeAd = new NativeAd(activity, "" + getResources().getString(R.string.fb_Native));

        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (nativeAd != null) {
                    // Drops any earlier view registration before the ad is bound to new views
                    // below.
                    nativeAd.unregisterView();
                }

                nativeAdContainer = findViewById(R.id.native_ad_container);
                LayoutInflater inflater = LayoutInflater.from(activity);
                // The container is passed so the layout's parameters resolve against it, but
                // attachToRoot is false, so the view is added explicitly on the next line.
                adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdContainer, false);

                nativeAdContainer.addView(adView);
                ImageView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                // The icon is fetched and set by the ad library rather than by this code.
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);
                nativeAdMedia.setNativeAd(nativeAd);

                // The ad choices icon goes into a container of the activity layout, not into the
                // inflated ad layout.
                LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(activity, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Only the title and the call-to-action are registered as clickable, so taps on
                // the body, icon or media are not reported as ad clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);

                clickableViews.add(nativeAdCallToAction);
                nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }

    @Override
    protected void onDestroy() {
        // Lets go of the ad and the views it was registered with.
        nativeAd.destroy();
        super.onDestroy();
    }

    private void GoogleBanner() {
        // The connection check picks the branch: with a connection the banner is loaded, and
        // without one it is set to GONE so the empty slot takes no space.
        if (Utils.isInternetConnected(this)) {

        AdView mAdView;
        mAdView = findViewById(R.id.adView1);

        // A default request with no extra targeting.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                // These callbacks only log, under an empty tag, and change no state.
                Log.e("", "--Google banner  onAdLoaded");

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("", "--Google banner  onAdFailedToLoad" + errorCode);
            }

            @Override
            public void onAdOpened() {

                Log.e("", "--Google banner  onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {

                Log.e("", "--Google banner  onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {

                Log.e("", "--Google banner  onAdClosed");
            }
        });
        mAdView.loadAd(adRequest);
    }
        else {
            AdView mAdView;
            mAdView = findViewById(R.id.adView1);

            mAdView.setVisibility(View.GONE);
        }
    }
}

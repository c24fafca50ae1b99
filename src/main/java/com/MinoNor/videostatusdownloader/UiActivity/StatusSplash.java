/*
 * Shows the splash layout full screen for one second, then opens DashboardActivity and finishes
 * itself so Back from the dashboard does not return here. A Facebook interstitial loader with a
 * progress dialog is also declared. onDestroy releases that ad if one was ever created.
 */
package com.MinoNor.videostatusdownloader.UiActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.MinoNor.videostatusdownloader.CommonDataUtils.Utils;
import com.MinoNor.videostatusdownloader.R;
import com.MinoNor.videostatusdownloader.VID.UI.DashboardActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class StatusSplash extends Activity {
    private Activity activity;
    /**
     * Delay in milliseconds before the dashboard opens; static, so it is one value shared by every
     * instance.
     */
    private static int SPLASH_TIME_OUT = 1000;
    private InterstitialAd interstitialAdFB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity = this;
        // The Handler is made on the main thread in onCreate, so SplashToDashboardTask runs there
        // after the 1000 ms delay.
        new Handler().postDelayed(new SplashToDashboardTask(), SPLASH_TIME_OUT);
    }

    @Override
    public void onBackPressed() {
        // Back ends the whole process instead of only closing this screen.
        System.exit(0);
        finish();
    }


    private void LoadFBinterstital() {
        // Both onError and onAdLoaded dismiss this dialog, so it stays up only while the ad
        // request is pending.
        Utils.progressDialog(activity);
        interstitialAdFB = new InterstitialAd(this, getString(R.string.fb_Interstitial));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Utils.progressDialogDismiss();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Utils.progressDialogDismiss();
                // The ad is shown only if the SDK reports it loaded, and only after the dialog is
                // gone.
                if (interstitialAdFB.isAdLoaded()) {
                    interstitialAdFB.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        interstitialAdFB.loadAd();
    }

    /**
     * finish after startActivity takes the splash off the back stack.
     */
    class SplashToDashboardTask implements Runnable {

        @Override
        public void run() {
            Intent intent = new Intent(StatusSplash.this, DashboardActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {

        // Null when LoadFBinterstital never ran, so there is nothing to release.
        if (interstitialAdFB != null) {
            interstitialAdFB.destroy();
        }
        super.onDestroy();
    }
}

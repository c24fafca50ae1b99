/*
 * Plays one local video full screen and lets the user share that same file. onCreate reads the
 * path from the launching intent's "video_id" extra, or from saved state after recreation, and
 * hands it to the ExoMedia VideoView through playVideo. Playback starts in onPrepared, once the
 * view reports it is ready. Meanwhile a native ad request runs, and its listener inflates and
 * fills an ad layout into the screen once loaded. Each share icon builds an ACTION_SEND intent for
 * the file through one of the two shareImageDialog overloads, and targeted icons whose app is not
 * installed are hidden.
 */
package com.MinoNor.videostatusdownloader.VID.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MinoNor.videostatusdownloader.CommonDataUtils.Utils;
import com.MinoNor.videostatusdownloader.R;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoShowPlay extends AppCompatActivity implements OnPreparedListener {
    private VideoView mVideoView;
    /**
     * Assigned in showNativeAd before loadAd runs; the load listener reads this field back to fill
     * the ad views, so it must not be replaced while a load is pending.
     */
    private NativeAd nativeAd;
    private LinearLayout adView;
    private LinearLayout nativeAdContainer;
    /**
     * Holds a file path, not an id: it is passed unchanged to setVideoPath and to new File when
     * sharing, and it is null when the launching intent carries no extras.
     */
    String videoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_show_play);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A null bundle means a fresh launch, so the path comes from the intent. On recreation the
        // value written by onSaveInstanceState wins, even if the intent still carries one.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                videoId = null;
            } else {
                videoId= extras.getString("video_id");
            }
        } else {
            videoId= (String) savedInstanceState.getSerializable("video_id");
        }
        Log.e("video_id","f"+videoId);

        findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The ad request starts before the player is set up; its result arrives later through the
        // listener installed in showNativeAd.
        showNativeAd();
        mVideoView=findViewById(R.id.mVideoView);
        ImageView shareFacebook=findViewById(R.id.share_facebook);
        shareFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from building or launching the share is dropped here, so a failed
                // tap simply does nothing.
                try {
                    shareImageDialog(VideoShowPlay.this ,videoId , VideoShowPlay.this.getString(R.string.app_name) , "com.facebook.katana");
                } catch (Exception ignored) {
                }
            }
        });

        ImageView shareWhatsapp=findViewById(R.id.share_whatup);
        shareWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("","share_whatup"+videoId);
                try {
                    shareImageDialog(VideoShowPlay.this ,videoId , VideoShowPlay.this.getString(R.string.app_name) , "com.whatsapp");
                } catch (Exception ignored) {
                }
            }
        });
        ImageView shareInstagram=findViewById(R.id.share_instagram);
        shareInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    shareImageDialog(VideoShowPlay.this ,videoId , VideoShowPlay.this.getString(R.string.app_name) , "com.instagram.android");
                } catch (Exception ignored) {
                }
            }
        });
        ImageView shareGplus=findViewById(R.id.share_gplus);
        shareGplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    shareImageDialog(VideoShowPlay.this ,videoId , VideoShowPlay.this.getString(R.string.app_name) , "com.google.android.apps.plus");
                } catch (Exception ignored) {
                }
            }
        });
        ImageView shareTwitter=findViewById(R.id.share_twitter);
        shareTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    shareImageDialog(VideoShowPlay.this ,videoId , VideoShowPlay.this.getString(R.string.app_name) , "com.twitter.android");
                } catch (Exception ignored) {
                }
            }
        });
        ImageView shareOther=findViewById(R.id.share_other);
        shareOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other icons, this one uses the overload without a package name and is
                // never hidden, so the system chooser offers every app that accepts a video share.
                shareImageDialog(VideoShowPlay.this ,videoId , VideoShowPlay.this.getString(R.string.app_name));
            }
        });



        // Visibility is decided once, in onCreate: each targeted icon shows only if
        // Utils.isAppInstalled reports its package. An app installed while this screen is open is
        // not picked up until the activity is recreated.
        if (Utils.isAppInstalled(VideoShowPlay.this , "com.facebook.katana")){
            shareFacebook.setVisibility(View.VISIBLE);
        }else {
            shareFacebook.setVisibility(View.GONE);
        }
        if (Utils.isAppInstalled(VideoShowPlay.this , "com.whatsapp")){
            shareWhatsapp.setVisibility(View.VISIBLE);
        }else {
            shareWhatsapp.setVisibility(View.GONE);
        }
        if (Utils.isAppInstalled(VideoShowPlay.this , "com.instagram.android")){
            shareInstagram.setVisibility(View.VISIBLE);
        }else {
            shareInstagram.setVisibility(View.GONE);
        }
        if (Utils.isAppInstalled(VideoShowPlay.this , "com.google.android.apps.plus")){
            shareGplus.setVisibility(View.VISIBLE);
        }else {
            shareGplus.setVisibility(View.GONE);
        }
        if (Utils.isAppInstalled(VideoShowPlay.this , "com.twitter.android")){
            shareTwitter.setVisibility(View.VISIBLE);
        }else {
            shareTwitter.setVisibility(View.GONE);
        }

        // Runs last, after every view is wired; a null path from a launch without extras reaches
        // setVideoPath as is.
        playVideo(videoId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Kept as a Serializable, as onCreate reads it back after recreation.
        outState.putSerializable("video_id", videoId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Registers this activity as the prepare listener, so playback begins in onPrepared rather
     * than here. Exceptions are logged and leave the view idle.
     */
    private void playVideo(String streamPath){
        try{
            mVideoView.setVideoPath(streamPath);
            mVideoView.requestFocus();
            mVideoView.setOnPreparedListener(this);
        }catch(Exception e){
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }
    }
    /**
     * Requests one native ad with the placement id from R.string.fb_Native. Nothing is shown until
     * onAdLoaded fires; on error only a log line is written and the container stays empty.
     */
    private void showNativeAd() {
        nativeAd = new NativeAd(this, getString(R.string.fb_Native));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("videoplay", "Fb Native error:" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Clears any views registered for this ad by an earlier load, before the new set
                // is registered at the end of this method.
                if (nativeAd != null) {
                    nativeAd.unregisterView();
                }
                // Add the Ad view into the ad container.
                nativeAdContainer = findViewById(R.id.native_ad_container);
                LayoutInflater inflater = LayoutInflater.from(VideoShowPlay.this);
                // Inflate the Ad view.
                adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdContainer, false);
                nativeAdContainer.addView(adView);

                // Container for the AdChoices view
                LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                // Create native UI using the ad metadata.
                ImageView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);

                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                // Download and display the ad icon.
                NativeAd.Image adIcon = nativeAd.getAdIcon();
                NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);
                // Download and display the cover image.
                nativeAdMedia.setNativeAd(nativeAd);
                // The AdChoices control goes into its own container from the activity layout, not
                // into the inflated ad view.
                AdChoicesView adChoicesView = new AdChoicesView(VideoShowPlay.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);
                // The whole container is registered as the ad's view, but only the title and the
                // call-to-action button are listed as its clickable views.
                List<View> list = new ArrayList<>();
                list.add(nativeAdTitle);
                list.add(nativeAdCallToAction);
                nativeAd.registerViewForInteraction(nativeAdContainer, list);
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

    public void shareImageDialog(Activity context , String imageFilePath, String title) {
        try {
            String appPlayLink = "" + context.getString(R.string.app_name);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imageFilePath)));
            share.putExtra(
                    Intent.EXTRA_TEXT,
                    ""
                            + VideoShowPlay.getShareText(context, appPlayLink));
            share.putExtra(Intent.EXTRA_SUBJECT, ""
                    + context.getString(R.string.app_name));
            share.setType("video/*");
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, "send"));
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds the same intent as the three-argument overload, then passes it with packageName to
     * Utils.filterByPackageName before the chooser is shown. What the chooser offers therefore
     * depends on that helper.
     */
    public void shareImageDialog(Activity context , String imageFilePath, String title, String packageName) {
        try {
            String appPlayLink = "" + context.getString(R.string.app_name);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imageFilePath)));
            share.putExtra(
                    Intent.EXTRA_TEXT,
                    ""
                            + VideoShowPlay.getShareText(context, appPlayLink));
            share.putExtra(Intent.EXTRA_SUBJECT, ""
                    + context.getString(R.string.app_name));
            share.setType("video/*");
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Utils
                    .filterByPackageName(context, share, packageName);
            startActivity(Intent.createChooser(share, "send"));
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the share_text string, then a colon, then a newline and a fixed store listing link
     * for this app's package.
     */
    public static String getShareText(Context context, String appPlayLink) {
        String appLink = "\nhttps://play.google.com/store/apps/details?id=com.MinoNor.videostatusdownloader";
        return context.getString(R.string.share_text) + ":" + appLink;
    }

    /**
     * Called by the video view once the source is ready, because playVideo registered this
     * activity as its listener; start is issued only after preparation.
     */
    @Override
    public void onPrepared() {
        mVideoView.start();
    }
}

/*
 * Static helpers for the video half. Posts go through one shared asynchronous HTTP client to
 * SERVER_URL plus a path, and server answers are base64-decoded and parsed into ModelVideo lists
 * with Gson. Likes and dislikes are sent without waiting for any result. Tap counters gate
 * interstitial ads, and the rate prompt keys off PrefManager's first-launch date, which it
 * rewrites each time it shows.
 */
package com.MinoNor.videostatusdownloader.VID.utility;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;

import com.MinoNor.videostatusdownloader.CommonDataUtils.Utils;
import com.MinoNor.videostatusdownloader.VID.model.ModelVideo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;

/**
 * The video half's server calls, sharing and ads; the status saver's helpers come with it.
 */
public class Utility extends com.MinoNor.videostatusdownloader.CommonDataUtils.Utility {
    /**
     * The server: this machine by default. The tests and the start point it at the port they use.
     */
    public static String SERVER_URL = "http://127.0.0.1:8080/";
    /**
     * The downloads folder on external storage.
     */
    public static final String DIRECTORY_DOWNLOAD = "Video Status Downloader";
    /**
     * Taps since launch, and interstitials shown; Vid_Main resets both when it closes.
     */
    public static int ADS_COUNTER = 0;
    public static int ADS_SHOW_COUNTER = 0;
    /**
     * With 5, an interstitial is requested on taps 5, 10, 15 and so on, as counted by ADS_COUNTER.
     */
    private static final int TAPS_PER_INTERSTITIAL = 5;
    private static final long DAYS_UNTIL_RATE_PROMPT = 3;
    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void post(String path, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(SERVER_URL + path, params, handler);
    }

    /**
     * The server answers with the base64 of its JSON text.
     */
    public static String getJsonStringFromBase64(String base64) {
        // Decodes with Base64.DEFAULT, then reads the bytes as UTF-8; input that isn't valid
        // base64 makes Base64.decode throw IllegalArgumentException.
        return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public static ArrayList<ModelVideo> parseVideos(JSONArray jsonArray) {
        // The anonymous TypeToken subclass keeps the ArrayList<ModelVideo> element type that
        // erasure would drop, so Gson builds ModelVideo objects rather than generic maps.
        return new Gson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<ModelVideo>>() {
        }.getType());
    }

    public static void postLike(String videoId, String uniqueKey) {
        postVote("likeVideo", videoId, uniqueKey);
    }

    public static void postDisLike(String videoId, String uniqueKey) {
        postVote("dislikeVideo", videoId, uniqueKey);
    }

    private static void postVote(String path, String videoId, String uniqueKey) {
        RequestParams params = new RequestParams();
        params.put("UniqueKey", uniqueKey);
        params.put("VideoID", videoId);
        // A failure only prints the stack trace and a success body is ignored, so callers get no
        // result back.
        post(path, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
            }
        });
    }

    public static boolean isNetworkAvailable(Context context) {
        return Utils.isInternetConnected(context);
    }

    public static int convertDpToPixel(float dp, Context context) {
        // Scales by density and rounds: at density 2.0, 10 dp gives 20 px; at 1.5, 3 dp gives 4.5,
        // rounded to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int convertPixelsToDp(float px, Context context) {
        // The inverse of convertDpToPixel with its own rounding, so a round trip can drift: 15 px
        // at density 2.0 gives 7.5, rounded to 8, which converts back to 16 px.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * The title's first three words.
     */
    public static String getThreeWordTitle(String title) {
        // Trimming first keeps leading spaces from producing an empty first word. An empty title
        // splits into one empty word and comes back empty, and a null title throws
        // NullPointerException.
        String[] words = title.trim().split("\\s+");
        // Titles shorter than three words come back whole: "Dance floor" stays as it is, while
        // "Dance party night again" gives "Dance party night".
        return TextUtils.join(" ", Arrays.copyOf(words, Math.min(3, words.length)));
    }

    public static void rateAppStatusDownloader(Context context, String packageName) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    /**
     * Asks for a rating once DAYS_UNTIL_RATE_PROMPT days have passed since the first launch, and
     * counts the days again from then.
     */
    public static void showAppRaterIfNeeded(final Context context) {
        PrefManager prefManager = new PrefManager(context);
        // Three days is 259,200,000 ms, computed in long because DAYS_UNTIL_RATE_PROMPT is a long.
        // A stored date of 0 puts the difference far past that, so the prompt shows on the first
        // call.
        if (System.currentTimeMillis() - prefManager.getDateFirstLoadedApp() < DAYS_UNTIL_RATE_PROMPT * 24 * 60 * 60 * 1000) {
            return;
        }
        // Saved before the dialog appears, so the wait restarts whichever button is chosen, and
        // also if the dialog is dismissed.
        prefManager.setDateFirstLoadedApp(System.currentTimeMillis());
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("Enjoying the videos? Please rate us.")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rateAppStatusDownloader(context, context.getPackageName());
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }

    /**
     * Every TAPS_PER_INTERSTITIAL taps request an interstitial, shown as soon as it loads.
     */
    public static void showInterstitialIfNeed(Context context) {
        // Counted before the check, so the first tap leaves 1 and the fifth tap is the first to
        // request an ad.
        ADS_COUNTER++;
        if (ADS_COUNTER % TAPS_PER_INTERSTITIAL != 0) {
            return;
        }
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Counted only when a loaded ad is shown, not for each request.
                ADS_SHOW_COUNTER++;
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Action 1 shares to WhatsApp: true when it is installed; otherwise the user is told.
     */
    public static boolean checkIfAppInstallForAction(Activity activity, int action) {
        // Only action 1 can give true; any other action returns false and shows the same toast.
        boolean installed = action == 1 && Utils.isAppInstalled(activity, WHATSAPP);
        if (!installed) {
            showToast(activity, "WhatsApp is not installed");
        }
        return installed;
    }

    public static File createFile(String path) {
        return new File(path);
    }

    public static void shareVideo(Activity activity, int action, String path) {
        Intent share = shareIntent(path);
        if (action == 1) {
            // Action 1 targets the WhatsApp package; any other action leaves the intent from
            // shareIntent unrestricted.
            share.setPackage(WHATSAPP);
        }
        activity.startActivity(share);
    }
}

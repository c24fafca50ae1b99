/*
 * Static helpers shared by both halves of the app: one progress dialog kept in a static field, a
 * check for an active network, a check that a package is installed, and a way to limit an intent
 * to one app. progressDialog must run before progressDialogDismiss has anything to close, and a
 * dismiss with no dialog, or one already closed, does nothing.
 */
package com.MinoNor.videostatusdownloader.CommonDataUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {
    /**
     * The one progress dialog that progressDialog shows and progressDialogDismiss closes.
     */
    private static ProgressDialog progressDialog;

    public static void progressDialog(Activity activity) {
        // Each call builds a new dialog and replaces the held reference, so progressDialogDismiss
        // acts on the most recent one.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Loading...");
        // Not cancelable, so back presses and outside taps leave it up until progressDialogDismiss
        // runs.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void progressDialogDismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as not
        // connected here.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, which becomes
            // false; flag 0 asks for no extra package details.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Leaves only the given app to handle the intent.
     */
    public static void filterByPackageName(Context context, Intent intent, String packageName) {
        intent.setPackage(packageName);
    }
}

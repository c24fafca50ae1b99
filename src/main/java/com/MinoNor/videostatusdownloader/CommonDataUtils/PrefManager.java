package com.MinoNor.videostatusdownloader.CommonDataUtils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values: here the status saver's flags; VID.utility.PrefManager adds the video
 * half's.
 */
public class PrefManager {
    private static final String PREF_NAME = "status_downloader";
    private static final String KEY_DIALOG_HOW_TO_SHOWN = "dialog_how_to_shown";
    protected final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean isDialogHowToShown() {
        return pref.getBoolean(KEY_DIALOG_HOW_TO_SHOWN, false);
    }

    public void setDialogHowToIsShown() {
        pref.edit().putBoolean(KEY_DIALOG_HOW_TO_SHOWN, true).apply();
    }

    /**
     * Whether the app has asked for the permission before.
     */
    public boolean getPermissionStatus(String permission) {
        return pref.getBoolean(permission, false);
    }

    public void setPermissionStatus(String permission, boolean asked) {
        pref.edit().putBoolean(permission, asked).apply();
    }
}

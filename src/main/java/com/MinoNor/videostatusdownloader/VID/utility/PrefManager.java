package com.MinoNor.videostatusdownloader.VID.utility;

import android.content.Context;

/**
 * The video half's stored values: the registered key, the launch count that decides the header
 * row, and the first-launch date.
 */
public class PrefManager extends com.MinoNor.videostatusdownloader.CommonDataUtils.PrefManager {
    private static final String KEY_UNIQUE_KEY = "unique_key";
    private static final String KEY_AFTER_HEADER_APP_COUNT = "after_header_app_count";
    private static final String KEY_DATE_FIRST_LOADED_APP = "date_first_loaded_app";

    public PrefManager(Context context) {
        super(context);
    }

    /**
     * Empty until the server has registered the device.
     */
    public String getUniqueKey() {
        return pref.getString(KEY_UNIQUE_KEY, "");
    }

    public void setUserInfo(String uniqueKey) {
        pref.edit().putString(KEY_UNIQUE_KEY, uniqueKey).apply();
    }

    public int getAfterHeaderAppCount() {
        return pref.getInt(KEY_AFTER_HEADER_APP_COUNT, 0);
    }

    public void setAfterHeaderAppCount(int count) {
        pref.edit().putInt(KEY_AFTER_HEADER_APP_COUNT, count).apply();
    }

    /**
     * Milliseconds since the epoch; 0 until Vid_Main first records it.
     */
    public long getDateFirstLoadedApp() {
        return pref.getLong(KEY_DATE_FIRST_LOADED_APP, 0);
    }

    public void setDateFirstLoadedApp(long date) {
        pref.edit().putLong(KEY_DATE_FIRST_LOADED_APP, date).apply();
    }
}

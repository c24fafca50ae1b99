package com.MinoNor.videostatusdownloader.VID.utility;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * The key under which the device registers with the server.
 */
public class AndroidDeviceIdentifier {

    /**
     * The device's ANDROID_ID, or a random id on a device that has none.
     */
    public static String getUniqueDeviceIdentifier(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId != null ? androidId : UUID.randomUUID().toString();
    }
}

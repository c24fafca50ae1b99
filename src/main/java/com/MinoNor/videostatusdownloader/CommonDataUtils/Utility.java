package com.MinoNor.videostatusdownloader.CommonDataUtils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.widget.Toast;

import com.MinoNor.videostatusdownloader.CommonDataUtils.model.ModelSaved;
import com.MinoNor.videostatusdownloader.CommonDataUtils.model.ModelStatus;
import com.MinoNor.videostatusdownloader.UiActivity.fragment.FragmentSaved;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.comparator.LastModifiedFileComparator;

/**
 * The status saver's file work on the saved folder (FragmentSaved.getSavedDir()) and the WhatsApp
 * folder, and its sharing.
 */
public class Utility {
    public static final String WHATSAPP = "com.whatsapp";
    /**
     * The interstitial counter. Nothing counts it up; Status and StatusDetails set it back to 0
     * when they close.
     */
    public static int interstialAdsCounter = 0;

    /**
     * Copies the file into the saved folder under its own name.
     */
    public static boolean copyFileInSavedDir(String path) {
        try {
            FileUtils.copyFileToDirectory(new File(path), FragmentSaved.getSavedDir());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes the file of that name from the saved folder, never a file elsewhere.
     */
    public static boolean deleteFileInSavedDir(String path) {
        return new File(FragmentSaved.getSavedDir(), new File(path).getName()).delete();
    }

    /**
     * Empties the saved folder.
     */
    public static boolean deleteSavedDir() {
        try {
            FileUtils.cleanDirectory(FragmentSaved.getSavedDir());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isFileExistInSavedDire(String name) {
        return new File(FragmentSaved.getSavedDir(), name).exists();
    }

    /**
     * Clears the list and refills it: with status 5 from the WhatsApp folder, the files changed
     * in the last 24 hours that the saved folder doesn't hold yet; otherwise the whole saved
     * folder. Newest first; images become type 1, videos type 2.
     */
    public static void getListFile(int status, ArrayList<? super ModelSaved> list) {
        list.clear();
        File directory = status == 5 ? FragmentSaved.getWhatsappStatusDir() : FragmentSaved.getSavedDir();
        File[] files = directory == null ? null : directory.listFiles();
        if (files == null) {
            return;
        }
        ArrayList<File> listFile = new ArrayList<>();
        for (File file : files) {
            if (status != 5 || (System.currentTimeMillis() - file.lastModified() <= 24 * 60 * 60 * 1000
                    && !isFileExistInSavedDire(file.getName()))) {
                listFile.add(file);
            }
        }
        Collections.sort(listFile, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
        for (File file : listFile) {
            if (FragmentSaved.isImageFile(file.getAbsolutePath())) {
                list.add(new ModelSaved(1, file.getAbsolutePath(), file.getName()));
            } else if (FragmentSaved.isVideoFile(file.getAbsolutePath())) {
                list.add(new ModelSaved(2, file.getAbsolutePath(), file.getName()));
            }
        }
    }

    /**
     * Starts WhatsApp, or tells the user that it isn't installed.
     */
    public static void openWhatsApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(WHATSAPP);
        if (intent == null) {
            showToast(context, "WhatsApp is not installed");
        } else {
            context.startActivity(intent);
        }
    }

    public static void shareFileOnWhatsApp(Context context, ModelStatus model) {
        if (!Utils.isAppInstalled(context, WHATSAPP)) {
            showToast(context, "WhatsApp is not installed");
            return;
        }
        Intent share = shareIntent(model.filePath);
        share.setPackage(WHATSAPP);
        context.startActivity(share);
    }

    public static void shareVideoAndImage(Context context, String path) {
        context.startActivity(Intent.createChooser(shareIntent(path), "Share via"));
    }

    /**
     * A send intent for the file, typed from its name (image/jpeg, video/mp4, ...).
     */
    protected static Intent shareIntent(String path) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(URLConnection.guessContentTypeFromName(path));
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        return share;
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The theme's selectable background, for a view that reacts to taps.
     */
    public static int getClickableBG(Context context) {
        return getThemeResource(context, android.R.attr.selectableItemBackground);
    }

    /**
     * The theme's borderless selectable background from API 21, the bordered one before.
     */
    public static int getClickableBGBorderLessIfGreaterThen21(Context context) {
        return getThemeResource(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? android.R.attr.selectableItemBackgroundBorderless : android.R.attr.selectableItemBackground);
    }

    private static int getThemeResource(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId;
    }
}

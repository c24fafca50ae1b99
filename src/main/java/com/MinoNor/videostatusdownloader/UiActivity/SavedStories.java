/*
 * Lists saved images and videos newest first in a RecyclerView, with pull-to-refresh and a
 * delete-mode toggle. The status field is 6, so the static getListFile scans the saved directory
 * rather than the status directory. One list object is filled by getListFile and handed to the
 * adapter; later refreshes clear and refill that same object and then notify the adapter. A
 * refresh runs getFileList, which empties the screen, and then RefreshTask, which reads files off
 * the UI thread and swaps them in on it. Static helpers find the two directories and sort files
 * into images or videos by a MIME type guessed from the name.
 */
package com.MinoNor.videostatusdownloader.UiActivity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.MinoNor.videostatusdownloader.CommonDataUtils.MyLinearLayoutManager;
import com.MinoNor.videostatusdownloader.CommonDataUtils.Utility;
import com.MinoNor.videostatusdownloader.CommonDataUtils.Utils;
import com.MinoNor.videostatusdownloader.CommonDataUtils.model.ModelSaved;
import com.MinoNor.videostatusdownloader.R;
import com.MinoNor.videostatusdownloader.adapter.SaveAdapter;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileFilter;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class SavedStories extends Activity {

    public static String EXTRA_STATUS = "status_a";
    /**
     * Static, so it holds the directory of the most recent getListFile call, whichever instance
     * made it.
     */
    static File fileDirecoty;
    Context con;
    ArrayList<ModelSaved> list = new ArrayList<>();
    MenuItem menuDelete;
    ImageView imgBack;
    private InterstitialAd interstitialAdFB;
    private AdView mAdView;

    private SwipeRefreshLayout swipeToRefresh;
    private Activity activity;
    private RecyclerView recyclerViewStatus;
    private LinearLayout layoutEmpty;
    /**
     * Any value other than 5 selects the saved directory in getListFile, and the isDownloaded
     * marking in RefreshTask applies only to 5.
     */
    private int status = 6;
    ImageView imgDelete;
    private SaveAdapter adapterSaved;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_saved_stories);

        activity = this;
        // The banner loads with a default request whether or not a connection exists.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        con = this;
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new SavedStories.BackClickListener());
        imgDelete = findViewById(R.id.imgDelete);
        imgDelete.setOnClickListener(new DeleteModeClickListener());


        recyclerViewStatus = findViewById(R.id.recyclerViewStatus);
        layoutEmpty = findViewById(R.id.layoutEmpty);
        swipeToRefresh = findViewById(R.id.swipeToRefresh);


        // This first scan runs synchronously on the UI thread and fills `list`, which is the same
        // object the adapter receives.
        adapterSaved = new SaveAdapter(this, SavedStories.getListFile(status, list), status);
        recyclerViewStatus.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerViewStatus.setAdapter(adapterSaved);
        // The empty view is shown when nothing was found; getFileList hides it again before each
        // reload.
        if (list.isEmpty()) {
            layoutEmpty.setVisibility(View.VISIBLE);
        }


        swipeToRefresh.setOnRefreshListener(new PullRefreshListener());

        findViewById(R.id.txtBtnOpenWhatsApp).setBackgroundResource(Utility.getClickableBG(con));

        findViewById(R.id.txtBtnOpenWhatsApp).setOnClickListener(new OpenWhatsAppClick());


    }
    class BackClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {

            onBackPressed();
        }
    }
    class OpenWhatsAppClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Utility.openWhatsApp(con);
        }
    }

    /**
     * Clears the given list, refills it and returns it, so anyone holding the list sees the
     * result. Status 5 lists the WhatsApp status directory, any other the saved directory. If the
     * directory is absent or can't be made, the list stays empty. Type 1 marks an image and type 2
     * a video. Other files are skipped.
     */
    public static ArrayList<ModelSaved> getListFile(int status, ArrayList<ModelSaved> list) {
        list.clear();
        fileDirecoty = status == 5 ? getWhatsappStatusDir() : getSavedDir();
        // getSavedDir returns null when it can't create the directory, so the null check comes
        // before the existence checks.
        if(fileDirecoty != null && fileDirecoty.exists() && fileDirecoty.isDirectory()) {
            ArrayList<File> listFile = new ArrayList<>();
            if (status == 5) {
                // files changed within the last day that are not already saved
                ArrayList<File> recentFiles = new ArrayList<>(Arrays.asList(fileDirecoty.listFiles(new RecentFileFilter(System.currentTimeMillis()))));
                ArrayList<File> temp = new ArrayList<>();
                // With no saved directory an empty array is used, so no name matches and every
                // recent file is kept.
                File[] savedFiles = getSavedDir() == null ? new File[0] : getSavedDir().listFiles();
                // Files match by name only, so a recent "a.jpg" is dropped whenever the saved
                // directory holds any "a.jpg", whatever its content.
                for (File recent : recentFiles) {
                    for (File saved : savedFiles) {
                        if (recent.getName().equals(saved.getName())) {
                            temp.add(recent);
                        }
                    }
                }
                // Matches are collected first and removed after the loops, because removing from
                // recentFiles while iterating it would throw ConcurrentModificationException.
                recentFiles.removeAll(temp);

                listFile.addAll(recentFiles);
            } else {
                listFile.addAll(Arrays.asList(fileDirecoty.listFiles()));
            }
            // Sorts by lastModified descending, so a file changed at 10:00 comes before one
            // changed at 09:00.
            Collections.sort(listFile, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            for (File file : listFile) {
                // The image check runs first, and a file that fits neither check is skipped.
                if (SavedStories.isImageFile(file.getAbsolutePath())) {
                    list.add(new ModelSaved(1, file.getAbsolutePath(), file.getName()));
                } else if (SavedStories.isVideoFile(file.getAbsolutePath())) {
                    list.add(new ModelSaved(2, file.getAbsolutePath(), file.getName()));
                }
            }
        }
        return list;
    }

    public static boolean isImageFile(String path) {
        // The guess uses only the file name, so "photo.jpg" yields "image/jpeg" without the
        // content being read, and an unknown extension yields null, which both checks reject.
        String mimeType = URLConnection.guessContentTypeFromName(path);
        //noinspection ConstantConditions
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isVideoFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        //noinspection ConstantConditions
        return mimeType != null && mimeType.startsWith("video");
    }

    public static File getWhatsappStatusDir() {
        // The path is only built here; getListFile checks whether it exists.
        return new File(Environment.getExternalStorageDirectory()
                + File.separator + "WhatsApp"
                + File.separator + "Media"
                + File.separator + ".Statuses");
    }


    @Nullable
    public static File getSavedDir() throws NullPointerException {
        // java.io.File drops the trailing separator, so the path is the same as without it.
        File filePath = new File(Environment.getExternalStorageDirectory()
                + File.separator + Environment.DIRECTORY_PICTURES
                + File.separator + "Status Downloader"
                + File.separator);
        // Only a missing path leads to creating the directory; if mkdirs fails the result is null.
        // An existing path is returned as it is, and getListFile checks isDirectory itself.
        if (!filePath.exists() && !filePath.isDirectory()) {
            return filePath.mkdirs() ? filePath : null;
        }
        return filePath;
    }

    class ListClearListener implements SaveAdapter.Listener {
        @Override
        public void onListClearListener() {
            if (menuDelete != null)

                menuDelete.setIcon(R.drawable.ic_menu_delete);

        }
    }

    /**
     * Reads the files into a new list off the UI thread. On the UI thread that list then replaces
     * the adapter's, the adapter is notified, the spinner stops and an empty list shows the empty
     * view. An exception is only printed, and whatever was read so far is shown.
     */
    class RefreshTask extends AsyncTask<Void, Void, ArrayList<ModelSaved>> {

        @Override
        protected ArrayList<ModelSaved> doInBackground(Void... params) {
            // Loads into a fresh list so the list the adapter shows is never changed off the UI
            // thread; the swap happens in onPostExecute.
            ArrayList<ModelSaved> files = new ArrayList<>();
            try {
                Utility.getListFile(status, files);
                // Each item is flagged as downloaded when a file of the same name is found in the
                // saved directory, and only when status is 5.
                if (status == 5) {
                    for (ModelSaved modelObj : files) {
                        if (Utility.isFileExistInSavedDire(new File(modelObj.filePath).getName())) {
                            modelObj.isDownloaded = true;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return files;
        }

        @Override
        protected void onPostExecute(ArrayList<ModelSaved> files) {
            super.onPostExecute(files);
            // The adapter's list object is refilled in place rather than replaced, so the adapter
            // sees the new items once it is notified.
            list.clear();
            list.addAll(files);
            adapterSaved.notifyDataSetChanged();
            swipeToRefresh.setRefreshing(false);
            if (list.isEmpty()) {
                layoutEmpty.setVisibility(View.VISIBLE);
            }

        }
    }

    class PullRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            getFileList();
        }
    }

    /**
     * Hides the empty view, empties the list and notifies the adapter before the background task
     * starts reading the files again.
     */
    private void getFileList() {
        // Hidden before each reload; onPostExecute shows it again if the new list is still empty.
        layoutEmpty.setVisibility(View.GONE);

        swipeToRefresh.setRefreshing(true);
        list.clear();
        // The adapter is notified right after clearing, so it doesn't keep positions for items
        // that are gone while the task runs.
        adapterSaved.notifyDataSetChanged();
        new RefreshTask().execute();
    }

    private void toggleDeleteMode() {
        if (imgDelete == null)
            return;
        // The icon follows the mode: the abort icon while delete mode is on, and the delete icon
        // while it is off.
        if (adapterSaved.isDeleteMode()) {
            adapterSaved.setDeleteMode(false);
            imgDelete.setImageResource(R.drawable.ic_menu_delete);
        } else {
            adapterSaved.setDeleteMode(true);
            imgDelete.setImageResource(R.drawable.ic_menu_delete_abort);
        }

    }

    class DeleteModeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            toggleDeleteMode();
        }
    }

    static class RecentFileFilter implements FileFilter {
        private final long currentMillis;

        /**
         * The time is fixed once, so every file in a listing is measured against the same moment.
         */
        RecentFileFilter(long currentMillis) {
            this.currentMillis = currentMillis;
        }

        @Override
        public boolean accept(File file) {
            // The limit is 24*60*60*1000 = 86,400,000 ms. A file changed 23 hours ago gives
            // 82,800,000 and is accepted; a future timestamp gives a negative diff and is also
            // accepted.
            long diff = currentMillis - file.lastModified();
            return diff <= 24 * 60 * 60 * 1000;
        }
    }


    private void LoadFBinterstital() {
        // The progress dialog stays up until the load either fails or succeeds, and both onError
        // and onAdLoaded dismiss it.
        Utils.progressDialog(activity);
        interstitialAdFB = new InterstitialAd(this, getString(R.string.fb_Interstitial));

        interstitialAdFB.setAdListener(new InterstitialAdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                // Interstitial ad failed to load
                Utils.progressDialogDismiss();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Utils.progressDialogDismiss();

                // The ad is shown as soon as it loads, with no separate call needed to show it.
                if (interstitialAdFB.isAdLoaded()) {
                    interstitialAdFB.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }
        });

        interstitialAdFB.loadAd();
    }

    @Override
    protected void onDestroy() {
        // The interstitial exists only after LoadFBinterstital has run, hence the null check
        // before destroy.
        if (interstitialAdFB != null)
            interstitialAdFB.destroy();
        super.onDestroy();
    }



}

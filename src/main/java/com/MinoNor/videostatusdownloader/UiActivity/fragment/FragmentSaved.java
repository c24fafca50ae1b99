/*
 * One screen lists saved or recent status files. onCreateView fills the list once, synchronously,
 * through the static getListFile. After that, every resume, becoming visible, or pull-to-refresh
 * reloads it through getFileList and RefreshTask off the main thread. The same list object goes to
 * SaveAdapter and is always refilled in place before notifyDataSetChanged. Delete mode is switched
 * from the menu item kept in the static menuDelete. Pausing or tearing down the menu resets it.
 * getListFile and the static fileDirecoty are shared by all instances.
 */
package com.MinoNor.videostatusdownloader.UiActivity.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MinoNor.videostatusdownloader.CommonDataUtils.FragmentInterface;
import com.MinoNor.videostatusdownloader.CommonDataUtils.MyLinearLayoutManager;
import com.MinoNor.videostatusdownloader.CommonDataUtils.Utility;
import com.MinoNor.videostatusdownloader.CommonDataUtils.model.ModelSaved;
import com.MinoNor.videostatusdownloader.R;
import com.MinoNor.videostatusdownloader.adapter.SaveAdapter;

import java.io.File;
import java.io.FileFilter;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

/**
 * Lists the image and video files in the saved folder, newest first. status picks the mode: 5
 * lists the WhatsApp statuses of the last 24 hours that aren't saved yet, and 1 shows the more-apps
 * block.
 */
public class FragmentSaved extends BaseFragment implements FragmentInterface {
    /**
     * Argument key for the mode; a missing value falls back to 5.
     */
    public static String EXTRA_STATUS = "status_a";

    private SwipeRefreshLayout swipeToRefresh;
    private RecyclerView recyclerViewStatus,recyclerViewMoreApp;
    /**
     * Handed to SaveAdapter in onCreateView and only ever cleared and refilled, never replaced.
     */
    ArrayList<ModelSaved> list = new ArrayList<>();
    private SaveAdapter adapterSaved;
    private View layoutEmpty;
    private int status;
     private TextView tvTest;
    private LinearLayout llChekedLayout,llChekedLayoutMOre;
      /**
       * Static, so it holds the item from whichever instance inflated the menu last; it is null
       * until onCreateOptionsMenu runs.
       */
      static MenuItem menuDelete;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View viewFragment = inflater.inflate(R.layout.status_fragment_status, container, false);
        // Requires arguments set through newInstance; without them getArguments returns null and
        // this line throws.
        status = getArguments().getInt(EXTRA_STATUS, 5);
        llChekedLayout = viewFragment.findViewById(R.id.llChekedLayout);
        llChekedLayoutMOre = viewFragment.findViewById(R.id.llChekedLayoutMOre);
        llChekedLayout.setVisibility(View.VISIBLE);
        tvTest=viewFragment.findViewById(R.id.tvTest);
        // Mode 1 swaps the status block for the more-apps block; recyclerViewMoreApp is looked up
        // only here, so it stays null in every other mode.
        if(status == 1){
            llChekedLayoutMOre.setVisibility(View.VISIBLE);
            llChekedLayout.setVisibility(View.GONE);
            recyclerViewMoreApp = viewFragment.findViewById(R.id.recyclerViewMoreApp);
        }else{
            llChekedLayoutMOre.setVisibility(View.GONE);
            llChekedLayout.setVisibility(View.VISIBLE);
        }




        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);


        recyclerViewStatus = viewFragment.findViewById(R.id.recyclerViewStatus);
        layoutEmpty = viewFragment.findViewById(R.id.layoutEmpty);
        swipeToRefresh = viewFragment.findViewById(R.id.swipeToRefresh);

        // getListFile returns the very list it was given, so the adapter receives the field list,
        // filled on the main thread.
        adapterSaved = new SaveAdapter(getContext(), getListFile(status, list),status);
        recyclerViewStatus.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        recyclerViewStatus.setAdapter(adapterSaved);

        swipeToRefresh.setOnRefreshListener(new PullRefreshListener());

        viewFragment.findViewById(R.id.txtBtnOpenWhatsApp).setBackgroundResource(Utility.getClickableBG(getActivity()));
        viewFragment.findViewById(R.id.txtBtnOpenWhatsApp).setOnClickListener(new OpenWhatsAppClick());
        // When the adapter reports its list cleared, the delete icon goes back to its normal
        // state.
        adapterSaved.setListener(new ListClearListener());


        return viewFragment;
    }

    class OpenWhatsAppClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            Utility.openWhatsApp(getActivity());
        }
    }

    public class ListClearListener implements SaveAdapter.Listener {
        ListClearListener() {
        }

        @Override
        public void onListClearListener() {
            // Null before any menu has been inflated.
            if (menuDelete != null) {
                menuDelete.setIcon(R.drawable.ic_menu_delete);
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
     * The list is cleared and the adapter notified on the main thread before the background task
     * reads the files again. This way the adapter is told the rows are gone before the reload
     * starts.
     */
    private void getFileList() {
        // Hidden during the reload; onPostExecute shows it again only if the result is empty.
        layoutEmpty.setVisibility(View.GONE);
        swipeToRefresh.setRefreshing(true);
        list.clear();
        adapterSaved.notifyDataSetChanged();
        new RefreshTask().execute();


    }

    /**
     * Reads the files into a new list off the main thread; that list replaces the adapter's on the
     * main thread.
     */
    class RefreshTask extends AsyncTask<Void, Void, ArrayList<ModelSaved>> {

        @Override
        protected ArrayList<ModelSaved> doInBackground(Void... voids) {
            ArrayList<ModelSaved> files = new ArrayList<>();
            try {
                // Any exception here or in the check below is only logged, so a failure returns
                // whatever was collected so far, possibly nothing.
                Utility.getListFile(status, files);

                // In mode 5 each status whose file name already exists in the saved folder is
                // flagged as downloaded; the match is by name only.
                if (status == 5) {
                    for (ModelSaved modelSaved : files) {
                        if (Utility.isFileExistInSavedDire(new File(modelSaved.filePath).getName())) {
                            modelSaved.isDownloaded = true;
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
            // This runs on the main thread, so the adapter's list is replaced and the adapter
            // notified here and not in doInBackground.
            list.clear();
            list.addAll(files);
            adapterSaved.notifyDataSetChanged();
            swipeToRefresh.setRefreshing(false);
            // The empty view appears only for an empty result, so a reload with files leaves it
            // hidden.
            if (list.isEmpty()) {
                layoutEmpty.setVisibility(View.VISIBLE);
            }
        }
    }



    /**
     * Accepts files changed within 24 hours of the time given at construction: 24*60*60*1000 =
     * 86,400,000 ms, which fits in an int. A file changed 25 hours earlier is rejected.
     */
    static class RecentFileFilter implements FileFilter {
        /**
         * Fixed once, so every file in one listing is compared against the same instant.
         */
        private final long currentMillis;

        RecentFileFilter(long currentMillis) {
            this.currentMillis = currentMillis;
        }

        @Override
        public boolean accept(File pathname) {
            return ((currentMillis - pathname.lastModified()) <= (24 * 60 * 60 * 1000));
        }
    }


    /**
     * Clears the given list, refills it and returns that same list: in mode 5 from the WhatsApp
     * status folder, otherwise from the saved folder; empty when that folder is missing or can't
     * be made. Image files become type 1, video files type 2, and all other files are skipped.
     */
    public static ArrayList<ModelSaved> getListFile(int status, ArrayList<ModelSaved> list) {
        list.clear();
        // Writes the static field, so every call and instance shares the last folder chosen.
        fileDirecoty = status == 5 ? FragmentSaved.getWhatsappStatusDir() : FragmentSaved.getSavedDir();
        // The null check covers getSavedDir returning null when the folder cannot be created.
        if (fileDirecoty != null && fileDirecoty.exists() && fileDirecoty.isDirectory()) {
            ArrayList<File> fileInsideDirectory = new ArrayList<>();
            if (status == 5) {
                ArrayList<File> fileRecent = new ArrayList<>(Arrays.asList(fileDirecoty.listFiles(new RecentFileFilter(System.currentTimeMillis()))));
                ArrayList<File> fileRecentRemoveExist = new ArrayList<>();
                // A missing saved folder gives an empty array, so no recent status is excluded.
                File[] fileSaved = FragmentSaved.getSavedDir() == null ? new File[0] : FragmentSaved.getSavedDir().listFiles();
                // Matches are collected into a separate list and removed after the loop, since
                // removing from fileRecent while iterating it would throw
                // ConcurrentModificationException. For example, a status named a.jpg is dropped
                // when the saved folder holds any a.jpg, whatever its content.
                for (File fRecent : fileRecent) {
                    for (File fSaved : fileSaved) {
                        if (fRecent.getName().equals(fSaved.getName())) {
                            fileRecentRemoveExist.add(fRecent);
                        }
                    }
                }
                fileRecent.removeAll(fileRecentRemoveExist);
                fileInsideDirectory.addAll(fileRecent);
            } else {
                fileInsideDirectory.addAll(Arrays.asList(fileDirecoty.listFiles()));
            }
            // Newest first by last-modified time.
            Collections.sort(fileInsideDirectory, LastModifiedFileComparator.LASTMODIFIED_REVERSE);

            // An entry whose name maps to neither an image nor a video type, such as a folder with
            // no extension, adds nothing.
            for (File file : fileInsideDirectory) {
                if (isImageFile(file.getAbsolutePath())) {
                    list.add(new ModelSaved(1, file.getAbsolutePath(),
                            file.getName()));
                } else if (isVideoFile(file.getAbsolutePath())) {
                    list.add(new ModelSaved(2, file.getAbsolutePath(),
                            file.getName()));
                }
            }
        }
        return list;
    }

    /**
     * The type is guessed from the name's extension alone; the file is not read. For example,
     * photo.jpg maps to image/jpeg, and a name with an unknown extension gives null and false.
     */
    public static boolean isImageFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return (mimeType != null && mimeType.startsWith("image"));
    }

    public static boolean isVideoFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return (mimeType != null && mimeType.startsWith("video"));
    }

    @Nullable
    public static File getSavedDir() throws NullPointerException {
        File savedDir = new File(Environment.getExternalStorageDirectory() +
                File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Status Downloader" + File.separator);

        if (!savedDir.exists()) {
            if (!savedDir.isDirectory()) {
                if (!savedDir.mkdirs()) {
                    return null;
                }
            }

        }

        return savedDir;

    }

    /**
     * Builds the path only, with no existence check; getListFile checks that it exists and is a
     * directory before listing it.
     */
    public static File getWhatsappStatusDir() {
        return new File(Environment.getExternalStorageDirectory() +
                File.separator + "WhatsApp" + File.separator + "Media" + File.separator + ".Statuses");

    }

    /**
     * Stores the mode that onCreateView reads back from EXTRA_STATUS.
     */
    public static FragmentSaved newInstance(int status) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_STATUS, status);
        FragmentSaved fragment = new FragmentSaved();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void fragmentBecameVisible() {
        getFileList();
    }

    static File fileDirecoty;


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so files saved or deleted elsewhere show up on return.
        getFileList();
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            inflater.inflate(R.menu.menu_delete, menu);
            // Kept so its icon can be swapped between the delete and abort images.
            menuDelete = menu.findItem(R.id.menuDelete);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
        // Tearing down the menu always leaves delete mode, keeping mode and icon in step.
        adapterSaved.setDeleteMode(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menuDelete: {
                toggleDeleteMode();
                return true;
            }
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing before the menu exists, so the adapter's mode never changes without a matching
     * icon; the abort icon marks delete mode.
     */
    private void toggleDeleteMode() {
        if (menuDelete == null) {
            return;
        }
        if (adapterSaved.isDeleteMode()) {
            adapterSaved.setDeleteMode(false);
            menuDelete.setIcon(R.drawable.ic_menu_delete);
        } else {
            adapterSaved.setDeleteMode(true);
            menuDelete.setIcon(R.drawable.ic_menu_delete_abort);
        }
    }

    @Override
    public void onPause() {
        // Both are checked for null because onPause may run before the view or the menu has been
        // created.
        if (adapterSaved != null) adapterSaved.setDeleteMode(false);
        if (menuDelete != null) menuDelete.setIcon(R.drawable.ic_menu_delete);
        super.onPause();
    }



}

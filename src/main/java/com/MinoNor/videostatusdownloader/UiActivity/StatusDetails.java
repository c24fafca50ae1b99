/*
 * Full-screen pager over a list of ModelStatus items, taken from saved state or, failing that,
 * from the intent, and opened at a given index. A status of 5 makes the floating button copy the
 * current item into the saved folder; any other value makes it share the file. Each page change
 * tells the newly selected fragment it became visible and its neighbours they became hidden,
 * through FragmentInterfaceDetails. Callers can step pages with changeNextTabIfAvailable and
 * changePreviousTabIfAvailable, and a subclass can override newPage to supply different page
 * fragments.
 */
package com.MinoNor.videostatusdownloader.UiActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.MinoNor.videostatusdownloader.CommonDataUtils.FragmentInterfaceDetails;
import com.MinoNor.videostatusdownloader.CommonDataUtils.RotateDownTransformer;
import com.MinoNor.videostatusdownloader.CommonDataUtils.Utility;
import com.MinoNor.videostatusdownloader.CommonDataUtils.model.ModelStatus;
import com.MinoNor.videostatusdownloader.R;
import com.MinoNor.videostatusdownloader.UiActivity.fragment.FragmentStatusDetails;

import java.util.ArrayList;

public class StatusDetails extends BaseActivity{
    /**
     * These three keys serve both as intent extra names and as saved-state keys, so both sources
     * are read the same way.
     */
    public static final String EXTRA_STATUS = "status";
    public static final String EXTRA_LIST_MODEL_STATUS = "model_status";
    public static final String EXTRA_POSITION = "position";
    private ViewPager pagerStatus;
    /**
     * Cleared in onCreate when the opening item's fileType is not 2, which makes the posted
     * runnable skip the first fragmentBecameVisible call.
     */
    boolean isPlayingStart = true;
    private ArrayList<ModelStatus> listModels;
    private ImageView fabDownloadStatus;
    private Toolbar toolbar;
    /**
     * Index of the page shown first; 0 if neither source provides one.
     */
    private int position = 0;
    private int status;
    /**
     * Progress dialog of the latest copy. copyTask's onPreExecute creates it, and it is dismissed
     * after the copy or in onDestroy.
     */
    private ProgressDialog dialog;


    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window flags are set before setContentView so the layout is built full screen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fullscreen_status_details);
        // Saved state takes priority so a recreated activity reopens the same list. A missing key
        // falls back to position 0 and status 5.
        if (savedInstanceState != null) {
            listModels = (ArrayList<ModelStatus>) savedInstanceState.getSerializable(EXTRA_LIST_MODEL_STATUS);
            position = savedInstanceState.getInt(EXTRA_POSITION, 0);
            status = savedInstanceState.getInt(EXTRA_STATUS, 5);
        } else {
            listModels = (ArrayList<ModelStatus>) getIntent().getSerializableExtra(EXTRA_LIST_MODEL_STATUS);
            position = getIntent().getIntExtra(EXTRA_POSITION, 0);
            status = getIntent().getIntExtra(EXTRA_STATUS, 5);
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pagerStatus = findViewById(R.id.pagerStatus);
        fabDownloadStatus = findViewById(R.id.fabDownloadStatus);

        // The icon matches the button's action: download when status is 5, share otherwise.
        if (status == 5) {
            fabDownloadStatus.setImageResource(R.drawable.download_select);
        } else {
            fabDownloadStatus.setImageResource(R.drawable.share_select);
        }

        // Catches an out-of-range opening index and closes with a toast. Example: position 4 in a
        // three-item list throws at get(position) here.
        try {
            ModelStatus modelStatus = listModels.get(position);
            // Only a video (file type 2) starts playing right away
            if (modelStatus.fileType != 2) {
                isPlayingStart = false;
            }

            final MyPagerAdapterStatus myPagerAdapterStatus = new MyPagerAdapterStatus(getSupportFragmentManager());
            pagerStatus.setAdapter(myPagerAdapterStatus);
            pagerStatus.setCurrentItem(position);
            // Posted so it runs after the pager has laid out and built the page at position, which
            // instantiateItem then returns.
            pagerStatus.post(new Runnable() {
                @Override
                public void run() {
                    if (isPlayingStart) {
                        FragmentInterfaceDetails fragment = (FragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position);
                        if (fragment != null) {
                            fragment.fragmentBecameVisible();
                        }
                    }
                }
            });

            try {
                // Creates RotateDownTransformer by reflection through its no-argument constructor.
                // If that fails, only the animation is lost, since the exception is printed and
                // ignored. true reverses the drawing order.
                pagerStatus.setPageTransformer(true, new TransformerItem(RotateDownTransformer.class).clazz.newInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }

            fabDownloadStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the page on screen now, not the opening position, so after swiping the
                    // action applies to the visible item.
                    final ModelStatus modelStatus = listModels.get(pagerStatus.getCurrentItem());

                    if (status == 5) {
                        copyTask(modelStatus);
                    } else {
                        Utility.shareVideoAndImage(StatusDetails.this, modelStatus.filePath);
                    }
                }
            });

            pagerStatus.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The selected page is told to show, and each existing neighbour is told to
                    // hide. Example: in a three-item list, selecting page 2 hides only page 1,
                    // because there is no page 3.
                    FragmentInterfaceDetails fragment = (FragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position);
                    if (fragment != null) {
                        fragment.fragmentBecameVisible();
                    }
                    if (pagerStatus.getCurrentItem() < listModels.size() - 1) {
                        FragmentInterfaceDetails fragment2 = (FragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position + 1);
                        if (fragment2 != null) {
                            fragment2.fragmentBecameHide();
                        }
                    }

                    if (pagerStatus.getCurrentItem() > 0) {
                        FragmentInterfaceDetails fragment2 = (FragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position - 1);
                        if (fragment2 != null) {
                            fragment2.fragmentBecameHide();
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
            showToast("Something went wrong try again");
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utility.interstialAdsCounter = 0;
        // A save still running must not keep its progress dialog on this closed window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putSerializable(EXTRA_LIST_MODEL_STATUS, listModels);
        outState.putInt(EXTRA_POSITION, position);
        outState.putInt(EXTRA_STATUS, status);

        super.onSaveInstanceState(outState);
    }

    /**
     * Moves one page forward unless the last page is showing; in a three-item list at index 2
     * nothing happens. The null check covers calls made before onCreate has found the pager.
     */
    public void changeNextTabIfAvailable() {
        if (pagerStatus == null) {
            return;
        }

        if (pagerStatus.getCurrentItem() < listModels.size() - 1) {
            pagerStatus.setCurrentItem(pagerStatus.getCurrentItem() + 1);
        }
    }

    /**
     * Moves one page back unless the first page (index 0) is showing.
     */
    public void changePreviousTabIfAvailable() {
        if (pagerStatus == null) {
            return;
        }
        if (pagerStatus.getCurrentItem() >= 1) {
            pagerStatus.setCurrentItem(pagerStatus.getCurrentItem() - 1);
        }
    }

    private class MyPagerAdapterStatus extends FragmentPagerAdapter {

        MyPagerAdapterStatus(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page comes from newPage, so a subclass changes the fragment type without
            // touching the adapter.
            return newPage(listModels.get(position));
        }

        @Override
        public int getCount() {
            return listModels.size();
        }
    }

    /**
     * The page for one item; FullScreenSavedDetails shows FragmentSavedDetails pages instead.
     */
    protected Fragment newPage(ModelStatus modelStatus) {
        return FragmentStatusDetails.newInstance(modelStatus);
    }

    /**
     * Pairs a PageTransformer class with its simple name, which toString returns.
     */
    private static final class TransformerItem {
        final Class<? extends ViewPager.PageTransformer> clazz;
        final String title;

        public TransformerItem(Class<? extends ViewPager.PageTransformer> clazz) {
            this.clazz = clazz;
            title = clazz.getSimpleName();
        }

        @Override
        public String toString() {
            return title;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    private void copyTask(final ModelStatus modelStatus) {
        Log.d("myFilName", modelStatus.toString());
        // Existence is judged by file name alone, so an item already saved under that name is not
        // copied again.
        if (Utility.isFileExistInSavedDire(modelStatus.fileName)) {
            Utility.showToast(getApplicationContext(), "Already downloaded");
        } else {
            new AsyncTask<Void, Void, Boolean>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Stored in the field so onDestroy and DismissDialogRunnable can close it.
                    // Each copy replaces the previous dialog.
                    dialog = new ProgressDialog(StatusDetails.this);
                    dialog.setMessage("Downloading......");
                    dialog.setCancelable(false);
                    dialog.show();
                }

                @Override
                protected Boolean doInBackground(Void... params) {
                    // Copies from filePath on a background thread. The boolean result picks the
                    // toast.
                    return Utility.copyFileInSavedDir(modelStatus.filePath);
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);

                    // The dismissal is delayed 1000 ms so the dialog stays up briefly, while the
                    // toast appears at once.
                    new Handler().postDelayed(new DismissDialogRunnable(), 1000);
                    if (aBoolean) {
                        Utility.showToast(getApplicationContext(), "Status saved");
                    } else {
                        Utility.showToast(getApplicationContext(), "Failed to save");
                    }
                }

                class DismissDialogRunnable implements Runnable {

                    @Override
                    public void run() {
                        // Checks isShowing because onDestroy may already have dismissed the dialog
                        // before the delay runs out.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            }.execute();
        }
    }

}

/*
 * Shows a three-tab pager (Status, Saved, More) once the app holds write access to external
 * storage. onCreate adds the tabs and then calls checkPermission. If access is already there,
 * initData builds the pager at once; otherwise it runs when onRequestPermissionsResult reports a
 * grant for request code 100. Tab taps and swipes are kept in step, and the page brought forward
 * is told through FragmentInterface.fragmentBecameVisible. On first run a how-to dialog hides the
 * pager until its WhatsApp button is tapped. Share and rate actions come from the options menu and
 * from view click listeners that share a one-second guard.
 */
package com.MinoNor.videostatusdownloader.UiActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.MinoNor.videostatusdownloader.CommonDataUtils.FragmentInterface;
import com.MinoNor.videostatusdownloader.CommonDataUtils.PrefManager;
import com.MinoNor.videostatusdownloader.CommonDataUtils.Utility;
import com.MinoNor.videostatusdownloader.CommonDataUtils.Utils;
import com.MinoNor.videostatusdownloader.R;
import com.MinoNor.videostatusdownloader.UiActivity.fragment.FragmentSaved;
import com.MinoNor.videostatusdownloader.UiActivity.fragment.FragmentStatus;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class Status extends BaseActivity {

    Handler handler = new Handler();
    private ViewPager pagerHome;
    private TabLayout tabLayout;
    private InterstitialAd interstitialAdFB;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private Dialog dialog;
    private Activity activity;
    private boolean isBackPressDouble = false;
    /**
     * Set by startRateShareClicked and cleared 1000 ms later, so RateAppClick and ShareAppClick
     * ignore any click that lands inside that window.
     */
    private boolean isRateShareClicked = false;
    Runnable runnable = new ExitToastRunnable();
    private PrefManager prefManager;
    /**
     * Stays null until initData runs, which happens only after storage access is granted.
     * TabSelectedListener and DeleteSavedTask use it to reach the live page fragments.
     */
    MyPagerAdapter myPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);
        activity = this;
        setToolbar("Status Downloader");

        prefManager = new PrefManager(this);
        pagerHome = findViewById(R.id.pagerHome);
        tabLayout = findViewById(R.id.pages_tabs);

        // The tabs exist before the adapter does, so their count (3) later decides how many pages
        // MyPagerAdapter serves.
        tabLayout.addTab(tabLayout.newTab().setText("Status"));
        tabLayout.addTab(tabLayout.newTab().setText("Saved"));
        tabLayout.addTab(tabLayout.newTab().setText("More"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Without access the pager gets no adapter here, and the tabs show with no pages behind
        // them until the grant callback calls initData.
        if (checkPermission(this)) {
            initData();
        }
    }


    private void initData() {
        // The tab count added in onCreate sizes the adapter, so the pages and the tabs line up one
        // to one.
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        pagerHome.setAdapter(myPagerAdapter);
        // Moves the tab indicator when the user swipes. TabSelectedListener handles the other
        // direction by calling setCurrentItem.
        pagerHome.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // With three pages, a limit of 3 keeps every page's fragment attached, so the listeners'
        // instantiateItem calls find fragments that already exist.
        pagerHome.setOffscreenPageLimit(3);
        // Made visible here, but on first run dialogHowToUse hides it again straight away.
        pagerHome.setVisibility(View.VISIBLE);
        tabBoldSelected();
        // The preference is written as soon as the dialog opens, not when the user closes it, so
        // the dialog opens on its own only once.
        if (!prefManager.isDialogHowToShown()) {
            dialogHowToUse();
            prefManager.setDialogHowToIsShown();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the ad counter that Utility holds at class level whenever this screen is
        // destroyed.
        Utility.interstialAdsCounter = 0;
        // Only LoadFBinterstital creates this ad, so it is null if that method never ran.
        if (interstitialAdFB != null) {
            interstitialAdFB.destroy();
        }
    }

    /**
     * Maps page positions to fragments: 0 is FragmentStatus.newInstance(5), 1 is
     * FragmentSaved.newInstance(6), and every other position is FragmentSaved.newInstance(1).
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        int numOfTabs;

        public MyPagerAdapter(FragmentManager fm, int numOfTabs) {
            super(fm);
            this.numOfTabs = numOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return FragmentStatus.newInstance(5);
            } else if (position == 1) {
                return FragmentSaved.newInstance(6);
            } else {
                return FragmentSaved.newInstance(1);
            }
        }

        @Override
        public int getCount() {
            return numOfTabs;
        }
    }

    private void tabBoldSelected() {
        // Gives each tab a custom TextView so TabSelectedListener can restyle its label. Tab 0
        // starts bold white to match the pager's first page.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                TextView textView = new TextView(this);
                tab.setCustomView(textView);
                textView.setTextColor(getColorWrapper(R.color.tab_unselected));
                textView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                textView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                textView.setText(tab.getText());
                if (i == 0) {
                    textView.setTypeface(null, Typeface.BOLD);
                    textView.setTextColor(getColorWrapper(R.color.white));
                }
            }
        }
        // Attached only after every tab has its custom view, because the listener casts
        // getCustomView to TextView.
        tabLayout.setOnTabSelectedListener(new TabSelectedListener());

    }

    /**
     * Selection makes the tab's label bold white and refreshes the fragment behind it. Unselection
     * turns the label back to normal weight and the tab_unselected colour.
     */
    class TabSelectedListener implements TabLayout.OnTabSelectedListener {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            pagerHome.setCurrentItem(tab.getPosition());

            TextView textView = (TextView) tab.getCustomView();
            textView.setTypeface(null, Typeface.BOLD);
            textView.setTextColor(getColorWrapper(R.color.white));

            // Returns the fragment the adapter holds for this position, or creates one. The cast
            // needs every page fragment to implement FragmentInterface.
            FragmentInterface fragment = (FragmentInterface) myPagerAdapter.instantiateItem(pagerHome, tab.getPosition());
            if (fragment != null) {
                fragment.fragmentBecameVisible();
            }

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

            TextView textView = (TextView) tab.getCustomView();
            textView.setTypeface(null, Typeface.NORMAL);
            textView.setTextColor(getColorWrapper(R.color.tab_unselected));
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }

    class HowToUseClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            dialogHowToUse();
        }

    }

    class RateAppClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The guard is shared with ShareAppClick, so one rate click also blocks a share click
            // for the next second.
            if (!isRateShareClicked) {
                startRateShareClicked();
                rateApp();
            }

        }
    }

    class ClearRateShareClickedRunnable implements Runnable {

        @Override
        public void run() {
            isRateShareClicked = false;
        }
    }

    private void startRateShareClicked() {
        isRateShareClicked = true;
        // A new Handler, created on the thread that handles the click, clears the flag after 1000
        // ms.
        new Handler().postDelayed(new ClearRateShareClickedRunnable(), 1000);
    }


    class ShareAppClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!isRateShareClicked) {
                startRateShareClicked();
                shareApp();
            }
        }
    }

    class ExitToastRunnable implements Runnable {

        @Override
        public void run() {
            showToast("Press again to exit");
        }
    }

    class ClearBackPressDoubleRunnable implements Runnable {

        @Override
        public void run() {
            isBackPressDouble = false;
        }
    }

    private void shareApp() {
        Intent share_app = new Intent(Intent.ACTION_SEND);
        share_app.setType("text/plain");
        share_app.putExtra(Intent.EXTRA_SUBJECT, "WhatsApp Status Downloader");
        // The share body ends with a Play Store link built from this app's package name.
        share_app.putExtra(Intent.EXTRA_TEXT, "Want to download all your friends WhatsApp status?\n\nDownload this app now.\n\n" + getString(R.string.app_name) + "\n\n" + "http://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(share_app, "choose one"));
    }

    private void rateApp() {
        // The market: URI asks a store app to open this app's listing, keyed by its package name.
        Intent share_app = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        startActivity(share_app);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu items call shareApp and rateApp directly, so they skip the one-second click
        // guard. The return value comes from super in both cases.
        if (item.getItemId() == R.id.menu_share_app) {
            shareApp();
        } else if (item.getItemId() == R.id.menu_rate_app) {
            rateApp();
        }

        return super.onOptionsItemSelected(item);
    }

    class DeleteSavedTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs off the main thread. The boolean from Utility.deleteSavedDir picks which toast
            // onPostExecute shows.
            return Utility.deleteSavedDir();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean) {
                showToast("Successfully cleared");
            } else {
                showToast("Failed to cleared");
            }

            // Refreshes the page on screen so it can reload now that the saved files are gone.
            if (pagerHome.getCurrentItem() >= 0) {
                FragmentInterface fragment = (FragmentInterface) myPagerAdapter.instantiateItem(pagerHome, pagerHome.getCurrentItem());
                if (fragment != null) {
                    fragment.fragmentBecameVisible();
                }
            }
        }
    }

    /**
     * Dialog button listener that starts a DeleteSavedTask through deleteTask.
     */
    class DeleteSavedClick implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            deleteTask();
        }

    }

    private void deleteTask() {
        new DeleteSavedTask().execute();
    }

    /**
     * Returns true below API 23 or when access is already held. Otherwise it starts one of three
     * request paths and returns false, leaving initData to the grant callback.
     */
    private boolean checkPermission(final Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                // The system reports a rationale after an earlier plain denial. The user sees an
                // explanation first, and the request goes out only from the Grant button.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
                    alertBuilder.setTitle("Need Storage Permission");
                    alertBuilder.setMessage("This app needs storage permission.");
                    alertBuilder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                        }
                    });
                    alertBuilder.setNegativeButton("Cancel", new CancelRationaleClick());
                    alertBuilder.show();
                } else if (prefManager.getPermissionStatus(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Permission was asked before and denied for good: offer the app settings instead
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
                    alertBuilder.setTitle("Need Storage Permission");
                    alertBuilder.setMessage("This app needs storage permission.");
                    alertBuilder.setPositiveButton("Grant", new OpenSettingsClick());
                    alertBuilder.setNegativeButton("Cancel", new CancelSettingsClick());
                    alertBuilder.show();
                } else {
                    // First request: ask directly with code 100, the same code
                    // onRequestPermissionsResult checks.
                    ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                }

                // Records that a request was made. Example: on the first launch the flag is false,
                // so the system prompt appears. If the user then denies for good, the next launch
                // finds no rationale and the flag true, so the settings dialog opens instead.
                prefManager.setPermissionStatus(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Fills the tabs as soon as the user grants storage at the prompt.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, since each request carries the single storage permission.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initData();
        }
    }

    class CancelRationaleClick implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    class OpenSettingsClick implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            // Opens this app's details screen in system settings, addressed by a package: URI
            // built from getPackageName().
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);

            showToast("Go to Permissions to Grant Storage");
        }
    }

    class CancelSettingsClick implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    class OpenWhatsAppClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Closes the how-to dialog, shows the pager that dialogHowToUse hid, and then hands
            // off to WhatsApp through Utility.openWhatsApp.
            dialog.dismiss();
            pagerHome.setVisibility(View.VISIBLE);
            Utility.openWhatsApp(Status.this);
        }

    }


    /**
     * Builds the dialog once and reuses it. The method returns if the dialog is already showing
     * and reshows it if it was built before; both paths leave the pager's visibility as it is.
     * Only the first build hides the pager.
     */
    private void dialogHowToUse() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        if (dialog != null) {
            dialog.show();
            return;
        }

        pagerHome.setVisibility(View.GONE);
        dialog = new Dialog(this, R.style.MyDialogTheme);
        dialog.setContentView(R.layout.status_hoe_to);
        // Not cancelable, so back and outside taps do not close it. The WhatsApp button dismisses
        // it.
        dialog.setCancelable(false);
        dialog.setTitle(R.string.title_activity_howtous);
        dialog.findViewById(R.id.btnWhatsapp).setOnClickListener(new OpenWhatsAppClick());
        dialog.show();
    }


    class DismissClick implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Shows a progress dialog and loads a Facebook interstitial using the fb_Interstitial id. Both
     * onError and onAdLoaded dismiss the progress dialog, and onAdLoaded then shows the ad.
     */
    private void LoadFBinterstital() {
        Utils.progressDialog(activity);
        interstitialAdFB = new InterstitialAd(this, getString(R.string.fb_Interstitial));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Utils.progressDialogDismiss();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Utils.progressDialogDismiss();
                // Shows the ad only if it reports itself loaded when the callback fires.
                if (interstitialAdFB.isAdLoaded()) {
                    interstitialAdFB.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // Starts the load without blocking. Everything after this point happens in the listener
        // callbacks.
        interstitialAdFB.loadAd();
    }
}

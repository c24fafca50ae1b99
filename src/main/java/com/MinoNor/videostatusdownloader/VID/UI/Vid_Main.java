/*
 * Runs the app's main screen, a full-screen activity whose three-page pager is kept in step with a
 * bottom bar in both directions, alongside a search box, an options menu and a device-registration
 * step. On start it updates a launch counter and a first-load time in preferences. It then either
 * registers the device with the server or, if a unique key is already stored, builds the pager at
 * once, so the pager gets its adapter only after a key exists. Each page change updates the bottom
 * bar, the toolbar title and the tracked tab id, brings the bottom bar back, hides the go-to-top
 * button and tells the newly shown fragment it became visible. The public scroll and button
 * methods let other code slide the bottom bar and toggle the go-to-top button.
 */
package com.MinoNor.videostatusdownloader.VID.UI;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.MinoNor.videostatusdownloader.R;
import com.MinoNor.videostatusdownloader.UiActivity.BaseActivity;
import com.MinoNor.videostatusdownloader.VID.Download.Downloader;
import com.MinoNor.videostatusdownloader.VID.fragment.FragmentFav;
import com.MinoNor.videostatusdownloader.VID.fragment.FragmentVideosList;
import com.MinoNor.videostatusdownloader.VID.utility.AndroidDeviceIdentifier;
import com.MinoNor.videostatusdownloader.VID.utility.FragmentInterface;
import com.MinoNor.videostatusdownloader.VID.utility.Utility;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;

import cz.msebera.android.httpclient.Header;

import dmax.dialog.SpotsDialog;

import org.json.JSONObject;

public class Vid_Main extends BaseActivity {

    private Toolbar toolbar;
    private BottomBar bottomBar;
    private ViewPager pagerHome;
    private MaterialSearchView searchView;
    private View layoutBottomBarContainer;
    private FloatingActionButton fabGoToTop;
    private View transparentSearchOverlay;
    /**
     * Holds the id of the bottom-bar tab that matches the page on screen and is set in
     * onPageSelected. It starts at 0, which is never a valid resource id, so the first real tab
     * selection is never mistaken for the current one.
     */
    private int currentTabId = 0;
    /**
     * Holds the device identifier that createParamRegister computes. It is written to preferences
     * only after the server confirms registration.
     */
    String uniqueKey;
    Handler handler = new Handler();
    Runnable runnable = new ExitToastRunnable();
    private boolean isBackPressDouble = false;
    /**
     * Mirrors whether the go-to-top button was last shown, so show and hide are forwarded only
     * when the state changes. It starts false to match the GONE visibility set in onCreate.
     */
    private boolean isFabButtonShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vid_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setTitleToolBar("Latest");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        bottomBar = findViewById(R.id.bottomBar);
        pagerHome = findViewById(R.id.pagerHome);
        layoutBottomBarContainer = findViewById(R.id.layoutBottomBarContainer);
        fabGoToTop = findViewById(R.id.fabGoToTop);
        fabGoToTop.setVisibility(View.GONE);

        // Counts launches up to a cap: the stored value is incremented only while it is at most
        // 11. For example, 11 becomes 12, and at 12 the value stays put on later launches.
        int afterHeaderAppCount = prefManager.getAfterHeaderAppCount();
        if (afterHeaderAppCount <= 11) {
            prefManager.setAfterHeaderAppCount(++afterHeaderAppCount);
        }

        // A stored value of 0 means no first-load time exists yet, so the current time is recorded
        // once and never overwritten.
        if (prefManager.getDateFirstLoadedApp() == 0) {
            prefManager.setDateFirstLoadedApp(System.currentTimeMillis());
        }

        // Without a stored key, initView is deferred to the registration success callback, so the
        // pager stays empty until the server answers.
        if (prefManager.getUniqueKey().equals("")) { //uniqure id not present so register fisrt and dont move forward
            registerUser();
        } else {
            Log.d("myUniqueKey", prefManager.getUniqueKey());
            initView();
        }



        // Search is set up whether or not registration is pending; submitted queries are ignored
        // until a key is stored.
        initSearch();
    }

    /**
     * Wires the pager and the bottom bar to each other. Tab ids do not follow page order: the
     * liked tab maps to page 2 and the popular tab to page 1. The currentTabId check breaks the
     * loop in which a page change selects a tab whose callback would otherwise move the pager
     * again.
     */
    private void initView() {

        final MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        bottomBar.selectTabWithId(R.id.bb_menu_all);
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                if (currentTabId != tabId) {
                    switch (tabId) {
                        case R.id.bb_menu_all:
                            pagerHome.setCurrentItem(0);
                            break;
                        case R.id.bb_menu_liked:
                            pagerHome.setCurrentItem(2);
                            break;
                        case R.id.bb_menu_popular:
                            pagerHome.setCurrentItem(1);
                            break;
                    }
                }
            }

        });


        pagerHome.setCurrentItem(0);
        pagerHome.setAdapter(myPagerAdapter);
        // With only three pages, a limit of four keeps every fragment alive, so each later
        // instantiateItem lookup returns an existing fragment.
        pagerHome.setOffscreenPageLimit(4);

        fabGoToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For an index that already has a fragment, FragmentPagerAdapter.instantiateItem
                // returns that fragment found by its tag. The fragment must implement
                // FragmentInterface, otherwise this cast throws.
                FragmentInterface fi = (FragmentInterface) myPagerAdapter.instantiateItem(pagerHome, pagerHome.getCurrentItem());
                if (fi != null) {
                    fi.onFabGoToTopClicked();
                }
            }
        });


        pagerHome.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page switch slides the bottom bar back to offset 0 and hides the go-to-top
                // button, so the button appears again only when showFabButton is called.
                onScrollDown();
                hideFabButton();

                // Maps the position back to a tab id and a title. currentTabId is set before
                // selectTabAtPosition, so if the bar reports that selection to onTabSelected, the
                // equal ids stop the pager from moving again.
                if (position == 0) {
                    currentTabId = R.id.bb_menu_all;
                    bottomBar.selectTabAtPosition(0, true);
                    setTitleToolBar("Latest");
                } else if (position == 1) {
                    currentTabId = R.id.bb_menu_popular;
                    bottomBar.selectTabAtPosition(1, true);
                    setTitleToolBar("Popular");
                } else if (position == 2) {
                    currentTabId = R.id.bb_menu_liked;
                    bottomBar.selectTabAtPosition(2, true);
                    setTitleToolBar("My Downloads");
                }
                FragmentInterface fi = (FragmentInterface) myPagerAdapter.instantiateItem(pagerHome, position);
                if (fi != null) {
                    fi.fragmentBecameVisible();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    class TabSelectListener implements OnTabSelectListener {
        @Override
        public void onTabSelected(@IdRes int tabId) {
            if (currentTabId != tabId) {
                switch (tabId) {
                    case R.id.bb_menu_all:
                        pagerHome.setCurrentItem(0);
                        break;
                    case R.id.bb_menu_liked:
                        pagerHome.setCurrentItem(2);
                        break;
                    case R.id.bb_menu_popular:
                        pagerHome.setCurrentItem(1);
                        break;
                }
            }
        }
    }

    /**
     * Builds page fragments by position. Positions 0 and 1 are FragmentVideosList instances
     * created with their own position as the argument, and position 2 is a FragmentFav. getCount
     * limits the pager to those three pages.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return FragmentVideosList.newInstance(0);
                case 1:
                    return FragmentVideosList.newInstance(1);
                case 2:
                    return FragmentFav.newInstance(2);
                case 3:
                    return FragmentVideosList.newInstance(3);
            }
            return null;
        }


        @Override
        public int getCount() {
            return 3;
        }
    }


    /**
     * Configures the search box with a transparent overlay. The overlay is visible only while
     * search is open, and tapping it closes the search.
     */
    private void initSearch() {
        searchView = findViewById(R.id.search_view);
        transparentSearchOverlay = findViewById(R.id.transparentSearchOverlay);
        searchView.setBackIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.back_arrow));
        searchView.setCloseIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.close));
        searchView.setHintTextColor(Color.LTGRAY);
        searchView.dismissSuggestions();
        searchView.setOnClickListener(new SearchViewClickListener());
        searchView.setBackgroundColor(getColorWrapper(android.R.color.transparent));
        searchView.setOnSearchViewListener(new SearchViewStateListener());
        transparentSearchOverlay.setOnClickListener(new SearchOverlayClickListener());
        searchView.setOnQueryTextListener(new SearchQueryListener());
    }


    /**
     * An empty query only shows a toast. A non-empty query opens SearchResult only when a unique
     * key is stored, so before registration finishes a submit does nothing. After a launch the box
     * is closed and its text cleared. Returning false leaves the default handling to the view.
     */
    class SearchQueryListener implements MaterialSearchView.OnQueryTextListener {
        @Override
        public boolean onQueryTextSubmit(String query) {
            if (query.equals("")) {
                showToast("Please enter search text");
            } else if (!prefManager.getUniqueKey().equals("")) {
                Intent intent = new Intent(Vid_Main.this, SearchResult.class);
                intent.putExtra(SearchResult.EXTRA_SEARCH_STRING, query);
                startActivity(intent);
                searchView.closeSearch();
                searchView.setQuery("", false);
            }
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }
    }

    class SearchViewStateListener implements MaterialSearchView.SearchViewListener {
        @Override
        public void onSearchViewShown() {
            transparentSearchOverlay.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSearchViewClosed() {
            transparentSearchOverlay.setVisibility(View.GONE);
        }
    }

    class SearchViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }

    class SearchOverlayClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (searchView.isSearchOpen()) {
                searchView.closeSearch();
            }
        }
    }

    /**
     * Back closes the activity on the first press.
     */
    @Override
    public void onBackPressed() {
     finish();
    }

    class ExitToastRunnable implements Runnable {
        @Override
        public void run() {
            showToast("Press again to exit");
        }
    }

    /**
     * Tints every menu icon white. mutate() gives each icon its own drawable state, so the color
     * filter does not leak to other users of the same drawable resource.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        for (int i = 0; i < menu.size(); i++) {
            Drawable drawable = menu.getItem(i).getIcon();
            if (drawable != null) {
                drawable.mutate();
                drawable.setColorFilter(getColorWrapper(R.color.white), PorterDuff.Mode.SRC_ATOP);
            }
        }

        return true;
    }

    /**
     * Share opens a chooser for a plain-text message that ends with a store link built from this
     * package name, and rate delegates to rateApp. Both branches still fall through to the
     * superclass call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_share_app) {
            String applicationId = getPackageName();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Download Videos for WhatsApp status");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "\nWant to become famous for your WhatsApp status?\nJust download this app. \n\n "
                    + "'WhatsApp Video Status'" + "\n\n" + "https://play.google.com/store/apps/details?id=" + applicationId + " \n\n");
            startActivity(Intent.createChooser(shareIntent, "choose one"));
        } else if (item.getItemId() == R.id.menu_rate_app) {
            rateApp();
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Tries the market: scheme first and, if no activity can handle it, opens the web store page
     * for the same package instead. On Lollipop and later the store opens as a new document;
     * earlier versions use a new, cleared task. NO_HISTORY keeps the store screen off the back
     * stack once the user leaves it.
     */
    @SuppressLint("WrongConstant")
    private void rateApp() {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rateIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        } else {
            rateIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        try {
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }



    /**
     * Cancels pending requests that Downloader tracks for this context. It also resets the two
     * static ad counters in Utility, which would otherwise keep their values after the activity is
     * gone.
     */
    @Override
    protected void onDestroy() {
        Downloader.cancelAllRequest(this);
        Utility.ADS_COUNTER = 0;
        Utility.ADS_SHOW_COUNTER = 0;
        super.onDestroy();

    }

    /**
     * Posts device details to the registerUser endpoint behind a progress dialog the user cannot
     * cancel. Only a decoded JSON body whose success field equals "true" (any case) stores the key
     * and builds the pager. Every other outcome, whether an HTTP failure, a blank body, a false
     * flag or a parse error, only shows a toast.
     */
    private void registerUser() {
        final RequestParams params = createParamRegister();
        Log.d("myParams", params.toString());

        final android.app.AlertDialog dialog = new SpotsDialog(Vid_Main.this, "Registering device");
        dialog.setCancelable(false);
        dialog.show();
        Utility.post("registerUser", params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                t.printStackTrace();
                showToast("Failed to register device please try again");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                // The body is trimmed so that a whitespace-only reply counts as a failure before
                // any decoding is attempted.
                result = result.trim();
                if (result.equals("")) {
                    showToast("Failed to register device please try again");
                    return;
                }

                try {
                    // The response body is base64-encoded JSON, and success is read as a string.
                    // A parse error is logged and reported, and the pager is not initialised.
                    JSONObject jsonObject = new JSONObject(Utility.getJsonStringFromBase64(result));
                    String isSucess = jsonObject.getString("success");
                    if (isSucess.equalsIgnoreCase("true")) {
                        // Saves the uniqueKey field that createParamRegister set before the
                        // request was sent, then builds the pager now that a key exists.
                        prefManager.setUserInfo(uniqueKey);
                        initView();
                    } else {
                        showToast("Failed to register device please try again");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("Failed to register device please try again");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dialog.dismiss();
            }
        });
    }

    /**
     * Gathers the device identifier, model, OS release and app version name. If the package lookup
     * throws NameNotFoundException, the version falls back to the app string resource. It also
     * assigns the uniqueKey field as a side effect, which the success handler in registerUser
     * depends on.
     */
    private RequestParams createParamRegister() {
        RequestParams params = new RequestParams();
        uniqueKey = AndroidDeviceIdentifier.getUniqueDeviceIdentifier(Vid_Main.this);
        String appName = getResources().getString(R.string.app);
        String deviceName = Build.MODEL;
        String osType = Build.VERSION.RELEASE;
        String appVersion = appName;
        try {
            appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        params.put("UniqueKey", uniqueKey);
        params.put("DeviceName", deviceName);
        params.put("OS", osType);
        params.put("AppVersion", appVersion);
        System.out.println("VideoData......................" + params.toString());
        return params;
    }

    private View getBottomBarContainer() {
        return layoutBottomBarContainer;
    }

    public void onScrollUp() {
        // Animates the bottom bar container down by 60dp, converted to pixels for this screen.
        // onScrollDown animates it back to an offset of 0.
        getBottomBarContainer().animate().translationY(Utility.convertDpToPixel(60, this));
    }

    public void onScrollDown() {
        getBottomBarContainer().animate().translationY(Utility.convertDpToPixel(0, this));
    }

    /**
     * Both this and showFabButton do nothing before the button is bound, and they act only when
     * the state actually changes, so repeated calls during scrolling do not restart the animation.
     */
    public void hideFabButton() {
        if (fabGoToTop != null) {
            if (isFabButtonShown) {
                fabGoToTop.hide();
                isFabButtonShown = false;
            }
        }
    }

    public void showFabButton() {
        if (fabGoToTop != null) {
            if (!isFabButtonShown) {
                fabGoToTop.show();
                isFabButtonShown = true;
            }
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
    }
}

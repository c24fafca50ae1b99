/*
 * Shows a paged list of videos that match a search query, fetching each page with an HTTP post and
 * appending it to one shared list. onCreate takes the query from saved state or the launching
 * intent, builds the list, then asks for page 1. A scroll listener asks for the next page when the
 * last visible row comes within six rows of the end and fewer videos are shown than the server's
 * total. Each request stores a new SearchResponseHandler in a field, and callbacks from any older
 * handler return at once, so only the newest request changes the list, page, loading flag and
 * progress views. Submitting a new query clears the list and starts again at page 1, while item
 * taps open details and the heart icon toggles a local favorite.
 */
package com.MinoNor.videostatusdownloader.VID.UI;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.MinoNor.videostatusdownloader.R;
import com.MinoNor.videostatusdownloader.UiActivity.BaseActivity;
import com.MinoNor.videostatusdownloader.VID.adapter.AdapterVideo;
import com.MinoNor.videostatusdownloader.VID.model.ModelVideo;
import com.MinoNor.videostatusdownloader.VID.utility.DatabaseHandler;
import com.MinoNor.videostatusdownloader.VID.utility.MyLinearLayoutManager;
import com.MinoNor.videostatusdownloader.VID.utility.PrefManager;
import com.MinoNor.videostatusdownloader.VID.utility.Utility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResult extends BaseActivity {

    /**
     * Bundle key used both for the intent extra that carries the query and for saving it when the
     * activity is recreated.
     */
    public static final String EXTRA_SEARCH_STRING = "search_string";
    //Ui Elements
    private ProgressBar progressBarSearch;
    private TextView txtNoResultFound;
    private RecyclerView recyclerViewSearch;
    private MaterialSearchView searchView;
    private View transparentSearchOverlay;
    //Adapter
    private AdapterVideo adapterVideo;
    //util
    private boolean isLoading;//for latest item progress
    /**
     * Placeholder row appended while a further page loads; the same instance is later looked up
     * and removed from the list in the response handler.
     */
    private final ModelVideo dummyForProgress = new ModelVideo();
    /**
     * Backing list handed to the adapter; each change to it is followed by a notify call so the
     * RecyclerView stays in step.
     */
    private ArrayList<ModelVideo> list = new ArrayList<>();
    /**
     * Page number put into the request path, starting at 1; it is raised before a scroll-triggered
     * request and lowered again when that request fails.
     */
    private int page = 1;
    /**
     * Total reported by the server as total_videos; while it is still 0, the scroll check finds
     * list.size() >= totalVideos and asks for no further page.
     */
    private int totalVideos = 0;
    private String searchString;
    /**
     * The handler of the newest request; the answers to older ones are dropped.
     */
    private SearchResponseHandler searchResponseHandler;
    private PrefManager prefManager;
    private DatabaseHandler db;
    /**
     * Rows left before the end that trigger a load, e.g. with 20 rows and the last visible at 14,
     * 20 <= 14 + 6 starts the next page.
     */
    private int lastVisibleItem, totalItemCount, visibleThreshold = 6;
    private AdView mAdView;

    /**
     * Builds a smart banner from the ad unit string and makes it the only child of the ad
     * container.
     */
    private void loadAds() {
        final FrameLayout adContainerView = findViewById(R.id.layoutAdsContainerSearch);
        mAdView = new AdView(this);
        mAdView.removeAllViews();
        mAdView.setAdUnitId(getString(R.string.Admob_Banner));
        mAdView.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.setAdListener(new AdStatusListener());
        mAdView.loadAd(adRequest);
        adContainerView.removeAllViews();
        adContainerView.addView(mAdView);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving the current query lets a recreated activity search for the last submitted text
        // rather than the intent's original one.
        outState.putString(EXTRA_SEARCH_STRING, searchString);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        db = new DatabaseHandler(this);
        prefManager = new PrefManager(this);


        // A restored query takes precedence over the intent extra.
        if (savedInstanceState != null) {
            //Restore the search string
            searchString = savedInstanceState.getString(EXTRA_SEARCH_STRING);
        } else {
            searchString = getIntent().getStringExtra(EXTRA_SEARCH_STRING);
        }

        loadAds();

        //ui
        recyclerViewSearch = findViewById(R.id.recyclerViewSearch);
        progressBarSearch = findViewById(R.id.progressBarSearch);
        txtNoResultFound = findViewById(R.id.txtNoResultFound);

        // The adapter must exist before initRecyclerViewItems and initSearch, which attach it and
        // set its click listener.
        adapterVideo = new AdapterVideo(this, list);
        final MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(this);
        recyclerViewSearch.setLayoutManager(linearLayoutManager);
        recyclerViewSearch.setItemAnimator(new DefaultItemAnimator());
        initRecyclerViewItems();

        initSearch();//it contains binding with recyclerview
        progressBarSearch.setVisibility(View.VISIBLE);
        // First request uses page 1 with isLoading set inside getVideo, so scrolling cannot start
        // a second request until onFinish clears it.
        getVideo();

        recyclerViewSearch.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Without a network no request is started; a later scroll checks again.
                if (Utility.isNetworkAvailable(getApplicationContext())) {
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // The isLoading guard keeps a second page request from starting while one is
                    // still pending.
                    if (!isLoading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                        Log.d("myTotal", "isLoading  " + isLoading + "   List size : "
                                + list.size() + " TotalVid : " + totalVideos + " ManagerTotalcount : " + totalItemCount);
                        // Every video the server reported is already shown, so nothing more is
                        // fetched.
                        if (list.size() >= totalVideos) {
                            isLoading = false;
                            return;
                        }
                        isLoading = true;
                        list.add(dummyForProgress);
                        // The insert notification is posted rather than called directly because
                        // RecyclerView does not accept adapter change notifications from inside a
                        // scroll callback.
                        recyclerView.post(new NotifyInsertRunnable());
                        // page is advanced before getVideo because the request path is built from
                        // it. onFailure and an unreadable reply step it back so the same page is
                        // asked for again.
                        page = page + 1;
                        getVideo();
                    }
                }
            }

            class NotifyInsertRunnable implements Runnable {

                @Override
                public void run() {
                    // The placeholder was just appended, so it sits at the last index.
                    adapterVideo.notifyItemInserted(list.size() - 1);
                }
            }
        });
    }

    private void initSearch() {
        searchView = findViewById(R.id.search_view);
        transparentSearchOverlay = findViewById(R.id.transparentSearchOverlay);

        searchView.setBackIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.back_arrow));
        searchView.setCloseIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.close));
        searchView.setHintTextColor(Color.LTGRAY);
        searchView.dismissSuggestions();

        // Posted so the search bar opens with the current query after onCreate has finished.
        searchView.post(new ShowSearchRunnable());

        searchView.setOnFocusChangeListener(new SearchFocusListener());
        transparentSearchOverlay.setOnClickListener(new OverlayClickListener());
        searchView.setBackgroundColor(getColorWrapper(android.R.color.transparent));

        //Search or back button listener
        searchView.setOnQueryTextListener(new SearchQueryListener());

        // Item and favorite taps from the adapter are routed to VideoItemClickListener.
        adapterVideo.setOnClickListenerItem(new VideoItemClickListener());
    }

    /**
     * Sets isLoading, hides the no-result text and posts UniqueKey and SearchString to
     * getSearchResults/<page>; replacing searchResponseHandler before posting turns any request
     * still in flight into a stale one whose callbacks are ignored.
     */
    private void getVideo() {
        isLoading = true;

        txtNoResultFound.setVisibility(View.GONE);
        String path = "getSearchResults/" + page;

        Log.d("myPath", path);
        RequestParams params = new RequestParams();
        params.put("UniqueKey", prefManager.getUniqueKey());
        params.put("SearchString", searchString);

        Log.d("myParams", params.toString());
        searchResponseHandler = new SearchResponseHandler();
        Utility.post(path, params, searchResponseHandler);
    }

    /**
     * Attaches the adapter, then works out an ad size from the screen width in dp minus 26 (20 + 4
     * + 2), e.g. a 360 dp wide screen gives 334 by 132.
     */
    private void initRecyclerViewItems() {
        recyclerViewSearch.setAdapter(adapterVideo);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int adHeight = 132;
        int paddings = 20;
        int adWidth = Utility.convertPixelsToDp(displayMetrics.widthPixels, getApplicationContext()) - paddings - 4 - 2;
        AdSize adSize = new AdSize(adWidth, adHeight);

        Log.d("myHeiWid", adWidth + "");
        String[] myDevices = new String[]{"", "B3EEABB8EE11C2BE770B684D95219ECB"};
    }

    /**
     * Both callbacks only forward to the AdListener defaults.
     */
    class AdStatusListener extends AdListener {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
        }
    }

    class SearchResponseHandler extends TextHttpResponseHandler {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Replies to a superseded request are dropped so they cannot touch the current list or
            // page.
            if (this != searchResponseHandler) {
                return;
            }
            throwable.printStackTrace();
            showToast("Failed To load videos please try again.");
            // Undoes the increment made before the request, so the next scroll asks for the same
            // page.
            page--;
            if (list.contains(dummyForProgress)) {
                list.remove(dummyForProgress);
                // After removal the list size equals the placeholder's former index, e.g. 21 rows
                // with the placeholder at 20 shrink to 20 and position 20 is reported removed.
                adapterVideo.notifyItemRemoved(list.size());
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (this != searchResponseHandler) {
                return;
            }
            if (list.contains(dummyForProgress)) {
                list.remove(dummyForProgress);
                adapterVideo.notifyItemRemoved(list.size());
            }

            JSONObject jsonObject;
            try {
                // The reply body is base64 text that decodes to JSON; any decoding or parsing
                // error lands in the catch below.
                jsonObject = new JSONObject(Utility.getJsonStringFromBase64(responseString));
                String success = jsonObject.getString("success");

                if (success.equals("true")) {

                    // total_videos is optional; when it is absent the previous total is kept.
                    if (jsonObject.has("total_videos")) {
                        totalVideos = jsonObject.getInt("total_videos");
                    }

                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    Gson gson = new GsonBuilder().create();
                    ArrayList<ModelVideo> videoList = gson.fromJson(jsonArray.toString(), new VideoListTypeToken().getType());

                    // Videos whose id is in the local favorites table are marked so their heart
                    // shows as active.
                    ArrayList<String> listFavIds = db.getAllFavSmsIds();
                    if (!listFavIds.isEmpty()) {
                        for (ModelVideo video : videoList) {
                            if (listFavIds.contains(video.getVideoID())) {
                                Log.d("myFav", video.getVideoID());
                                video.setFav(true);
                            }
                        }
                    }

                    list.addAll(videoList);

                } else {
                    showToast("Success");
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast("Failed To load videos please try again.");
                // As in onFailure, the next scroll asks for the same page again.
                page--;
            }
        }

        @Override
        public void onFinish() {
            // onFinish runs after either onSuccess or onFailure, so the loading flag and progress
            // bar are reset on both paths.
            super.onFinish();
            if (this != searchResponseHandler) {
                return;
            }
            // A full refresh covers the rows appended in onSuccess, which were not notified one by
            // one.
            adapterVideo.notifyDataSetChanged();
            isLoading = false;

            // The no-result text only appears when nothing at all has been loaded, not when a
            // later page is empty.
            if (list.isEmpty()) {
                txtNoResultFound.setVisibility(View.VISIBLE);
            }

            progressBarSearch.setVisibility(View.GONE);
        }

        /**
         * Subclassing TypeToken captures the generic type ArrayList<ModelVideo> so Gson can build
         * a typed list.
         */
        class VideoListTypeToken extends TypeToken<ArrayList<ModelVideo>> {
        }
    }

    /**
     * Positions index straight into list, which the adapter shows row for row.
     */
    class VideoItemClickListener implements AdapterVideo.OnClickListenerItem {
        @Override
        public void onClickedItem(int position) {
            ModelVideo video = list.get(position);
            Intent intent = new Intent(SearchResult.this, VideoDetailsActivity.class);
            intent.putExtra(VideoDetailsActivity.EXTRA_VIDEO, video);
            startActivity(intent);
        }

        @Override
        public void onFavUnFavClick(int position, ImageView imageView) {
            ModelVideo video = list.get(position);
            if (video.isFav()) {
                video.setFav(false);
                imageView.setImageResource(R.drawable.ic_fave);
                db.deleteFav(video.getVideoID());
                showToast("Removed from favorites");
            } else {
                if (!db.checkIsFav(video.getVideoID())) {
                    video.setFav(true);
                    imageView.setImageResource(R.drawable.ic_fave_active);
                    db.addToFav(video);

                    Utility.showAppRaterIfNeeded(SearchResult.this);

                    showToast("Added to favorites");
                }
            }
        }
    }

    class SearchQueryListener implements MaterialSearchView.OnQueryTextListener {
        @Override
        public boolean onQueryTextSubmit(String query) {

            // An empty query only shows a toast and keeps the current results.
            if (query.equals("")) {
                showToast("Please enter search text");
            } else {
                searchString = query;
                list.clear();
                adapterVideo.notifyDataSetChanged();
                progressBarSearch.setVisibility(View.VISIBLE);
                // page is reset before getVideo because the request path is built from it.
                page = 1;
                getVideo();
                // Clearing focus also hides the overlay through SearchFocusListener.
                searchView.clearFocus();
            }
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Handles the back icon by doing the same as the system back key.
            onBackPressed();
        }
    }

    class OverlayClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Tapping the dimmed overlay drops focus from the search bar, which in turn hides the
            // overlay.
            searchView.clearFocus();
        }
    }

    class SearchFocusListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The overlay is shown only while the search bar has focus.
            if (hasFocus) {
                transparentSearchOverlay.setVisibility(View.VISIBLE);
            } else {
                transparentSearchOverlay.setVisibility(View.GONE);
            }
        }
    }

    class ShowSearchRunnable implements Runnable {
        @Override
        public void run() {
            // Opens the search bar without animation and fills in the query without submitting it.
            searchView.showSearch(false);
            searchView.setQuery(searchString, false);
        }
    }
}

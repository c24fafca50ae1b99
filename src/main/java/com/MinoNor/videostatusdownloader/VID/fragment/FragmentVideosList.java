/*
 * Shows a paged list of videos fetched from the server, with ad rows placed among them and a
 * toggle between list and grid layouts. onCreateView picks a server method from the pos argument,
 * wraps AdapterVideo in an ad wrapper and starts loading page 1. Each request gets a new
 * VideoListResponseHandler, and only the newest one may change the shared list, page and loading
 * flag. Scrolling near the end appends a progress placeholder and asks for the next page.
 * Swipe-to-refresh, and fragmentBecameVisible when a header row is present, clear the list and
 * start again from page 1. Favorite flags on loaded videos are kept in step with DatabaseHandler
 * on load, on resume and on click.
 */
package com.MinoNor.videostatusdownloader.VID.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.MinoNor.videostatusdownloader.R;
import com.MinoNor.videostatusdownloader.VID.UI.Vid_Main;
import com.MinoNor.videostatusdownloader.VID.UI.VideoDetailsActivity;
import com.MinoNor.videostatusdownloader.VID.adapter.AdapterVideo;
import com.MinoNor.videostatusdownloader.VID.model.ModelVideo;
import com.MinoNor.videostatusdownloader.VID.model.Recipe;
import com.MinoNor.videostatusdownloader.VID.utility.DatabaseHandler;
import com.MinoNor.videostatusdownloader.VID.utility.FragmentInterface;
import com.MinoNor.videostatusdownloader.VID.utility.MyGridLayoutManager;
import com.MinoNor.videostatusdownloader.VID.utility.MyLinearLayoutManager;
import com.MinoNor.videostatusdownloader.VID.utility.PrefManager;
import com.MinoNor.videostatusdownloader.VID.utility.Utility;
import com.clockbyte.admobadapter.expressads.AdViewWrappingStrategyBase;
import com.clockbyte.admobadapter.expressads.AdmobExpressRecyclerAdapterWrapper;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements FragmentInterface so the host can tell it when it becomes visible and when the
 * go-to-top button is pressed.
 */
public class FragmentVideosList extends BaseFragment implements FragmentInterface {
    private PrefManager prefManager;
    private DatabaseHandler db;

    private RecyclerView recyclerViewVideo;
    private AdapterVideo adapterVideo;
    private RecyclerView.LayoutManager mLayoutManager;

    private SwipeRefreshLayout swipeToRefreshVideo;

    private TextView txtMessage;
    private int lastVisibleItem;
    private View layoutVideoUpload;
    private int totalItemCount;


    /**
     * Set by any touch on the RecyclerView and cleared in fragmentBecameVisible. The scroll
     * listener drives the host's show/hide callbacks only after a real touch, so scroll events
     * from layout passes before the first touch are ignored.
     */
    private boolean didUserTouchRecycler = false;
    // Dummy data to know whether to display a progress or not
    private final ModelVideo dummyForProgress = new ModelVideo();
    /**
     * These make the host's onScrollUp and onScrollDown fire once per change of direction: each
     * callback sets its own flag and clears the other.
     */
    private boolean hasAnimatedDown = false, hasAnimatedUp = false;

    /**
     * True while a page request is in flight. It blocks further page loads from the scroll
     * listener and is cleared only by the current handler's onFinish.
     */
    private boolean isLoading = false;
    /**
     * Backs AdapterVideo. Besides videos it may hold a null header row at index 0, and
     * dummyForProgress at the end while a page loads.
     */
    private ArrayList<ModelVideo> list = new ArrayList<>();
    private List<Object> recipeList;

    /**
     * Server method name, set from pos in onCreateView; the request path is method + "/" + page,
     * e.g. getLatestVideos/2.
     */
    private String method = "";
    /**
     * 1-based number of the last requested page. It is advanced before a load and stepped back
     * when that load yields nothing.
     */
    private int page = 1;
    /**
     * The handler of the newest request; the answers to older ones are dropped.
     */
    private VideoListResponseHandler videoListResponseHandler;

    /**
     * Tab position from the arguments; it picks the method and, for 3, the empty-list message.
     */
    int pos = 0;
    /**
     * Server total from the last response that carried total_videos; it is 0 until then.
     */
    private int totalVideos = 0;
    /**
     * Number of rows ahead of the end at which the next page is requested; see the scroll
     * listener.
     */
    private int visibleThreshold = 6;

    /**
     * Builds the view, chooses the server method from pos, installs the adapter chain for the
     * current mode and starts the first request with the refresh spinner showing; that request's
     * onFinish hides the spinner.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_video_list, container, false);
        layoutVideoUpload = view.findViewById(R.id.layoutVideoUpload);
        layoutVideoUpload.setVisibility(View.GONE);

        setHasOptionsMenu(true);
        prefManager = new PrefManager(getActivity());
        // Arguments are set only through newInstance; a fragment created any other way has null
        // arguments and fails here.
        pos = getArguments().getInt("pos");
        db = new DatabaseHandler(getActivity());

        // 0 gives latest videos, 1 popular, 3 the user's videos; 2 and any other value fall back
        // to popular.
        if (pos == 0) {
            method = "getLatestVideos";
        } else if (pos == 1) {
            method = "getPopularVideos";
        } else if (pos == 3) {
            method = "UserAllVideos";
            layoutVideoUpload.setVisibility(View.GONE);
        } else {
            method = "getPopularVideos";
        }


        swipeToRefreshVideo = view.findViewById(R.id.swipeToRefreshVideo);

        recyclerViewVideo = view.findViewById(R.id.recyclerViewVideo);

        txtMessage = view.findViewById(R.id.txtMessage);

        adapterVideo = new AdapterVideo(getActivity(), list);
        // The list starts in list mode and toggleMode swaps managers later. The scroll listener
        // casts mLayoutManager to LinearLayoutManager, so any manager placed here must be one.
        mLayoutManager = new MyLinearLayoutManager(getActivity());
        recyclerViewVideo.setLayoutManager(mLayoutManager);
        recyclerViewVideo.setItemAnimator(new DefaultItemAnimator());

        // Wraps adapterVideo in the ad wrapper and makes that the RecyclerView's adapter, so all
        // later notifications go through adapterWrapper.
        initRecyclerViewItems(adapterVideo.getMode());


        swipeToRefreshVideo.setRefreshing(true);

        // The request is answered asynchronously, so the listeners registered below are in place
        // before any response is handled.
        getVideoOnline();

        swipeToRefreshVideo.setOnRefreshListener(new SwipeRefreshListener());
        recyclerViewVideo.setOnTouchListener(new RecyclerTouchListener());
        recyclerViewVideo.addOnScrollListener(new VideoListScrollListener());
        adapterVideo.setOnClickListenerItem(new VideoItemClickListener());
        return view;
    }

    /**
     * Any menu item toggles between list and grid mode and is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        toggleMode();
        return true;
    }

    /**
     * Swaps between a linear manager and a two-column grid manager and switches the adapter's mode
     * to match, then rebuilds the ad wrapper and redraws. The list contents and the page number
     * are kept.
     */
    private void toggleMode() {
        if (adapterVideo.getMode() == AdapterVideo.MODE_LIST) {
            mLayoutManager = new MyGridLayoutManager(getActivity(), 2);
            recyclerViewVideo.setLayoutManager(mLayoutManager);
            adapterVideo.setMode(AdapterVideo.MODE_GRID);

        } else {
            mLayoutManager = new MyLinearLayoutManager(getActivity());
            recyclerViewVideo.setLayoutManager(mLayoutManager);
            adapterVideo.setMode(AdapterVideo.MODE_LIST);
        }
        // This runs after setMode, so the grid span lookup is installed when the new mode is
        // MODE_GRID.
        initRecyclerViewItems(adapterVideo.getMode());
        notifyData();
    }

    /**
     * Posts the request for the current page with the device's UniqueKey and makes the new handler
     * the only one whose answer counts. Both branches send the same request; the first one also
     * puts a null header row at index 0 when the header count is 5 or 11 and the list has no
     * header yet.
     */
    private void getVideoOnline() {
        if ((prefManager.getAfterHeaderAppCount() == 5 || prefManager.getAfterHeaderAppCount() == 11)
                && !list.contains(null)) {
            // On the 5th and 11th launch the list starts with the header row, a null entry.
            list.add(0, null);
            txtMessage.setVisibility(View.GONE);
            String url = method + "/" + page;
            RequestParams params = new RequestParams();
            params.put("UniqueKey", prefManager.getUniqueKey());
            // Replacing the field orphans any request still in flight: its callbacks see that they
            // are not the current handler and return.
            videoListResponseHandler = new VideoListResponseHandler();
            Utility.post(url, params, videoListResponseHandler);
        } else {
            txtMessage.setVisibility(View.GONE);
            String url = method + "/" + page;
            RequestParams params = new RequestParams();
            params.put("UniqueKey", prefManager.getUniqueKey());
            videoListResponseHandler = new VideoListResponseHandler();
            Utility.post(url, params, videoListResponseHandler);
        }
    }


    /**
     * Positions come straight from AdapterVideo and are used as indexes into list.
     */
    class VideoItemClickListener implements AdapterVideo.OnClickListenerItem {
        @Override
        public void onClickedItem(int position) {
            ModelVideo modelVideo = list.get(position);
            Intent videoDetails = new Intent(getActivity(), VideoDetailsActivity.class);
            videoDetails.putExtra(VideoDetailsActivity.EXTRA_VIDEO, modelVideo);
            startActivity(videoDetails);
        }

        /**
         * Toggles a favorite across the model, the icon, the database, a toast and the server. A
         * video is added only if the database doesn't already hold its id, so a click on a video
         * that is stored as a favorite but not flagged in its model changes nothing.
         */
        @Override
        public void onFavUnFavClick(int position, ImageView imageView) {
            ModelVideo modelVideo = list.get(position);
            if (modelVideo.isFav()) {
                modelVideo.setFav(false);
                imageView.setImageResource(R.drawable.ic_fave);
                db.deleteFav(modelVideo.getVideoID());
                showToast("Removed from favorites");
                Utility.postDisLike(modelVideo.getVideoID(), prefManager.getUniqueKey());
            } else {
                if (!db.checkIsFav(modelVideo.getVideoID())) {
                    modelVideo.setFav(true);
                    imageView.setImageResource(R.drawable.ic_fave_active);
                    db.addToFav(modelVideo);
                    Utility.showAppRaterIfNeeded(getActivity());
                    showToast("Added to favorites");
                    Utility.postLike(modelVideo.getVideoID(), prefManager.getUniqueKey());
                }
            }
        }
    }

    /**
     * Marks the fragment as loading so scrolling can't request more, empties the list and reloads
     * from page 1; the current handler's onFinish stops the spinner.
     */
    class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            isLoading = true;
            list.clear();
            notifyData();
            page = 1;
            getVideoOnline();
        }
    }

    class RecyclerTouchListener implements View.OnTouchListener {
        /**
         * Records that the user has touched the list. Returning false leaves the event to the
         * RecyclerView, so scrolling works as usual.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            didUserTouchRecycler = true;
            return false;
        }
    }

    /**
     * One instance exists per request. Each callback first checks that it is still
     * videoListResponseHandler, so answers that arrive after a refresh or a newer page request
     * never touch the list or the flags.
     */
    class VideoListResponseHandler extends TextHttpResponseHandler {
        /**
         * Steps the page back so the next load asks for the same page, and removes the progress
         * placeholder. If page 1 fails, page becomes 0 and totalVideos is still 0, so scrolling
         * won't load again; a swipe refresh resets page to 1.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            if (this != videoListResponseHandler) {
                return;
            }
            throwable.printStackTrace();
            page--;
            if (list.contains(dummyForProgress)) {
                list.remove(dummyForProgress);
                adapterWrapper.notifyItemRemoved(adapterWrapper.getItemCount());
            }

        }

        /**
         * Removes the placeholder and reads the decoded JSON. It then records total_videos if
         * present, flags videos whose ids are in the favorites table, and appends them to list
         * before a full redraw.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (this != videoListResponseHandler) {
                return;
            }
            if (list.contains(dummyForProgress)) {
                list.remove(dummyForProgress);
                adapterVideo.notifyItemRemoved(adapterWrapper.getItemCount());
            }
            try {
                // The body is base64-wrapped JSON. A parse error is printed, the list keeps what it
                // had and the page is stepped back, as on a failure.
                JSONObject jsonObject = new JSONObject(Utility.getJsonStringFromBase64(responseString));
                // success is compared as the string "true"; any other value counts as no data.
                if (jsonObject.getString("success").equals("true")) {
                    if (jsonObject.has("total_videos")) {
                        totalVideos = jsonObject.getInt("total_videos");
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    ArrayList<ModelVideo> videoList = Utility.parseVideos(jsonArray);
                    // Favorites are read once per response, and an empty table skips the per-video
                    // checks.
                    ArrayList<String> favVideoIds = db.getAllFavSmsIds();
                    if (!favVideoIds.isEmpty()) {
                        for (ModelVideo vid : videoList) {
                            if (favVideoIds.contains(vid.getVideoID())) {
                                Log.d("myFav",vid.getVideoID());
                                vid.setFav(true);
                            }
                        }
                    }

                    // New videos go after the existing rows, so a header row stays at index 0.
                    list.addAll(videoList);
                    System.out.println("Robin............................." + list.toString());
                    System.out.println("Robin............................." + list.size());
                    notifyData();
                } else {
                    page--; // reset to prev value as no data got loaded
                }
            } catch (Exception e) {
                e.printStackTrace();
                page--;
            }
        }

        /**
         * Runs after either onSuccess or onFailure. Only the current handler stops the spinner and
         * clears isLoading. When the list ends up empty, a message chosen by pos is shown.
         */
        @Override
        public void onFinish() {
            super.onFinish();
            if (this != videoListResponseHandler) {
                return;
            }
            swipeToRefreshVideo.setRefreshing(false);
            isLoading = false;
            if (list.isEmpty()) {
                txtMessage.setVisibility(View.VISIBLE);
                if (pos == 3) {
                    txtMessage.setText("No Featured Videos");
                } else {
                    txtMessage.setText("Server under maintenance\nPlease try again after sometime");
                }
            }
        }
    }

    /**
     * Drops all cached item views before telling the wrapper that everything changed, so each
     * visible row is rebound from list in a new view.
     */
    private void notifyData() {
        recyclerViewVideo.getRecycledViewPool().clear();
        adapterWrapper.notifyDataSetChanged();
    }

    /**
     * Replaced on each initRecyclerViewItems call. After setup it, not adapterVideo, is the
     * RecyclerView's adapter, so data-change notifications go through it.
     */
    AdmobExpressRecyclerAdapterWrapper adapterWrapper;

    /**
     * Builds a new ad wrapper around adapterVideo and installs it. For grid mode it also sets a
     * span lookup so that ad rows fill the whole row.
     */
    private void initRecyclerViewItems(int mode) {
        recyclerViewVideo.setAdapter(adapterVideo);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Ad width in dp is the screen width less 26; a 360 dp wide screen gives an ad of 334 ×
        // 132.
        int adWidth = Utility.convertPixelsToDp(displayMetrics.widthPixels, getActivity()) - 20 - 4 - 2;

        AdSize adSize = new AdSize(adWidth, 132);
        Log.d("myHeiWid", adWidth + "");

        String[] testDeviceIds = new String[]{
                "", "B3EEABB8EE11C2BExx770B684D95219ECB"
        };
        // The wrapper is configured with a first ad index of 4, five data rows between ads and a
        // limit of 10000 ads.
        adapterWrapper = AdmobExpressRecyclerAdapterWrapper.builder(getActivity())
                .setSingleAdUnitId("")
                .setLimitOfAds(10000)
                .setFirstAdIndex(4)
                .setNoOfDataBetweenAds(5)
                .setTestDeviceIds(testDeviceIds)
                .setViewTypeBiggestSource(3)
                .setAdapter(adapterVideo)
                .setAdViewWrappingStrategy(new AdViewWrappingStrategyBase() {
                    @NonNull
                    @Override
                    protected ViewGroup getAdViewWrapper(ViewGroup parent) {
                        return (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.native_express_ad_container, parent, false);
                    }

                    @Override
                    protected void recycleAdViewWrapper(@NonNull ViewGroup adViewWrapper, @NonNull NativeExpressAdView nativeExpressAdView) {
                        ViewGroup adContainer = adViewWrapper.findViewById(R.id.ad_container);
                        for (int i = 0; i < adContainer.getChildCount(); i++) {
                            if (adContainer.getChildAt(i) instanceof NativeExpressAdView) {
                                adContainer.removeViewAt(i);
                                break;
                            }
                        }
                    }

                    @Override
                    protected void addAdViewToWrapper(@NonNull ViewGroup adViewWrapper, @NonNull NativeExpressAdView nativeExpressAdView) {
                        ((ViewGroup) adViewWrapper.findViewById(R.id.ad_container)).addView(nativeExpressAdView);
                    }
                })
                .build();

        // Grid mode: ads span both columns
        if (mode == AdapterVideo.MODE_GRID) {
            ((GridLayoutManager) mLayoutManager).setSpanSizeLookup(new AdSpanSizeLookup());
        }

        // The wrapper replaces the plain adapter that was set at the start of this method.
        recyclerViewVideo.setAdapter(adapterWrapper);

    }

    /**
     * Reads the recipes.json asset into a buffer sized by available() and decodes it as UTF-8; it
     * returns null if the asset can't be opened or read.
     */
    public String loadJSONFromAsset(Context context) {
        String json = null;
        try {
            InputStream is = context.getAssets().open("recipes.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Expects a JSON array of objects, each with image_path, name, description and a categories
     * array of strings. A missing key throws JSONException to the caller, and the result holds
     * Recipe objects in array order.
     */
    public List<Object> getRecipeListFromJSON(String jsonfile) throws JSONException {
        JSONArray jsonArray = new JSONArray(jsonfile);
        List<Object> recipeList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject recipeJSONObject = (JSONObject) jsonArray.get(i);
            Recipe recipe = new Recipe();
            recipe.setImagePath(recipeJSONObject.getString("image_path"));
            recipe.setRecipeName(recipeJSONObject.getString("name"));
            recipe.setDescription(recipeJSONObject.getString("description"));
            JSONArray categoryJsonArray = recipeJSONObject.getJSONArray("categories");
            ArrayList<String> categories = new ArrayList<>();
            for (int j = 0; j < categoryJsonArray.length(); j++) {
                String category = (String) categoryJsonArray.get(j);
                categories.add(category);
            }
            recipe.setCategories(categories);
            recipeList.add(recipe);
        }
        return recipeList;
    }


    /**
     * Ad rows take 2 spans, the full width of the two-column grid, and every other row takes 1.
     */
    class AdSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            if (adapterWrapper.getItemViewType(position) == adapterWrapper.getViewTypeAdExpress()) {
                return 2;
            }
            return 1;
        }
    }

    /**
     * Carries the tab position in the arguments as pos, which onCreateView reads back.
     */
    public static FragmentVideosList newInstance(int pos) {
        Bundle bundle = new Bundle();
        bundle.putInt("pos", pos);
        FragmentVideosList fragment = new FragmentVideosList();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * On each scroll it drives three things: the host's hide/show callbacks by direction, the
     * go-to-top button, and loading the next page near the end.
     */
    class VideoListScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // dy > 0 means the content moves up as the user scrolls toward the end; a dy of 0
            // falls into the else branch.
            if (dy > 0) {
                if (didUserTouchRecycler && !hasAnimatedDown) {
                    ((Vid_Main) getActivity()).onScrollUp();
                    hasAnimatedDown = true;
                    hasAnimatedUp = false;
                }

            } else {
                if (didUserTouchRecycler && !hasAnimatedUp) {
                    ((Vid_Main) getActivity()).onScrollDown();
                    hasAnimatedUp = true;
                    hasAnimatedDown = false;
                }
            }


            // Without a network no page is requested and the button state isn't updated.
            if (Utility.isNetworkAvailable(getActivity())) {
                totalItemCount = mLayoutManager.getItemCount();
                lastVisibleItem = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
                int lastCompletelyVisibleItem = ((LinearLayoutManager) mLayoutManager).findLastCompletelyVisibleItemPosition();

                // The button shows once the 15th row (index 14) or a later one is fully visible,
                // and hides otherwise; NO_POSITION, as on an empty list, leaves it as it is.
                if (lastCompletelyVisibleItem != RecyclerView.NO_POSITION && lastCompletelyVisibleItem >= 14) {
                    ((Vid_Main) getActivity()).showFabButton();
                } else if (lastCompletelyVisibleItem != RecyclerView.NO_POSITION) {
                    ((Vid_Main) getActivity()).hideFabButton();
                }


                // Positions count the wrapper's rows, ads included. With a threshold of 6, 20 rows
                // with the last visible at index 14 gives 20 ≤ 20, so the next page is requested;
                // with the last visible at index 13 it is not.
                if (!isLoading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                    Log.d("myTotal", "isLoading  " + isLoading + "   List size : " + list.size() + " TotalVid : " + totalVideos + " ManagerTotalcount : " + totalItemCount);
                    // totalVideos stays 0 until a response carries "total_videos". Until then no
                    // further page is requested, and scrolling stops once the list holds the
                    // server's total, the header row aside.
                    if (list.size() - (list.contains(null) ? 1 : 0) >= totalVideos) {
                        isLoading = false;
                        return;
                    }

                    isLoading = true;

                    // The placeholder marks a load in progress, and the handler removes it when
                    // the answer arrives.
                    list.add(dummyForProgress);

                    // Posting delays the insert notification until this scroll callback has
                    // returned, because RecyclerView rejects adapter changes made during a scroll
                    // callback.
                    recyclerView.post(new NotifyInsertedRunnable());

                    // The page is advanced before the request. onFailure, and a response without
                    // success "true" or that can't be read, step it back so the same page is asked
                    // for again.
                    page = page + 1;
                    getVideoOnline();
                }
            }
        }

        class NotifyInsertedRunnable implements Runnable {
            @Override
            public void run() {
                // Notifies an insert at the wrapper's last position, where the appended
                // placeholder is expected.
                adapterWrapper.notifyItemInserted(adapterWrapper.getItemCount() - 1);
            }
        }
    }

    /**
     * When the list has a header row, the whole list is reloaded from page 1. getVideoOnline may
     * add the header again, since the cleared list no longer has one. Favorite flags are then
     * resynced and the scroll-animation state is reset, so the next touch starts fresh.
     */
    @Override
    public void fragmentBecameVisible() {
        if (list.contains(null)) {
            isLoading = true;
            list.clear();
            notifyData();
            page = 1;
            getVideoOnline();
        }

        invalidateView();
        didUserTouchRecycler = false;
        hasAnimatedDown = false;
        hasAnimatedUp = false;
    }

    /**
     * The null check covers a call made before onCreateView has set the view.
     */
    @Override
    public void onFabGoToTopClicked() {
        if (recyclerViewVideo != null) {
            recyclerViewVideo.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        invalidateView();
    }

    /**
     * Sets each video's favorite flag from the database and skips null header rows; with no
     * favorites stored, every flag is cleared. Only the models change, not the adapter, so rows
     * already on screen show the new state at their next bind.
     */
    private void invalidateView() {
        ArrayList<String> favVideoIds = db.getAllFavSmsIds();
        if (favVideoIds.isEmpty()) {
            for (ModelVideo vid : list) {
                if (vid != null) {
                    vid.setFav(false);
                }
            }
            return;
        }
        for (ModelVideo vid : list) {
            if (vid != null) {
                if (favVideoIds.contains(vid.getVideoID())) {
                    Log.d("myFav", vid.getVideoID());
                    vid.setFav(true);
                } else {
                    vid.setFav(false);
                }

            }
        }

    }

}

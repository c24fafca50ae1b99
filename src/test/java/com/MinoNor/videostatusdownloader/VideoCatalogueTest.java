/*
 * Checks the video half of the app against VideoServer serving a temporary folder of files: device
 * registration in SplashScreen and Vid_Main, the pager with its bottom bar and titles, the paged
 * Latest and Popular lists, retries after failed pages, search, and the header row shown on some
 * launches. setUp fills the folder and points the static Utility.SERVER_URL at a new server, so a
 * URL changed by one test does not carry into the next; tearDown stops it. Replies come back
 * through the main looper, so each check waits with idleUntil or settle. Tests needing an
 * unreadable reply start a garbage server and restore the saved URL afterwards.
 */
package com.MinoNor.videostatusdownloader;

import static com.MinoNor.videostatusdownloader.TestSupport.idleUntil;
import static com.MinoNor.videostatusdownloader.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.MinoNor.videostatusdownloader.VID.UI.SearchResult;
import com.MinoNor.videostatusdownloader.VID.UI.SplashScreen;
import com.MinoNor.videostatusdownloader.VID.UI.Vid_Main;
import com.MinoNor.videostatusdownloader.VID.UI.VideoDetailsActivity;
import com.MinoNor.videostatusdownloader.VID.model.ModelVideo;
import com.MinoNor.videostatusdownloader.VID.utility.DatabaseHandler;
import com.MinoNor.videostatusdownloader.VID.utility.PrefManager;
import com.MinoNor.videostatusdownloader.VID.utility.Utility;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import dmax.dialog.SpotsDialog;
import server.VideoServer;

@RunWith(RobolectricTestRunner.class)
public class VideoCatalogueTest {
    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();
    /**
     * The folder VideoServer serves; a video's ID is its file name.
     */
    private File videos;
    private VideoServer server;

    @Before
    public void setUp() throws Exception {
        videos = temporaryFolder.newFolder("videos");
        // Twelve videos, Video 01 the oldest and Video 12 the newest.
        for (int i = 1; i <= 12; i++) {
            // Ages run from 99 minutes for Video 01 to 88 for Video 12; lists show them newest
            // first and titled without the extension, underscores as spaces, so Video_12_clip.mp4
            // reads Video 12 clip.
            TestSupport.file(videos, String.format("Video_%02d_clip.mp4", i), 100 - i);
        }
        // The oldest video at 200 minutes, so it comes last in Latest. With its .jpg beside it the
        // lists still count 13, so only the mp4 is listed as a video.
        TestSupport.file(videos, "Sunset_beach_walk.mp4", 200);
        TestSupport.file(videos, "Sunset_beach_walk.jpg", 200);
        // startServer takes a free port and rewrites Utility.SERVER_URL.
        server = TestSupport.startServer(videos);
    }

    @After
    public void tearDown() {
        // Garbage servers a test starts are stopped within that test.
        server.stop();
    }

    private PrefManager prefs() {
        // The video half's own PrefManager, holding the device key and the launch count used
        // below.
        return new PrefManager(RuntimeEnvironment.getApplication());
    }

    private Vid_Main openVidMain() {
        Vid_Main main = Robolectric.buildActivity(Vid_Main.class).setup().get();
        // The pager gets its adapter only once registration has answered, so the wait covers that
        // round trip.
        idleUntil(() -> ((ViewPager) main.findViewById(R.id.pagerHome)).getAdapter() != null);
        return main;
    }

    private static Fragment page(Vid_Main main, int position) {
        ViewPager pager = main.findViewById(R.id.pagerHome);
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    private static RecyclerView videoList(Fragment page) {
        return page.getView().findViewById(R.id.recyclerViewVideo);
    }

    /**
     * Catches the reflection errors so it can be called inside an idleUntil condition, which
     * cannot throw checked exceptions.
     */
    private static void pullToRefresh(View swipeRefreshLayout) {
        try {
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipeRefreshLayout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String title(RecyclerView list, int position) {
        // row lays the list out first, so rows past the screen can be read; laying out row 9 is
        // also what makes Latest ask for its next page.
        return ((TextView) row(list, position).findViewById(R.id.txtVideoTitle)).getText().toString();
    }

    @Test
    public void splashRegistersTheDeviceOnceAndOpensTheVideos() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The splash finishes once registration has answered, having stored a non-empty key.
        idleUntil(splash::isFinishing);
        assertEquals(Vid_Main.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prefs().getUniqueKey().isEmpty());

        // With a key stored, a second splash finishes within setup, with no server round trip to
        // wait for.
        SplashScreen again = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(Vid_Main.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashAndVidMainStayAndSaySoWhenRegistrationFails() throws Exception {
        // Appending missing/ leaves a URL the server does not answer usefully, so registration
        // fails: a toast, the splash stays, and no key is saved.
        Utility.SERVER_URL += "missing/";
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idleUntil(() -> "Failed to register device please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(splash.isFinishing());
        assertEquals("", prefs().getUniqueKey());

        HttpServer garbage = TestSupport.startGarbageServer();
        try {
            // Clearing the toasts first makes the wait below see a new toast, not the one from the
            // first attempt.
            ShadowToast.reset();
            SplashScreen again = Robolectric.buildActivity(SplashScreen.class).setup().get();
            idleUntil(() -> "Failed to register device please try again".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(again.isFinishing());
            ShadowToast.reset();
            Vid_Main main = Robolectric.buildActivity(Vid_Main.class).setup().get();
            idleUntil(() -> "Failed to register device please try again".equals(ShadowToast.getTextOfLatestToast()));
            // Vid_Main registers too when no key is stored, and on failure leaves the pager
            // without an adapter.
            assertNull(((ViewPager) main.findViewById(R.id.pagerHome)).getAdapter());
            assertEquals("", prefs().getUniqueKey());
        } finally {
            garbage.stop(0);
        }
    }

    @Test
    public void vidMainRegistersFirstThenTiesPagerBottomBarAndTitle() {
        Vid_Main main = Robolectric.buildActivity(Vid_Main.class).setup().get();
        // A SpotsDialog is up while registration runs and is gone once the pager has its adapter.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SpotsDialog);
        idleUntil(() -> ((ViewPager) main.findViewById(R.id.pagerHome)).getAdapter() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ViewPager pager = main.findViewById(R.id.pagerHome);
        assertEquals("Latest", main.getSupportActionBar().getTitle());
        // Bottom bar and pager move together both ways: a bar click turns the page, a page change
        // selects the bar item, and the title follows the page.
        main.findViewById(R.id.bb_menu_popular).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Popular", main.getSupportActionBar().getTitle());
        pager.setCurrentItem(2);
        assertTrue(main.findViewById(R.id.bb_menu_liked).isSelected());
        assertFalse(main.findViewById(R.id.bb_menu_popular).isSelected());
        assertEquals("My Downloads", main.getSupportActionBar().getTitle());

        pager.setCurrentItem(0);
        RecyclerView latest = videoList(page(main, 0));
        // The first page holds 10 videos.
        idleUntil(() -> latest.getAdapter().getItemCount() == 10);
        latest.scrollToPosition(9);
        idleUntil(() -> ((LinearLayoutManager) latest.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        // The floating button scrolls the list back to the first row.
        main.findViewById(R.id.fabGoToTop).performClick();
        idleUntil(() -> ((LinearLayoutManager) latest.getLayoutManager()).findFirstVisibleItemPosition() == 0);

        // Share wraps a text naming the app's store page in a chooser; rate opens a market URI for
        // the app's package.
        shadowOf(main).clickMenuItem(R.id.menu_share_app);
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.MinoNor.videostatusdownloader"));
        shadowOf(main).clickMenuItem(R.id.menu_rate_app);
        assertEquals("market://details?id=com.MinoNor.videostatusdownloader", shadowOf(main).getNextStartedActivity().getData().toString());
    }

    @Test
    public void latestLoadsPageByPageRefreshesAndOpensDetails() throws Exception {
        Vid_Main main = openVidMain();
        RecyclerView list = videoList(page(main, 0));
        idleUntil(() -> list.getAdapter().getItemCount() == 10);
        // Newest first: Video 12 heads the list.
        assertEquals("Video 12 clip", title(list, 0));

        row(list, 9);
        // Laying out row 9, the last of the page, loads the next one: 10 plus the 3 remaining
        // videos give 13, Sunset beach walk last.
        idleUntil(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("Sunset beach walk", title(list, 12));

        pullToRefresh(page(main, 0).getView().findViewById(R.id.swipeToRefreshVideo));
        // A refresh starts over from the first page of 10.
        idleUntil(() -> list.getAdapter().getItemCount() == 10);
        // A refresh while page 2 is on its way: that page no longer counts.
        row(list, 9);
        SwipeRefreshLayout swipe = page(main, 0).getView().findViewById(R.id.swipeToRefreshVideo);
        pullToRefresh(swipe);
        // Row 9 has asked for page 2 and the refresh follows at once; after settle lets late
        // replies arrive, the list still holds only the fresh first page.
        idleUntil(() -> !swipe.isRefreshing());
        TestSupport.settle();
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Video 12 clip", title(list, 0));

        row(list, 2).findViewById(R.id.layoutItemClicked).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Row 2 is Video 10, after 12 and 11; the details intent carries its ModelVideo, whose ID
        // is the file name.
        assertEquals("Video_10_clip.mp4", ((ModelVideo) details.getSerializableExtra("video_id")).getVideoID());
    }

    @Test
    public void popularPutsTheMostLikedFirstAndListsShowFavouritesAndToggleGrid() throws Exception {
        Vid_Main main = openVidMain();
        // A ModelVideo for Video 01 is parsed from a one-field JSON array and stored as a
        // favourite.
        ModelVideo oldest = Utility.parseVideos(new org.json.JSONArray("[{\"videoID\":\"Video_01_clip.mp4\"}]")).get(0);
        new DatabaseHandler(main).addToFav(oldest);
        // Votes: Video 01 gets one like, Sunset beach walk two likes and one dislike; the expected
        // order puts Video 01 first, Sunset second and the unvoted Video 12 third.
        Utility.postLike(oldest.getVideoID(), prefs().getUniqueKey());
        Utility.postLike("Sunset_beach_walk.mp4", prefs().getUniqueKey());
        Utility.postLike("Sunset_beach_walk.mp4", prefs().getUniqueKey());
        Utility.postDisLike("Sunset_beach_walk.mp4", prefs().getUniqueKey());

        ((ViewPager) main.findViewById(R.id.pagerHome)).setCurrentItem(1);
        RecyclerView list = videoList(page(main, 1));
        SwipeRefreshLayout swipe = page(main, 1).getView().findViewById(R.id.swipeToRefreshVideo);
        // The votes travel on their own: reload until they have all arrived.
        idleUntil(() -> {
            if (list.getAdapter().getItemCount() >= 10 && "Video 01 clip".equals(title(list, 0))) {
                return true;
            }
            if (!swipe.isRefreshing()) {
                pullToRefresh(swipe);
            }
            return false;
        });
        assertEquals("Sunset beach walk", title(list, 1));
        assertEquals("Video 12 clip", title(list, 2));

        row(list, 0).findViewById(R.id.layoutItemClicked).performClick();
        // Video 01 is in the favourites table, so the intent's ModelVideo comes marked as
        // favourite.
        assertTrue(((ModelVideo) shadowOf(main).getNextStartedActivity().getSerializableExtra("video_id")).isFav());

        // With Popular current, menu_rate_app flips the list between grid and linear layout on
        // each click.
        shadowOf(main).clickMenuItem(R.id.menu_rate_app);
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        shadowOf(main).clickMenuItem(R.id.menu_rate_app);
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void latestRetriesTheSamePageAfterAFailureAndSaysWhenTheServerHasNothing() throws Exception {
        Vid_Main main = openVidMain();
        RecyclerView list = videoList(page(main, 0));
        idleUntil(() -> list.getAdapter().getItemCount() == 10);
        // Kept to restore after the failing servers, since startGarbageServer also rewrites the
        // URL.
        String serverUrl = Utility.SERVER_URL;
        Utility.SERVER_URL += "missing/";
        row(list, 9);
        // The page request fails, so the list stays at 10.
        idleUntil(() -> list.getAdapter().getItemCount() == 10);
        HttpServer garbage = TestSupport.startGarbageServer();
        // A one-pixel scroll before laying out row 9 again gives the list a new chance to ask for
        // the page; the failure alone adds no rows.
        list.scrollBy(0, 1);
        row(list, 9);
        idleUntil(() -> list.getAdapter().getItemCount() == 10);
        garbage.stop(0);
        Utility.SERVER_URL = serverUrl;
        list.scrollBy(0, 1);
        row(list, 9);
        // 13 with Sunset last shows the failed page was asked for again rather than skipped.
        idleUntil(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("Sunset beach walk", title(list, 12));

        for (File video : videos.listFiles()) {
            video.delete();
        }
        // With the folder empty a refresh gets nothing, and the page shows the maintenance message
        // instead.
        pullToRefresh(page(main, 0).getView().findViewById(R.id.swipeToRefreshVideo));
        TextView message = page(main, 0).getView().findViewById(R.id.txtMessage);
        idleUntil(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("Server under maintenance\nPlease try again after sometime", message.getText().toString());
    }

    @Test
    public void searchFromVidMainOpensPagedResultsAndANewQueryStartsOver() throws Exception {
        Vid_Main main = openVidMain();
        ViewGroup searchView = main.findViewById(R.id.search_view);
        EditText searchText = (EditText) searchView.getChildAt(1);
        searchText.requestFocus();
        // Focusing the search box shows the overlay; an empty search only toasts.
        assertEquals(View.VISIBLE, main.findViewById(R.id.transparentSearchOverlay).getVisibility());
        searchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Please enter search text", ShadowToast.getTextOfLatestToast());

        searchText.setText("CLIP");
        searchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A real query starts SearchResult with the text as typed, then hides the overlay and
        // clears the box.
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals("CLIP", search.getStringExtra("search_string"));
        assertEquals(View.GONE, main.findViewById(R.id.transparentSearchOverlay).getVisibility());
        assertEquals("", searchText.getText().toString());

        SearchResult result = Robolectric.buildActivity(SearchResult.class, search).setup().get();
        RecyclerView list = result.findViewById(R.id.recyclerViewSearch);
        // Search ignores case: CLIP finds the clip videos, 10 on the first page.
        idleUntil(() -> list.getAdapter().getItemCount() == 10);
        // A page whose reply can't be read is asked for again.
        String serverUrl = Utility.SERVER_URL;
        HttpServer garbage = TestSupport.startGarbageServer();
        row(list, 9);
        idleUntil(() -> list.getAdapter().getItemCount() == 10);
        garbage.stop(0);
        Utility.SERVER_URL = serverUrl;
        list.scrollBy(0, 1);
        row(list, 9);
        // All 12 clip videos once the retried page arrives; Sunset beach walk does not match.
        idleUntil(() -> list.getAdapter().getItemCount() == 12);
        row(list, 0).findViewById(R.id.layoutItemClicked).performClick();
        assertEquals(VideoDetailsActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());

        EditText resultText = (EditText) ((ViewGroup) result.findViewById(R.id.search_view)).getChildAt(1);
        resultText.setText("beach");
        resultText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Only Sunset beach walk matches beach; its .jpg is not counted.
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        // A new query while the last one is on its way: only the new one's results show.
        resultText.setText("clip");
        resultText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        resultText.setText("nothing like it");
        resultText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // clip is still on its way when the last query is sent; after settle lets any late reply
        // in, the list stays empty, so only the latest query counts.
        idleUntil(() -> result.findViewById(R.id.txtNoResultFound).getVisibility() == View.VISIBLE);
        TestSupport.settle();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void fifthLaunchStartsTheListsWithTheHeaderRowThatRatesAndGoes() {
        prefs().setAfterHeaderAppCount(4);
        Vid_Main main = openVidMain();
        // Opening Vid_Main raises the launch count from 4 to 5, which brings the header row.
        assertEquals(5, prefs().getAfterHeaderAppCount());
        RecyclerView latest = videoList(page(main, 0));
        RecyclerView downloads = videoList(page(main, 2));
        // Latest gets the header above its 10 videos, 11 rows; My Downloads has only the header.
        idleUntil(() -> latest.getAdapter().getItemCount() == 11 && downloads.getAdapter().getItemCount() == 1);
        assertEquals("Video 12 clip", title(latest, 1));
        assertTrue(row(downloads, 0).findViewById(R.id.imgCloseHeader) != null);

        row(latest, 0).findViewById(R.id.layoutOnPlay).performClick();
        // The header's play area opens the market page, removes the header so Video 12 moves up to
        // row 0, and raises the count to 6.
        assertEquals("market://details?id=com.MinoNor.videostatusdownloader", shadowOf(main).getNextStartedActivity().getData().toString());
        assertEquals("Video 12 clip", title(latest, 0));
        assertEquals(6, prefs().getAfterHeaderAppCount());
    }

    @Test
    public void eleventhLaunchShowsTheOtherHeaderTexts() {
        prefs().setAfterHeaderAppCount(10);
        Vid_Main main = openVidMain();
        RecyclerView latest = videoList(page(main, 0));
        idleUntil(() -> latest.getAdapter().getItemCount() == 11);
        // At 11 the header shows its other texts.
        assertEquals(main.getString(R.string.header_title_cool_insta),
                ((TextView) row(latest, 0).findViewById(R.id.txtTitleHeader)).getText().toString());
        row(latest, 0).findViewById(R.id.imgCloseHeader).performClick();
        // Closing the header also adds one to the count, 11 to 12, but starts nothing.
        assertEquals(12, prefs().getAfterHeaderAppCount());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}

/*
 * Robolectric tests for downloading and managing videos. Each test serves three small files from a
 * temporary folder through a local VideoServer, stopped after the test. The tests check the app's
 * screens against that server and against the external-storage downloads folder. Vid_Main's Latest
 * list leads into VideoDetailsActivity, which plays, downloads and links related videos. The My
 * Downloads page and Album list, play, share and delete downloaded files, and VideoShowPlay plays
 * and shares one file. Downloader's cancellation is checked against a server that never answers.
 */
package com.MinoNor.videostatusdownloader;

import static com.MinoNor.videostatusdownloader.TestSupport.file;
import static com.MinoNor.videostatusdownloader.TestSupport.idleUntil;
import static com.MinoNor.videostatusdownloader.TestSupport.installApp;
import static com.MinoNor.videostatusdownloader.TestSupport.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.MinoNor.videostatusdownloader.VID.Download.Downloader;
import com.MinoNor.videostatusdownloader.VID.UI.Album;
import com.MinoNor.videostatusdownloader.VID.UI.Vid_Main;
import com.MinoNor.videostatusdownloader.VID.UI.VideoDetailsActivity;
import com.MinoNor.videostatusdownloader.VID.UI.VideoShowPlay;
import com.MinoNor.videostatusdownloader.VID.model.ModelVideo;
import com.MinoNor.videostatusdownloader.VID.utility.Utility;
import com.bumptech.glide.request.GenericRequest;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import server.VideoServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();
    private File videos;
    private File downloads;
    private VideoServer server;

    @Before
    public void setUp() throws Exception {
        videos = temporaryFolder.newFolder("videos");
        file(videos, "Dance_party_night.mp4", 3);
        file(videos, "Dance_floor.mp4", 2);
        file(videos, "Quiet_morning.mp4", 1);
        // Each file name becomes a video id: Dance_party_night.mp4 is later titled Dance party
        // night and saved as Dance party night.mp4.
        server = TestSupport.startServer(videos);
        // The same folder the app writes downloads to, built from Utility.DIRECTORY_DOWNLOAD.
        downloads = new File(Environment.getExternalStorageDirectory(), Utility.DIRECTORY_DOWNLOAD);
    }

    @After
    public void tearDown() {
        // Stopped after every test, so each test gets its own server.
        server.stop();
    }

    private Vid_Main openVidMain() {
        Vid_Main main = Robolectric.buildActivity(Vid_Main.class).setup().get();
        // The pager may still lack an adapter right after setup, so this waits until one is set.
        idleUntil(() -> ((ViewPager) main.findViewById(R.id.pagerHome)).getAdapter() != null);
        return main;
    }

    /**
     * The details of a Latest row, opened as the row opens them.
     */
    private VideoDetailsActivity openDetails(int position) {
        Vid_Main main = openVidMain();
        ViewPager pager = main.findViewById(R.id.pagerHome);
        // Page 0 is the Latest list; waiting for three rows means all served videos have arrived.
        RecyclerView latest = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.recyclerViewVideo);
        idleUntil(() -> latest.getAdapter().getItemCount() == 3);
        row(latest, position).findViewById(R.id.layoutItemClicked).performClick();
        // Vid_Main only fires the intent, so the details screen is built from the intent it
        // started.
        return Robolectric.buildActivity(VideoDetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void detailsPlayTheVideoDownloadItOnceAndOpenRelatedVideos() throws Exception {
        // In the Latest order, row 2 is Dance_party_night.mp4 and row 0 is Quiet_morning.mp4; the
        // failed-download test relies on this too.
        VideoDetailsActivity details = openDetails(2);
        assertEquals("Dance party night", details.getSupportActionBar().getTitle());
        ShadowVideoView video = shadowOf((VideoView) details.findViewById(R.id.videoViewDetails));
        // The player is given a path ending in /files/ plus the served file name.
        assertTrue(video.getVideoPath().endsWith("/files/Dance_party_night.mp4"));
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        details.findViewById(R.id.btnDownloadVideo).performClick();
        idleUntil(() -> "Video downloaded".equals(ShadowToast.getTextOfLatestToast()));
        // The saved file is byte-for-byte equal to the served one and is named with the title plus
        // .mp4.
        assertArrayEquals(Files.readAllBytes(new File(videos, "Dance_party_night.mp4").toPath()),
                Files.readAllBytes(new File(downloads, "Dance party night.mp4").toPath()));
        details.findViewById(R.id.btnDownloadVideo).performClick();
        // A second tap finds the file in the downloads folder and downloads nothing.
        assertEquals("Already downloaded", ShadowToast.getTextOfLatestToast());

        RecyclerView related = details.findViewById(R.id.recyclerViewRelated);
        // Related results arrive asynchronously; the test waits for exactly one row of view type 0
        // before reading its title.
        idleUntil(() -> related.getAdapter().getItemCount() == 1 && related.getAdapter().getItemViewType(0) == 0);
        assertEquals("Dance floor", ((TextView) row(related, 0).findViewById(R.id.txtVideoTitleReleased)).getText().toString());
        row(related, 0).performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        // The related row opens the next details screen with the whole ModelVideo under
        // "video_id", and its id is the served file name.
        assertEquals("Dance_floor.mp4", ((ModelVideo) next.getSerializableExtra("video_id")).getVideoID());
    }

    @Test
    public void aFailedDownloadLeavesNoFileAndSaysSo() {
        VideoDetailsActivity details = openDetails(0);
        // Deleting the source after the screen is open makes the server's response fail once the
        // download starts.
        new File(videos, "Quiet_morning.mp4").delete();
        details.findViewById(R.id.btnDownloadVideo).performClick();
        idleUntil(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        // A failed download must not leave a partial file behind.
        assertFalse(new File(downloads, "Quiet morning.mp4").exists());
    }

    @Test
    public void downloaderCancelsTheDownloadsOfAContext() throws Exception {
        boolean[] cancelled = {false};
        // Port 0 takes any free port. This socket accepts the connection and never replies, so the
        // request stays pending until it is cancelled.
        try (ServerSocket silentServer = new ServerSocket(0)) {
            Downloader.downloadFile(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + silentServer.getLocalPort() + "/a.mp4",
                    new FileAsyncHttpResponseHandler(new File(downloads, "a.mp4")) {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, File file) {
                        }

                        @Override
                        public void onCancel() {
                            cancelled[0] = true;
                        }
                    });
            // Blocks until the download has connected, so the cancel below hits a request in
            // flight.
            silentServer.accept();
            Downloader.cancelAllRequest(RuntimeEnvironment.getApplication());
            // Passes once onCancel has run.
            idleUntil(() -> cancelled[0]);
        }
    }

    @Test
    public void myDownloadsListsPlaysDeletesAfterAskingAndSharesToWhatsApp() throws Exception {
        Vid_Main main = openVidMain();
        ViewPager pager = main.findViewById(R.id.pagerHome);
        // Page 2 is My Downloads; it starts empty because the downloads folder holds no file yet.
        pager.setCurrentItem(2);
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView();
        RecyclerView list = page.findViewById(R.id.recyclerViewVideo);
        TextView message = page.findViewById(R.id.txtMessage);
        idleUntil(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("You have no downloads", message.getText().toString());

        file(downloads, "a.mp4", 1);
        // note.txt is there to show that only video files are listed.
        file(downloads, "note.txt", 1);
        // SwipeRefreshLayout keeps its listener in a private field, so reflection fetches it to
        // trigger a refresh without a swipe gesture.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) listener.get(page.findViewById(R.id.swipeToRefreshVideo));
        // Two refreshes started while background work is held overlap; the list must still show
        // a.mp4 once, not twice.
        TestSupport.holdingBackgroundWork(() -> {
            refresh.onRefresh();
            refresh.onRefresh();
        });
        idleUntil(() -> true);
        assertEquals(1, list.getAdapter().getItemCount());

        row(list, 0).findViewById(R.id.layoutItemClicked).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoShowPlay.class.getName(), play.getComponent().getClassName());
        // The play screen gets the file's absolute path under "video_id", not a ModelVideo.
        assertEquals(new File(downloads, "a.mp4").getAbsolutePath(), play.getStringExtra("video_id"));

        row(list, 0).findViewById(R.id.imgShareWhatsappListItem).performClick();
        // With WhatsApp absent, the share only shows a toast; after installApp the next tap starts
        // an activity bound to its package.
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
        installApp("com.whatsapp");
        row(list, 0).findViewById(R.id.imgShareWhatsappListItem).performClick();
        assertEquals("com.whatsapp", shadowOf(main).getNextStartedActivity().getPackage());

        // Tapping delete opens a confirmation dialog; its positive button confirms.
        row(list, 0).findViewById(R.id.imgDeleteVideo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("Removed from downloads", ShadowToast.getTextOfLatestToast());
        // Both the row and the file must be gone.
        assertFalse(new File(downloads, "a.mp4").exists());

        // Each row shows its own thumbnail, also after a delete moves the rows up.
        file(downloads, "b.mp4", 1);
        file(downloads, "c.mp4", 2);
        refresh.onRefresh();
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        row(list, 0).findViewById(R.id.imgDeleteVideo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.layoutItemClicked).performClick();
        String left = shadowOf(main).getNextStartedActivity().getStringExtra("video_id");
        java.lang.reflect.Field model = GenericRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        // Glide keeps its request in the image view's tag. The request's private model field is
        // the path being loaded, which must match the path of the row still left.
        assertEquals(left, model.get(row(list, 0).findViewById(R.id.imgThumbVideo).getTag()));

        // A file that can't be deleted stays listed.
        new File(left).delete();
        // A directory with a file inside now occupies the row's path, so File.delete on it returns
        // false.
        file(new File(left), "inside.txt", 1);
        row(list, 0).findViewById(R.id.imgDeleteVideo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "Failed to delete".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void videoShowPlayPlaysAndSharesToInstalledAppsOnly() throws Exception {
        // Only WhatsApp is installed, so its share button works while the Facebook and Twitter
        // buttons are hidden.
        installApp("com.whatsapp");
        File video = file(downloads, "a.mp4", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoShowPlay.class).putExtra("video_id", video.getAbsolutePath());
        ActivityController<VideoShowPlay> controller = Robolectric.buildActivity(VideoShowPlay.class, intent).setup();
        VideoShowPlay player = controller.get();
        ShadowVideoView shadowVideo = shadowOf((VideoView) player.findViewById(R.id.mVideoView));
        assertEquals(video.getAbsolutePath(), shadowVideo.getVideoPath());
        shadowVideo.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());

        assertEquals(View.GONE, player.findViewById(R.id.share_facebook).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.share_twitter).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.share_other).getVisibility());
        player.findViewById(R.id.share_whatup).performClick();
        Intent share = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        // The shared intent carries the app's share text at the start of its message and the video
        // as its stream.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(player.getString(R.string.share_text)));
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("a.mp4"));

        controller.recreate();
        // After a configuration change, the new activity plays the same path again.
        assertEquals(video.getAbsolutePath(), shadowOf((VideoView) controller.get().findViewById(R.id.mVideoView)).getVideoPath());
    }

    @Test
    public void albumListsTheDownloadsAndItsMenuSharesPlaysAndDeletesAfterAsking() throws Exception {
        file(downloads, "a.mp4", 1);
        file(downloads, "b.mp4", 2);
        file(downloads, "note.txt", 1);
        Album album = Robolectric.buildActivity(Album.class).setup().get();
        RecyclerView list = album.findViewById(R.id.recyclerViewAlbum);
        // Three files but two rows: the text file is left out.
        assertEquals(2, list.getAdapter().getItemCount());

        choose(row(list, 0), 0);
        Intent share = shadowOf(album).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Menu item 0 shares the file through a file-scheme URI.
        assertEquals("file", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        choose(row(list, 0), 1);
        Intent play = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // Item 1 opens the file in an external player with ACTION_VIEW on a file URI.
        assertEquals("file", play.getData().getScheme());
        // The name is read before deleting, because afterwards row 0 shows the other file.
        String name = ((TextView) row(list, 0).findViewById(R.id.tvtext1)).getText().toString();
        choose(row(list, 0), 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        // Item 2 deleted that file from disk and removed its row from the list.
        assertFalse(new File(downloads, name).exists());

        // A file that can't be deleted stays listed.
        File left = new File(downloads, ((TextView) row(list, 0).findViewById(R.id.tvtext1)).getText().toString());
        left.delete();
        file(left, "inside.txt", 1);
        choose(row(list, 0), 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "Failed to delete".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /**
     * Opens a row's menu (share, play, delete) and picks the item at that index.
     */
    private static void choose(View row, int item) {
        row.findViewById(R.id.more1).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = (ListView) popup.getContentView();
        // Position and id are both the index, so the menu sees a plain tap on that item.
        menu.performItemClick(null, item, item);
        idleUntil(() -> true);
    }
}

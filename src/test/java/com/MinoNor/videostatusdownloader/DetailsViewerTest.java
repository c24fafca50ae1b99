/*
 * Robolectric tests for the status viewers. Each test puts files in the WhatsApp status folder or
 * the saved folder, builds the list the screen expects, and opens StatusDetails or
 * FullScreenSavedDetails with that list as an extra. It then drives the pager through its side tap
 * areas and the floating button. StatusDetails saves the shown item into the saved folder, while
 * the saved viewer shares it instead.
 */
package com.MinoNor.videostatusdownloader;

import static com.MinoNor.videostatusdownloader.TestSupport.file;
import static com.MinoNor.videostatusdownloader.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.VideoView;

import com.MinoNor.videostatusdownloader.CommonDataUtils.Utility;
import com.MinoNor.videostatusdownloader.CommonDataUtils.model.ModelSaved;
import com.MinoNor.videostatusdownloader.CommonDataUtils.model.ModelStatus;
import com.MinoNor.videostatusdownloader.UiActivity.FullScreenSavedDetails;
import com.MinoNor.videostatusdownloader.UiActivity.StatusDetails;
import com.MinoNor.videostatusdownloader.UiActivity.fragment.FragmentSaved;
import com.MinoNor.videostatusdownloader.UiActivity.fragment.FragmentSavedDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DetailsViewerTest {

    private static <T extends StatusDetails> T open(Class<T> screen, String extra, ArrayList<? extends ModelStatus> list, int position, int status) {
        // The list travels under the screen's own extra name, together with the start position and
        // a status number. The tests pass 5 for the status screen and 6 for the saved one, the
        // same numbers they give the list builders.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra(extra, list).putExtra("position", position).putExtra("status", status);
        T details = Robolectric.buildActivity(screen, intent).setup().get();
        idleUntil(() -> true);
        return details;
    }

    private static View page(StatusDetails details, int position) {
        ViewPager pager = details.findViewById(R.id.pagerStatus);
        // Reaches a page's controls by asking the adapter for the fragment at that position and
        // taking its view.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    @Test
    public void statusDetailsPlaysTheShownVideoStepsBySideTapsAndSaves() throws Exception {
        File whatsAppDir = FragmentSaved.getWhatsappStatusDir();
        file(whatsAppDir, "a.jpg", 1);
        file(whatsAppDir, "b.mp4", 2);
        ArrayList<ModelStatus> statuses = new ArrayList<>();
        // Builds the status list the way the app does. The test relies on the video sitting at
        // index 1, since it opens at position 1 and looks for the video view there.
        Utility.getListFile(5, statuses);
        StatusDetails details = open(StatusDetails.class, "model_status", statuses, 1, 5);
        ViewPager pager = details.findViewById(R.id.pagerStatus);
        assertEquals(1, pager.getCurrentItem());

        ShadowVideoView video = shadowOf((VideoView) page(details, 1).findViewById(R.id.video_view));
        // Calls the prepared callback directly; the screen starts playback from it.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        page(details, 1).findViewById(R.id.clickLeft).performClick();
        assertEquals(0, pager.getCurrentItem());
        // Leaving the video page must pause its player.
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertEquals(View.VISIBLE, page(details, 0).findViewById(R.id.imgStatus).getVisibility());
        page(details, 0).findViewById(R.id.clickRight).performClick();
        assertEquals(1, pager.getCurrentItem());

        details.findViewById(R.id.fabDownloadStatus).performClick();
        // The save runs in the background, so the test waits for its toast before checking for the
        // copied file.
        idleUntil(() -> "Status saved".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(FragmentSaved.getSavedDir(), "b.mp4").exists());
        details.findViewById(R.id.fabDownloadStatus).performClick();
        // A second press finds the file already in the saved folder and saves nothing.
        assertEquals("Already downloaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rotatingWhileSavingTakesTheProgressDialogAlong() throws Exception {
        ArrayList<ModelStatus> statuses = new ArrayList<>();
        statuses.add(new ModelSaved(1, file(FragmentSaved.getWhatsappStatusDir(), "a.jpg", 1).getAbsolutePath(), "a.jpg"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatusDetails.class).putExtra("model_status", statuses);
        // No position or status extra is passed here; the one image is the only item.
        ActivityController<StatusDetails> controller = Robolectric.buildActivity(StatusDetails.class, intent).setup();
        controller.get().findViewById(R.id.fabDownloadStatus).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Recreating mid-save must take down the dialog owned by the old activity, and the save
        // still finishes with its toast afterwards.
        controller.recreate();
        assertFalse(progress.isShowing());
        idleUntil(() -> "Status saved".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void statusDetailsClosesOnAPositionOutsideTheList() {
        ArrayList<ModelStatus> statuses = new ArrayList<>();
        statuses.add(new ModelSaved(1, "/nowhere/a.jpg", "a.jpg"));
        // Position 3 in a one-item list is out of range, so the screen must report it and finish
        // rather than open.
        StatusDetails details = open(StatusDetails.class, "model_status", statuses, 3, 5);
        assertEquals("Something went wrong try again", ShadowToast.getTextOfLatestToast());
        assertTrue(details.isFinishing());
    }

    @Test
    public void savedViewerShowsSavedPagesSharesTheShownItemAndSteps() throws Exception {
        File savedDir = FragmentSaved.getSavedDir();
        file(savedDir, "a.jpg", 1);
        file(savedDir, "b.mp4", 2);
        ArrayList<ModelSaved> saved = FragmentSaved.getListFile(6, new ArrayList<ModelSaved>());
        FullScreenSavedDetails details = open(FullScreenSavedDetails.class, "model_saved", saved, 0, 6);
        ViewPager pager = details.findViewById(R.id.pagerStatus);
        // The saved viewer fills its pager with FragmentSavedDetails pages.
        assertEquals(FragmentSavedDetails.class, pager.getAdapter().instantiateItem(pager, 0).getClass());

        page(details, 0).findViewById(R.id.clickRight).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Here the floating button shares the item now shown: after stepping to index 1, the
        // chooser's wrapped intent streams b.mp4.
        details.findViewById(R.id.fabDownloadStatus).performClick();
        Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("b.mp4"));
        page(details, 1).findViewById(R.id.clickLeft).performClick();
        assertEquals(0, pager.getCurrentItem());
    }
}

/*
 * Checks the status saver's screens under Robolectric against real files: the storage permission
 * flow and first-visit help dialog of Status, its three pager tabs, the SavedStories screen, and
 * the list helpers of FragmentSaved and SavedStories. Tests write files with chosen ages into the
 * directories the app itself reports, open a screen, then wait with idleUntil until lists loaded
 * in the background have reached their adapters. Clicks and menu items are judged by the intents,
 * toasts and files they leave behind. Pager fragments are reached through the adapter, and
 * refreshes are set off by calling the SwipeRefreshLayout listener directly.
 */
package com.MinoNor.videostatusdownloader;

import static com.MinoNor.videostatusdownloader.TestSupport.file;
import static com.MinoNor.videostatusdownloader.TestSupport.idleUntil;
import static com.MinoNor.videostatusdownloader.TestSupport.installApp;
import static com.MinoNor.videostatusdownloader.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.MinoNor.videostatusdownloader.CommonDataUtils.PrefManager;
import com.MinoNor.videostatusdownloader.CommonDataUtils.model.ModelSaved;
import com.MinoNor.videostatusdownloader.CommonDataUtils.model.ModelStatus;
import com.MinoNor.videostatusdownloader.UiActivity.FullScreenSavedDetails;
import com.MinoNor.videostatusdownloader.UiActivity.Howtouse;
import com.MinoNor.videostatusdownloader.UiActivity.SavedStories;
import com.MinoNor.videostatusdownloader.UiActivity.Status;
import com.MinoNor.videostatusdownloader.UiActivity.StatusDetails;
import com.MinoNor.videostatusdownloader.UiActivity.fragment.FragmentSaved;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {
    /**
     * The one permission the Status screen asks for; openStatus grants it up front.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private File whatsAppDir;
    /**
     * Both come from FragmentSaved, so files written here land exactly where the app reads and
     * saves.
     */
    private File savedDir;

    @Before
    public void setUp() {
        // Taken afresh before each test; the last test turns the saved folder's parent into a
        // file, after which getSavedDir gives null.
        whatsAppDir = FragmentSaved.getWhatsappStatusDir();
        savedDir = FragmentSaved.getSavedDir();
    }

    /**
     * Opens Status ready to use: the grant and the how-to mark skip the permission request and the
     * help dialog, which would otherwise leave the pager without an adapter or hidden. tab must be
     * 0, 1 or 2, the pager's three pages.
     */
    private Status openStatus(int tab) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        new PrefManager(RuntimeEnvironment.getApplication()).setDialogHowToIsShown();
        Status status = Robolectric.buildActivity(Status.class).setup().get();
        ((ViewPager) status.findViewById(R.id.pagerHome)).setCurrentItem(tab);
        // The chosen page's view is not there right after setCurrentItem; waiting for it keeps
        // later findViewById calls off null.
        idleUntil(() -> page(status, tab).getView() != null);
        return status;
    }

    /**
     * The pager's fragment for that tab.
     */
    private static Fragment page(Status status, int tab) {
        ViewPager pager = status.findViewById(R.id.pagerHome);
        // Asks the adapter for that position; once the page is on screen this is the fragment
        // already shown, which the waits on getView rely on.
        return (Fragment) pager.getAdapter().instantiateItem(pager, tab);
    }

    private static RecyclerView list(View parent) {
        // The status tabs and SavedStories share this list id, so one lookup serves all of them.
        return parent.findViewById(R.id.recyclerViewStatus);
    }

    private static void pullToRefresh(View parent) throws Exception {
        // setRefreshing does not call the listener, so the private listener field is read by
        // reflection and called as a real pull would. parent may be any view above the
        // SwipeRefreshLayout, even a decor view.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(parent.findViewById(R.id.swipeToRefresh))).onRefresh();
    }

    @Test
    public void statusAsksForStorageFillsTheTabsOnGrantAndLaterOffersTheSettings() {
        Status status = Robolectric.buildActivity(Status.class).setup().get();
        ViewPager pager = status.findViewById(R.id.pagerHome);
        assertNull(pager.getAdapter());
        // Without a grant the activity asks for storage as it starts, and the pager has no adapter
        // yet.
        assertEquals(STORAGE, shadowOf(status).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Granting in the shadow alone changes nothing on screen; the answer has to be delivered
        // by hand for the tabs to be built.
        status.onRequestPermissionsResult(100, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(3, pager.getAdapter().getCount());

        // Refused for good: the next visit offers the app's settings.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        // Drops leftover started intents so the check below cannot read an older one.
        shadowOf(status).clearNextStartedActivities();
        Status again = Robolectric.buildActivity(Status.class).setup().get();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // A condition that already holds still idles the looper once at the end of idleUntil, so
        // the work posted by the click runs.
        idleUntil(() -> true);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(again).getNextStartedActivity().getAction());
    }

    @Test
    public void howToDialogShowsOnTheFirstVisitOnlyAndItsButtonOpensWhatsApp() {
        installApp("com.whatsapp");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Storage is granted but the how-to mark is not set, so this first visit shows the dialog
        // and keeps the pager GONE.
        Status status = Robolectric.buildActivity(Status.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, status.findViewById(R.id.pagerHome).getVisibility());

        dialog.findViewById(R.id.btnWhatsapp).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, status.findViewById(R.id.pagerHome).getVisibility());
        // The started component is in WhatsApp's package: the launcher activity that installApp
        // registered.
        assertEquals("com.whatsapp", shadowOf(status).getNextStartedActivity().getComponent().getPackageName());

        // A second visit shows no dialog of its own: the latest dialog is still the first, since
        // the first visit left the mark that openStatus otherwise sets by hand.
        Robolectric.buildActivity(Status.class).setup();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void statusTabListsRecentUnsavedStatusesAndSavesOne() throws Exception {
        // Of these six files two should be listed: yesterday.jpg is 25 hours old, beyond one day;
        // kept.jpg already has a copy in the saved folder; note.txt is neither image nor video.
        // That leaves new.mp4 at 1 minute and older.jpg at 10, newest first.
        file(whatsAppDir, "older.jpg", 10);
        file(whatsAppDir, "new.mp4", 1);
        file(whatsAppDir, "yesterday.jpg", 25 * 60);
        file(whatsAppDir, "kept.jpg", 5);
        file(whatsAppDir, "note.txt", 1);
        file(savedDir, "kept.jpg", 5);
        Status status = openStatus(0);
        RecyclerView list = list(page(status, 0).getView());
        // Loading runs in the background and arrives through the main looper, hence the wait.
        idleUntil(() -> list.getAdapter().getItemCount() == 2);

        row(list, 0).performClick();
        Intent details = shadowOf(status).getNextStartedActivity();
        assertEquals(StatusDetails.class.getName(), details.getComponent().getClassName());
        // The whole list rides along in the details intent, not only the clicked row.
        ArrayList<ModelStatus> shown = (ArrayList<ModelStatus>) details.getSerializableExtra("model_status");
        assertEquals("new.mp4", shown.get(0).fileName);
        assertEquals(2, shown.get(0).fileType);
        assertEquals("older.jpg", shown.get(1).fileName);

        // Row 1 is older.jpg; saving copies it to the saved folder, and as a saved file it drops
        // off this tab, leaving 1.
        row(list, 1).findViewById(R.id.imgDownloadShare).performClick();
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Status saved", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(savedDir, "older.jpg").exists());

        file(whatsAppDir, "newest.jpg", 0);
        // After the save only new.mp4 is left; newest.jpg makes 2 after a pull.
        pullToRefresh(page(status, 0).getView());
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        file(whatsAppDir, "latest.jpg", 0);
        ((ViewPager) status.findViewById(R.id.pagerHome)).setCurrentItem(1);
        ((ViewPager) status.findViewById(R.id.pagerHome)).setCurrentItem(0);
        // Leaving the tab and coming back reloads it too: new.mp4, newest.jpg and latest.jpg make
        // 3.
        idleUntil(() -> list.getAdapter().getItemCount() == 3);

        // The list that the adapter reads changes only when the adapter is told.
        file(whatsAppDir, "last.jpg", 0);
        TestSupport.holdingBackgroundWork(() -> pullToRefresh(page(status, 0).getView()));
        assertEquals(0, list.getAdapter().getItemCount());
        // Once the held load runs, its result comes back through the looper: the 3 files listed
        // before plus last.jpg give 4.
        idleUntil(() -> list.getAdapter().getItemCount() == 4);
    }

    @Test
    public void savedTabSharesDeletesInDeleteModeAndOpensTheViewer() throws Exception {
        installApp("com.whatsapp");
        // Newest first, so row 0 is b.mp4 at 1 minute and row 1 a.jpg at 5; the video/mp4 share
        // type below confirms the order.
        file(savedDir, "a.jpg", 5);
        file(savedDir, "b.mp4", 1);
        Status status = openStatus(1);
        RecyclerView list = list(page(status, 1).getView());
        idleUntil(() -> list.getAdapter().getItemCount() == 2);

        row(list, 0).findViewById(R.id.imgDownloadShare).performClick();
        Intent chooser = shadowOf(status).getNextStartedActivity();
        // The share icon starts a chooser; the ACTION_SEND intent itself is wrapped inside it as
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/mp4", share.getType());
        row(list, 1).findViewById(R.id.imgShareSavedWhatsApp).performClick();
        // This icon aims its intent at WhatsApp's package directly.
        assertEquals("com.whatsapp", shadowOf(status).getNextStartedActivity().getPackage());
        row(list, 1).performClick();
        assertEquals(FullScreenSavedDetails.class.getName(), shadowOf(status).getNextStartedActivity().getComponent().getClassName());

        // Delete icons stay hidden until the delete menu item turns delete mode on; the second
        // click at the end turns it off again.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.imgDeleteSavedStatus).getVisibility());
        shadowOf(status).clickMenuItem(R.id.menuDelete);
        row(list, 0).findViewById(R.id.imgDeleteSavedStatus).performClick();
        // Deleting row 0 removes b.mp4 from disk and from the list, leaving a.jpg.
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Status deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(savedDir, "b.mp4").exists());
        shadowOf(status).clickMenuItem(R.id.menuDelete);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.imgDeleteSavedStatus).getVisibility());

        // The list that the adapter reads changes only when the adapter is told.
        file(savedDir, "c.jpg", 0);
        TestSupport.holdingBackgroundWork(() -> pullToRefresh(page(status, 1).getView()));
        assertEquals(0, list.getAdapter().getItemCount());
        // a.jpg plus the new c.jpg make 2 once the held load has run.
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void moreTabShowsItsMoreAppsBlockOnly() {
        Status status = openStatus(2);
        View more = page(status, 2).getView();
        // The more tab shows only the more-apps block and hides llChekedLayout.
        assertEquals(View.VISIBLE, more.findViewById(R.id.llChekedLayoutMOre).getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.llChekedLayout).getVisibility());
    }

    @Test
    public void menuSharesAndRatesTheApp() {
        Status status = openStatus(0);
        shadowOf(status).clickMenuItem(R.id.menu_share_app);
        // Both menu items start intents: share wraps a text naming the app's store page in a
        // chooser, rate opens a market URI for the app's package.
        Intent share = shadowOf(status).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.MinoNor.videostatusdownloader"));
        shadowOf(status).clickMenuItem(R.id.menu_rate_app);
        assertEquals("market://details?id=com.MinoNor.videostatusdownloader",
                shadowOf(status).getNextStartedActivity().getData().toString());
    }

    @Test
    public void savedStoriesListsRefreshesTogglesDeleteModeAndOpensWhatsApp() throws Exception {
        file(savedDir, "a.jpg", 5);
        // Here the list is filled by the end of setup: the count is read with no waiting.
        SavedStories stories = Robolectric.buildActivity(SavedStories.class).setup().get();
        RecyclerView list = stories.findViewById(R.id.recyclerViewStatus);
        View root = stories.getWindow().getDecorView();
        assertEquals(1, list.getAdapter().getItemCount());

        file(savedDir, "b.mp4", 1);
        // Background work is held again: the adapter reports 0 until the load runs, then a.jpg and
        // b.mp4 give 2.
        TestSupport.holdingBackgroundWork(() -> pullToRefresh(root));
        // The list that the adapter reads changes only when the adapter is told.
        assertEquals(0, list.getAdapter().getItemCount());
        idleUntil(() -> list.getAdapter().getItemCount() == 2);

        // imgDelete toggles delete mode: one click shows each row's delete icon, the next hides
        // it.
        stories.findViewById(R.id.imgDelete).performClick();
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.imgDeleteSavedStatus).getVisibility());
        stories.findViewById(R.id.imgDelete).performClick();
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.imgDeleteSavedStatus).getVisibility());

        stories.findViewById(R.id.txtBtnOpenWhatsApp).performClick();
        // With no WhatsApp installed the button only shows a toast; after installApp it starts
        // WhatsApp's launcher activity.
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
        installApp("com.whatsapp");
        stories.findViewById(R.id.txtBtnOpenWhatsApp).performClick();
        assertEquals("com.whatsapp", shadowOf(stories).getNextStartedActivity().getComponent().getPackageName());
        stories.findViewById(R.id.imgBack).performClick();
        assertTrue(stories.isFinishing());
    }

    @Test
    public void recentModeListsTheUnsavedStatusesOfTheLastDay() throws Exception {
        file(whatsAppDir, "new.jpg", 1);
        file(whatsAppDir, "kept.jpg", 2);
        file(whatsAppDir, "yesterday.jpg", 25 * 60);
        file(savedDir, "kept.jpg", 2);
        // Both helpers give the same result with 5 as the first argument: of three files only
        // new.jpg qualifies, as yesterday.jpg is over a day old and kept.jpg is already saved.
        for (ArrayList<ModelSaved> recent : Arrays.asList(FragmentSaved.getListFile(5, new ArrayList<ModelSaved>()),
                SavedStories.getListFile(5, new ArrayList<ModelSaved>()))) {
            assertEquals(1, recent.size());
            assertEquals("new.jpg", recent.get(0).fileName);
        }
    }

    @Test
    public void savedListsSayWhenEmptyAlsoWhenTheSavedFolderCantBeMade() throws Exception {
        Status status = openStatus(1);
        View savedTab = page(status, 1).getView();
        // With both folders empty, the saved tab and the neighbouring status tab show their empty
        // layout; the pager has created tab 0 beside tab 1.
        idleUntil(() -> savedTab.findViewById(R.id.layoutEmpty).getVisibility() == View.VISIBLE);
        idleUntil(() -> page(status, 0).getView().findViewById(R.id.layoutEmpty).getVisibility() == View.VISIBLE);

        // Deleting the empty saved folder and its parent, then writing an empty file where the
        // parent was, means the saved folder can no longer be made, so getSavedDir returns null.
        savedDir.delete();
        savedDir.getParentFile().delete();
        Files.write(savedDir.getParentFile().toPath(), new byte[0]);
        assertNull(FragmentSaved.getSavedDir());
        // Without a saved folder SavedStories still opens with no rows and its empty layout, and a
        // pull ends with refreshing off and the layout still shown.
        SavedStories stories = Robolectric.buildActivity(SavedStories.class).setup().get();
        assertEquals(0, ((RecyclerView) stories.findViewById(R.id.recyclerViewStatus)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, stories.findViewById(R.id.layoutEmpty).getVisibility());
        pullToRefresh(stories.getWindow().getDecorView());
        idleUntil(() -> !((SwipeRefreshLayout) stories.findViewById(R.id.swipeToRefresh)).isRefreshing());
        assertEquals(View.VISIBLE, stories.findViewById(R.id.layoutEmpty).getVisibility());
        Status again = openStatus(1);
        // A new Status visit's saved tab lists nothing either.
        assertEquals(0, list(page(again, 1).getView()).getAdapter().getItemCount());
    }

    @Test
    public void howToUseOpensWhatsAppGoesBackAndLeavesTheAdAreasEmpty() {
        installApp("com.whatsapp");
        Howtouse howtouse = Robolectric.buildActivity(Howtouse.class).setup().get();
        // Both ad containers are left with no child views.
        assertEquals(0, ((android.view.ViewGroup) howtouse.findViewById(R.id.native_ad_container)).getChildCount());
        assertEquals(0, ((android.view.ViewGroup) howtouse.findViewById(R.id.adView1)).getChildCount());
        howtouse.findViewById(R.id.btnWhatsapp).performClick();
        assertEquals("com.whatsapp", shadowOf(howtouse).getNextStartedActivity().getComponent().getPackageName());
        // Back only finishes the screen.
        howtouse.findViewById(R.id.imgBack).performClick();
        assertTrue(howtouse.isFinishing());
    }
}

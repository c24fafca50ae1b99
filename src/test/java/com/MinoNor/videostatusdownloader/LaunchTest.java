/*
 * Drives the first two screens under Robolectric: the splash must go full screen and, only after
 * the main looper has run for a second, start the dashboard and finish itself. Each of the
 * dashboard's five buttons must start its own screen. Started intents are read from the activity
 * shadows and never launched.
 */
package com.MinoNor.videostatusdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import com.MinoNor.videostatusdownloader.UiActivity.Howtouse;
import com.MinoNor.videostatusdownloader.UiActivity.SavedStories;
import com.MinoNor.videostatusdownloader.UiActivity.Status;
import com.MinoNor.videostatusdownloader.UiActivity.StatusSplash;
import com.MinoNor.videostatusdownloader.VID.UI.Album;
import com.MinoNor.videostatusdownloader.VID.UI.DashboardActivity;
import com.MinoNor.videostatusdownloader.VID.UI.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensTheDashboardAfterOneSecond() {
        StatusSplash splash = Robolectric.buildActivity(StatusSplash.class).setup().get();
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // Right after setup nothing has been started yet; the switch waits on work posted to the
        // main looper, which the one-second idle below lets through.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void dashboardOpensEachOfTheFiveScreens() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The two arrays pair up by index, so a button added to one needs its screen at the same
        // place in the other.
        int[] buttons = {R.id.btnStatus, R.id.btnSavedStories, R.id.btnHowToUse, R.id.btnVideoStatus, R.id.btnAlbum};
        Class<?>[] screens = {Status.class, SavedStories.class, Howtouse.class, SplashScreen.class, Album.class};
        for (int i = 0; i < buttons.length; i++) {
            dashboard.findViewById(buttons[i]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each round checks only the
            // click just made.
            assertEquals(screens[i].getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        }
    }
}

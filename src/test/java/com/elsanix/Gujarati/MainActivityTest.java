/*
 * Launches MainActivity under Robolectric, once against StandInServer and once with no server.
 * Each test checks what one launch leaves behind: the user id, the settings, the stored open count
 * and the tabs. Callbacks are posted to the main looper, which runs them only when idled, so both
 * tests go through waitFor.
 */
package com.elsanix.Gujarati;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;

import com.elsanix.Gujarati.util.Util;

import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Polls at most 500 times, 10 ms apart (about 5 seconds), idling the main looper each time. On
     * timeout it returns quietly, leaving the assertions below to report what is missing.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Reads the raw stored count with a default of 0. UtilTest shows Util.getAppOpenCount giving 1
     * on an empty store, so only this raw read tells that no open has been counted yet.
     */
    private int keptOpenCount() {
        return context.getSharedPreferences(Util.SHARED_PREFS, Context.MODE_PRIVATE).getInt(Util.APP_OPEN_COUNT, 0);
    }

    @Test
    public void launchSavesTheUserKeepsTheSettingsAndShowsARowTab() throws Exception {
        MockWebServer server = StandInServer.start(context.getString(R.string.base_url));
        try {
            TabLayout tabs = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.tabLayout);
            waitFor(() -> tabs.getTabCount() > 0 && keptOpenCount() > 0);
            assertEquals("1", Util.getUserId(context));
            assertEquals("stand-in-key", Util.getYoutubeApiKey(context));
            assertEquals(1, keptOpenCount());
            // There is no continue-watching tab because a new user has no history. Eight videos
            // give pages of 5 for the recommended and new rows, and categories 2 and 3 hold two
            // videos each.
            String[] expected = {"Recommended (5)", "New (5)", "Evergreen Songs (2)", "Old Songs (2)"};
            assertEquals(expected.length, tabs.getTabCount());
            ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
            for (int i = 0; i < expected.length; i++) {
                assertEquals(expected[i], tabs.getTabAt(i).getText().toString());
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) strip.getChildAt(i).getLayoutParams();
                assertEquals(4, margins.leftMargin);
                assertEquals(4, margins.rightMargin);
            }
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void withoutTheServerTheAppStillOpensAndCountsTheOpen() throws Exception {
        TabLayout tabs = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.tabLayout);
        waitFor(() -> keptOpenCount() > 0);
        assertEquals(1, keptOpenCount());
        // Every request fails here, so updateAppOpenCount counts the open and the id stays empty.
        assertEquals(0, tabs.getTabCount());
        assertEquals("", Util.getUserId(context));
    }
}

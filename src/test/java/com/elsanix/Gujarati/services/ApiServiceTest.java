/*
 * Calls each ApiService endpoint synchronously against a StandInServer that is started before
 * every test and shut down after it. The server's catalogue is eight videos whose categoryid runs
 * 1, 1, 2, 3 twice over, and pages hold 5. Each count asserted below follows from that catalogue
 * and from earlier calls in the same test, so the calls within a test must keep their order.
 */
package com.elsanix.Gujarati.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elsanix.Gujarati.R;
import com.elsanix.Gujarati.model.HomeFragmentModel;
import com.elsanix.Gujarati.util.Util;

import java.io.IOException;

import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit2.Call;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {

    private static final String PACKAGE = "com.elsanix.Gujarati";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Built from the application context, so requests go to R.string.base_url, whose port the
     * server is started on.
     */
    private final ApiService api = ApiClient.getApiService(context);
    private MockWebServer server;

    @Before
    public void startServer() throws IOException {
        server = StandInServer.start(context.getString(R.string.base_url));
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    /**
     * execute runs on the test thread, so no looper idling is needed; the typed body is null on an
     * error status.
     */
    private static <T> T body(Call<T> call) throws IOException {
        return call.execute().body();
    }

    /**
     * Used for endpoints that return a raw ResponseBody, whose whole text is read as a string.
     */
    private static String text(Call<okhttp3.ResponseBody> call) throws IOException {
        return call.execute().body().string();
    }

    @Test
    public void homeRowsFollowTheUsersHistory() throws IOException {
        // With no history yet, continue watching is empty and recommended holds all eight videos,
        // cut to a page of 5. Categories 2 and 3 hold two videos each.
        HomeFragmentModel home = body(api.getHomeFragment("1", 0));
        assertEquals(0, home.getContinueWatchingVideos().size());
        assertEquals(5, home.getRecommendedVideos().size());
        assertEquals(2, home.getEvergreensongs().size());
        assertEquals(2, home.getOldsongs().size());
        // Offset 5 leaves the last 3 of the eight videos.
        assertEquals(3, body(api.getHomeFragment("1", 5)).getNewVideos().size());
        body(api.insertUserVideo("1", "3", "2"));
        // One watched video fills continue watching and drops out of recommended. That leaves
        // seven, so offset 5 gives 2.
        assertEquals(1, body(api.getHomeFragment("1", 0)).getContinueWatchingVideos().size());
        assertEquals(2, body(api.getHomeFragment("1", 5)).getRecommendedVideos().size());
        assertNotNull(body(api.getCategoryVideos("1")));
    }

    @Test
    public void videoListsArePagedAndFiltered() throws IOException {
        // Eight videos: offset 0 gives 5, offset 5 gives 3.
        assertEquals(5, body(api.getHomeVideos("1", 0, "all")).size());
        assertEquals(3, body(api.getHomeVideos("1", 5, "all")).size());
        // Category 1 holds four videos (ids 1, 2, 5 and 6), all on one page. Subcategory 2 holds
        // the four even ids, so offset 2 leaves 2.
        assertEquals(4, body(api.getHomeVideosByCategoryId(0, 1, "all")).size());
        assertEquals(2, body(api.getHomeVideosBySubCategoryId(2, 2, "all")).size());
        assertEquals(3, body(api.getLatestVideos(5, "all")).size());
        // Nothing has been watched in this test, so every view count is 0 and trending is simply
        // the first page of 5.
        assertEquals(5, body(api.getTrendingVideos(0, "all")).size());
        // The even ids are the HD ones, four in all.
        assertEquals(4, body(api.getHDVideos(0)).size());
        assertEquals(3, body(api.getNotificationVideos("1", 5, "all")).size());
        assertNotNull(body(api.getNotificationVideo("1")));
        assertNotNull(body(api.getSuggestedVideos("1", "1", 1, PACKAGE)));
    }

    @Test
    public void searchFindsTheKeywordInAnyCase() throws IOException {
        // Both the keyword and the titles are lowered before matching. "GARBA" finds Garba Night
        // and Navratri Garba; "aarti" finds Evening Aarti.
        assertEquals(2, body(api.getSearchVideos("1", "GARBA", 0)).size());
        assertEquals(1, body(api.getSearchVideos("1", "aarti", 0)).size());
    }

    @Test
    public void favouritesAreAddedToggledAndRemoved() throws IOException {
        // The server keeps favourites per user and package and replies "added " with the video id,
        // even when the video was already there.
        assertEquals("added 1", text(api.addFavouriteVideo("1", PACKAGE, "1")));
        text(api.addFavouriteVideo("1", PACKAGE, "2"));
        assertEquals(2, body(api.getFavouriteVideos("1", PACKAGE)).size());
        text(api.removeFavouriteVideo("1", PACKAGE, "1"));
        assertEquals(1, body(api.getFavouriteVideos("1", PACKAGE)).size());
        text(api.removeAllFavouriteVideos("1", PACKAGE));
        assertEquals(0, body(api.getFavouriteVideos("1", PACKAGE)).size());
        // setFavouriteVideo toggles: the first call adds video 4 and the second removes it,
        // leaving the list empty.
        body(api.setFavouriteVideo("1", "4"));
        assertEquals(1, body(api.getFavouriteVideos("1", null)).size());
        body(api.setFavouriteVideo("1", "4"));
        assertEquals(0, body(api.getFavouriteVideos("1", null)).size());
    }

    @Test
    public void watchHistoryIsKeptAndRemoved() throws IOException {
        // The reply names the inserted video id. The server moves a video inserted again to the
        // front instead of adding it twice, so two different videos give two entries.
        assertEquals("inserted 1", body(api.insertUserVideo("1", "1", "1")));
        body(api.insertUserVideo("1", "2", "1"));
        assertEquals(2, body(api.getHistoryVideos("1", 0, PACKAGE)).size());
        text(api.removeHistory("1", PACKAGE, "1"));
        assertEquals(1, body(api.getHistoryVideos("1", 0, PACKAGE)).size());
        text(api.removeAllHistory("1", PACKAGE));
        assertEquals(0, body(api.getHistoryVideos("1", 0, PACKAGE)).size());
    }

    @Test
    public void categoriesAreListed() throws IOException {
        // All three category endpoints list the same three categories.
        assertEquals(3, body(api.getCategories()).size());
        assertEquals(3, body(api.getCategories2()).size());
        assertEquals(3, body(api.getCategories3()).size());
    }

    @Test
    public void usersAndMessagesAreKept() throws IOException {
        // The server numbers devices in the order it first sees them and gives a known device its
        // first id again.
        assertEquals("1", body(api.getUserId("device-a")));
        assertEquals("2", body(api.getUserId("device-b")));
        assertEquals("1", body(api.getUserId("device-a")));
        // The echoed text is the endpoint's path followed by every query parameter except dbname,
        // in the order sent. These strings therefore also pin the parameter names ApiService
        // sends; feedback goes to the suggestion path.
        assertEquals("kept updateUserName userid=1 name=Ravi", text(api.updateUserName("1", "Ravi")));
        assertEquals("kept saveReview userid=1 review=Nice app", body(api.saveReview("1", "Nice app")));
        assertEquals("kept addComment userid=1 comment=Good videoid=3", body(api.addComment("1", "Good", "3")));
        assertEquals("kept updateVideoError reason=No audio videoid=3 userid=1",
                body(api.updateVideoError("No audio", "3", "1")));
        assertEquals("kept suggestion name=Ravi mobile=123 type=idea message=More garba",
                text(api.feedback("Ravi", "123", "idea", "More garba")));
        // The about text counts the eight catalogue videos.
        assertTrue(body(api.aboutUs()).contains("8 videos"));
    }

    @Test
    public void settingsAreKeptByUtilAndAdFreeTurnsAdsOff() throws IOException {
        // User 1 has not made the app ad free yet, so ads_visibility comes back as 1.
        Util.saveSetting(context, body(api.getSettings("1", 1)));
        assertEquals("stand-in-key", Util.getYoutubeApiKey(context));
        assertEquals("exit.png", Util.getExitImageLink(context));
        assertTrue(Util.shouldShowAds(context));
        // After this call, getSettings answers 0 for the user, and saving that reply turns
        // shouldShowAds off.
        assertEquals("ad free 1", body(api.updateOnServerThatUserMadeAdFree("1")));
        Util.saveSetting(context, body(api.getSettings("1", 2)));
        assertFalse(Util.shouldShowAds(context));
        // Each of the two saveSetting calls raised the stored count once.
        assertEquals(2, Util.getAppOpenCount(context));
    }

    @Test
    public void houseAdsStopOnceEachIsSeen() throws IOException {
        // The ads endpoints send the user as uid. The server offers ad 1, then ad 2, then nothing
        // once both are marked seen for this user and package. Both update endpoints add to the
        // same seen set.
        assertNotNull(body(api.getAds("1", PACKAGE)));
        text(api.updateAdsSeen("1", PACKAGE, "1"));
        assertNotNull(body(api.getAds("1", PACKAGE)));
        text(api.updateBackAdsSeen("1", PACKAGE, "2"));
        assertNull(body(api.getAds("1", PACKAGE)));
    }
}

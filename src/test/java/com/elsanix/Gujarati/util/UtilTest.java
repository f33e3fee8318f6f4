/*
 * Checks Util against Robolectric's shared preferences, which start empty in each test. The tests
 * cover the user id, the open count and the rate and local-ad prompts it drives, and settings
 * saved from a Setting with their fallbacks. They also cover the ad switch and the clipboard,
 * share and font helpers. Tests that need a set state write keys straight into the same
 * preferences file Util uses.
 */
package com.elsanix.Gujarati.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elsanix.Gujarati.R;
import com.elsanix.Gujarati.model.Setting;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /**
     * A Robolectric activity, so toasts, the clipboard and started activities can be read back
     * through its shadows.
     */
    private final Activity context = Robolectric.buildActivity(Activity.class).create().get();
    private final SharedPreferences prefs = context.getSharedPreferences(Util.SHARED_PREFS, Context.MODE_PRIVATE);

    @Test
    public void userIdIsEmptyUntilSaved() {
        // Nothing saved reads as the empty string, which MainActivity treats as no id.
        assertEquals("", Util.getUserId(context));
        Util.saveUserId(context, "42");
        assertEquals("42", Util.getUserId(context));
    }

    @Test
    public void ratePromptShowsEveryThirdOpenUntilRated() {
        // An empty store reads as 1, and each update adds one. Three updates bring the count to 3,
        // where the prompt first shows; at 1 and 2 it stays off.
        assertEquals(1, Util.getAppOpenCount(context));
        assertFalse(Util.shouldShowRateDialog(context));
        Util.updateAppOpenCount(context);
        Util.updateAppOpenCount(context);
        assertFalse(Util.shouldShowRateDialog(context));
        Util.updateAppOpenCount(context);
        assertEquals(3, Util.getAppOpenCount(context));
        assertTrue(Util.shouldShowRateDialog(context));
        // Once the app is rated, the prompt stays off even at a count of 3.
        Util.saveAppRatedToTrue(context);
        assertFalse(Util.shouldShowRateDialog(context));
    }

    @Test
    public void savedSettingsAreReadBackAndNullsBringTheDefaultsBack() {
        // Gson fills every field here, including frequency 2 and ads_visibility 1.
        Util.saveSetting(context, new Gson().fromJson("{exit_image_link:'e', exit_image_click_link:'ec',"
                + " youtube_api_key:'k', local_ad_click_link:'lc', local_ad_img_type:'video',"
                + " local_ad_img_link:'l', local_ad_frequency:2, ads_visibility:1}", Setting.class));
        assertEquals("e", Util.getExitImageLink(context));
        assertEquals("ec", Util.getExitImageClickLink(context));
        assertEquals("l", Util.getLocalAdImageLink(context));
        assertEquals("lc", Util.getLocalAdImageClickLink(context));
        assertEquals("video", Util.getLocalAdImageType(context));
        assertEquals("k", Util.getYoutubeApiKey(context));
        assertTrue(Util.shouldShowAds(context));
        // saveSetting itself raised the count from nothing to 1.
        assertEquals(1, Util.getAppOpenCount(context));
        // With frequency 2, the local-ads dialog is off at count 1 and on at count 2.
        assertFalse(Util.shouldShowLocalAdsDialog(context));
        Util.updateAppOpenCount(context);
        assertTrue(Util.shouldShowLocalAdsDialog(context));

        // A Setting with every field unset: null strings fall back to the app's resources, and the
        // local ad links reuse the exit-ad defaults. The type falls back to "app", and
        // ads_visibility 0 turns ads off.
        Util.saveSetting(context, new Setting());
        assertEquals(context.getString(R.string.exit_ad_image_default_link), Util.getExitImageLink(context));
        assertEquals(context.getString(R.string.exit_ad_image_click_default_link), Util.getExitImageClickLink(context));
        assertEquals(context.getString(R.string.exit_ad_image_default_link), Util.getLocalAdImageLink(context));
        assertEquals(context.getString(R.string.exit_ad_image_click_default_link), Util.getLocalAdImageClickLink(context));
        assertEquals("app", Util.getLocalAdImageType(context));
        assertEquals(context.getString(R.string.apiKey), Util.getYoutubeApiKey(context));
        assertFalse(Util.shouldShowAds(context));
        // This saveSetting raised the count from 2 to 3; with frequency 0 the dialog stays off.
        assertEquals(3, Util.getAppOpenCount(context));
        assertFalse(Util.shouldShowLocalAdsDialog(context));

        // saveYoutubeApiKey overwrites the key that saveSetting stored.
        Util.saveYoutubeApiKey(context, "k2");
        assertEquals("k2", Util.getYoutubeApiKey(context));
    }

    @Test
    public void adsNeedTheStoredFlagAndOneShareCount() {
        // The ad flag and both share counts are unset here, and ads show.
        assertTrue(Util.shouldShowAds(context));
        prefs.edit().putInt(Util.VIDEO_SHARE_COUNT, 0).commit();
        assertTrue(Util.shouldShowAds(context));
        // Zeroing one share count keeps ads on; zeroing both turns them off.
        prefs.edit().putInt(Util.VIDEO_FB_SHARE_COUNT, 0).commit();
        assertFalse(Util.shouldShowAds(context));
        // A share count of 5 does not bring ads back once the stored flag is false.
        prefs.edit().putInt(Util.VIDEO_SHARE_COUNT, 5).putBoolean(Util.ADS_VISIBILITY, false).commit();
        assertFalse(Util.shouldShowAds(context));
    }

    @Test
    public void copyTextFillsTheClipboardAndToastsButNotForNull() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Null text is ignored: no clip is set and no toast appears.
        Util.copyText(context, null);
        assertFalse(clipboard.hasPrimaryClip());
        assertNull(ShadowToast.getLatestToast());
        Util.copyText(context, "Jay Shree Krishna");
        assertEquals("Jay Shree Krishna", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareIntentStartsAChooserButNotForNull() {
        // Null text starts nothing. Otherwise a chooser titled "Share via" wraps a send intent
        // carrying the subject and the text.
        Util.shareIntent(context, "Video", null);
        assertNull(shadowOf(context).getNextStartedActivity());
        Util.shareIntent(context, "Video", "Watch this");
        Intent chooser = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Video", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Watch this", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theThreeAppFontsLoad() {
        // Each of the three font names must give a typeface.
        for (String font : new String[]{Util.MUKTAVANI_MEDIUM, Util.MUKTAVANI_BOLD, Util.MUKTAVANI_SEMIBOLD}) {
            assertNotNull(Util.getTypeface(context, font));
        }
    }
}

/*
 * Keeps the app's locally stored state in one private shared-preferences file and offers small UI
 * helpers. Save methods write values such as the user id, the API key and server-sent settings
 * with apply. The get methods read them back with defaults from resources or literals when nothing
 * is stored yet. The app-open counter is advanced by updateAppOpenCount and by saveSetting. It is
 * then read by shouldShowRateDialog and shouldShowLocalAdsDialog, so the order of those calls
 * decides which launch shows a dialog. Clipboard, share and tab helpers act directly on the given
 * Context or view.
 */
package com.elsanix.Gujarati.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elsanix.Gujarati.R;
import com.elsanix.Gujarati.model.Setting;

public class Util {

    /**
     * Every preference method below opens this same file name, so all keys share one store.
     */
    public static final String SHARED_PREFS = "sharedPrefs";
    public static final String USER_ID = "userid";
    public static final String YOUTUBE_API_KEY = "youtubeApi";
    public static final String ADS_VISIBILITY = "adsVisibility";
    public static final String VIDEO_SHARE_COUNT = "videoShare";
    public static final String VIDEO_FB_SHARE_COUNT = "videoFbShare";
    public static final String EXIT_IMAGE_LINK = "exitImage";
    public static final String EXIT_IMAGE_CLICK_LINK = "exitImageClick";
    public static final String LOCAL_AD_IMG_CLICK_LINK = "adImgClickLink";
    public static final String LOCAL_AD_IMG_LINK = "adImgLink";
    public static final String LOCAL_AD_IMG_TYPE = "adImgType";
    public static final String LOCAL_AD_IMG_FREQUENCY = "adImgFreq";

    public static final String IS_APP_RATED = "isAppRated";
    public static final String APP_OPEN_COUNT = "appOpencount";
    public static final String MUKTAVANI_MEDIUM = "MuktaVaani-Medium.ttf";
    public static final String MUKTAVANI_BOLD = "MuktaVaani-Bold.ttf";
    public static final String MUKTAVANI_SEMIBOLD = "MuktaVaani-SemiBold.ttf";


    /**
     * This resolves the name under the assets fonts folder and creates a new Typeface on every
     * call, with no caching.
     */
    public static Typeface getTypeface(Context context, String typeface) {
        StringBuilder typefaceUri = new StringBuilder();
        typefaceUri.append("fonts/").append(typeface);
        return Typeface.createFromAsset(context.getAssets(), typefaceUri.toString());
    }

    public static void saveUserId(Context context, String userId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USER_ID, userId);
        // apply updates the in-memory store at once and writes to disk in the background, so a
        // later getUserId in the same process sees the new value.
        editor.apply();
    }

    public static String getUserId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // If no id has been saved yet, this returns an empty string rather than null.
        return sharedPreferences.getString(USER_ID, "");
    }


    public static int getAppOpenCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // The default here is 1, while updateAppOpenCount starts from 0. On a fresh install this
        // returns 1, and the first update also stores 1, so the two agree.
        return sharedPreferences.getInt(APP_OPEN_COUNT, 1);
    }

    public static String getYoutubeApiKey(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // When nothing is stored, this falls back to the key compiled into resources. A value
        // saved by saveSetting or saveYoutubeApiKey then takes precedence.
        return sharedPreferences.getString(YOUTUBE_API_KEY, context.getResources().getString(R.string.apiKey));
    }

    public static void updateAppOpenCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // For example, a stored 4 becomes 5. With nothing stored, 0 becomes 1.
        int count = sharedPreferences.getInt(APP_OPEN_COUNT, 0);
        count++;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(APP_OPEN_COUNT, count);
        editor.apply();
    }



    public static void saveYoutubeApiKey(Context context, String youtubeApiKey) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(YOUTUBE_API_KEY, youtubeApiKey);
        editor.apply();
    }


    /**
     * A null text does nothing, and no toast is shown either.
     */
    public static void copyText(Context context, String text) {
        if (text != null) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text", text);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With null text no chooser opens. The subject is put in as given, even when null.
     */
    public static void shareIntent(Context context, String subject, String text) {
        if (text != null) {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
            context.startActivity(Intent.createChooser(sharingIntent, context.getResources().getString(R.string.share_via)));
        }
    }



    public static String getExitImageLink(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(EXIT_IMAGE_LINK, context.getString(R.string.exit_ad_image_default_link));
    }

    public static String getExitImageClickLink(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(EXIT_IMAGE_CLICK_LINK, context.getString(R.string.exit_ad_image_click_default_link));
    }

    /**
     * This falls back to the same default resource strings as the exit image getters.
     */
    public static String getLocalAdImageLink(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(LOCAL_AD_IMG_LINK, context.getString(R.string.exit_ad_image_default_link));
    }

    public static String getLocalAdImageClickLink(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(LOCAL_AD_IMG_CLICK_LINK, context.getString(R.string.exit_ad_image_click_default_link));
    }


    public static String getLocalAdImageType(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // The default type is the literal app when no setting has been saved.
        return sharedPreferences.getString(LOCAL_AD_IMG_TYPE, "app");
    }

    /**
     * Ads show only when all three hold: the stored flag (default true), hasShareCount, and the
     * resource string being exactly "YES", which is case-sensitive. With nothing stored, both
     * share-count reads fall back to non-zero defaults, so hasShareCount is true. It is false only
     * once a 0 has been stored under both VIDEO_SHARE_COUNT and VIDEO_FB_SHARE_COUNT.
     */
    public static boolean shouldShowAds(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        int videoShareCount = sharedPreferences.getInt(VIDEO_SHARE_COUNT, 10);
        int videoShareCountFB = sharedPreferences.getInt(VIDEO_FB_SHARE_COUNT, 1);
        boolean hasShareCount = false;
        if (videoShareCount != 0 || videoShareCountFB != 0) {
            hasShareCount = true;
        }

        return sharedPreferences.getBoolean(ADS_VISIBILITY, true) && hasShareCount && context.getString(R.string.ADS_VISIBILITY).equals("YES");
    }

    /**
     * Once the app is marked rated, this always returns false. Otherwise it is true on open counts
     * 3, 6, 9 and so on. A missing count reads as 1, which gives false.
     */
    public static boolean shouldShowRateDialog(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        if (sharedPreferences.getBoolean(IS_APP_RATED, false))
            return false;
        else
            return (sharedPreferences.getInt(APP_OPEN_COUNT, 1) % 3 == 0);
    }

    public static boolean shouldShowLocalAdsDialog(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        int frequency = sharedPreferences.getInt(LOCAL_AD_IMG_FREQUENCY, 0);
        // A frequency of 0 is the default and is checked first, which avoids a division by zero in
        // the modulo below.
        if (frequency == 0) return false;
        // For example, with frequency 4 a count of 8 gives true and a count of 9 gives false.
        return (sharedPreferences.getInt(APP_OPEN_COUNT, 1) % frequency == 0);
    }

    public static void saveAppRatedToTrue(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_APP_RATED, true);
        editor.apply();
    }


    /**
     * Every field of the Setting is copied under its key in one edit, so all of them are committed
     * together by the single apply at the end.
     */
    public static void saveSetting(Context context, Setting setting) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(EXIT_IMAGE_LINK, setting.getExit_image_link());
        editor.putString(EXIT_IMAGE_CLICK_LINK, setting.getExit_image_click_link());
        editor.putString(YOUTUBE_API_KEY, setting.getYoutube_api_key());
        editor.putString(LOCAL_AD_IMG_CLICK_LINK, setting.getLocal_ad_click_link());
        editor.putInt(LOCAL_AD_IMG_FREQUENCY, setting.getLocal_ad_frequency());
        editor.putString(LOCAL_AD_IMG_TYPE, setting.getLocal_ad_img_type());
        editor.putString(LOCAL_AD_IMG_LINK, setting.getLocal_ad_img_link());
        // The server sends visibility as a number. Any positive value enables ads, and zero or a
        // negative value disables them.
        if (setting.isAds_visibility() > 0) {
            editor.putBoolean(ADS_VISIBILITY, true);
        } else {
            editor.putBoolean(ADS_VISIBILITY, false);
        }

        // This advances the same counter as updateAppOpenCount. A launch that calls both therefore
        // moves the count up by two, which shifts when the rate and local-ad dialogs fire.
        int count = sharedPreferences.getInt(APP_OPEN_COUNT, 0);
        count++;
        editor.putInt(APP_OPEN_COUNT, count);
        editor.apply();

    }

    /**
     * TabLayout's first child is the strip that holds the tab views. If it is not a ViewGroup,
     * nothing is changed.
     */
    public static void reduceMarginsInTabs(TabLayout tabLayout, int marginOffset) {

        View tabStrip = tabLayout.getChildAt(0);
        if (tabStrip instanceof ViewGroup) {
            ViewGroup tabStripGroup = (ViewGroup) tabStrip;
            for (int i = 0; i < tabStripGroup.getChildCount(); i++) {
                // Only the left and right margins are set, in pixels. Top and bottom margins are
                // left as they are.
                View tabView = tabStripGroup.getChildAt(i);

                // Just set margins
                if (tabView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {

                    ((ViewGroup.MarginLayoutParams) tabView.getLayoutParams()).leftMargin = marginOffset;
                    ((ViewGroup.MarginLayoutParams) tabView.getLayoutParams()).rightMargin = marginOffset;
                }
            }

            // The layout params were changed in place, which does not trigger a relayout, so one
            // is requested here to apply the new margins.
            tabLayout.requestLayout();
        }
    }
}

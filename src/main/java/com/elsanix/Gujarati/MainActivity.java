/*
 * Launch runs in two stages joined by Retrofit callbacks. onCreate either goes straight to
 * loadSettingsAndHome or first waits on the user-id request. loadSettingsAndHome then enqueues the
 * settings and home requests side by side. Every stage carries on after a failure, so the screen
 * still opens with an empty id and no tabs when the server can't be reached.
 */
package com.elsanix.Gujarati;

import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;

import com.elsanix.Gujarati.model.HomeFragmentModel;
import com.elsanix.Gujarati.model.Setting;
import com.elsanix.Gujarati.model.Video;
import com.elsanix.Gujarati.services.ApiClient;
import com.elsanix.Gujarati.services.ApiService;
import com.elsanix.Gujarati.util.Util;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: gets the user id once, keeps the server's settings (which counts the open) and
 * shows a tab for each home row that has videos.
 */
public class MainActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ApiService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabLayout = findViewById(R.id.tabLayout);
        apiService = ApiClient.getApiService(this);

        // An id kept from an earlier launch skips the lookup; UtilTest shows an unsaved id reads
        // as the empty string.
        if (!Util.getUserId(this).isEmpty()) {
            loadSettingsAndHome();
            return;
        }
        // The device's ANDROID_ID is the key the server answers with a user id; the tests' server
        // gives a repeated device its first id again.
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        apiService.getUserId(deviceId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // An error status or null body saves nothing, so the id stays empty and the next
                // launch asks again.
                if (response.isSuccessful() && response.body() != null) {
                    Util.saveUserId(MainActivity.this, response.body());
                }
                // This runs inside the callback rather than right after enqueue so that it reads
                // the id just saved; on a first launch, calling it earlier would send an empty id.
                loadSettingsAndHome();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                loadSettingsAndHome();
            }
        });
    }

    private void loadSettingsAndHome() {
        String userId = Util.getUserId(this);
        // The count sent is the one before this launch is counted, since the count is raised only
        // in the callbacks below.
        apiService.getSettings(userId, Util.getAppOpenCount(this)).enqueue(new Callback<Setting>() {
            @Override
            public void onResponse(Call<Setting> call, Response<Setting> response) {
                // Each outcome raises the stored open count by one: saveSetting on success,
                // updateAppOpenCount otherwise. MainActivityTest expects a count of 1 both with
                // and without a server.
                if (response.isSuccessful() && response.body() != null) {
                    Util.saveSetting(MainActivity.this, response.body());
                } else {
                    Util.updateAppOpenCount(MainActivity.this);
                }
            }

            @Override
            public void onFailure(Call<Setting> call, Throwable t) {
                Util.updateAppOpenCount(MainActivity.this);
            }
        });
        // This runs alongside the settings request, with no order between their replies; offset 0
        // asks for the first page of each row.
        apiService.getHomeFragment(userId, 0).enqueue(new Callback<HomeFragmentModel>() {
            @Override
            public void onResponse(Call<HomeFragmentModel> call, Response<HomeFragmentModel> response) {
                // Retrofit gives a null body for an error status, which, like a failure, leaves
                // the bar without tabs.
                HomeFragmentModel home = response.body();
                if (home != null) {
                    addTab(R.string.continue_watching, home.getContinueWatchingVideos());
                    addTab(R.string.recommended, home.getRecommendedVideos());
                    addTab(R.string.new_videos, home.getNewVideos());
                    addTab(R.string.evergreen_songs, home.getEvergreensongs());
                    addTab(R.string.old_songs, home.getOldsongs());
                    // Called after the adds so that every tab view present gets a margin of 4 on
                    // the left and right, as MainActivityTest checks.
                    Util.reduceMarginsInTabs(tabLayout, 4);
                }
            }

            @Override
            public void onFailure(Call<HomeFragmentModel> call, Throwable t) {
                // Without the server there are no rows, so the activity shows no tabs.
            }
        });
    }

    /**
     * A null or empty row adds no tab, so the bar holds 0 to 5 tabs in the order of the calls
     * above. Five recommended videos give a label such as "Recommended (5)".
     */
    private void addTab(int title, ArrayList<Video> videos) {
        if (videos != null && !videos.isEmpty()) {
            tabLayout.addTab(tabLayout.newTab().setText(getString(title) + " (" + videos.size() + ")"));
        }
    }
}

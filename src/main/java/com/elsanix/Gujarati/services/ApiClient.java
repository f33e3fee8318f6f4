package com.elsanix.Gujarati.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elsanix.Gujarati.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds ApiService against the server named by R.string.base_url. The scalars converter comes
 * first so that a Call<String> gets the plain body; Gson parses the models. Callbacks run on the
 * main thread.
 */
public class ApiClient {

    public static ApiService getApiService(Context context) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.base_url))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
        return retrofit.create(ApiService.class);
    }
}

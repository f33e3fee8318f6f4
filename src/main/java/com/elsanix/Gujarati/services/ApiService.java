/*
 * Declares the app's server endpoints as a Retrofit interface, with each method mapped to one GET
 * request on a PHP path. Calling a method only builds a Call, and the caller then runs it with
 * execute or enqueue. The result comes back as a model type, a list of Video, a String, or a raw
 * ResponseBody. Most paths carry a fixed dbname query taken from the shared constant, and the
 * caller's arguments are added as further query parameters. List endpoints take an offset, so
 * callers page through results by raising it.
 */
package com.elsanix.Gujarati.services;

import com.elsanix.Gujarati.model.Ad;
import com.elsanix.Gujarati.model.Category;
import com.elsanix.Gujarati.model.CategoryVideo;
import com.elsanix.Gujarati.model.HomeFragmentModel;
import com.elsanix.Gujarati.model.Video;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {


    String name = "devaguru_GujaratiVideos";

    /**
     * The response is expected to match HomeFragmentModel, filling its five lists in one request.
     * Offset pages that request.
     */
    @GET("getHomeFragment.php?dbname="+name)
    Call<HomeFragmentModel> getHomeFragment(@Query("userid") String userid, @Query("offset") int offset);

    /**
     * The path getHomeFragment5.php is mapped to getCategoryVideos, so the method name and the
     * server file name differ.
     */
    @GET("getHomeFragment5.php?dbname="+name)
    Call<CategoryVideo> getCategoryVideos(@Query("userid") String userid );

    @GET("getHomeVideos.php?dbname="+name)
    Call<ArrayList< Video>> getHomeVideos(@Query("userid") String userid,
                                          @Query("offset") int offset,
                                          @Query("filter") String filter);

    /**
     * The keyword is URL-encoded by Retrofit, so spaces and non-ASCII search text can be passed as
     * they are.
     */
    @GET("getSearchVideos.php?dbname="+name)
    Call<ArrayList<Video>> getSearchVideos(@Query("userid") String userid,
                                           @Query("keyword") String keyword,
                                           @Query("offset") int offset);


    /**
     * Category and subcategory lookups need no userid, and the results depend only on offset, id
     * and filter.
     */
    @GET("getHomeVideosByCategoryId.php?dbname="+name)
    Call<ArrayList<Video>> getHomeVideosByCategoryId( @Query("offset") int offset,
                                                      @Query("categoryid") int categoryid,
                                                      @Query("filter") String filter);

    @GET("getHomeVideosBySubCategoryId.php?dbname="+name)
    Call<ArrayList< Video>> getHomeVideosBySubCategoryId( @Query("offset") int offset,
                                                          @Query("subcategoryid") int subcategoryid,
                                                          @Query("filter") String filter);

    /**
     * Favourites and history are stored per user and per package, so both values must match those
     * used when adding.
     */
    @GET("getFavouriteVideos2.php?dbname="+name)
    Call<ArrayList<Video>> getFavouriteVideos(@Query("userid") String userid, @Query("package")  String packageName );

    @GET("getHistoryVideos2.php?dbname="+name)
    Call<ArrayList<Video>> getHistoryVideos(@Query("userid") String userid, @Query("offset")int offset, @Query("package")  String packageName );

    /**
     * The remove and add endpoints return the raw ResponseBody. The caller owns it and should
     * close it once read, or the underlying connection is held.
     */
    @GET("removeFavouriteVideo.php?dbname="+name)
    Call<ResponseBody> removeFavouriteVideo(@Query("userid") String userid,
                                            @Query("package")  String packageName,
                                            @Query("videoid")  String videoid );

    /**
     * This removes every favourite for the user and package pair. Unlike removeFavouriteVideo, it
     * takes no videoid.
     */
    @GET("removeAllFavouriteVideos.php?dbname="+name)
    Call<ResponseBody> removeAllFavouriteVideos(@Query("userid") String userid,
                                           @Query("package")  String packageName);

    @GET("removeHistoryVideo.php?dbname="+name)
    Call<ResponseBody> removeHistory(@Query("userid") String userid,
                                     @Query("package")  String packageName,
                                     @Query("videoid")  String videoid );

    @GET("removeAllHistoryVideos.php?dbname="+name)
    Call<ResponseBody> removeAllHistory(@Query("userid") String userid,
                                        @Query("package")  String packageName);


    /**
     * This is the counterpart of removeFavouriteVideo, with the same three parameters.
     */
    @GET("addFavouriteVideo.php?dbname="+name)
    Call<ResponseBody> addFavouriteVideo(@Query("userid") String userid, @Query("package")  String packageName,  @Query("videoid") String videoid );

    /**
     * This returns a Favourite model rather than a plain body, so the server's reply is parsed
     * into that type.
     */
    @GET("setFavouriteVideo.php?dbname="+name)
    Call<com.elsanix.Gujarati.model.Favourite> setFavouriteVideo(@Query("userid") String userid,
                                                                   @Query("videoid") String videoid );

    /**
     * Latest and trending lists are not tied to a user, so they take only an offset and an
     * optional filter.
     */
    @GET("getLatestVideos.php?dbname="+name)
    Call<ArrayList<Video>> getLatestVideos(@Query("offset") int offset, @Query("filter") String filter);

    @GET("saveReview.php?dbname="+name)
    Call<String>  saveReview(@Query("userid") String userid, @Query("review") String review);

    @GET("getTrendingVideos.php?dbname="+name)
    Call<ArrayList<Video>> getTrendingVideos( @Query("offset") int offset , @Query("filter") String filter);


    /**
     * This is the only list endpoint that takes an offset with no filter or user.
     */
    @GET("getHDVideos.php?dbname="+name)
    Call<ArrayList<Video>> getHDVideos(@Query("offset") int offset);

    /**
     * Suggested videos are also parsed into Favourite. The request is keyed on the current video,
     * its category and the package.
     */
    @GET("getSuggestedVideos2.php?dbname="+name)
    Call<com.elsanix.Gujarati.model.Favourite> getSuggestedVideos(@Query("userid") String userid
            , @Query("videoid") String videoId, @Query("categoryid") int categoryId, @Query("package") String pack
    );

    @GET("addComment.php?dbname="+name)
    Call<String>  addComment(@Query("userid") String userid,
                             @Query("comment") String comment,
                             @Query("videoid") String videoid
    );

    /**
     * This exchanges a device id for a user id as a plain String. Util.saveUserId is where such an
     * id can be stored locally.
     */
    @GET("getUserId.php?dbname="+name)
    Call<String>  getUserId(@Query("deviceid") String deviceid);

    /**
     * The Setting returned here is the object that Util.saveSetting writes into shared
     * preferences.
     */
    @GET("getSettings.php?dbname="+name)
    Call<com.elsanix.Gujarati.model.Setting> getSettings(@Query("userid") String userId, @Query("count")int count );

    @GET("updateOnServerThatUserMadeAdFree.php?dbname="+name)
    Call<String> updateOnServerThatUserMadeAdFree(@Query("userid") String userid);

    @GET("aboutus.php?dbname="+name)
    Call<String> aboutUs();

    /**
     * Three category endpoints differ only by path, and each returns a list of Category with no
     * parameters.
     */
    @GET("getCategories.php?dbname="+name)
    Call<ArrayList<Category>> getCategories();

    @GET("getCategories2.php?dbname="+name)
    Call<ArrayList<Category>> getCategories2();

    @GET("getCategories3.php?dbname="+name)
    Call<ArrayList<Category>> getCategories3();

    @GET("getNotificationVideo.php?dbname="+name)
    Call<Video> getNotificationVideo(@Query("userid") String userid);

    @GET("getNotificationVideos.php?dbname="+name)
    Call<ArrayList<Video>> getNotificationVideos(@Query("userid") String userid,
                                                 @Query("offset") int offset,
                                                 @Query("filter") String filter);

    /**
     * catid is sent as a String here, while the category lookups above take an int categoryid.
     */
    @GET("insertUserVideo.php?dbname="+name)
    Call<String>  insertUserVideo(@Query("userid") String userid, @Query("videoid") String videoid, @Query("catid") String catid);

    /**
     * The ad endpoints carry no dbname, and they name the user parameter uid rather than userid.
     */
    @GET("getAdsForVideoApp.php")
    Call<Ad> getAds(@Query("uid") String userid, @Query("package") String packageName);

    @GET("updateAdsSeen.php")
    Call<ResponseBody> updateAdsSeen(@Query("uid") String userid, @Query("package") String packageName, @Query("adid") String adid);

    /**
     * The reason text is sent as a URL query parameter, so long messages end up in the request
     * URL.
     */
    @GET("updateVideoError.php?dbname="+name)
    Call<String> updateVideoError(@Query("reason") String reason, @Query("videoid") String videoid, @Query("userid") String userid);

    @GET("updateBackAdsSeen.php")
    Call<ResponseBody> updateBackAdsSeen(@Query("uid") String userid, @Query("package") String packageName, @Query("adid") String adid);

    @GET("updateUserName.php?dbname="+name)
    Call<ResponseBody>  updateUserName(@Query("userid") String userid, @Query("name")  String username);

    /**
     * The contact fields travel as query parameters on a GET. Retrofit URL-encodes them into the
     * request line.
     */
    @GET("suggestion.php?dbname=")
    Call<ResponseBody>  feedback(@Query("name") String name, @Query("mobile") String mobile,
           @Query("type") String type, @Query("message") String message);
}

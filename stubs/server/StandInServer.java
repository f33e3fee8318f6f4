/*
 * A stand-in for the app's PHP server, which can't be had here. It answers each path that
 * ApiService names from a small catalogue kept in memory and per-user state that the calls change,
 * on okhttp3's MockWebServer on this machine. The dbname query is ignored; filter is accepted and
 * not used.
 */
package server;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Answers the app's HTTP calls from MockWebServer: dispatch, synchronized, strips the leading
 * slash and ".php" from the path, takes the user from uid on Ads paths and userid elsewhere, and
 * picks a case per path. It serves eight fixed videos in three categories, slicing lists five at a
 * time from offset, and keeps favourites per user and package, history, ad-free users and seen ads
 * across calls. insertUserVideo moves a video to the front of history and raises its views, which
 * order trending but, being transient, stay out of the JSON. String answers go out as they are,
 * others as Gson JSON, unknown paths as 404.
 */
public class StandInServer extends Dispatcher {

    static final int PAGE = 5;
    static final int EVERGREEN = 2, OLD = 3;
    static final Logger LOG = Logger.getLogger(MockWebServer.class.getName());

    static class Video {
        int id, categoryid, subcategoryid, hd;
        String title;
        transient int views;

        Video(int id, String title, int categoryid, int subcategoryid, int hd) {
            this.id = id;
            this.title = title;
            this.categoryid = categoryid;
            this.subcategoryid = subcategoryid;
            this.hd = hd;
        }
    }

    private final Gson gson = new Gson();
    private final List<Video> videos = new ArrayList<>();
    private final Map<Integer, String> categories = new LinkedHashMap<>();
    private final Map<String, String> userIds = new HashMap<>();
    private final Map<String, List<Video>> favourites = new HashMap<>();
    private final Map<String, List<Video>> histories = new HashMap<>();
    private final Set<String> adFreeUsers = new HashSet<>();
    private final Set<String> seenAds = new HashSet<>();
    final List<String> kept = new ArrayList<>();

    public StandInServer() {
        categories.put(1, "Bhajan");
        categories.put(EVERGREEN, "Evergreen Songs");
        categories.put(OLD, "Old Songs");
        String[] titles = {"Garba Night", "Morning Bhajan", "Evergreen Duet", "Old Lok Geet",
                "Navratri Garba", "Evening Aarti", "Evergreen Solo", "Old Folk Dance"};
        for (int i = 0; i < titles.length; i++) {
            videos.add(new Video(i + 1, titles[i], i % 4 == 0 ? 1 : i % 4, i % 2 + 1, i % 2));
        }
    }

    /** Starts the stand-in on this machine's loopback address at the port of the app's base URL. */
    public static MockWebServer start(String baseUrl) throws IOException {
        LOG.setLevel(Level.WARNING);
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new StandInServer());
        server.start(InetAddress.getByName("127.0.0.1"), HttpUrl.get(baseUrl).port());
        return server;
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath().substring(1).replace(".php", "");
        String user = url.queryParameter(path.contains("Ads") ? "uid" : "userid");
        String videoId = url.queryParameter("videoid");
        int offset = intParam(url, "offset");
        List<Video> favourite = favourites.computeIfAbsent(user + "|" + url.queryParameter("package"), k -> new ArrayList<>());
        List<Video> history = histories.computeIfAbsent(user, k -> new ArrayList<>());
        List<Video> newest = new ArrayList<>(videos);
        Collections.reverse(newest);
        Object answer;
        switch (path) {
            case "getUserId":
                answer = userIds.computeIfAbsent(url.queryParameter("deviceid"), k -> String.valueOf(userIds.size() + 1));
                break;
            case "getHomeFragment":
                Map<String, Object> rows = new HashMap<>();
                rows.put("continueWatchingVideos", page(history, offset));
                rows.put("newVideos", page(newest, offset));
                rows.put("recommendedVideos", page(select(videos, v -> !history.contains(v)), offset));
                rows.put("evergreensongs", page(select(videos, v -> v.categoryid == EVERGREEN), offset));
                rows.put("oldsongs", page(select(videos, v -> v.categoryid == OLD), offset));
                answer = rows;
                break;
            case "getHomeFragment5":
                int categoryId = history.isEmpty() ? 1 : history.get(0).categoryid;
                Map<String, Object> categoryVideo = category(categoryId);
                categoryVideo.put("videos", select(videos, v -> v.categoryid == categoryId));
                answer = categoryVideo;
                break;
            case "getHomeVideos":
                answer = page(videos, offset);
                break;
            case "getHomeVideosByCategoryId":
                answer = page(select(videos, v -> v.categoryid == intParam(url, "categoryid")), offset);
                break;
            case "getHomeVideosBySubCategoryId":
                answer = page(select(videos, v -> v.subcategoryid == intParam(url, "subcategoryid")), offset);
                break;
            case "getHDVideos":
                answer = page(select(videos, v -> v.hd == 1), offset);
                break;
            case "getLatestVideos":
            case "getNotificationVideos":
                answer = page(newest, offset);
                break;
            case "getNotificationVideo":
                answer = newest.get(0);
                break;
            case "getTrendingVideos":
                newest.sort((a, b) -> b.views - a.views);
                answer = page(newest, offset);
                break;
            case "getSearchVideos":
                String keyword = url.queryParameter("keyword").toLowerCase();
                answer = page(select(videos, v -> v.title.toLowerCase().contains(keyword)), offset);
                break;
            case "getSuggestedVideos2":
                Map<String, Object> suggested = new HashMap<>();
                suggested.put("isFavourite", favourite.contains(video(videoId)));
                suggested.put("videos", select(videos, v -> v.categoryid == intParam(url, "categoryid") && v != video(videoId)));
                answer = suggested;
                break;
            case "setFavouriteVideo":
                if (!favourite.remove(video(videoId))) favourite.add(0, video(videoId));
                answer = Collections.singletonMap("isFavourite", favourite.contains(video(videoId)));
                break;
            case "addFavouriteVideo":
                if (!favourite.contains(video(videoId))) favourite.add(0, video(videoId));
                answer = "added " + videoId;
                break;
            case "getFavouriteVideos2":
                answer = favourite;
                break;
            case "removeFavouriteVideo":
                answer = "removed " + favourite.remove(video(videoId));
                break;
            case "removeAllFavouriteVideos":
                favourite.clear();
                answer = "removed all";
                break;
            case "insertUserVideo":
                history.remove(video(videoId));
                history.add(0, video(videoId));
                video(videoId).views++;
                answer = "inserted " + videoId;
                break;
            case "getHistoryVideos2":
                answer = page(history, offset);
                break;
            case "removeHistoryVideo":
                answer = "removed " + history.remove(video(videoId));
                break;
            case "removeAllHistoryVideos":
                history.clear();
                answer = "removed all";
                break;
            case "getCategories":
            case "getCategories2":
            case "getCategories3":
                answer = categories.keySet().stream().map(this::category).collect(Collectors.toList());
                break;
            case "updateUserName":
            case "saveReview":
            case "addComment":
            case "updateVideoError":
            case "suggestion":
                String entry = path + url.queryParameterNames().stream().filter(name -> !name.equals("dbname"))
                        .map(name -> " " + name + "=" + url.queryParameter(name)).collect(Collectors.joining());
                kept.add(entry);
                answer = "kept " + entry;
                break;
            case "aboutus":
                answer = "Stand-in server: " + videos.size() + " videos in " + categories.size() + " categories";
                break;
            case "getSettings":
                Map<String, Object> setting = new HashMap<>();
                setting.put("exit_image_link", "exit.png");
                setting.put("exit_image_click_link", "exit-click");
                setting.put("youtube_api_key", "stand-in-key");
                setting.put("local_ad_click_link", "local-click");
                setting.put("local_ad_img_type", "video");
                setting.put("local_ad_img_link", "local.png");
                setting.put("local_ad_frequency", 3);
                setting.put("ads_visibility", adFreeUsers.contains(user) ? 0 : 1);
                answer = setting;
                break;
            case "updateOnServerThatUserMadeAdFree":
                adFreeUsers.add(user);
                answer = "ad free " + user;
                break;
            case "getAdsForVideoApp":
                String ads = user + "|" + url.queryParameter("package") + "|";
                answer = null;
                for (int ad = 1; ad <= 2 && answer == null; ad++) {
                    if (!seenAds.contains(ads + ad)) answer = Collections.singletonMap("id", ad);
                }
                break;
            case "updateAdsSeen":
            case "updateBackAdsSeen":
                seenAds.add(user + "|" + url.queryParameter("package") + "|" + url.queryParameter("adid"));
                answer = "seen";
                break;
            default:
                return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setBody(answer instanceof String ? (String) answer : gson.toJson(answer));
    }

    private Map<String, Object> category(int id) {
        Map<String, Object> category = new HashMap<>();
        category.put("id", id);
        category.put("name", categories.get(id));
        return category;
    }

    private Video video(String id) {
        return videos.get(Integer.parseInt(id) - 1);
    }

    private static int intParam(HttpUrl url, String name) {
        String value = url.queryParameter(name);
        return value == null ? 0 : Integer.parseInt(value);
    }

    private static List<Video> select(List<Video> from, Predicate<Video> rule) {
        return from.stream().filter(rule).collect(Collectors.toList());
    }

    private static List<Video> page(List<Video> from, int offset) {
        return new ArrayList<>(from.subList(Math.min(offset, from.size()), Math.min(offset + PAGE, from.size())));
    }
}

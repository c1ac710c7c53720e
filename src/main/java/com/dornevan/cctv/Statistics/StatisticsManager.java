/*
 * Sends app usage events to two analytics libraries at once, Umeng's MobclickAgent and AppsFlyer.
 * Callers get the shared instance through getInstance and call one method per screen action. Each
 * such method builds a key/value map with MapBuilder and turns numeric category and news-type
 * codes into readable labels through convertCate and convertNewsType. It then hands the map to one
 * of the three logEvent overloads, which send the same event id to both libraries. Page start and
 * end calls go only to Umeng, and the only stored state is the lazily created instance.
 */
package com.dornevan.cctv.Statistics;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.dornevan.cctv.ordernews.OrderNewsActivity;
import com.dornevan.cctv.util.MapBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class StatisticsManager {


    /**
     * The shared instance stays null until the first getInstance call creates it. The constructor
     * is public, so other code can still create further instances directly.
     */
    private static StatisticsManager manager = null;

    /**
     * Every construction turns Umeng debug mode off before any event is sent through the new
     * object.
     */
    public StatisticsManager(){
        MobclickAgent.setDebugMode(false);
    }

    /**
     * Creates the instance lazily. The unlocked null check skips the lock once the instance
     * exists. The second check, inside the class lock, stops two threads that both saw null from
     * each creating an instance.
     */
    public static StatisticsManager getInstance(){
        if(manager == null){
            synchronized (StatisticsManager.class){
                if(manager == null){
                    manager = new StatisticsManager();
                }
            }
        }
        return manager;
    }





    /**
     * Sends an event with no attributes: Umeng gets only the id, and AppsFlyer gets the id with a
     * null value map.
     */
    public void logEvent(Context context, String  eventId){
        MobclickAgent.onEvent(context,eventId);
        AppsFlyerLib.getInstance().trackEvent(context, eventId, null);
    }


    /**
     * Hands the caller's map object to both libraries as given, with no copy and no extra entries
     * added here.
     */
    public void logEvent (Context context, String eventId, Map map){
        MobclickAgent.onEvent(context,eventId,map);
        AppsFlyerLib.getInstance().trackEvent(context, eventId, map);
    }

    /**
     * Umeng takes the duration as a separate numeric argument, but the AppsFlyer call has no such
     * parameter, so the duration is written into the map instead. This put changes the caller's
     * map, so the map must accept puts, and it replaces any existing "duration" entry. A null map
     * gets through the Umeng call and then throws NullPointerException at the put, so AppsFlyer is
     * never called.
     */
    public void logEvent (Context context, String eventId, Map map, int duration){
        MobclickAgent.onEventValue(context, eventId,map,duration);
        map.put("duration",duration);
        AppsFlyerLib.getInstance().trackEvent(context, eventId, map);
    }

    /**
     * Umeng times a page from this call to a savePageOnEnd call with the same title, so both calls
     * must pass identical strings.
     */
    public void savePageOnStart(String activityTitle){
        MobclickAgent.onPageStart(activityTitle);
    }

    public void savePageOnEnd(String activityTitle){
        MobclickAgent.onPageEnd(activityTitle);
    }

    /**
     * Records time spent on a screen as the "view_stay" event through the duration overload.
     * Example: with duration 30, the map holds the string "30" under "duration" when Umeng is
     * called, and the overload's put then replaces it with the Integer 30 before AppsFlyer is
     * called.
     */
    public void viewStatistics(Context context, String activityTitle, int duration){
        Map map = new MapBuilder().addData("view", activityTitle)
                .addData("view", activityTitle)
                .addData("duration", "" + duration).build();
        logEvent(context,"view_stay",map,duration);
    }

    /////////////event ////////


    ///////home tab /////////
    public void checkHome(Context context){
        logEvent(context,"check_home");
    }
    /**
     * Every event method below hard-codes its event id. Changing one of these strings sends the
     * event to both libraries under a different id.
     */
    public void clickBreakNews(Context context, String news_id, String news_title){
        Map map = new MapBuilder().addData("news_id", news_id)
                .addData("news_title", news_title).build();
        logEvent(context,"click_break",map);
    }
    public void goToNewsDetailFromHome(Context context, String editor_id, String news_id, String news_date,
                                       String editor_name, String news_cate, String news_type, String news_title){

        // convertCate and convertNewsType switch on their argument. A null news_cate or
        // news_type therefore throws NullPointerException here, before any event is sent. Unknown
        // codes are sent as an empty string.
        Map map = new MapBuilder().addData("news_id", news_id)
                .addData("news_title", news_title)
                .addData("editor_id", editor_id)
                .addData("news_date", news_date)
                .addData("editor_name", editor_name)
                .addData("news_cate", convertCate(news_cate))
                .addData("news_type", convertNewsType(news_type)).build();
        logEvent(context,"click_detail_home",map);
    }
    /**
     * Top-list clicks carry no news type, so only convertCate runs, and only a null news_cate can
     * make the switch throw before anything is sent.
     */
    public void goToNewsDetailFromTop(Context context, String editor_id, String news_id, String news_date,
                                        String editor_name, String news_cate, String news_title){

        Map map = new MapBuilder().addData("news_id", news_id)
                .addData("news_title", news_title)
                .addData("editor_id", editor_id)
                .addData("news_date", news_date)
                .addData("editor_name", editor_name)
                .addData("news_cate", convertCate(news_cate)).build();
        logEvent(context,"click_detail_top",map);
    }
    /////report page tab /////////
    public void clickCheckTrending(Context context){
        logEvent(context,"click_check_trending");
    }
    public void clickCheckReports(Context context){
        logEvent(context,"click_check_reports");
    }
    public void checkReport(Context context){
        logEvent(context,"check_reports");
    }
    /**
     * Report overview events carry report fields only, and no code conversion runs here, unlike
     * the news click methods.
     */
    public void clickOverViewReport(Context context, String report_id, String report_date, String report_title){
        Map map = new MapBuilder().addData("report_id", report_id)
                .addData("report_title", report_title)
                .addData("report_date", report_date).build();
        logEvent(context,"click_overview_report",map);
    }
    /**
     * Sends the same attribute set as goToNewsDetailFromTop, under the report-page event id.
     */
    public void clickDetailFromReport(Context context, String editor_id, String news_id, String news_date,
                                      String editor_name, String news_cate, String news_title){

        Map map = new MapBuilder().addData("news_id", news_id)
                .addData("news_title", news_title)
                .addData("editor_id", editor_id)
                .addData("news_date", news_date)
                .addData("editor_name", editor_name)
                .addData("news_cate", convertCate(news_cate)).build();
        logEvent(context,"click_detail_report",map);
    }
    ///trending page//////
    public void checkTrending(Context context){
        logEvent(context,"check_trending");
    }
    /**
     * Trending items are labelled by news type, not category, so this method uses convertNewsType,
     * and a null news_type throws before any event is sent.
     */
    public void clickTrendingList(Context context, String editor_id, String news_id, String news_date,
                                  String editor_name, String news_type, String news_title){

        Map map = new MapBuilder().addData("news_id", news_id)
                .addData("news_title", news_title)
                .addData("editor_id", editor_id)
                .addData("news_date", news_date)
                .addData("editor_name", editor_name)
                .addData("news_type", convertNewsType(news_type)).build();
        logEvent(context,"click_list_trending",map);
    }
    /**
     * Sends editor id and name exactly as given; neither value is converted.
     */
    public void goToEditorDetailFromTrending(Context context, String editor_id, String editor_name){
        Map map = new MapBuilder().addData("editor_id", editor_id)
                .addData("editor_name", editor_name).build();
        logEvent(context,"click_editor_detail_trending", map);
    }
    /////tv page tab /////////
    public void checkLive(Context context){
        logEvent(context,"check_live");
    }
    public void checkMore(Context context){
        logEvent(context,"check_more");
    }
    /**
     * Live playback puts duration into the map and also passes it as the Umeng event value. The
     * duration overload then puts the same int under "duration" again before AppsFlyer is called.
     */
    public void livePlay(Context context, String video_start_time_cn,
                         String video_start_time_local, String channel_type, int duration){

        Map map = new MapBuilder().addData("start_time_cn", video_start_time_cn)
                .addData("start_time_local", video_start_time_local)
                .addData("duration", duration)
                .addData("channel_type", channel_type).build();
        logEvent(context,"live",map,duration);
    }
    public void clickFollowOn(Context context, String platform_id){
        // platform_id is sent exactly as the caller supplies it.
        Map map = new MapBuilder().addData("platform_id", platform_id).build();
        logEvent(context,"click_follow_on",map);
    }
    public void clickLiveApp(Context context){
        logEvent(context,"click_live_app");
    }
    ////more page ///////
    public void clearCache(Context context){
        logEvent(context,"click_clear_cache");
    }
    public void goToRate(Context context){
        logEvent(context,"click_rate");
    }
    public void goToEditorListFromMore(Context context){
        logEvent(context,"click_editor_list");
    }
    public void goToEditorDetailFromList(Context context, String editor_id, String editor_name){
        // Sends the same two editor fields as goToEditorDetailFromTrending, under a different
        // event id.
        Map map = new MapBuilder().addData("editor_id", editor_id)
                .addData("editor_name",editor_name).build();
        logEvent(context,"click_editor_detail_list",map);
    }
    ///editor detail page ///
    public void editorDetailCreate(Context context, String editor_id, String editor_name){
        // The three editor-detail methods that follow send identical two-field maps and differ
        // only in event id.
        Map map = new MapBuilder().addData("editor_id", editor_id)
                .addData("editor_name", editor_name).build();
        logEvent(context,"create_editor_detail", map);
    }
    public void editorDetailCheckNews(Context context, String editor_id, String editor_name){
        Map map = new MapBuilder().addData("editor_id", editor_id)
                .addData("editor_name", editor_name).build();
        logEvent(context,"check_editor_news", map);
    }
    public void editorDetailCheckTrending(Context context, String editor_id, String editor_name){
        Map map = new MapBuilder().addData("editor_id", editor_id)
                .addData("editor_name", editor_name).build();
        logEvent(context,"check_editor_trending", map);
    }
    public void editorDetailNewsItemClick(Context context, String editor_id, String editor_name,
                                          String news_id, String news_title, String news_date, String news_cate){

        // Editor news items convert the category code. The trending-item method below converts the
        // news type instead, so each method throws only on a null value in its own field.
        Map map = new MapBuilder()
                .addData("news_id", news_id)
                .addData("news_title", news_title)
                .addData("editor_id", editor_id)
                .addData("news_date", news_date)
                .addData("editor_name", editor_name)
                .addData("news_cate", convertCate(news_cate))
                .build();
        logEvent(context, "click_editor_news", map );
 }
    public void editorDetailTrendingItemClick(Context context, String editor_id, String editor_name,
                                              String news_id, String news_title, String news_date, String news_type){

        Map map = new MapBuilder()
                .addData("news_id", news_id)
                .addData("news_title", news_title)
                .addData("editor_id", editor_id)
                .addData("news_date", news_date)
                .addData("editor_name", editor_name)
                .addData("news_type", convertNewsType(news_type))
                .build();
        logEvent(context, "click_editor_trending", map);
    }
    ///news detail page//////
    public void newsDetailCreate(Context context, String editor_id, String editor_name,
                                 String news_id, String news_title, String news_date,
                                 String news_cate, String origin){

        // The category goes through convertCate, while origin and every other field are sent
        // unconverted.
        Map map = new MapBuilder()
                .addData("news_id", news_id)
                .addData("news_title", news_title)
                .addData("editor_id", editor_id)
                .addData("news_date", news_date)
                .addData("editor_name", editor_name)
                .addData("news_cate", convertCate(news_cate))
                .addData("origin", origin)
                .build();
        logEvent(context, "create_detail", map );
    }

    public void newsDetailWebLoad(Context context, String loadstate, String news_id, String news_title, String origin){

        // The web-load event has no category or type field, so it runs no conversion and none of
        // its arguments can trigger the switch NullPointerException.
        Map map = new MapBuilder()
                .addData("loadstate", loadstate)
                .addData("news_id", news_id)
                .addData("news_title", news_title)
                .addData("origin", origin)
                .build();
        logEvent(context, "news_detail", map );
    }

    public void refreshNewsDetail(Context context, String editor_id, String editor_name,
                                  String news_id, String news_title, String news_date, String news_cate
                                  , String origin) {

        // Builds the same map shape as newsDetailCreate, sent as "refresh_detail".
        Map map = new MapBuilder()
                .addData("news_id", news_id)
                .addData("news_title", news_title)
                .addData("editor_id", editor_id)
                .addData("news_date", news_date)
                .addData("editor_name", editor_name)
                .addData("news_cate", convertCate(news_cate))
                .addData("origin", origin)
                .build();
        logEvent(context, "refresh_detail", map);
    }
    public void newsDetailReadEnd(Context context, String editor_id, String editor_name,
                                  String news_id, String news_title, String news_date, String news_cate
                                  , String origin){

        // Builds the same map shape again, sent as "news_read_end".
        Map map = new MapBuilder()
                .addData("news_id",news_id)
                .addData("news_title", news_title)
                .addData("editor_id", editor_id)
                .addData("news_date", news_date)
                .addData("editor_name", editor_name)
                .addData("news_cate", convertCate(news_cate))
                .addData("origin", origin)
                .build();

        logEvent(context, "news_read_end", map);
    }

    public void changeFabStatus(Context context, String status){
        // status is sent as given under "isOn"; this method does no boolean conversion.
        Map map = new MapBuilder().addData("isOn",status).build();
        logEvent(context,"click_float_button", map);
    }

    public void clickFavoriteNews(Context context){
        logEvent(context, "click_fav_list");
    }


    /**
     * Maps the sort mode to a label. A Java switch needs its case labels to be distinct
     * compile-time constants, so the three OrderNewsActivity mode values must be distinct constant
     * ints. Any other mode value falls through every case and is sent with an empty "sort" label.
     */
    public void orderNewsCreate(Context context, int orderMode){
        String orderType = "";
        switch (orderMode){
            case OrderNewsActivity.MODE_TOP:
                orderType = "TopNews";
                break;
            case OrderNewsActivity.MODE_MOST_READ:
                orderType = "MostRead";
                break;
            case OrderNewsActivity.MODE_MOST_LIKED:
                orderType = "MostLiked";
                break;
        }
        Map map = new MapBuilder().addData("sort",orderType)
                .build();
        logEvent(context,"create_sorted_news", map);
    }

    /**
     * Repeats orderNewsCreate's mode-to-label mapping, so a new sort mode has to be added to both
     * switches. page is sent unchanged next to the label.
     */
    public void orderNewsLoad(Context context, int orderMode, String page){
        String orderType = "";
        switch (orderMode){
            case OrderNewsActivity.MODE_TOP:
                orderType = "TopNews";
                break;
            case OrderNewsActivity.MODE_MOST_READ:
                orderType = "MostRead";
                break;
            case OrderNewsActivity.MODE_MOST_LIKED:
                orderType = "MostLiked";
                break;
        }
        Map map = new MapBuilder()
                .addData("sort",orderType)
                .addData("page", page)
                .build();
        logEvent(context,"load_sorted_news", map);
    }

    public void clickShare(Context context, String editor_id, String editor_name, String news_id,
                           String news_title, String news_date, String news_cate,
                           String share_channel_id, String origin){
        // clickShare, shareSuccess and shareFailure build identical maps and differ only in event
        // id, so a field added to one should be added to all three.
        Map map = new MapBuilder()
                .addData("news_id",news_id)
                .addData("news_title", news_title)
                .addData("editor_id", editor_id)
                .addData("news_date", news_date)
                .addData("editor_name", editor_name)
                .addData("news_cate", convertCate(news_cate))
                .addData("share_channel_id", share_channel_id)
                .addData("origin", origin)
                .build();
        logEvent(context, "click_share", map);
    }
    public void shareSuccess(Context context, String editor_id, String editor_name, String news_id,
                             String news_title, String news_date, String news_cate,
                             String share_channel_id, String origin){
        Map map = new MapBuilder()
                .addData("news_id",news_id)
                .addData("news_title", news_title)
                .addData("editor_id", editor_id)
                .addData("news_date", news_date)
                .addData("editor_name", editor_name)
                .addData("news_cate", convertCate(news_cate))
                .addData("share_channel_id", share_channel_id)
                .addData("origin", origin)
                .build();
        logEvent(context, "share_success", map);
    }

    public void shareFailure(Context context, String editor_id, String editor_name, String news_id,
                             String news_title, String news_date, String news_cate,
                             String share_channel_id, String origin){
        Map map = new MapBuilder()
                .addData("news_id",news_id)
                .addData("news_title", news_title)
                .addData("editor_id", editor_id)
                .addData("news_date", news_date)
                .addData("editor_name", editor_name)
                .addData("news_cate", convertCate(news_cate))
                .addData("share_channel_id", share_channel_id)
                .addData("origin", origin)
                .build();
        logEvent(context, "share_failure", map);
    }

    public void videoPlay(Context context, String origin, String news_id, String video_name,
                          int duration, String editor_id, String editor_name){
        // Video plays use the duration overload, so Umeng receives duration as the event value and
        // AppsFlyer receives it as a map entry that the overload's put writes again.
        Map map = new MapBuilder()
                .addData("origin",origin)
                .addData("news_id", news_id)
                .addData("video_name", video_name)
                .addData("duration", duration)
                .addData("editor_name", editor_name)
                .addData("editor_id", editor_id)
                .build();
        logEvent(context, "video_play", map, duration);
    }

    public void favoriteListCreate(Context context){
        logEvent(context, "create_fav_news");

    }
    public void favoriteListCheckTrending(Context context){
        logEvent(context, "check_fav_trending");
    }
    public void favoriteListCheckNews(Context context){
        logEvent(context, "check_fav_news");
    }
    public void clickSearch(Context context, String search_key){
        // The search text is sent raw, so an empty string is recorded as an empty key rather than
        // being skipped.
        Map map = new MapBuilder().addData("search_key", search_key).build();
        logEvent(context, "click_search", map);
    }
    public void clickSearchResult(Context context, String search_key, String editor_id, String editor_name, String news_id,
                                  String news_title, String news_date, String news_cate, String news_type){

        // Search results carry both category and type, so both conversions run, and a null in
        // either one throws before the event is sent.
        Map map = new MapBuilder()
                .addData("search_key",search_key)
                .addData("editor_id", editor_id)
                .addData("editor_name", editor_name)
                .addData("news_id", news_id)
                .addData("news_title", news_title)
                .addData("news_date", news_date)
                .addData("news_cate", convertCate(news_cate))
                .addData("news_type", convertNewsType(news_type))
                .build();
        logEvent(context, "click_search_result", map);
    }

    public void clickNewsPraise(Context context, String editor_id, String editor_name,
                                String news_id, String news_title, String news_date, String news_cate, String news_type, String origin){
        // Praise, favorite and cancel-favorite events share this map shape, with both conversions
        // and the origin field, and differ only in event id.
        Map map = new MapBuilder()
                .addData("news_id",news_id)
                .addData("news_title", news_title)
                .addData("editor_id", editor_id)
                .addData("news_date", news_date)
                .addData("editor_name", editor_name)
                .addData("news_cate", convertCate(news_cate))
                .addData("news_type", convertNewsType(news_type))
                .addData("origin", origin)
                .build();
        logEvent(context, "click_news_praise", map);
    }

    public void favoriteNews(Context context, String editor_id, String editor_name, String news_id,
                             String news_title, String news_date, String news_cate, String news_type, String origin){
        Map map = new MapBuilder()
                .addData("news_id",news_id)
                .addData("news_title", news_title)
                .addData("editor_id", editor_id)
                .addData("news_date", news_date)
                .addData("editor_name", editor_name)
                .addData("news_cate", convertCate(news_cate))
                .addData("news_type", convertNewsType(news_type))
                .addData("origin", origin)
                .build();
        logEvent(context, "fav_news", map);
    }

    public void cancelFavoriteNews(Context context, String editor_id, String editor_name,
                                   String news_id, String news_title, String news_date,
                                   String news_cate, String news_type, String origin){
        Map map = new MapBuilder()
                .addData("news_id",news_id)
                .addData("news_title", news_title)
                .addData("editor_id", editor_id)
                .addData("news_date", news_date)
                .addData("editor_name", editor_name)
                .addData("news_cate", convertCate(news_cate))
                .addData("news_type", convertNewsType(news_type))
                .addData("origin", origin)
                .build();
        logEvent(context, "cancel_fav_news", map);
    }

    public void updateVersion(Context context, String channel_id, String version, String action){

        // updateVersion and forceUpdateVersion send identical maps under different event ids;
        // channel, version and action are all sent unconverted.
        Map map = new MapBuilder()
                .addData("channel_id", channel_id)
                .addData("version", version)
                .addData("action", action)
                .build();
        logEvent(context, "update_version", map);
    }

    public void forceUpdateVersion(Context context, String channel_id, String version, String action){
        Map map = new MapBuilder()
                .addData("channel_id", channel_id)
                .addData("version", version)
                .addData("action", action)
                .build();
        logEvent(context, "force_update_version", map);
    }

    public void browseNews(Context context, String editor_id, String editor_name,
                           String news_id, String news_date, String news_cate,  String news_title, String origin){
        // This "view_news" map lists its fields in a different order from the other news events
        // but uses the same key names; only the category is converted.
        Map map = new MapBuilder()
                .addData("editor_id",editor_id)
                .addData("editor_name", editor_name)
                .addData("news_id", news_id)
                .addData("news_date",news_date)
                .addData("news_cate", convertCate(news_cate))
                .addData("news_title", news_title)
                .addData("origin", origin)
                .build();
        logEvent(context, "view_news",map);

    }


    /**
     * Maps a category code by exact string match. For example, "3" gives "Society", while "6",
     * "03" or " 3" match no case and give the empty string. A switch on a String starts by calling
     * hashCode on it, which is where a null argument throws.
     */
    public String convertCate(String cate){
        String cateStr = "";
        switch (cate){
            case "1":
                cateStr = "Politics";
                break;
            case "2":
                cateStr = "Business";
                break;
            case "3":
                cateStr = "Society";
                break;
            case "4":
                cateStr = "Tech&Sci";
                break;
            case "5":
                cateStr = "Leisure";
                break;
        }
        return cateStr;
    }

    /**
     * Uses the same exact-match scheme for news types. For example, "4" gives "Video", and any
     * code outside "1" to "4", including an empty string, gives the empty string.
     */
    public String convertNewsType(String newType){
        String typeStr = "";
        switch (newType){
            case "1":
                typeStr = "Breaking";
                break;
            case "2":
                typeStr = "Normal";
                break;
            case "3":
                typeStr = "Picture";
                break;
            case "4":
                typeStr = "Video";
                break;
        }
        return typeStr;
    }






}

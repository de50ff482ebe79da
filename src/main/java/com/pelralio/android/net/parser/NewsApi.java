/*
 * Loads news timelines, cached timelines and search results, turning each JSON reply into a
 * NewsGroupItem of NewsItem lists. All three paths meet in parseNewsJson, which sets the
 * StateItem, reads the optional paging markers and item lists, and appends any topics to the
 * caller's list. fetchTimeline also saves the raw reply bytes to the given cache path, but only
 * after the server answered success with status 1. loadCachedNews later parses those bytes the
 * same way.
 */
package com.pelralio.android.net.parser;

import android.text.TextUtils;

import com.pelralio.android.bean.NewsGroupItem;
import com.pelralio.android.bean.NewsItem;
import com.pelralio.android.bean.StateItem;
import com.pelralio.android.util.FileCache;
import com.pelralio.android.util.HttpUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NewsApi {

    /**
     * Item times are read as year-month-day with a 24-hour clock, in the default locale and time
     * zone; one instance serves every parse.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static NewsGroupItem fetchTimeline(int topic, int page, int count, long updateTime,
            long lastId, long uid, String v, String timelineJsonCache, ArrayList allTopics,
            StateItem stateItem) {

        Map<String, String> params = new HashMap<String, String>();

        params.put("topic", topic + "");
        params.put("page", page + "");
        params.put("count", count + "");
        params.put("update_time", updateTime + "");
        params.put("last_id", lastId + "");
        params.put("uid", uid + "");
        params.put("os", "android");
        params.put("v", v);

        // The reply is kept as raw bytes rather than text so the exact bytes can be written to the
        // cache.
        InputStream is = HttpUtil.postForm("http://203.0.113.30/news/timeline", params);

        String jsonString = "";
        byte[] b = FileCache.readStream(is);
        if (b != null) {
            // Decoded with the platform default charset, unlike the other parsers in this package,
            // which read UTF-8.
            jsonString = new String(b);
        }

        NewsGroupItem newsGroupItem = null;
        // An empty body counts as failure, and nothing is cached.
        if (TextUtils.isEmpty(jsonString)) {
            stateItem.success = false;
        } else {
            try {
                newsGroupItem = parseNewsJson(allTopics, stateItem, jsonString);
            } catch (Exception e) {
                e.printStackTrace();
                stateItem.success = false;
                return null;
            }

            // only a successful response is kept as the cached timeline
            if (b != null) {
                // Both checks must pass; success true with status 0 still returns the parsed group
                // but leaves the old cache file in place.
                if (stateItem.success && stateItem.status == 1) {
                    FileCache.writeBytes(timelineJsonCache, b);
                }
            }
        }

        return newsGroupItem;
    }

    /**
     * Parses a saved timeline through the same path as a live reply, so stateItem and allTopics
     * change exactly as in fetchTimeline. Null or empty bytes report failure and return null.
     */
    public static NewsGroupItem loadCachedNews(String cachePath, ArrayList allTopics,
            StateItem stateItem) {

        String jsonString = "";

        byte[] b = FileCache.readBytes(cachePath);
        if (b != null) {
            jsonString = new String(b);
        }

        NewsGroupItem newsGroupItem = null;
        if (TextUtils.isEmpty(jsonString)) {
            stateItem.success = false;
        } else {
            try {
                newsGroupItem = parseNewsJson(allTopics, stateItem, jsonString);
            } catch (Exception e) {
                e.printStackTrace();
                stateItem.success = false;
            }
        }

        return newsGroupItem;
    }

    /**
     * success is required and status is read only after it; every other top-level key is optional
     * and stays at its default when absent.
     */
    private static NewsGroupItem parseNewsJson(ArrayList allTopics, StateItem stateItem,
            String jsonString) throws ParseException, JSONException {
        JSONObject json = new JSONObject(jsonString);
        stateItem.success = json.getBoolean("success");

        if (!stateItem.success) {
            return null;
        }

        stateItem.status = json.getInt("status");

        NewsGroupItem newsGroupItem = null;

        newsGroupItem = new NewsGroupItem();

        if (json.has("update_time"))
            newsGroupItem.update_time = json.getLong("update_time");

        if (json.has("last_id"))
            newsGroupItem.last_id = json.getLong("last_id");

        if (json.has("items"))
            newsGroupItem.items = parseNewsItems(json.getJSONArray("items"));

        if (json.has("customer_items"))
            newsGroupItem.customerItems = parseNewsItems(json.getJSONArray("customer_items"));

        // Topics are appended, not replaced, so calling twice with the same list duplicates them;
        // searchNews passes a fresh list that is then dropped.
        if (json.has("topics"))
            allTopics.addAll(TopicApi.parseTopics(json.getJSONArray("topics")));

        return newsGroupItem;
    }

    private static ArrayList parseNewsItems(JSONArray newsArray) throws ParseException,
            JSONException {
        ArrayList items = new ArrayList();
        JSONObject o;
        for (int i = 0; i < newsArray.length(); i++) {
            // Every field below is required; a missing key or an unparsable time throws and
            // discards the whole reply.
            o = (JSONObject) newsArray.opt(i);
            NewsItem newsItem = new NewsItem();
            newsItem.comments = o.getInt("comments");
            newsItem.time = dateFormat.parse(o.getString("time")).getTime();
            newsItem.title = o.getString("title");
            // The JSON key from fills the source field.
            newsItem.source = o.getString("from");
            newsItem.page_url = o.getString("page_url");
            newsItem.source_url = o.getString("source_url");
            newsItem.share = o.getString("share");
            newsItem.news_id = o.getLong("news_id");
            newsItem.flag = o.getString("flag");

            if (o.has("picinfos")) {
                JSONArray picInfoArray = o.getJSONArray("picinfos");
                // An empty picinfos array leaves picinfos at its default rather than setting an
                // empty list.
                if (picInfoArray != null && picInfoArray.length() > 0) {
                    newsItem.picinfos = parsePicUrls(picInfoArray);
                }
            }

            items.add(newsItem);
        }
        return items;
    }

    public static ArrayList parsePicUrls(JSONArray picInfoArray) throws JSONException {
        // Returns null rather than an empty list for null or empty input, which is why
        // parseNewsItems checks the length first.
        if (picInfoArray == null || picInfoArray.length() <= 0)
            return null;

        ArrayList picInfos = new ArrayList();
        JSONObject picInfo;
        for (int i = 0; i < picInfoArray.length(); i++) {
            picInfo = (JSONObject) picInfoArray.opt(i);
            String pic = picInfo.getString("pic");
            picInfos.add(pic);
        }
        return picInfos;
    }

    public static NewsGroupItem searchNews(String q, int page, int count, long lastId, String v,
            StateItem stateItem) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("q", q);
        params.put("page", page + "");
        params.put("count", count + "");
        params.put("last_id", lastId + "");
        params.put("os", "android");
        params.put("v", v);

        InputStream content = HttpUtil.postForm("http://203.0.113.218:8080/index/search", params);

        NewsGroupItem newsGroupItem = parseNewsStream(content, new ArrayList(), stateItem);
        return newsGroupItem;
    }

    private static NewsGroupItem parseNewsStream(InputStream is, ArrayList allTopics,
            StateItem stateItem) {
        if (is == null) {
            stateItem.success = false;
            return null;
        }
        try {
            StringBuilder sb = new StringBuilder();

            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
            String line = reader.readLine();
            while (line != null) {
                sb.append(line);
                line = reader.readLine();
            }
            reader.close();

            // Unlike fetchTimeline, this path reads UTF-8 and never writes a cache.
            return parseNewsJson(allTopics, stateItem, sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
            stateItem.success = false;
            return null;
        }
    }
}

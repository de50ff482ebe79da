/*
 * Fetches pages of comments and posts new comments, then turns each JSON reply into beans. Each
 * public call builds a parameter map and sends it through HttpUtil.postForm. It then passes the
 * returned stream to a private parser, which reads it fully as UTF-8, checks the success flag and
 * fills the caller's StateItem. Callers should read that StateItem as well as the return value,
 * since null or false can mean a missing stream, a server refusal or a parse error.
 */
package com.pelralio.android.net.parser;

import com.pelralio.android.bean.CommentGroupItem;
import com.pelralio.android.bean.CommentItem;
import com.pelralio.android.bean.StateItem;
import com.pelralio.android.util.HttpUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CommentApi {

    /**
     * Matches an English month abbreviation, day, comma, year and a clock time with an AM/PM
     * marker. Locale.US keeps month names in English whatever the device language, and every call
     * of parseComments shares this one instance.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "MMM dd,yyyy HH:mm:ss aaa", Locale.US);

    public static CommentGroupItem fetchComments(long entryId, int page, int count, String v,
            StateItem stateItem) {

        Map<String, String> params = new HashMap<String, String>();

        params.put("entryId", entryId + "");
        // The fetch always sends type as the constant 2, while createComment lets the caller
        // choose it.
        params.put("type", 2 + "");
        params.put("page", page + "");
        params.put("count", count + "");
        params.put("os", "android");
        params.put("v", v);

        InputStream is = HttpUtil.postForm("http://203.0.113.30/comments/show", params);
        CommentGroupItem commentGroupItem = parseCommentGroup(is, stateItem);

        return commentGroupItem;
    }

    private static CommentGroupItem parseCommentGroup(InputStream is, StateItem stateItem) {
        if (is == null) {
            stateItem.success = false;
            return null;
        }

        CommentGroupItem commentGroupItem = null;
        try {
            StringBuilder sb = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
            String line = reader.readLine();
            // Lines are joined without their breaks, which JSON does not need between tokens.
            while (line != null) {
                sb.append(line);
                line = reader.readLine();
            }
            reader.close();

            JSONObject json = new JSONObject(sb.toString());

            stateItem.success = json.getBoolean("success");
            // status is read only on success, so after a refusal stateItem.status keeps whatever
            // value it held before.
            if (!stateItem.success) {
                return null;
            }

            stateItem.status = json.getInt("status");

            commentGroupItem = new CommentGroupItem();

            commentGroupItem.count = json.getInt("count");

            // comments is optional; without it, count is still set and the comments field keeps
            // its default.
            if (json.has("comments")) {
                JSONArray commentArray = json.getJSONArray("comments");
                commentGroupItem.comments = parseComments(commentArray);
            }

            return commentGroupItem;
        } catch (Exception e) {
            e.printStackTrace();
            stateItem.success = false;
            return null;
        }
    }

    private static ArrayList parseComments(JSONArray commentArray) throws ParseException,
            JSONException {
        ArrayList comments = new ArrayList();
        JSONObject o;
        for (int i = 0; i < commentArray.length(); i++) {
            // A null or non-object element throws here, and parseCommentGroup's catch reports that
            // as failure.
            o = (JSONObject) commentArray.opt(i);
            CommentItem co = new CommentItem();

            co.id = o.getInt("id");
            co.entryId = o.getLong("entryId");
            co.uid = o.getLong("uid");
            co.nickname = o.getString("nickname");
            co.profile = o.getString("profile");
            co.content = o.getString("content");
            // Stored as epoch milliseconds; a date that does not match the format throws
            // ParseException and aborts the page.
            co.date = dateFormat.parse(o.getString("date")).getTime();

            comments.add(co);
        }
        return comments;
    }

    public static boolean createComment(long uid, int type, String comment, long entryId, String v,
            StateItem stateItem) {

        Map<String, String> params = new HashMap<String, String>();

        params.put("uid", uid + "");
        params.put("type", type + "");
        params.put("comment", comment);
        params.put("entryId", entryId + "");
        params.put("os", "android");
        params.put("v", v);

        InputStream is = HttpUtil.postForm("http://203.0.113.30/comments/create", params);
        boolean result = parseResult(is, stateItem);

        return result;
    }

    private static boolean parseResult(InputStream content, StateItem stateItem) {
        if (content == null) {
            stateItem.success = false;
            return false;
        }
        try {
            StringBuilder sb = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(content, "utf-8"));
            String line = reader.readLine();
            while (line != null) {
                sb.append(line);
                line = reader.readLine();
            }
            reader.close();
            JSONObject json = new JSONObject(sb.toString());

            // Unlike parseCommentGroup, this reads status even when success is false, so a reply
            // without status makes the method return false.
            stateItem.success = json.getBoolean("success");
            stateItem.status = json.getInt("status");

            return stateItem.success;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}

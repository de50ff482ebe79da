/*
 * Parses organization lists and organization topic lists from server JSON, reporting the outcome
 * through an UpdateInfo. parseOrgItems turns an array into OrgItem beans and is also used by
 * UserApi. fetchOrgTopics posts to a URL given by the caller and hands the reply to
 * parseOrgTopics, which appends topics to the caller's list.
 */
package com.pelralio.android.net.parser;

import com.pelralio.android.bean.OrgItem;
import com.pelralio.android.bean.UpdateInfo;
import com.pelralio.android.util.HttpUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OrgApi {

    /**
     * Returns null for a missing stream or any parse error. When the server answers but not with
     * success true and status 1, it returns an empty list.
     */
    public static ArrayList parseOrganizations(InputStream content, UpdateInfo info) {
        if (content == null) {
            info.success = false;
            return null;
        }
        ArrayList organizations = new ArrayList();
        try {
            StringBuilder builder = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(content, "utf-8"));
            String line = reader.readLine();
            while (line != null) {
                builder.append(line);
                line = reader.readLine();
            }
            JSONObject json = new JSONObject(builder.toString());
            info.success = json.getBoolean("success");
            info.status = json.getInt("status");
            // msg is required here; a reply without it throws, and the method returns null.
            info.msg = json.getString("msg");

            // an unsuccessful answer leaves the list empty
            if (info.success && info.status == 1)
                organizations = parseOrgItems(json.getJSONArray("organizations"));

        } catch (Exception e) {
            e.printStackTrace();
            info.success = false;
            return null;
        }
        return organizations;
    }

    public static ArrayList parseOrgItems(JSONArray organizationArray) throws JSONException {
        ArrayList organizations = new ArrayList();
        JSONObject o;
        for (int i = 0; i < organizationArray.length(); i++) {
            o = (JSONObject) organizationArray.opt(i);
            OrgItem org = new OrgItem();

            // org_id is required; the name and key keep their defaults when absent.
            org.org_id = o.getInt("org_id");

            if (o.has("org_name"))
                org.org_name = o.getString("org_name");

            if (o.has("org_key"))
                org.org_key = o.getString("org_key");

            organizations.add(org);
        }
        return organizations;
    }

    /**
     * Topics are appended before the success check, so the list can grow even when false is
     * returned.
     */
    private static boolean parseOrgTopics(InputStream is, ArrayList allTopics, UpdateInfo info) {
        if (is == null) {
            info.success = false;
            return false;
        }
        boolean result = false;
        try {
            StringBuilder builder = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
            String line = reader.readLine();
            while (line != null) {
                builder.append(line);
                line = reader.readLine();
            }
            JSONObject json = new JSONObject(builder.toString());
            info.success = json.getBoolean("success");
            info.status = json.getInt("status");

            if (json.has("topics"))
                allTopics.addAll(TopicApi.parseTopics(json.getJSONArray("topics")));

            // True only for success true and status 1; on an exception, false is returned and info
            // keeps whatever was set before it.
            result = info.success && info.status == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The endpoint comes from the caller, unlike the other fetch methods in this package, which
     * name their own.
     */
    public static boolean fetchOrgTopics(String url, long uid, int orgId, String v,
            ArrayList allTopics, UpdateInfo info) {

        Map<String, String> params = new HashMap<String, String>();

        params.put("uid", uid + "");
        params.put("orgid", orgId + "");
        params.put("os", "android");
        params.put("v", v);

        InputStream is = HttpUtil.postForm(url, params);
        boolean result = parseOrgTopics(is, allTopics, info);

        return result;
    }
}

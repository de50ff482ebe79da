/*
 * Parses user-info replies and plain status replies from server JSON, filling the caller's
 * UpdateInfo with the outcome. User info comes back as a UserInfo bean whose organizations are
 * parsed by OrgApi.
 */
package com.pelralio.android.net.parser;

import com.pelralio.android.bean.UserInfo;
import com.pelralio.android.bean.UpdateInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public final class UserApi {

    public static UserInfo parseUserInfo(InputStream is, UpdateInfo info) {
        if (is == null) {
            info.success = false;
            return null;
        }

        UserInfo user = null;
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
            // msg is required even on failure; a reply without it throws and clears info.success.
            info.msg = json.getString("msg");

            // A user is built only for success true and status 1.
            if (!info.success || info.status != 1)
                return null;

            user = new UserInfo();

            // uid, name, access_token and profileUrl are required; nickName, signature and
            // organizations are optional and keep their defaults when absent.
            user.uid = json.getLong("uid");
            // The JSON key name fills username.
            user.username = json.getString("name");

            if (json.has("nickName"))
                user.nickname = json.getString("nickName");
            if (json.has("signature"))
                user.signature = json.getString("signature");

            user.token = json.getString("access_token");
            user.profileUrl = json.getString("profileUrl");

            if (json.has("organizations"))
                user.organizations = OrgApi.parseOrgItems(json.getJSONArray("organizations"));

        } catch (Exception e) {
            e.printStackTrace();
            info.success = false;
            return null;
        }

        return user;
    }

    public static boolean parseStatus(InputStream is, UpdateInfo info) {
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

            // True only for success true and status 1; on an exception, false is returned and info
            // keeps any fields set before it.
            result = info.success && info.status == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}

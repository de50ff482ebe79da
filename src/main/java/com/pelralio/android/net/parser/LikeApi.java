/*
 * Reads a JSON reply of like counts and returns it as a two-element array, likes first, then
 * unlikes, with the outcome reported through the passed UpdateInfo.
 */
package com.pelralio.android.net.parser;

import com.pelralio.android.bean.UpdateInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public final class LikeApi {

    public static int[] parseLikeCounts(InputStream is, UpdateInfo info) {
        if (is == null) {
            info.success = false;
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
            JSONObject json = new JSONObject(sb.toString());
            info.success = json.getBoolean("success");
            info.status = json.getInt("status");

            // Both conditions must hold; for example, success true with status 0 returns null
            // while info.success stays true.
            if (!info.success || info.status != 1)
                return null;

            int likes = json.getInt("likes");
            int unlikes = json.getInt("unlikes");

            return new int[]{likes, unlikes};
        } catch (Exception e) {
            // A missing likes or unlikes key also lands here and clears info.success.
            e.printStackTrace();
            info.success = false;
            return null;
        }
    }
}

/*
 * Parses topic groups and topic arrays from server JSON into TopicGroupItem and TopicItem beans.
 * NewsApi and OrgApi also use parseTopics to fill their callers' topic lists.
 */
package com.pelralio.android.net.parser;

import com.pelralio.android.bean.StateItem;
import com.pelralio.android.bean.TopicGroupItem;
import com.pelralio.android.bean.TopicItem;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TopicApi {

    public static TopicGroupItem parseTopicGroup(InputStream is, StateItem stateItem) {
        if (is == null) {
            stateItem.success = false;
            return null;
        }

        TopicGroupItem topicGroupItem = null;
        try {
            StringBuilder sb = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
            String line = reader.readLine();
            while (line != null) {
                sb.append(line);
                line = reader.readLine();
            }

            JSONObject json = new JSONObject(sb.toString());

            stateItem.success = json.getBoolean("success");

            // status is read only after success, so a refusal leaves stateItem.status unchanged.
            if (!stateItem.success) {
                return null;
            }

            stateItem.status = json.getInt("status");

            topicGroupItem = new TopicGroupItem();

            // count is optional but topics is required; a reply without a topics array throws, and
            // the group is discarded.
            if (json.has("count"))
                topicGroupItem.count = json.getInt("count");

            topicGroupItem.topics = parseTopics(json.getJSONArray("topics"));

            return topicGroupItem;

        } catch (Exception e) {
            e.printStackTrace();
            stateItem.success = false;
            return null;
        }

    }

    public static ArrayList parseTopics(JSONArray topicArray) throws JSONException {
        ArrayList topics = new ArrayList();
        JSONObject o;
        for (int i = 0; i < topicArray.length(); i++) {
            // Each element must be an object with type, topic_id, sort and topic_name. Any gap
            // throws to the caller, which for parseTopicGroup means null and failure.
            o = (JSONObject) topicArray.opt(i);
            TopicItem topic = new TopicItem();

            topic.type = o.getInt("type");
            topic.id = o.getInt("topic_id");
            topic.sort = o.getInt("sort");
            topic.name = o.getString("topic_name");

            topics.add(topic);
        }
        return topics;
    }
}

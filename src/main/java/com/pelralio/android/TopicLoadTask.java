/*
 * Fetches the topic list for a SubscribeActivity's user in the background and installs it in that
 * activity's list. doInBackground posts uid, os and version as a form and parses the reply, and
 * the parser reports its status into the response field; onPostExecute reads that field on the
 * main thread. The activity must have userId, listView and progressLayout set before execute.
 */
package com.pelralio.android;

import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.pelralio.android.adapter.TopicAdapter;
import com.pelralio.android.bean.StateItem;
import com.pelralio.android.bean.TopicGroupItem;
import com.pelralio.android.net.parser.TopicApi;
import com.pelralio.android.util.AppInfo;
import com.pelralio.android.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

final class TopicLoadTask extends AsyncTask {
    private StateItem response;
    final SubscribeActivity activity;

    TopicLoadTask(SubscribeActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... args) {
        // Created on the worker thread before the request and read in onPostExecute only after
        // doInBackground has returned.
        response = new StateItem();
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(activity.userId));
        params.put("os", "android");
        params.put("v", AppInfo.getVersionName(activity));
        return TopicApi.parseTopicGroup(
                HttpUtil.postForm("http://203.0.113.30/news/topics", params),
                response);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        TopicGroupItem group = (TopicGroupItem) obj;
        // A finishing activity gets nothing, not even the failure toast.
        if (!activity.isFinishing()) {
            // Success needs both the status flag and a parsed group. On failure the progress
            // layout stays visible and the topics are left as they were.
            if (response.success && group != null) {
                activity.topics = group.topics;
                activity.listView.setAdapter(new TopicAdapter(activity, activity.topics, activity));
                activity.progressLayout.setVisibility(View.GONE);
            } else {
                Toast toast = Toast.makeText(activity, "加载失败", Toast.LENGTH_SHORT);
                // Centred on screen and offset 150 pixels downward.
                toast.setGravity(Gravity.CENTER, 0, 150);
                toast.show();
            }
            super.onPostExecute(obj);
        }
    }
}

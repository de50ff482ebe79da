/*
 * Sends one add or remove of an organization for the user and applies the outcome locally.
 * onPreExecute shows a progress dialog. doInBackground picks the add or delete endpoint and lets
 * OrgApi fill the topic list and UpdateInfo. onPostExecute dismisses the dialog and, on success,
 * updates the organizations in UserStore and the topics in NewsDao. A topic change is announced
 * with the "changeOrg" broadcast that reloads ChannelFragment, and a toast reports the outcome.
 */
package com.pelralio.android.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.Toast;

import com.pelralio.android.bean.OrgItem;
import com.pelralio.android.bean.TopicItem;
import com.pelralio.android.bean.UpdateInfo;
import com.pelralio.android.net.parser.OrgApi;
import com.pelralio.android.util.AppInfo;
import com.pelralio.android.util.UserStore;

import java.util.ArrayList;

final class OrgUpdateTask extends AsyncTask {

    final OrgListFragment fragment;
    private boolean adding;
    /**
     * Filled by OrgApi.fetchOrgTopics in the background, then saved or compared against local
     * topics in onPostExecute.
     */
    private ArrayList subscriptions;
    private ProgressDialog progressDialog;
    private long userId;
    private OrgItem orgItem;
    private UpdateInfo response;

    public OrgUpdateTask(OrgListFragment fragment, long userId, OrgItem orgItem, boolean adding) {
        this.fragment = fragment;
        this.userId = userId;
        this.orgItem = orgItem;
        this.adding = adding;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        response = new UpdateInfo();
        subscriptions = new ArrayList();
        String uri;
        if (adding) {
            uri = "http://203.0.113.10/user/setting/org";
        } else {
            uri = "http://203.0.113.10/user/setting/org_del";
        }
        String version = AppInfo.getVersionName(fragment.getActivity());
        return OrgApi.fetchOrgTopics(uri, userId, orgItem.org_id,
                version, subscriptions, response);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Boolean result = (Boolean) obj;
        // If the activity is gone or finishing, the method returns before any store update or
        // toast.
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing())
            return;
        progressDialog.dismiss();
        String toastText = null;
        // Success needs all three: the fetch call's Boolean true, response.success, and status 1.
        if (result && response.success && response.status == 1) {
            if (adding) {
                UserStore store = fragment.session;
                ArrayList organizations;
                // Without an "organizations" key the list starts empty. ArrayList.add always
                // returns true, so any non-null list is saved, even one that already held this
                // item.
                if (PreferenceManager.getDefaultSharedPreferences(store.context).contains("organizations")) {
                    organizations = store.getOrganizations();
                } else {
                    organizations = new ArrayList();
                }
                if (organizations != null && organizations.add(orgItem)) {
                    store.saveOrganizations(organizations);
                }
                // An empty topic list means nothing is saved and nothing is broadcast. Channels
                // reload only when the server returned topics.
                if (subscriptions != null && !subscriptions.isEmpty()) {
                    fragment.subscriptionStore.saveTopics(subscriptions);
                    Intent changeIntent = new Intent("changeOrg");
                    fragment.getActivity().sendBroadcast(changeIntent);
                }
                toastText = "添加成功";
            } else {
                fragment.session.removeOrganization(orgItem);
                // Keeps only local topics still present in the returned list, and deletes each
                // other one by id. One broadcast is sent per deletion, so deleting three topics
                // reloads the channels three times.
                if (subscriptions != null) {
                    ArrayList topicList = fragment.subscriptionStore.getTopics();
                    for (int i = 0; i < topicList.size(); i++) {
                        TopicItem topic = (TopicItem) topicList.get(i);
                        if (!subscriptions.contains(topic)) {
                            fragment.subscriptionStore.deleteTopic(topic.id);
                            Intent changeIntent = new Intent("changeOrg");
                            fragment.getActivity().sendBroadcast(changeIntent);
                        }
                    }
                }
                toastText = "删除成功";
            }
        } else {
            if (adding) {
                toastText = "添加失败";
            } else {
                toastText = "删除失败";
            }
        }
        Toast errorToast = Toast.makeText(fragment.getActivity(), toastText, Toast.LENGTH_SHORT);
        errorToast.setGravity(Gravity.CENTER, 0, 150);
        errorToast.show();
        super.onPostExecute(result);
    }

    @Override
    protected final void onPreExecute() {
        // The dialog exists before doInBackground starts and is dismissed only in onPostExecute.
        progressDialog = ProgressDialog.show(fragment.getActivity(), "", "正在加载，请稍候…");
        super.onPreExecute();
    }
}

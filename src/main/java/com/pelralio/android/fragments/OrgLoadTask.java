/*
 * Loads the organization list for OrgListFragment in the background. doInBackground posts the OS
 * and app version, then parses the reply into OrgItems and the shared UpdateInfo. It sorts the
 * items, inserts a letter header String before each run with a new org_key, and records header
 * positions in the fragment's letterIndex. onPostExecute installs the list only while the activity
 * is alive and the reply has success and status 1.
 */
package com.pelralio.android.fragments;

import android.os.AsyncTask;
import android.view.View;

import com.pelralio.android.adapter.OrgListAdapter;
import com.pelralio.android.bean.OrgItem;
import com.pelralio.android.bean.UpdateInfo;
import com.pelralio.android.net.parser.OrgApi;
import com.pelralio.android.util.AppInfo;
import com.pelralio.android.util.HttpUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

final class OrgLoadTask extends AsyncTask {

    final OrgListFragment fragment;
    private UpdateInfo response;

    OrgLoadTask(OrgListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        response = new UpdateInfo();
        String version = AppInfo.getVersionName(fragment.getActivity());
        Map formParams = new HashMap();
        formParams.put("os", "android");
        formParams.put("v", version);
        InputStream content = HttpUtil.postForm("http://203.0.113.10/user/setting/org_list",
                formParams);
        ArrayList orgList = OrgApi.parseOrganizations(content, response);
        if (orgList != null) {
            // Letter headers are interleaved with the organizations they precede
            final ArrayList<Object> mixedList = new ArrayList<Object>();
            Collections.sort(orgList);
            // Example: sorted keys A, A, B give ["A", a1, a2, "B", b1]. An item with a null
            // org_key gets no header and joins the run before it.
            String lastLetter = "";
            for (int i = 0; i < orgList.size(); i++) {
                OrgItem organization = (OrgItem) orgList.get(i);
                String currentLetter = organization.org_key;
                if (currentLetter != null && !currentLetter.equals(lastLetter)) {
                    mixedList.add(currentLetter);
                    lastLetter = currentLetter;
                }
                mixedList.add(organization);
            }

            // Each value is the header's own row. In the example above, "A" maps to 0 and "B" to
            // 3. A key that appears in two separate runs keeps its later position.
            fragment.letterIndex = new HashMap();
            for (int i = 0; i < mixedList.size(); i++) {
                Object obj = mixedList.get(i);
                if (obj instanceof String) {
                    fragment.letterIndex.put((String) obj, i);
                }
            }
            return mixedList;
        }
        // When parsing yields null, no list is built and letterIndex keeps its previous value.
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        ArrayList orgList = (ArrayList) obj;
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            // If the reply fails, the loading view stays visible and the sidebar stays hidden.
            // Nothing retries here.
            if (response.success && response.status == 1) {
                fragment.orgItems = orgList;
                OrgListAdapter orgListAdapter = new OrgListAdapter(
                        fragment.getActivity(), fragment.orgItems, fragment);
                fragment.listView.setAdapter(orgListAdapter);
                fragment.loadingView.setVisibility(View.GONE);
                fragment.letterListView.setVisibility(View.VISIBLE);
            }
            super.onPostExecute(orgList);
        }
    }
}

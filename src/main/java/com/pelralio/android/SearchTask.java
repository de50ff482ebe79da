/*
 * Runs a keyword news search. Type 0 replaces the activity's results, and type 1 appends the next
 * page while keeping endOfList and the footer in step with whether more pages exist. Each request
 * sends the keyword, page, a fixed page size of 30, the cursor and the app version. Cancelled runs
 * skip all UI work.
 */
package com.pelralio.android;

import android.os.AsyncTask;
import android.view.View;

import com.pelralio.android.bean.NewsGroupItem;
import com.pelralio.android.bean.StateItem;
import com.pelralio.android.net.parser.NewsApi;
import com.pelralio.android.util.AppInfo;

final class SearchTask extends AsyncTask {
    private int type;
    private int page;
    private int pageSize;
    private long cursor;
    private String keyword;
    private StateItem response;
    final SearchActivity activity;

    public SearchTask(SearchActivity activity, int type, String keyword,
            int page, long cursor) {
        this.activity = activity;
        this.type = type;
        this.keyword = keyword;
        this.page = page;
        this.pageSize = 30;
        this.cursor = cursor;
    }

    @Override
    protected final Object doInBackground(Object... args) {
        NewsGroupItem group = null;
        // If the task is already cancelled, it returns null without sending a request.
        if (!isCancelled()) {
            response = new StateItem();
            String version = AppInfo.getVersionName(activity);
            group = NewsApi.searchNews(keyword, page, pageSize, cursor,
                    version, response);
        }
        return group;
    }

    /**
     * The empty override means a cancelled search leaves the screen exactly as it was.
     */
    @Override
    protected final void onCancelled(Object result) {
    }

    @Override
    protected final void onPostExecute(Object obj) {
        NewsGroupItem group = (NewsGroupItem) obj;
        if (!isCancelled() && !activity.isFinishing()) {
            activity.endLoading();
            // Type 0 is a new search. The group is replaced, and the footer and endOfList are set
            // from whether any items came back.
            if (type == 0) {
                if (response.success) {
                    activity.group = group;
                    activity.groupAdapter.setItems(activity.group.items);
                    if (activity.group.items != null && !activity.group.items.isEmpty()) {
                        activity.newsAdapter.setActive(activity.footerView, true);
                        activity.endOfList = false;
                    } else {
                        activity.newsAdapter.setActive(activity.footerView, false);
                        activity.endOfList = true;
                    }
                    // The adapter is set again on each new search, so the list starts from the top
                    // of the new results.
                    activity.listView.setAdapter(activity.newsAdapter);
                }
                // The list is shown and the progress layout hidden even when the search failed.
                activity.listView.setVisibility(View.VISIBLE);
                activity.progressLayout.setVisibility(View.GONE);
            } else if (type == 1) {
                if (response.success) {
                    // An append keeps the existing group and takes the new last_id, then adds the
                    // page's items after the current ones.
                    activity.group.last_id = group.last_id;
                    activity.group.items.addAll(group.items);
                    activity.groupAdapter.setItems(activity.group.items);
                    activity.groupAdapter.notifyDataSetChanged();
                } else {
                    // A failed append ends paging: endOfList is set and the footer turned off.
                    activity.endOfList = true;
                    activity.newsAdapter.setActive(activity.footerView, false);
                }
            }
            super.onPostExecute(group);
        }
    }
}

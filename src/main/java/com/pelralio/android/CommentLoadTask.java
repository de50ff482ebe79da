/*
 * Fetches one page of comments for an entry on a background thread, then on the UI thread appends
 * them to the CommentActivity's shared commentGroup and refreshes its adapter. doInBackground
 * creates the StateItem that onPostExecute reads later, so the AsyncTask order matters. A failed
 * or non-status-1 response calls onLoadFailed and turns the footer off instead.
 */
package com.pelralio.android;

import android.os.AsyncTask;
import android.view.View;

import com.pelralio.android.bean.CommentGroupItem;
import com.pelralio.android.bean.StateItem;
import com.pelralio.android.net.parser.CommentApi;
import com.pelralio.android.util.AppInfo;

final class CommentLoadTask extends AsyncTask {
    private int page;
    private int pageSize;
    private long entryId;
    private StateItem response;
    final CommentActivity activity;

    public CommentLoadTask(CommentActivity activity, long entryId, int page) {
        this.activity = activity;
        this.entryId = entryId;
        this.page = page;
        // Page size is fixed here and sent with the page number, so page 2 asks for the second
        // block of 30.
        this.pageSize = 30;
    }

    @Override
    protected final Object doInBackground(Object... args) {
        // A fresh StateItem on each run, into which CommentApi records success and status.
        response = new StateItem();
        return CommentApi.fetchComments(entryId, page, pageSize,
                AppInfo.getVersionName(activity), response);
    }

    @Override
    protected final void onPostExecute(Object result) {
        CommentGroupItem group = (CommentGroupItem) result;
        // All UI work is skipped once the activity is finishing.
        if (!activity.isFinishing()) {
            activity.endLoading();
            activity.containerLayout.setVisibility(View.GONE);
            if (response.success && response.status == 1) {
                // An empty page changes neither the count nor the list, so repeated loads only
                // ever append.
                if (group.comments != null && !group.comments.isEmpty()) {
                    activity.commentGroup.count = group.count;
                    activity.commentGroup.comments.addAll(group.comments);
                    activity.commentAdapter.setItems(activity.commentGroup.comments);
                    activity.commentAdapter.notifyDataSetChanged();
                }
            } else {
                activity.onLoadFailed();
                activity.headerAdapter.setActive(activity.footerView, false);
            }
            super.onPostExecute(group);
        }
    }
}

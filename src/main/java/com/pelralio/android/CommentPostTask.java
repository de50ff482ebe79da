/*
 * Posts a new comment for an entry and, on success, puts a locally built CommentItem at the head
 * of the CommentActivity's list instead of refetching. Success needs both the returned Boolean and
 * response.success. On failure a toast is shown and the comment dialog stays open.
 */
package com.pelralio.android;

import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import com.pelralio.android.bean.CommentItem;
import com.pelralio.android.bean.StateItem;
import com.pelralio.android.net.parser.CommentApi;
import com.pelralio.android.util.AppInfo;

final class CommentPostTask extends AsyncTask {
    private String content;
    private StateItem response;
    private long entryId;
    private int type;
    private long userId;
    final CommentActivity activity;

    public CommentPostTask(CommentActivity activity, long userId,
            String content, long entryId) {
        this.activity = activity;
        this.userId = userId;
        this.content = content;
        // Every comment from this task is sent with type 2.
        this.type = 2;
        this.entryId = entryId;
    }

    @Override
    protected final Object doInBackground(Object... args) {
        response = new StateItem();
        return CommentApi.createComment(userId, type, content, entryId,
                AppInfo.getVersionName(activity), response);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean success = (Boolean) result;
        if (!activity.isFinishing()) {
            if (success && response.success) {
                // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so an in-flight
                // page load is dropped rather than appended after this local insert.
                if (activity.loadTask != null
                        && activity.loadTask.getStatus() == Status.RUNNING) {
                    activity.loadTask.cancel(true);
                }
                activity.commentGroup.count++;
                CommentItem item = new CommentItem();
                item.entryId = entryId;
                item.uid = activity.userManager.getUid();
                // The username is used only when the nickname is exactly the empty string.
                if ("".equals(activity.userManager.getNickname())) {
                    item.nickname = activity.userManager.getUsername();
                } else {
                    item.nickname = activity.userManager.getNickname();
                }
                item.content = content;
                // The timestamp is the device clock in milliseconds, not a server time.
                item.date = System.currentTimeMillis();
                // Index 0 puts the new comment first, and the count was raised by one to match.
                activity.commentGroup.comments.add(0, item);
                activity.commentAdapter.setItems(activity.commentGroup.comments);
                activity.commentAdapter.notifyDataSetChanged();
                Toast toast = Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 150);
                toast.show();
                activity.commentDialog.dismiss();
            } else {
                Toast toast = Toast.makeText(activity, "发送失败", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 150);
                toast.show();
            }
            super.onPostExecute(result);
        }
    }
}

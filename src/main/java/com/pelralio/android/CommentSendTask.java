/*
 * Posts a comment from NewsContentActivity with the same createComment call and type 2 as
 * CommentPostTask, but on success it only raises the local comment count shown on the comment
 * button. No comment list is touched. On failure a toast is shown and the dialog stays open.
 */
package com.pelralio.android;

import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import com.pelralio.android.bean.StateItem;
import com.pelralio.android.net.parser.CommentApi;
import com.pelralio.android.util.AppInfo;

final class CommentSendTask extends AsyncTask {
    private String content;
    private StateItem response;
    private long entryId;
    private int type;
    private long userId;
    final NewsContentActivity activity;

    public CommentSendTask(NewsContentActivity activity, long userId,
            String content, long entryId) {
        this.activity = activity;
        this.userId = userId;
        this.content = content;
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
                // The counter is kept on the activity, so a count of 4 becomes 5 and the button
                // reads "评论 5".
                activity.commentCount++;
                activity.commentButton.setText("评论 " + activity.commentCount);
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

/*
 * Sends an up or down vote for an entry. On success it records the vote in the local digg table,
 * sets the activity's voteState and relabels both vote buttons. The entry id comes from the first
 * execute argument, while uid, device id and direction come from the constructor.
 * UserApi.parseStatus fills result, and onPostExecute checks it together with the returned
 * Boolean.
 */
package com.pelralio.android;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import com.pelralio.android.bean.UpdateInfo;
import com.pelralio.android.db.NewsDao;
import com.pelralio.android.net.parser.UserApi;
import com.pelralio.android.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

final class DiggTask extends AsyncTask {
    UpdateInfo result;
    private long uid;
    private String deviceId;
    private boolean like;
    final NewsContentActivity activity;

    public DiggTask(NewsContentActivity activity, long uid,
            String deviceId, boolean like) {
        this.activity = activity;
        this.uid = uid;
        this.deviceId = deviceId;
        this.like = like;
    }

    @Override
    protected final Object doInBackground(Object... args) {
        // The cast needs execute to get a Long[] array itself, for example execute(new
        // Long[]{id}), or it throws ClassCastException.
        Long[] params = (Long[]) args;
        result = new UpdateInfo();
        // The like form field is 1 for an up vote and 0 for a down vote.
        int state = 0;
        if (like) {
            state = 1;
        }
        long entryId = params[0];
        Map<String, String> form = new HashMap<>();
        form.put("uid", String.valueOf(uid));
        form.put("entryId", String.valueOf(entryId));
        form.put("like", String.valueOf(state));
        form.put("did", deviceId);
        return UserApi.parseStatus(
                HttpUtil.postForm("http://203.0.113.10/like/create", form),
                result);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Boolean success = (Boolean) obj;
        // This also skips the UI when the task was cancelled.
        if (!activity.isFinishing() && !isCancelled()) {
            if (success && result.success) {
                NewsDao dao = activity.favoriteDb;
                long currentNewsId = activity.newsItem.news_id;
                // Database errors are caught and printed, so the buttons and toast still update
                // even if the row was not written.
                try {
                    SQLiteDatabase database = dao.dbHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("news_id", Long.valueOf(currentNewsId));
                    // 1 = up, 2 = down
                    if (like) {
                        values.put("user_digg", Integer.valueOf(1));
                    } else {
                        values.put("user_digg", Integer.valueOf(2));
                    }
                    // "_id" is only the null-column hack for an empty row. Here values always
                    // holds two columns.
                    database.insert("digg", "_id", values);
                    database.close();
                    dao.dbHelper.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (like) {
                    // voteState uses the same 1 = up, 2 = down codes as the digg row.
                    activity.voteState = 1;
                } else {
                    activity.voteState = 2;
                }
                String up = "顶 " + activity.voteCounts[0];
                String down = "踩 " + activity.voteCounts[1];
                // voteState was just set to 1 or 2, so exactly one label gets the "已" prefix plus
                // one. With voteCounts {10, 3} and like, the labels become "已顶 11" and "踩 3",
                // while voteCounts itself stays {10, 3}.
                if (activity.voteState > 0) {
                    if (activity.voteState == 1) {
                        up = "已顶 " + (activity.voteCounts[0] + 1);
                    } else {
                        down = "已踩 " + (activity.voteCounts[1] + 1);
                    }
                }
                activity.upButton.setText(up);
                activity.downButton.setText(down);
                Toast toast = Toast.makeText(activity, "成功", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 150);
                toast.show();
            } else {
                Toast toast = Toast.makeText(activity, "失败", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 150);
                toast.show();
            }
            super.onPostExecute(obj);
        }
    }
}

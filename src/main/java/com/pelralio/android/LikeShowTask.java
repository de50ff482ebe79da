/*
 * Fetches an entry's up and down counts and shows them on the activity's vote buttons, marking the
 * side the user already voted on. The entry id is the first execute argument, passed as a Long[].
 * LikeApi.parseLikeCounts fills result and returns the counts.
 */
package com.pelralio.android;

import android.os.AsyncTask;

import com.pelralio.android.bean.UpdateInfo;
import com.pelralio.android.net.parser.LikeApi;
import com.pelralio.android.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

final class LikeShowTask extends AsyncTask {
    UpdateInfo result;
    final NewsContentActivity activity;

    LikeShowTask(NewsContentActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... args) {
        // As in DiggTask, execute must receive a Long[] array or the cast throws.
        Long[] params = (Long[]) args;
        result = new UpdateInfo();
        long entryId = params[0];
        Map<String, String> form = new HashMap<>();
        form.put("entryId", String.valueOf(entryId));
        return LikeApi.parseLikeCounts(
                HttpUtil.postForm("http://203.0.113.10/like/show", form),
                result);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        int[] counts = (int[]) obj;
        if (!activity.isFinishing() && !isCancelled()) {
            // Index 0 is read as the up count and index 1 as the down count, so the array needs at
            // least two entries.
            if (counts != null && result.success) {
                // Unlike DiggTask, these counts replace voteCounts and are shown without adding
                // one. With counts {10, 3} and voteState 2, the labels are "顶 10" and "已踩 3".
                activity.voteCounts = counts;
                String up = "顶 " + activity.voteCounts[0];
                String down = "踩 " + activity.voteCounts[1];
                if (activity.voteState > 0) {
                    if (activity.voteState == 1) {
                        up = "已顶 " + activity.voteCounts[0];
                    } else {
                        down = "已踩 " + activity.voteCounts[1];
                    }
                }
                activity.upButton.setText(up);
                activity.downButton.setText(down);
            }
            super.onPostExecute(obj);
        }
    }
}

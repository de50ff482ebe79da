/*
 * Sends a new nickname for a user. On success it stores the nickname in default shared
 * preferences, returns it as the "name" extra with RESULT_OK and finishes ModifyNameActivity. A
 * progress dialog shown in onPreExecute covers the request and is dismissed when the reply
 * arrives. Success needs the returned Boolean, result.success and status 1; otherwise a toast
 * appears and the activity stays open.
 */
package com.pelralio.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.Toast;

import com.pelralio.android.bean.UpdateInfo;
import com.pelralio.android.net.parser.UserApi;
import com.pelralio.android.util.AppInfo;
import com.pelralio.android.util.HttpUtil;
import com.pelralio.android.util.UserStore;

import java.util.HashMap;
import java.util.Map;

final class NicknameUpdateTask extends AsyncTask {
    private UpdateInfo result;
    private ProgressDialog progressDialog;
    private long userId;
    private String nickname;
    final ModifyNameActivity activity;

    public NicknameUpdateTask(ModifyNameActivity activity, long userId,
            String nickname) {
        this.activity = activity;
        this.userId = userId;
        this.nickname = nickname;
    }

    @Override
    protected final Object doInBackground(Object... args) {
        result = new UpdateInfo();
        String version = AppInfo.getVersionName(activity);
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(userId));
        params.put("nick", nickname);
        params.put("os", "android");
        params.put("v", version);
        return UserApi.parseStatus(
                HttpUtil.postForm("http://203.0.113.10/user/setting/nickname", params),
                result);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Boolean success = (Boolean) obj;
        if (!activity.isFinishing()) {
            progressDialog.dismiss();
            if (success && result.success
                    && result.status == 1) {
                Intent intent = new Intent();
                // The caller reads the new nickname from the "name" extra.
                intent.putExtra("name", nickname);
                activity.setResult(Activity.RESULT_OK, intent);
                UserStore store = activity.userManager;
                // This writes straight into the default preferences of the UserStore's context
                // under the key "nickname", not through a UserStore method.
                SharedPreferences.Editor editor = PreferenceManager
                        .getDefaultSharedPreferences(store.context).edit();
                editor.putString("nickname", nickname);
                // commit writes synchronously, so the value is stored before finish runs.
                editor.commit();
                activity.finish();
            } else {
                Toast toast = Toast.makeText(activity, "修改失败", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 150);
                toast.show();
            }
            super.onPostExecute(obj);
        }
    }

    @Override
    protected final void onPreExecute() {
        progressDialog = ProgressDialog.show(activity, "", "正在加载，请稍候…");
        super.onPreExecute();
    }
}

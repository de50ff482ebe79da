/*
 * Deletes one of the user's organizations on the server from a background task, then brings local
 * state in line with the reply. onPreExecute shows a blocking progress dialog. doInBackground
 * sends the user id, the organization id and app info, and collects the topics the server still
 * returns. onPostExecute dismisses the dialog, removes the organization from the owner's session,
 * deletes local topics that are no longer returned and rebuilds the owner's organization rows. The
 * owning ProfileFragment supplies the activity, its session and its topic store.
 */
package com.pelralio.android.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import com.pelralio.android.bean.OrgItem;
import com.pelralio.android.bean.TopicItem;
import com.pelralio.android.bean.UpdateInfo;
import com.pelralio.android.net.parser.OrgApi;
import com.pelralio.android.util.AppInfo;

import java.util.ArrayList;

final class DeleteOrgTask extends AsyncTask {

	private long userId;
	private OrgItem org;
	final ProfileFragment owner;
	private UpdateInfo result;
	private ArrayList serverTopics;
	private ProgressDialog progressDialog;

	public DeleteOrgTask(ProfileFragment owner, long userId,
			OrgItem org) {
		super();
		this.owner = owner;
		this.userId = userId;
		this.org = org;
	}

	@Override
	protected Object doInBackground(Object... params) {
		result = new UpdateInfo();
		serverTopics = new ArrayList();
		final String apiEndpoint = "http://203.0.113.30/user/setting/org_del";
		// The call fills in serverTopics and result, and its return value is the Boolean read in
		// onPostExecute.
		return OrgApi.fetchOrgTopics(apiEndpoint, userId, org.org_id,
					AppInfo.getInfo(owner.getActivity()), serverTopics, result);
	}

	@Override
	protected void onPostExecute(Object result) {
		// The parameter is the Boolean from doInBackground and shadows the UpdateInfo field, which
		// is why the field is read as this.result.
		final Boolean success = (Boolean) result;
		if (owner.getActivity() == null || owner.getActivity().isFinishing())
			return;
		progressDialog.dismiss();
		String message = "删除失败";
		// Success needs the call to return true and the filled UpdateInfo to have success set
		// and status equal to 1.
		if (success && this.result.success && this.result.status == 1) {
			message = "删除成功";
			owner.session.removeOrganization(org);
			// drop local topics the server no longer returns
			if (serverTopics != null) {
				ArrayList topics = owner.store.getTopics();
				for (int i = 0; i < topics.size(); i++) {
					final TopicItem topic = (TopicItem) topics.get(i);
					if (!serverTopics.contains(topic)) {
						owner.store.deleteTopic(topic.id);
						// One broadcast goes out per deleted topic, so three deleted topics send
						// it three times.
						Intent intent = new Intent(
								"changeOrg");
						owner.getActivity().sendBroadcast(intent);
					}
				}
			}
			owner.refreshOrgs();
		}
		Toast toast = Toast.makeText(owner.getActivity(), message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 150);
		toast.show();
		super.onPostExecute(success);
	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(owner.getActivity(), "",
				"正在加载，请稍候…");
		super.onPreExecute();
	}

}

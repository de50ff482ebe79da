/*
 * Shows the user's nickname, signature and organizations, and lets a logged-in user edit the first
 * two or remove an organization. The name and description come from the fragment arguments set by
 * newInstance. onCreateView wires the rows, and onActivityCreated needs those views: it opens the
 * UserStore session and the NewsDao store and builds one row per stored organization. Edits and
 * the add screen return through onActivityResult under request codes 1, 2 and 3. Deletion runs in
 * DeleteOrgTask, which reads session and store here and calls refreshOrgs when done.
 */
package com.pelralio.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelralio.android.ModifyNameActivity;
import com.pelralio.android.ModifySignatureActivity;
import com.pelralio.android.OrgActivity;
import com.pelralio.android.R;
import com.pelralio.android.bean.OrgItem;
import com.pelralio.android.db.NewsDao;
import com.pelralio.android.util.NetworkUtil;
import com.pelralio.android.util.UserStore;

import java.util.ArrayList;

public final class ProfileFragment extends Fragment implements OnClickListener {

	private TextView nameText;
	private TextView signatureText;
	private TextView addOrgButton;

	/**
	 * Package-private so that DeleteOrgTask can remove organizations and topics through them.
	 */
	UserStore session;
	NewsDao store;
	private ArrayList orgItems;
	private LinearLayout orgContainer;
	private LinearLayout nameRow;
	private LinearLayout signatureRow;
	private LayoutInflater inflater;

	public static ProfileFragment newInstance(String name, String desc) {
		ProfileFragment mFragment = new ProfileFragment();
		Bundle mArguments = new Bundle();
		mArguments.putString("name", name);
		mArguments.putString("desc", desc);
		mFragment.setArguments(mArguments);
		return mFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final String name = getArguments().getString("name");
		final String desc = getArguments().getString("desc");
		nameText.setText(name);
		signatureText.setText(desc);
		session = new UserStore(getActivity());
		store = new NewsDao(getActivity());
		orgItems = session.getOrganizations();
		if (orgItems != null && !orgItems.isEmpty())
			addOrgViews();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				final String name = data.getStringExtra("name");
				// Concatenating with "" makes a missing extra show as the text null.
				this.nameText.setText("" + name);
			} else if (requestCode == 2) {
				final String desc = data.getStringExtra("desc");
				this.signatureText.setText("" + desc);
			} else if (requestCode == 3) {
				// Code 3 is the add-organization screen; the rows are rebuilt from the session.
				refreshOrgs();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nameLayout:
			if (session.isLoggedIn()) {
				Intent i = new Intent(getActivity(), ModifyNameActivity.class);
				Bundle b = new Bundle();
				b.putString("name", session.getNickname());
				i.putExtras(b);
				startActivityForResult(i, 1);
			} else {
				Toast toast = Toast.makeText(this.getActivity(), "您还未登录，不能修改昵称", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 150);
				toast.show();
			}
			break;
		case R.id.signLayout:
			if (session.isLoggedIn()) {
				Intent i = new Intent(getActivity(),
						ModifySignatureActivity.class);
				Bundle b = new Bundle();
				b.putString("desc", session.getSignature());
				i.putExtras(b);
				startActivityForResult(i, 2);
			} else {
				Toast toast = Toast.makeText(this.getActivity(), "您还未登录，不能修改个性签名", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 150);
				toast.show();
			}
			break;
		case R.id.orgAdd:
			Intent i = new Intent(getActivity(), OrgActivity.class);
			startActivityForResult(i, 3);
			break;
		default:
			// delete buttons of the organization rows carry their row index as tag
			Object tag = v.getTag();
			if (tag != null && tag instanceof Integer) {
				final int index = (Integer) tag;
				// The index is checked against the current list, so a tag outside it is ignored.
				// Deletion also needs a login and a network, and each missing one gets its own
				// toast.
				if (index >= 0 && index < orgItems.size()) {
					final OrgItem org = (OrgItem) orgItems.get(index);
					if (session.isLoggedIn()) {
						if (NetworkUtil.isNetworkAvailable(this.getActivity()))
							new DeleteOrgTask(this, session.getUid(), org)
									.execute();
						else {
							Toast toast = Toast.makeText(this.getActivity(),
									"网络异常", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 150);
							toast.show();
						}
					} else {
						Toast toast = Toast.makeText(this.getActivity(),
								"您还未登录，不能删除机构", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 150);
						toast.show();
					}
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		final View v = inflater.inflate(R.layout.fragment_profile, null);
		nameRow = (LinearLayout) v.findViewById(R.id.nameLayout);
		nameText = (TextView) v.findViewById(R.id.nameText);
		signatureRow = (LinearLayout) v.findViewById(R.id.signLayout);
		signatureText = (TextView) v.findViewById(R.id.signText);
		addOrgButton = (TextView) v.findViewById(R.id.orgAdd);
		orgContainer = (LinearLayout) v.findViewById(R.id.orgLayout);
		addOrgButton.setOnClickListener(this);
		nameRow.setOnClickListener(this);
		signatureRow.setOnClickListener(this);
		return v;
	}

	private void addOrgViews() {
		int count = orgItems.size();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				final OrgItem org = (OrgItem) orgItems.get(i);
				// Picks the row layout from the position. A single row is all-rounded; otherwise
				// the first row is top-rounded, the last is bottom-rounded and any between are
				// plain, so three rows give top, plain, bottom.
				int resId = R.layout.list_row;
				if (count == 1)
					resId = R.layout.list_row_all_rounded;
				else if (i == 0)
					resId = R.layout.list_row_top_rounded;
				else if (i == count - 1)
					resId = R.layout.list_row_bottom_rounded;
				final View orgItem = inflater.inflate(
						resId, orgContainer, false);
				orgContainer.addView(orgItem);
				final TextView orgText = (TextView) orgItem
						.findViewById(R.id.rowName);
				final TextView orgButton = (TextView) orgItem
						.findViewById(R.id.rowButton);
				orgText.setText(org.org_name);
				orgButton.setText(R.string.g_text_del);
				orgButton.setOnClickListener(this);
				orgText.setSelected(false);
				// The tag is this row's index into orgItems, read back in onClick.
				orgButton.setTag(Integer.valueOf(i));
			}

		}
	}

	/**
	 * Clears every row and rebuilds from the session so that the tags line up with the fresh list;
	 * with no organizations the container is just emptied.
	 */
	final void refreshOrgs() {
		orgItems = session.getOrganizations();
		if (orgItems != null && !orgItems.isEmpty()) {
			orgContainer.removeAllViews();
			addOrgViews();
		} else
			orgContainer.removeAllViews();
	}
}

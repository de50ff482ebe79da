/*
 * Shows a lettered list that mixes String headers with OrgItem rows. It uses two view types so a
 * header view is never handed to an organization row or the other way round. Organization rows
 * come from TopicAdapter.checkableRow, and the checked state is looked up in UserStore each time a
 * row is bound.
 */
package com.pelralio.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelralio.android.R;
import com.pelralio.android.bean.OrgItem;
import com.pelralio.android.util.UserStore;

import java.util.ArrayList;

/**
 * Letter header rows (the String items) and organization rows with a checkbox. A checkbox is
 * checked when the user already has the organization and is tagged with its row position.
 */
public final class OrgListAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final UserStore session;
	private final ArrayList items;
	private final CompoundButton.OnCheckedChangeListener listener;

	public OrgListAdapter(Context context, ArrayList items, CompoundButton.OnCheckedChangeListener listener) {
		this.inflater = LayoutInflater.from(context);
		this.session = new UserStore(context);
		this.items = items;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// 0 for letter headers and 1 for organizations, within the two types declared above.
		return items.get(position) instanceof String ? 0 : 1;
	}

	@Override
	public boolean isEnabled(int position) {
		// No row can be selected; input goes only to the checkboxes.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = items.get(position);
		if (item instanceof String) {
			// A recycled view here is always a header, because the view type keeps the two kinds
			// apart.
			TextView letterView = (TextView) (convertView != null ? convertView
					: inflater.inflate(R.layout.city_list_hint, parent, false));
			letterView.setText((String) item);
			return letterView;
		}
		OrgItem org = (OrgItem) item;
		// Read again for every bound row. contains relies on OrgItem equality, and a null list
		// leaves the box unchecked.
		ArrayList<OrgItem> owned = session.getOrganizations();
		return TopicAdapter.checkableRow(inflater, convertView, parent, org.org_name, position,
				owned != null && owned.contains(org), listener);
	}
}

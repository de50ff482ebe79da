/*
 * Draws channel rows from R.layout.row over ArrayAdapter's own item list, keeping each row's views
 * in a holder in its tag so recycled rows skip the lookups.
 */
package com.pelralio.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralio.android.R;
import com.pelralio.android.bean.TopicItem;
import com.pelralio.android.ui.holder.IconTextHolder;

/**
 * Channel rows: an icon and the channel's name.
 */
public final class ChannelAdapter extends ArrayAdapter<TopicItem> {

	private final LayoutInflater inflater;

	public ChannelAdapter(Context context) {
		super(context, R.layout.row);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IconTextHolder holder;
		// A row is inflated only when none is recycled; a recycled row already carries its holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row, parent, false);
			holder = new IconTextHolder();
			holder.iconView = (ImageView) convertView.findViewById(R.id.row_icon);
			holder.labelView = (TextView) convertView.findViewById(R.id.row_title);
			convertView.setTag(holder);
		} else {
			holder = (IconTextHolder) convertView.getTag();
		}
		// Only the label is bound; the icon keeps whatever the layout gives it.
		holder.labelView.setText(getItem(position).name);
		return convertView;
	}
}

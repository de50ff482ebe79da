/*
 * Binds NewsItem fields into R.layout.list_item rows and is the base for FavoriteAdapter and
 * CustomerAdapter. Rows are recycled through a holder kept in the view's tag. Subclasses call
 * super.getView and then adjust the returned row, so the binding here always runs first.
 */
package com.pelralio.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralio.android.R;
import com.pelralio.android.bean.NewsItem;
import com.pelralio.android.ui.holder.TitledItemHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * News rows: title, source, time and comment count, with a picture placeholder when the item has
 * pictures. A null list shows no rows.
 */
public class GroupListAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Held by reference; a null list means no rows.
	 */
	private ArrayList items;

	public GroupListAdapter(Context context, ArrayList items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	/**
	 * Swaps the reference only; the caller must notify for the change to show.
	 */
	public void setItems(ArrayList items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// Null counts as empty, for example until setItems is given a list.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Only asked for positions below getCount, so a null list is not read here.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TitledItemHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item, parent, false);
			holder = new TitledItemHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.item_title);
			holder.sourceView = (TextView) convertView.findViewById(R.id.item_source);
			holder.dateView = (TextView) convertView.findViewById(R.id.publish_time);
			holder.commentCountView = (TextView) convertView.findViewById(R.id.comment_count);
			holder.iconView = (ImageView) convertView.findViewById(R.id.right_image);
			convertView.setTag(holder);
		} else {
			holder = (TitledItemHolder) convertView.getTag();
		}
		NewsItem item = (NewsItem) items.get(position);
		holder.nameView.setText(item.title);
		holder.sourceView.setText(item.source);
		// item.time is read as milliseconds since the epoch.
		holder.dateView.setText(timeFormat.format(new Date(item.time)));
		// Example: an item with 7 comments shows "评论 7".
		holder.commentCountView.setText("评论 " + item.comments);
		// Visibility is set both ways because a recycled row may still show the previous item's
		// placeholder.
		boolean hasPicture = item.picinfos != null && !item.picinfos.isEmpty();
		holder.iconView.setVisibility(hasPicture ? View.VISIBLE : View.GONE);
		return convertView;
	}
}

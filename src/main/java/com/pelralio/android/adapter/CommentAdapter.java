/*
 * Binds CommentItem objects from a list it shares with its caller into comment rows, reusing
 * recycled rows through a holder kept in the view's tag. The list is not copied, so items added to
 * it appear after notifyDataSetChanged.
 */
package com.pelralio.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelralio.android.R;
import com.pelralio.android.bean.CommentItem;
import com.pelralio.android.ui.holder.TripleTextHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Comment rows: nickname, content and date.
 */
public final class CommentAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	/**
	 * Shows month, day, hour and minute in the default locale and time zone, with no year.
	 */
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Must not be null, since getCount reads its size.
	 */
	private ArrayList comments;

	public CommentAdapter(Context context, ArrayList comments) {
		this.inflater = LayoutInflater.from(context);
		this.comments = comments;
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
	 */
	public void setItems(ArrayList comments) {
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TripleTextHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ss_new_comment_row, parent, false);
			holder = new TripleTextHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.ss_user);
			holder.subtitleView = (TextView) convertView.findViewById(R.id.ss_content);
			holder.detailView = (TextView) convertView.findViewById(R.id.comment_time);
			convertView.setTag(holder);
		} else {
			holder = (TripleTextHolder) convertView.getTag();
		}
		CommentItem comment = (CommentItem) comments.get(position);
		holder.titleView.setText(comment.nickname);
		holder.subtitleView.setText(comment.content);
		// comment.date is read as milliseconds since the epoch, which is what Date takes.
		holder.detailView.setText(timeFormat.format(new Date(comment.date)));
		return convertView;
	}
}

package com.pelralio.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelralio.android.R;
import com.pelralio.android.bean.TopicItem;
import com.pelralio.android.db.NewsDao;
import com.pelralio.android.ui.holder.CheckableItemHolder;

import java.util.ArrayList;

/**
 * Topics on offer, each with a checkbox that is checked when the topic is stored and is tagged
 * with its row position.
 */
public final class TopicAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final NewsDao store;
	private final ArrayList topics;
	private final CompoundButton.OnCheckedChangeListener listener;

	public TopicAdapter(Context context, ArrayList topics, CompoundButton.OnCheckedChangeListener listener) {
		this.inflater = LayoutInflater.from(context);
		this.store = new NewsDao(context);
		this.topics = topics;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicItem topic = (TopicItem) topics.get(position);
		return checkableRow(inflater, convertView, parent, topic.name, position, store.hasTopic(topic.id), listener);
	}

	/**
	 * A row with a label and a checkbox tagged with the row position. The listener comes after the
	 * checked state, so filling a row reports nothing.
	 */
	static View checkableRow(LayoutInflater inflater, View convertView, ViewGroup parent, String label,
			int position, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
		CheckableItemHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.category_edit_item, parent, false);
			holder = new CheckableItemHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			holder.labelView = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (CheckableItemHolder) convertView.getTag();
		}
		holder.labelView.setText(label);
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setTag(Integer.valueOf(position));
		holder.checkBox.setChecked(checked);
		holder.checkBox.setOnCheckedChangeListener(listener);
		return convertView;
	}
}

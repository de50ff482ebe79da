package com.pelralio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelralio.android.R;

import java.util.ArrayList;

/**
 * Favorite rows. In edit mode each row shows its delete button, tagged with the row position,
 * whose clicks go to the given listener.
 */
public final class FavoriteAdapter extends GroupListAdapter {

	private final View.OnClickListener deleteListener;
	private boolean editable;

	public FavoriteAdapter(Context context, ArrayList favorites, View.OnClickListener deleteListener) {
		super(context, favorites);
		this.deleteListener = deleteListener;
	}

	public void setFavorites(ArrayList favorites) {
		setItems(favorites);
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		View delButton = row.findViewById(R.id.delButton);
		delButton.setVisibility(editable ? View.VISIBLE : View.GONE);
		delButton.setTag(Integer.valueOf(position));
		delButton.setOnClickListener(deleteListener);
		return row;
	}
}

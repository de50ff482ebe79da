package com.pelralio.android.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * One list adapter made of pieces in the order they are added: inner adapters and single views.
 * An inactive view piece takes no position. A view piece's item is null.
 */
public final class HeaderListAdapter extends BaseAdapter {

	private final ArrayList<Object> pieces = new ArrayList<Object>();
	private final HashSet<View> inactiveViews = new HashSet<View>();
	private final DataSetObserver innerObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};

	public void addAdapter(ListAdapter adapter) {
		pieces.add(adapter);
		adapter.registerDataSetObserver(innerObserver);
	}

	public void addView(View view) {
		pieces.add(view);
	}

	public void setActive(View view, boolean active) {
		if (active)
			inactiveViews.remove(view);
		else
			inactiveViews.add(view);
		notifyDataSetChanged();
	}

	/**
	 * Number of positions a piece takes: an adapter's count, one for an active view.
	 */
	private int sizeOf(Object piece) {
		if (piece instanceof ListAdapter)
			return ((ListAdapter) piece).getCount();
		return inactiveViews.contains(piece) ? 0 : 1;
	}

	/**
	 * The piece holding the position; the position is turned into the piece's own in local[0].
	 */
	private Object pieceAt(int position, int[] local) {
		for (Object piece : pieces) {
			int size = sizeOf(piece);
			if (position < size) {
				local[0] = position;
				return piece;
			}
			position -= size;
		}
		return null;
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Object piece : pieces)
			count += sizeOf(piece);
		return count;
	}

	@Override
	public Object getItem(int position) {
		int[] local = new int[1];
		Object piece = pieceAt(position, local);
		if (piece instanceof ListAdapter)
			return ((ListAdapter) piece).getItem(local[0]);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		int types = 1;
		for (Object piece : pieces) {
			if (piece instanceof ListAdapter)
				types += ((ListAdapter) piece).getViewTypeCount();
		}
		return types;
	}

	/**
	 * Each inner adapter's types follow those of the adapters before it. View pieces are never
	 * recycled.
	 */
	@Override
	public int getItemViewType(int position) {
		int offset = 0;
		for (Object piece : pieces) {
			int size = sizeOf(piece);
			if (position < size) {
				if (!(piece instanceof ListAdapter))
					return IGNORE_ITEM_VIEW_TYPE;
				int type = ((ListAdapter) piece).getItemViewType(position);
				return type < 0 ? type : offset + type;
			}
			position -= size;
			if (piece instanceof ListAdapter)
				offset += ((ListAdapter) piece).getViewTypeCount();
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] local = new int[1];
		Object piece = pieceAt(position, local);
		if (piece instanceof ListAdapter)
			return ((ListAdapter) piece).getView(local[0], convertView, parent);
		return (View) piece;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		int[] local = new int[1];
		Object piece = pieceAt(position, local);
		if (piece instanceof ListAdapter)
			return ((ListAdapter) piece).isEnabled(local[0]);
		return true;
	}
}

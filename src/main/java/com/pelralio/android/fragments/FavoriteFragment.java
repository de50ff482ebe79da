/*
 * Shows the news items saved as favorites in the local NewsDao and lets the user open or remove
 * them. onCreateView finds the list and empty views, and onActivityCreated needs those views. It
 * opens the store, loads the favorites and attaches a FavoriteAdapter that also gets this fragment
 * as its click listener. Deleting a row, or getting RESULT_OK back from the detail screen, rereads
 * the list from the store. Whenever the list ends up empty, the hosting FavoriteActivity is told
 * to reset its edit button.
 */
package com.pelralio.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.pelralio.android.FavoriteActivity;
import com.pelralio.android.NewsContentActivity;
import com.pelralio.android.R;
import com.pelralio.android.adapter.FavoriteAdapter;
import com.pelralio.android.bean.NewsItem;
import com.pelralio.android.db.NewsDao;

import java.util.ArrayList;

public final class FavoriteFragment extends Fragment implements
		OnClickListener, OnItemClickListener {

	private ListView listView;
	private TextView emptyView;

	private NewsDao store;
	private ArrayList favorites;
	private FavoriteAdapter adapter;
	private LayoutInflater inflater;

	public static FavoriteFragment newInstance() {
		return new FavoriteFragment();
	}
	
	/**
	 * Acts only when the host is a FavoriteActivity; other hosts are left alone.
	 */
	private void notifyEmpty() {
		if (favorites == null || favorites.isEmpty()) {
			if (getActivity() instanceof FavoriteActivity)
				((FavoriteActivity) getActivity()).resetEditButton();
		}
	}

	/**
	 * Reads the favorites again rather than editing the list in place, so the adapter matches what
	 * the store holds after the change.
	 */
	private void reloadFavorites() {
		favorites = store.getFavors();
		adapter.setFavorites(favorites);
		adapter.notifyDataSetChanged();
		notifyEmpty();
	}


	public void setEditMode(boolean enabled) {
		adapter.setEditable(enabled);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		store = new NewsDao(getActivity());
		favorites = store.getFavors();
		notifyEmpty();
		listView.setOnItemClickListener(this);
		listView.setEmptyView(emptyView);
		adapter = new FavoriteAdapter(getActivity(), favorites, this);
		listView.setAdapter(adapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				reloadFavorites();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delButton:
			if (v.getTag() != null) {
				// The delete button's tag holds its row index into favorites. The item is removed
				// by news_id and the list is reread.
				final int position = (Integer) v.getTag();
				final NewsItem favor = (NewsItem) favorites.get(position);
				store.deleteFavor(favor.news_id);
				reloadFavorites();
			}
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View v = inflater.inflate(R.layout.fragment_favorite, null);
		listView = (ListView) v.findViewById(R.id.listView);
		emptyView = (TextView) v.findViewById(R.id.emptyView);
		return v;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		final NewsItem item = (NewsItem) adapter.getItem(position);
		if (item != null && getActivity() != null) {
			Intent intent = new Intent(getActivity(), NewsContentActivity.class);
			intent.putExtra("item", item);
			// Request code 1 matches the check in onActivityResult.
			startActivityForResult(intent, 1);
		}
	}

}

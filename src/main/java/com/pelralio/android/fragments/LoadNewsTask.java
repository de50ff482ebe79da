/*
 * Loads one page of a news channel in the background and applies it to a NewsListFragment, writing
 * its package-private fields directly. The type picks the mode: NEWS_LOAD fills the list on first
 * show or on a channel change, NEWS_MORE appends the next page, and NEWS_REFRESH checks again for
 * news after a pull gesture. doInBackground tries a cached file first and falls back to the
 * network. onPostExecute swaps items into the adapters, toggles the header and footer views and
 * clears the owner's loadingMore flag.
 */
package com.pelralio.android.fragments;

import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.pelralio.android.bean.NewsGroupItem;
import com.pelralio.android.bean.StateItem;
import com.pelralio.android.net.parser.NewsApi;
import com.pelralio.android.util.AppHolder;
import com.pelralio.android.util.AppInfo;
import com.pelralio.android.util.FileCache;
import com.pelralio.android.util.UserStore;

import java.io.File;
import java.util.ArrayList;

final class LoadNewsTask extends AsyncTask {

	public final static int NEWS_LOAD = 0;
	public final static int NEWS_MORE = 1;
	public final static int NEWS_REFRESH = 2;
	private int type;
	private int channel;
	private int page;
	private int pageSize;
	private long timeStamp;
	private long lastId;
	final NewsListFragment owner;
	private StateItem result;
	private ArrayList loadedTopics;

	public LoadNewsTask(NewsListFragment owner, int type, int channel, int page, long timeStamp, long lastId) {
		super();
		this.owner = owner;
		this.type = type;
		this.channel = channel;
		this.page = page;
		// The page size is fixed at 30 items per request.
		this.pageSize = 30;
		this.timeStamp = timeStamp;
		this.lastId = lastId;
	}

	/**
	 * The footer, and with it further paging, stays active when either list has items; two empty
	 * lists hide it and set noMore.
	 */
	private void updateFooter(NewsGroupItem newsGroup) {
		if ((newsGroup.customerItems == null || newsGroup.customerItems.isEmpty())
				&& (newsGroup.items == null || newsGroup.items.isEmpty())) {
			owner.mergeAdapter.setActive(owner.footerLayout, false);
			owner.noMore = true;
		} else {
			owner.mergeAdapter.setActive(owner.footerLayout, true);
			owner.noMore = false;
		}
	}

	/**
	 * The topic header is shown only when there are customer items.
	 */
	private void updateHeader(NewsGroupItem newsGroup) {
		if (newsGroup.customerItems == null || newsGroup.customerItems.isEmpty())
			owner.mergeAdapter.setActive(owner.headerView, false);
		else
			owner.mergeAdapter.setActive(owner.headerView, true);
	}

	@Override
	protected Object doInBackground(Object... params) {
		if (isCancelled())
			return null;
		result = new StateItem();
		loadedTopics = new ArrayList();
		// Anonymous requests send uid 0, and appInfo stays "Unknown" when the fragment is
		// detached.
		long uid = 0;
		String appInfo = "Unknown";
		if (owner.getActivity() != null) {
			UserStore session = new UserStore(owner.getActivity());
			if (session.isLoggedIn())
				uid = session.getUid();
			appInfo = AppInfo.getInfo(owner.getActivity());
		}
		// There is one cache file per channel and last id, so each page has its own entry: channel
		// 1000 with lastId 0 gives the file 1000_0 under the cache root.
		final String cacheFile = FileCache.getCacheRoot(
				AppHolder.instance.getApplicationContext()) + channel + "_" + lastId;
		final File fileCache = new File(cacheFile);
		NewsGroupItem newsGroup = null;
		// a refresh skips the cache; the network is used when the cache gave no result
		if (fileCache.exists() && type != NEWS_REFRESH)
			newsGroup = NewsApi.loadCachedNews(cacheFile, loadedTopics,
					result);
		// result.success marks a usable result. When the cache gave none, the network call runs
		// and gets the same cache path. loadedTopics collects the topics used for the header.
		if (!result.success)
			newsGroup =  NewsApi.fetchTimeline(channel, page, pageSize,
					timeStamp, lastId, uid, appInfo, cacheFile, loadedTopics, result);
		return newsGroup;
	}

	@Override
	protected void onCancelled(Object result) {
		// a cancelled pull still ends the spinner
		if (type == NEWS_REFRESH)
			owner.pullList.onRefreshComplete();
	}

	@Override
	protected void onPostExecute(Object result) {
		if (owner.getActivity() == null || owner.getActivity().isFinishing())
			return;
		final NewsGroupItem newsGroup = (NewsGroupItem) result;
		// Cleared for every type, so the scroll listener may request another page afterwards.
		owner.loadingMore = false;
		if (type == NEWS_LOAD) {
			if (this.result.success) {
				owner.newsGroup = newsGroup;
				owner.customerAdapter.setItems(owner.newsGroup.customerItems);
				owner.newsAdapter.setItems(owner.newsGroup.items);
				updateHeader(owner.newsGroup);
				updateFooter(owner.newsGroup);
				// Only the first load attaches the merged adapter to the list; later loads just
				// change its items.
				owner.listView.setAdapter(owner.mergeAdapter);
				owner.listView.setVisibility(View.VISIBLE);
				owner.progressLayout.setVisibility(View.GONE);
				// An empty topic list keeps the previous topics.
				if (!loadedTopics.isEmpty())
					owner.topics = loadedTopics;
			}
		}
		else if (type == NEWS_MORE) {
			if (this.result.success) {
				// last_id moves to the new page's value, and the next NEWS_MORE passes it on.
				owner.newsGroup.last_id = newsGroup.last_id;
				owner.newsGroup.items.addAll(newsGroup.items);
				owner.newsAdapter.setItems(owner.newsGroup.items);
				owner.newsAdapter.notifyDataSetChanged();
			} else {
				// A failed page ends paging until a load or refresh brings items again.
				owner.noMore = true;
				owner.mergeAdapter.setActive(owner.footerLayout, false);
			}
		}
		else if (type == NEWS_REFRESH) {
			if (this.result.success) {
				// Status 1 replaces everything like a first load but does not re-attach the
				// adapter. Status 0 means no new news, and only non-empty customer items are
				// swapped in.
				if (this.result.status == 1) {
					owner.newsGroup = newsGroup;
					owner.customerAdapter.setItems(owner.newsGroup.customerItems);
					owner.newsAdapter.setItems(owner.newsGroup.items);
					updateHeader(owner.newsGroup);
					updateFooter(owner.newsGroup);
					owner.listView.setVisibility(View.VISIBLE);
					owner.progressLayout.setVisibility(View.GONE);
				} else if (this.result.status == 0) {
					if (newsGroup.customerItems != null && !newsGroup.customerItems.isEmpty()) {
						owner.newsGroup.customerItems = newsGroup.customerItems;
						owner.customerAdapter.setItems(owner.newsGroup.customerItems);
						owner.customerAdapter.notifyDataSetChanged();
					}
					Toast toast = Toast.makeText(owner.getActivity(), "无更新", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 150);
					toast.show();
				}
				if (!loadedTopics.isEmpty())
					owner.topics = loadedTopics;
			}
			// The spinner stops whatever the outcome.
			owner.pullList.onRefreshComplete();
		}
		super.onPostExecute(result);
	}

}

/*
 * Handles a pull on the news list: it sets the current date and time as the last-updated label,
 * then asks the fragment for a NEWS_REFRESH of page 1 since its newsGroup.update_time.
 */
package com.pelralio.android.fragments;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class NewsRefreshListener implements PullToRefreshBase.OnRefreshListener {

	final NewsListFragment fragment;

	NewsRefreshListener(NewsListFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		final String label = DateUtils.formatDateTime(fragment.getActivity(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		fragment.loadNews(LoadNewsTask.NEWS_REFRESH, fragment.channel, 1, fragment.newsGroup.update_time,
				0);
	}

}

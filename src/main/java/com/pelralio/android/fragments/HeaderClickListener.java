/*
 * Makes a tap on the topic header open the fragment's first topic as the current channel, and does
 * nothing while the topic list is null or empty.
 */
package com.pelralio.android.fragments;

import android.view.View;
import android.view.View.OnClickListener;

import com.pelralio.android.bean.TopicItem;

final class HeaderClickListener implements OnClickListener {

	final NewsListFragment fragment;
	
	HeaderClickListener(NewsListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.topics != null && !fragment.topics.isEmpty())
			fragment.showChannel((TopicItem) fragment.topics.get(0));
	}

}

/*
 * Lists news channels as a fixed home entry followed by each topic stored in NewsDao. onCreateView
 * binds the list and buttons. onActivityCreated fills the adapter and registers a
 * ChangeOrgReceiver for "changeOrg", and onDestroy unregisters it. The list is rebuilt by
 * reloadChannels when that broadcast arrives or when the subscribe screen returns RESULT_OK for
 * code 1. Tapping a row hands its TopicItem to MainActivity.
 */
package com.pelralio.android.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelralio.android.MainActivity;
import com.pelralio.android.R;
import com.pelralio.android.SearchActivity;
import com.pelralio.android.SubscribeActivity;
import com.pelralio.android.adapter.ChannelAdapter;
import com.pelralio.android.bean.TopicItem;
import com.pelralio.android.db.NewsDao;

import java.util.ArrayList;

public final class ChannelFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ChannelAdapter channelAdapter;
    private NewsDao subscriptionStore;
    private BroadcastReceiver orgChangeReceiver;
    private ListView listView;
    private TextView subscribeButton;
    private TextView searchButton;

    /**
     * Load channels from local store.
     */
    public final void reloadChannels() {
        ArrayList topicList = subscriptionStore.getTopics();
        // The list is rebuilt rather than merged. The adapter is cleared, the home entry goes back
        // to position 0, then the stored topics follow in store order. An empty store therefore
        // still leaves one row.
        channelAdapter.clear();
        channelAdapter.add(new TopicItem("首页"));
        for (int i = 0; i < topicList.size(); i++) {
            channelAdapter.add((TopicItem) topicList.get(i));
        }

        channelAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        channelAdapter = new ChannelAdapter(getActivity());
        subscriptionStore = new NewsDao(getActivity());
        // Same fill as reloadChannels but on a new adapter, so nothing needs clearing before it is
        // attached to the list.
        ArrayList topicList = subscriptionStore.getTopics();
        channelAdapter.add(new TopicItem("首页"));
        for (int i = 0; i < topicList.size(); i++) {
            channelAdapter.add((TopicItem) topicList.get(i));
        }
        listView.setAdapter(channelAdapter);
        // The receiver is registered on the activity. onDestroy must unregister this same instance
        // through the same activity.
        orgChangeReceiver = new ChangeOrgReceiver(this);
        IntentFilter intentFilter = new IntentFilter("changeOrg");
        getActivity().registerReceiver(orgChangeReceiver, intentFilter);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            reloadChannels();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onClick(View view) {
        Intent newsIntent;
        switch (view.getId()) {
            case R.id.searchButton:
                newsIntent = new Intent(getActivity(), SearchActivity.class);
                startActivity(newsIntent);
                break;
            case R.id.subscribeButton:
                newsIntent = new Intent(getActivity(), SubscribeActivity.class);
                // Only the subscribe screen is started for a result. Its RESULT_OK under code 1
                // triggers reloadChannels.
                startActivityForResult(newsIntent, 1);
                break;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
            Bundle savedInstanceState) {
        View fragmentLayout = layoutInflater.inflate(R.layout.fragment_channel, null);
        listView = (ListView) fragmentLayout.findViewById(R.id.list);
        subscribeButton = (TextView) fragmentLayout.findViewById(R.id.subscribeButton);
        searchButton = (TextView) fragmentLayout.findViewById(R.id.searchButton);
        searchButton.setOnClickListener(this);
        subscribeButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        return fragmentLayout;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(orgChangeReceiver);
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Position 0 is the home entry, so positions match the adapter order built above. The
        // selection is forwarded only when the host is a MainActivity.
        TopicItem item = (TopicItem) channelAdapter.getItem(position);
        if (item != null && getActivity() != null
                && (getActivity() instanceof MainActivity)) {
            ((MainActivity) getActivity()).onChannelSelected(item);
        }
    }


}

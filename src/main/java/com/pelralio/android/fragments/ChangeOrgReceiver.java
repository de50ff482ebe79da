/*
 * Broadcast receiver that ChannelFragment registers for the "changeOrg" action. Each broadcast
 * makes that fragment reload its channel list from the local store.
 */
package com.pelralio.android.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ChangeOrgReceiver extends BroadcastReceiver {

    final ChannelFragment fragment;

    ChangeOrgReceiver(ChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        fragment.reloadChannels();
    }

}

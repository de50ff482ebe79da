/*
 * Runnable that hides the OrgListFragment letter overlay. LetterSelectListener posts it 500 ms
 * after each touch.
 */
package com.pelralio.android.fragments;

import android.view.View;

final class HideOverlayTask implements Runnable {

    final OrgListFragment fragment;

    HideOverlayTask(OrgListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.overlayText.setVisibility(View.INVISIBLE);
    }
}

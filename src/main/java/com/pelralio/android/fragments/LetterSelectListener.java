/*
 * Handles touches on the OrgListFragment letter sidebar. It jumps the list to the header row
 * recorded for the letter, shows the letter in the overlay and schedules HideOverlayTask.
 */
package com.pelralio.android.fragments;

import android.view.View;

import com.pelralio.android.ui.TextCallback;

final class LetterSelectListener implements TextCallback {

    final OrgListFragment fragment;

    LetterSelectListener(OrgListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onText(String selectString) {
        if (fragment.letterIndex != null && fragment.letterIndex.get(selectString) != null) {
            int position = (Integer) fragment.letterIndex.get(selectString);
            fragment.listView.setSelection(position);
        }
        fragment.overlayText.setText(selectString);
        fragment.overlayText.setVisibility(View.VISIBLE);
        // Cancelling the pending hide first keeps the overlay up until 500 ms after the last
        // letter change.
        fragment.handler.removeCallbacks(fragment.hideTask);
        fragment.handler.postDelayed(fragment.hideTask, 500);
    }
}

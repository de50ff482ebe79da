/*
 * Holds one row's title, subtitle and detail text views.
 */
package com.pelralio.android.ui.holder;

import android.widget.TextView;

public final class TripleTextHolder {

	public TextView titleView;
	public TextView subtitleView;
	public TextView detailView;
	
}

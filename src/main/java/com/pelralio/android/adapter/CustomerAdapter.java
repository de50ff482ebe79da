package com.pelralio.android.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * The customer rows shown above the topic header, drawn like news rows.
 */
public final class CustomerAdapter extends GroupListAdapter {

	public CustomerAdapter(Context context, ArrayList items) {
		super(context, items);
	}
}

/*
 * Holds the child views of one list row so they are found once and reused; TitledItemHolder
 * extends it.
 */
package com.pelralio.android.ui.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BaseItemHolder {

	public LinearLayout container;
	public TextView nameView;
	public TextView summaryView;
	public TextView sourceView;
	public TextView commentCountView;
	public ImageView iconView;
	public ImageView avatarView;
	
}

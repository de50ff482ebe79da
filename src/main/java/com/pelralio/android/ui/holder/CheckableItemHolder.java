/*
 * Holds a row's check box, label and icon views for reuse.
 */
package com.pelralio.android.ui.holder;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class CheckableItemHolder {

	public CheckBox checkBox;
	public TextView labelView;
	public ImageView iconView;
	
}

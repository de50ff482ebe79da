/*
 * Holds a row's icon and label views for reuse.
 */
package com.pelralio.android.ui.holder;

import android.widget.ImageView;
import android.widget.TextView;

public final class IconTextHolder {
	
	public ImageView iconView;
	public TextView labelView;
	
}

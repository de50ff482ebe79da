/*
 * Adds a date view to the row views of BaseItemHolder.
 */
package com.pelralio.android.ui.holder;

import android.widget.TextView;

public final class TitledItemHolder extends BaseItemHolder {

	public TextView dateView;
	
}

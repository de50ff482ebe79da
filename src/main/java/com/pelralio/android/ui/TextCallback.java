/*
 * Callback that hands a single String to its implementer.
 */
package com.pelralio.android.ui;

public interface TextCallback
{
    public void onText(String text);
}

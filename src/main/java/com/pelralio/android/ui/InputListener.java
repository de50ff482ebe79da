/*
 * Receives InputDialog's cancel click, and its confirm click together with the entered text.
 */
package com.pelralio.android.ui;

public interface InputListener
{
    public void onSubmit(String content);

    public void onCancel();
}

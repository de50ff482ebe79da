package com.pelralio.android.util;

import android.app.Application;

/**
 * The application named in the manifest. instance is set as soon as Android creates it, so code
 * without a screen at hand, such as LoadNewsTask, can reach the application context.
 */
public final class AppHolder extends Application
{
    public static AppHolder instance;

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
    }
}

package com.pelralio.android;

import android.content.Intent;

/**
 * Runs after the splash delay: opens the main screen and closes the splash.
 */
final class SplashDelayRunnable implements Runnable {
    final SplashActivity activity;

    SplashDelayRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}

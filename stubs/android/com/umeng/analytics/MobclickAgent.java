/*
 * Stand-in for the Umeng analytics SDK, which is an outside service that is not rebuilt here.
 * Screen visits are not reported anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}

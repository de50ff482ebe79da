/*
 * Stand-in for the Umeng share SDK's factory.
 */
package com.umeng.socialize.controller;

import android.content.Context;

public final class UMServiceFactory {

    public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
        return new UMSocialService();
    }

    public static UMWXHandler getUMWXHandler(Context context) {
        return new UMWXHandler(context);
    }
}

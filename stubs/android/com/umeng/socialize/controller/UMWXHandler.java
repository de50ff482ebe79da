/*
 * Stand-in for the Umeng share SDK's WeChat handler. WeChat is an outside service that is not
 * reached, so the handler holds nothing.
 */
package com.umeng.socialize.controller;

import android.content.Context;

public class UMWXHandler {

    public static String WX_APPID;
    public static String CONTENT_URL;
    public static String WX_CONTENT_TITLE;
    public static String WXCIRCLE_CONTENT_TITLE;

    public UMWXHandler(Context context) {
    }

    public UMWXHandler setToCircle(boolean circle) {
        return this;
    }
}

/*
 * Stand-in for the Umeng share SDK's configuration. Share goes to Android's share sheet whatever
 * the platforms, and sign-on and WeChat are outside services that are not reached, so only the
 * sign-on handler is kept.
 */
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.UMWXHandler;

public class SocializeConfig {

    private UMSsoHandler sinaSsoHandler;

    public void setPlatforms(SHARE_MEDIA... media) {
    }

    public void setSinaSsoHandler(UMSsoHandler handler) {
        sinaSsoHandler = handler;
    }

    public UMSsoHandler getSinaSsoHandler() {
        return sinaSsoHandler;
    }

    public void supportWXPlatform(Context context) {
    }

    public void supportWXPlatform(Context context, UMWXHandler handler) {
    }
}

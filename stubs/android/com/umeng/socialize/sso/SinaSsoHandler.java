package com.umeng.socialize.sso;

import com.umeng.socialize.controller.UMSsoHandler;

/**
 * Stand-in for the Umeng share SDK's Weibo sign-on handler; it signs nobody on.
 */
public class SinaSsoHandler extends UMSsoHandler {
}

/*
 * Stand-in for the Umeng share SDK's Weibo sign-on handler; it signs nobody on.
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.controller.UMSsoHandler;

public class SinaSsoHandler extends UMSsoHandler {
}

/*
 * Stand-in for the Umeng share SDK's sign-on handler. Sign-on is an outside service that is not
 * rebuilt, so the callback does nothing.
 */
package com.umeng.socialize.controller;

import android.content.Intent;

public abstract class UMSsoHandler {

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}

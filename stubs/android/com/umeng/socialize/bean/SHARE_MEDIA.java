package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK: the share platforms the app names.
 */
public enum SHARE_MEDIA {
    SINA
}

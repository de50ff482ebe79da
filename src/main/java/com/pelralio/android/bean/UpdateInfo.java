package com.pelralio.android.bean;

/**
 * Not Serializable; forceUpdate is false until set.
 */
public final class UpdateInfo {
    public int versionCode;
    public boolean forceUpdate;
    public String downloadUrl;
}

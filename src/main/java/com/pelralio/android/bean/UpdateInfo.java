package com.pelralio.android.bean;

/**
 * Not Serializable; success is false until set.
 */
public final class UpdateInfo {
    public int status;
    public boolean success;
    public String msg;
}

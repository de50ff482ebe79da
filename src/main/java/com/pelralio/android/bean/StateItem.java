/*
 * Plain holder of an int status and a success flag.
 */
package com.pelralio.android.bean;

public final class StateItem {
    public int status;
    public boolean success;
}

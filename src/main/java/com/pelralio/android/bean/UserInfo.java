package com.pelralio.android.bean;

import java.util.ArrayList;

/**
 * Not Serializable; organizations and the strings stay null until set.
 */
public final class UserInfo {
    public long uid;
    public String username;
    public String token;
    public String signature;
    public ArrayList organizations;
    public String nickname;
    public String profileUrl;
}

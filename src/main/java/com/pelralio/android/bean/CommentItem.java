/*
 * Serializable record of one comment: numeric ids, a nickname, a long date, a profile string and
 * the content text.
 */
package com.pelralio.android.bean;

import java.io.Serializable;

public class CommentItem implements Serializable {

    private static final long serialVersionUID = -1184184933605835345L;
    public long id;
    public long uid;
    public String nickname;
    public long date;
    public long entryId;
    public String profile;
    public String content;
    
}

/*
 * Serializable holder pairing an int count with a raw list of comments.
 */
package com.pelralio.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentGroupItem implements Serializable {

    private static final long serialVersionUID = 4149087720536584195L;
    public int count;
    public ArrayList comments;
    
}

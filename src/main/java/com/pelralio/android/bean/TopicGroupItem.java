/*
 * Serializable holder pairing an int count with a raw list of topics.
 */
package com.pelralio.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicGroupItem implements Serializable {

    private static final long serialVersionUID = -1769059091601785069L;
    public int count;
    public ArrayList topics;
    
}

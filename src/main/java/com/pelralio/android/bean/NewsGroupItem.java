/*
 * Serializable group of news with an update time, a last id and two lists that are both untyped
 * ArrayLists.
 */
package com.pelralio.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsGroupItem implements Serializable {

    private static final long serialVersionUID = 290353563966157542L;
    public long update_time;
    public long last_id;
    public ArrayList customerItems;
    public ArrayList items;
    
}

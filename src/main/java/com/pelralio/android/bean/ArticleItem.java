package com.pelralio.android.bean;

import java.util.ArrayList;

/**
 * Not Serializable; images and the strings stay null until set.
 */
public final class ArticleItem {
    public long id;
    public String title;
    public String author;
    public String cover;
    public ArrayList images;
    public String url;
    public String summary;
}

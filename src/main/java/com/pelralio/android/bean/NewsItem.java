/*
 * Serializable news record; NewsDao.addFavor writes these fields into the favor table, storing
 * picinfos as a JSON string, and getFavors rebuilds them.
 */
package com.pelralio.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsItem implements Serializable {
    
	private static final long serialVersionUID = -4034994988008421581L;
	public long news_id;
	public String page_url;
	public String source_url;
	public String title;
	public String source;
	public long time;
	public String flag;
	public ArrayList picinfos;
	public String share;
	public int comments;
	
}

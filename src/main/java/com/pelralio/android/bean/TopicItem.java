/*
 * Topic record stored as one row of the topic table, where NewsDao and DbHelper map id, sort, type
 * and name to topic_id, sort, type and topic_name.
 */
package com.pelralio.android.bean;

public final class TopicItem {
    
    public int type;
    public String name;
    public int id;
    public int sort;
    
    public TopicItem() {
        
    }
    
    /**
     * Name-only topics get id 1000, while type and sort stay 0.
     */
    public TopicItem(String name) {
        id = 1000;
        this.name = name;
    }
    
    /**
     * Used for the topics seeded on upgrade: each gets type 3 and sort 100, which places it after
     * lower sort values in getTopics.
     */
    public TopicItem(int id, String name) {
        this.id = id;
        this.name = name;
        this.type = 3;
        this.sort = 100;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + sort;
        result = prime * result + id;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + type;
        return result;
    }

    /**
     * All four fields must match, so TopicItem(1271, "a") is not equal to an item with id 1271 and
     * name "a" whose sort is 0.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        TopicItem other = (TopicItem) obj;
        if (sort != other.sort)
            return false;
        if (id != other.id)
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        if (type != other.type)
            return false;
        return true;
    }
    
}

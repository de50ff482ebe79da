/*
 * Serializable organisation record whose ordering and equality rest on different fields: sorting
 * uses org_key then org_id, while equals and hashCode use org_id and org_name.
 */
package com.pelralio.android.bean;

import java.io.Serializable;

public class OrgItem implements Serializable, Comparable {

    private static final long serialVersionUID = 284834865194772698L;
    public int org_id;
    public String org_key;
    public String org_name;

    /**
     * Compares org_key first and falls back to org_id, so key "a" with id 5 against key "a" with
     * id 9 gives -1; a non-OrgItem argument throws ClassCastException and a null org_key throws
     * NullPointerException.
     */
    @Override
    public int compareTo(Object another) {
        int ret = 0;
        final OrgItem compareItem = (OrgItem) another;
        ret = org_key.compareTo(compareItem.org_key);
        if (ret == 0) {
            if (org_id > compareItem.org_id) {
                ret = 1;
            } else if (org_id == compareItem.org_id) {
                ret = 0;
            } else {
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * Built from the same two fields that equals checks, so equal items hash alike; a null name
     * adds 0.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + org_id;
        result = prime * result + ((org_name == null) ? 0 : org_name.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        OrgItem other = (OrgItem) obj;
        if (org_id != other.org_id)
            return false;
        if (org_name == null) {
            if (other.org_name != null)
                return false;
        } else if (!org_name.equals(other.org_name))
            return false;
        return true;
    }

}

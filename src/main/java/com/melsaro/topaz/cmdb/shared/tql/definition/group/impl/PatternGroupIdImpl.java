/*
 * Implements a group id as a single int; equals, hashCode and toString all derive from that
 * number.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.group.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;

/**
 * Group id identified by its number only.
 */
class PatternGroupIdImpl implements PatternGroupId
{
    private int _id;

    PatternGroupIdImpl(int id)
    {
        setId(id);
    }

    public int getId()
    {
        return _id;
    }

    private void setId(int id)
    {
        _id = id;
    }

    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        // Any PatternGroupId with the same number is treated as equal, not only instances of this
        // class.
        if (!(o instanceof PatternGroupId)) {
            return false;
        }
        return ((PatternGroupId) o).getId() == getId();
    }

    public int hashCode()
    {
        // The number itself serves as the hash, so equal ids hash alike; for example, id 3 hashes
        // to 3.
        return getId();
    }

    public String toString()
    {
        return "" + getId();
    }
}

/*
 * Counts per class name in a map that the first put creates lazily. A null map stands for no
 * counts, and toString, getClassCount and getClassNames all treat it as empty.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.impl;

import com.melsaro.topaz.cmdb.shared.tql.result.CmdbModifiableClassCount;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class CmdbModifiableClassCountImpl implements CmdbModifiableClassCount
{
    private Map _countMap;

    public String toString()
    {
        if (this.getCountMap() == null)
        {
            return "empty";
        }
        // Prints each pair as name=count plus a comma, so put("a", 3) alone gives a=3, and the
        // order follows the HashMap's key order.
        StringBuffer sb = new StringBuffer();
        for (Iterator iter = getCountMap().keySet().iterator(); iter.hasNext();)
        {
            String className = (String)iter.next();
            Integer integerValue = (Integer)getCountMap().get(className);
            sb.append(className).append("=").append(integerValue.intValue()).append(",");
        }
        return sb.toString();
    }

    public void put(String className, int count)
    {
        if (this.getCountMap() == null)
        {
            this.setCountMap(new HashMap());
        }
        // A repeated class name overwrites its earlier count rather than adding to it.
        getCountMap().put(className, new Integer(count));
    }

    public int getClassCount(String className)
    {
        // Unknown names and a never-filled map both give 0, so a missing name reads the same as a
        // zero count.
        if ((this.getCountMap() == null) || (getCountMap().containsKey(className) == false))
        {
            return 0;
        }
        return ((Integer)getCountMap().get(className)).intValue();
    }

    public ReadOnlyIterator getClassNames()
    {
        if (this.getCountMap() == null) return EmptyIterator.getInstance();
        return new ReadOnlyIteratorImpl(getCountMap().keySet().iterator());
    }

    private Map getCountMap()
    {
        return _countMap;
    }

    private void setCountMap(Map countMap)
    {
        // Rejects null, so once put has created the map it never returns to null.
        if (countMap == null)
        {
            throw new IllegalArgumentException("countMap was null");
        }
        _countMap = countMap;
    }
}

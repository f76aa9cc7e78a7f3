/*
 * Maps pattern element numbers to class counts on a HashMap, so keys match through
 * PatternElementNumber's equals and hashCode.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.CmdbClassCount;
import com.melsaro.topaz.cmdb.shared.tql.result.CmdbClassCounts;

import java.util.HashMap;

class CmdbClassCountsImpl extends HashMap implements CmdbClassCounts
{
    public void put(PatternElementNumber elementNumber, CmdbClassCount classCount)
    {
        super.put(elementNumber, classCount);
    }

    public CmdbClassCount get(PatternElementNumber elementNumber)
    {
        if (super.containsKey(elementNumber))
        {
            return (CmdbClassCount)super.get(elementNumber);
        }
        else
        {
            // An absent key throws IllegalArgumentException instead of returning null;
            // hasClassCount checks for the key without throwing.
            throw new IllegalArgumentException(elementNumber + " has no result, use hasClassCount method to check result existence.");
        }
    }

    public boolean hasClassCount(PatternElementNumber elementNumber)
    {
        return super.containsKey(elementNumber);
    }
}

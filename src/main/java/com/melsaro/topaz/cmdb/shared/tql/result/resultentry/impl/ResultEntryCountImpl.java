/*
 * Keeps only an element number and an int count, so a result can report sizes without holding the
 * matched data.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * A result entry that keeps only how many items were found for its element, not the items.
 */
public class ResultEntryCountImpl extends AbstractResultEntry
{
    private int _size;

    ResultEntryCountImpl(PatternElementNumber elementNumber, int size)
    {
        super(elementNumber);
        // Any int is stored, including zero; the range is not checked.
        setSize(size);
    }

    public int size()
    {
        return _size;
    }

    private void setSize(int size)
    {
        _size = size;
    }

    public boolean equals(Object obj)
    {
        // Only another count entry can be equal, so an object entry with the same element and size
        // is not.
        if (!(obj instanceof ResultEntryCountImpl))
        {
            return false;
        }
        ResultEntryCountImpl other = (ResultEntryCountImpl)obj;
        return getElementNumber().equals(other.getElementNumber()) && size() == other.size();
    }

    public int hashCode()
    {
        // Example: an element number that hashes to 4, with size 3, gives 4*29 + 3 = 119.
        return getElementNumber().hashCode() * 29 + size();
    }

    public String toString()
    {
        return new StringBuffer().append(super.toString()).append(size()).append("\n").toString();
    }
}

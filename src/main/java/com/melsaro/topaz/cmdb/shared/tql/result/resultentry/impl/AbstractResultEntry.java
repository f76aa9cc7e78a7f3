/*
 * Base for result entries. The constructor stores a non-null element number, clone is Object's
 * shallow field copy, and toString writes a prefix that stops just before the size.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;

/**
 * Keeps the element number of a result entry. Subclasses hold the data and append their size to
 * toString.
 */
public abstract class AbstractResultEntry implements ResultEntry, Cloneable
{
    private PatternElementNumber _elementNumber;

    protected AbstractResultEntry(PatternElementNumber elementNumber)
    {
        setElementNumber(elementNumber);
    }

    public PatternElementNumber getElementNumber()
    {
        return _elementNumber;
    }

    private void setElementNumber(PatternElementNumber elementNumber)
    {
        if (elementNumber == null)
        {
            throw new IllegalArgumentException("Element number was null.");
        }
        _elementNumber = elementNumber;
    }

    public Object clone() throws CloneNotSupportedException
    {
        // Succeeds because the class implements Cloneable. A shallow copy shares collection
        // fields, so subclasses that hold collections must replace them in the clone.
        return super.clone();
    }

    public String toString()
    {
        return new StringBuffer().append("Element number: ").append(getElementNumber()).append(", size: ").toString();
    }
}

/*
 * Holds a pattern's label and description as a value pair. Both equals and hashCode treat null as
 * a value of its own. Any PatternDescription implementation with the same two strings is therefore
 * equal to this one, whatever its class.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.PatternDescription;

/**
 * Label and description of a pattern; equal when both are equal (nulls included).
 */
class PatternDescriptionImpl implements PatternDescription
{
    private String _label;
    private String _description;

    PatternDescriptionImpl(String label, String description)
    {
        _label = label;
        _description = description;
    }

    public String getLabel()
    {
        return _label;
    }

    public String getDescription()
    {
        return _description;
    }

    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PatternDescription)) {
            return false;
        }
        PatternDescription other = (PatternDescription) o;
        return isEqual(getLabel(), other.getLabel()) && isEqual(getDescription(), other.getDescription());
    }

    private static boolean isEqual(String s1, String s2)
    {
        // Two nulls count as equal; a null and a non-null string never do.
        return s1 == null ? s2 == null : s1.equals(s2);
    }

    public int hashCode()
    {
        int result = 17;
        // A null part adds 0, which matches isEqual's null rule, so equal descriptions hash alike;
        // e.g. with label and description both null the result is 37*(37*17+0)+0 = 23273.
        result = 37 * result + (getLabel() == null ? 0 : getLabel().hashCode());
        result = 37 * result + (getDescription() == null ? 0 : getDescription().hashCode());
        return result;
    }

    public String toString()
    {
        return getLabel() + ": " + getDescription();
    }
}

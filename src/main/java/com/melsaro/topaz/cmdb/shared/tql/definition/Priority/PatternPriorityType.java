/*
 * Typesafe enumeration of three priority constants, HIGH (id 1), MEDIUM (id 2) and LOW (id 3),
 * with a private constructor so no other values can be made in code. Identity rests on the id
 * alone: equals and hashCode use only it, and toString gives the name. Because the class is
 * Serializable, deserialization can produce objects other than the constants, which equals by id
 * still matches.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.Priority;

import java.io.Serializable;

/**
 * Calculation priority of a pattern. A lower id is a higher priority; patterns of the server data
 * group may use ids up to 2 only (see PatternChecker). The scheduler maps each type to its
 * PatternPriority thresholds.
 */
public class PatternPriorityType implements Serializable
{
    public static final PatternPriorityType HIGH_PRIORITY = new PatternPriorityType(1, "HIGH");

    public static final PatternPriorityType MED_PRIORITY = new PatternPriorityType(2, "MEDIUM");

    public static final PatternPriorityType LOW_PRIORITY = new PatternPriorityType(3, "LOW");

    /**
     * Lookup table for getPriorityById; a new constant left out of it makes lookups of its id
     * throw.
     */
    private static final PatternPriorityType[] ALL = {HIGH_PRIORITY, MED_PRIORITY, LOW_PRIORITY};

    private int _id;
    private String _name;

    private PatternPriorityType(int id, String name)
    {
        _id = id;
        _name = name;
    }

    /**
     * Returns the constant with the given id; an unknown id throws IllegalArgumentException.
     */
    public static PatternPriorityType getPriorityById(int id)
    {
        // A linear scan, e.g. id 2 returns MED_PRIORITY and id 0 falls through to the exception.
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].getId() == id) {
                return ALL[i];
            }
        }
        throw new IllegalArgumentException("Unknown pattern priority id: " + id);
    }

    public int getId()
    {
        return _id;
    }

    public String getName()
    {
        return _name;
    }

    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PatternPriorityType)) {
            return false;
        }
        return ((PatternPriorityType) o).getId() == getId();
    }

    public int hashCode()
    {
        return getId();
    }

    public String toString()
    {
        return getName();
    }
}

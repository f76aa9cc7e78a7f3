/*
 * Type-safe enumeration of pattern validation warnings. Each constant registers itself by name in
 * a static map while the class initializes. readResolve looks the name up in that map, so a
 * deserialized warning is replaced by the constant already loaded.
 */
package com.melsaro.topaz.cmdb.shared.base;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Warnings of pattern validation; NO_WARNINIG means the pattern raised none. Constants are
 * compared by identity.
 */
public final class WarningCode implements Serializable
{
    /**
     * Must stay above the constants, which register themselves here while the class initializes.
     */
    private static final Map _instances = new HashMap();

    /**
     * The numeric codes run from 0 to 3 and appear only in toString; the name string is the
     * registry key, so each name must stay unique.
     */
    public static final WarningCode NO_WARNINIG = new WarningCode(0, "NO_WARNINIG");
    public static final WarningCode WRONG_ENRICHMENT_PRIORITY_WARNING = new WarningCode(1, "WRONG_ENRICHMENT_PRIORITY_WARNING");
    public static final WarningCode WILD_CHAR_WARNING = new WarningCode(2, "WILD_CHAR_WARNING");
    public static final WarningCode MISSING_INDEX_WARNING = new WarningCode(3, "MISSING_INDEX_WARNING");

    private int _code;
    private String _name;

    private WarningCode(int code, String name)
    {
        _code = code;
        _name = name;
        _instances.put(name, this);
    }

    public String toString()
    {
        // Prints, for example, MISSING_INDEX_WARNING(3).
        return _name + "(" + _code + ")";
    }

    /**
     * Deserialization hands back the constant of the same name, so == comparisons keep working.
     */
    private Object readResolve()
    {
        return _instances.get(_name);
    }
}

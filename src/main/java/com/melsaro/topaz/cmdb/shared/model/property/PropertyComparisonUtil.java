/*
 * Tells whether two properties hold the same value, so an update can be recognised as changing
 * nothing; keys and types are not compared.
 */
package com.melsaro.topaz.cmdb.shared.model.property;

import java.util.Arrays;
import java.util.Date;

/**
 * Compares property values the way an update sees them: an update that gives a property its
 * current value changes nothing.
 */
public class PropertyComparisonUtil {

    /**
     * Two missing (null) properties or two empty properties have the same value. Otherwise the
     * values are compared: byte arrays by content, dates by time, the rest by equals.
     */
    public static boolean hasTheSameValue(CmdbProperty prop1, CmdbProperty prop2) {
        if (prop1 == null || prop2 == null) {
            return prop1 == prop2;
        }
        // Checked before getValue, since an empty property holds a marker value: empty matches
        // only empty.
        if (prop1.isValueEmpty() || prop2.isValueEmpty()) {
            return prop1.isValueEmpty() && prop2.isValueEmpty();
        }

        Object value1 = prop1.getValue();
        Object value2 = prop2.getValue();
        // Arrays compare by identity under equals, so their content is compared instead: two
        // distinct arrays {1, 2} match.
        if (value1 instanceof byte[] && value2 instanceof byte[]) {
            return Arrays.equals((byte[]) value1, (byte[]) value2);
        }
        // Compared by milliseconds only, whatever Date subclass each value is.
        if (value1 instanceof Date && value2 instanceof Date) {
            return ((Date) value1).getTime() == ((Date) value2).getTime();
        }
        // All other values use equals, so Integer 1 and Long 1 differ.
        return value1.equals(value2);
    }
}

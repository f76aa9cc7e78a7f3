/*
 * Read side of a list type: it names the simple type of its values, walks the entries in order and
 * tests whether a value is among them.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list;

import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * A type definition whose values are the values of its entries, all of one simple type.
 */
public interface CmdbList extends CmdbTypeDef {

    /**
     * The simple type of the entries' values, and of properties of attributes of this type.
     */
    CmdbSimpleType getType();

    /**
     * Iterates the CmdbListEntry objects in the order they were added.
     */
    ReadOnlyIterator getListEntries();

    /**
     * Compares with equals, so the value must be of the list's type to match.
     */
    boolean hasValue(Object value);
}

/*
 * Read side of an enum type: its entries can be walked in order, tested for a key, or fetched by
 * key, with null for an absent key.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_;

import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * A type definition whose values are the integer keys of its entries; each entry gives its key a
 * display value.
 */
public interface CmdbEnum extends CmdbTypeDef {

    /**
     * Iterates the CmdbEnumEntry objects in the order they were added.
     */
    ReadOnlyIterator getEnumerators();

    boolean hasKey(Integer key);

    /**
     * @return the entry of that key, or null
     */
    CmdbEnumEntry getEnumEntryByKey(Integer key);
}

/*
 * Public entry point to the package-private enum and entry classes; entries made here are
 * CmdbEnumEntryImpl, which the enum's deep flag setter casts to.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnumEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbModifiableEnum;

public class CmdbEnumFactory {

    /**
     * The bound enum class, for unmarshalling an "Enum" element (XmlParser.parseEnum).
     */
    public static Class getCmdbEnumImplClass() {
        return CmdbEnumImpl.class;
    }

    public static CmdbModifiableEnum createEnum(String name) {
        return new CmdbEnumImpl(name);
    }

    /**
     * A modifiable copy of the enum, its flags and its entries.
     */
    public static CmdbModifiableEnum createEnum(CmdbEnum cmdbEnum) {
        return new CmdbEnumImpl(cmdbEnum);
    }

    public static CmdbEnumEntry createEnumEntry(Integer key, String value) {
        // A null key throws IllegalArgumentException from the entry; a null value is allowed.
        return new CmdbEnumEntryImpl(key, value);
    }
}

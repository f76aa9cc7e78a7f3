/*
 * Public entry point to the package-private list and entry classes; entries made here are
 * CmdbListEntryImpl, which the list's deep flag setter casts to.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbListEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbModifiableList;

public class CmdbListFactory {

    /**
     * The bound list class, for unmarshalling a "CmdbList" element (XmlParser.parseCmdbList).
     */
    public static Class getCmdbListImplClass() {
        return CmdbListImpl.class;
    }

    public static CmdbModifiableList createList(String name, CmdbSimpleType type) {
        // A null type throws IllegalArgumentException.
        return new CmdbListImpl(name, type);
    }

    /**
     * A modifiable copy of the list, its flags and its entries.
     */
    public static CmdbModifiableList createList(CmdbList cmdbList) {
        return new CmdbListImpl(cmdbList);
    }

    /**
     * @param value a value of the type of the list the entry goes into
     */
    public static CmdbListEntry createListEntry(Object value) {
        // A null value throws IllegalArgumentException; the value is not checked against any list
        // type here.
        return new CmdbListEntryImpl(value);
    }
}

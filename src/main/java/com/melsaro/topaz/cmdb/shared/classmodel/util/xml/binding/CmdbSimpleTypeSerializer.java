/*
 * serialize writes the type's getName. deserialize looks that same name up in CmdbSimpleTypes.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.util.xml.binding;

import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;

/**
 * The XML form of a simple type is its name.
 */
public class CmdbSimpleTypeSerializer {

    public static String serialize(CmdbSimpleType type) {
        return type.getName();
    }

    /**
     * @return the simple type of that name, or null when there is none
     */
    public static CmdbSimpleType deserialize(String typeName) {
        return CmdbSimpleTypes.getSimpleType(typeName);
    }
}

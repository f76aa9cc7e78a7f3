/*
 * Public way to obtain the package-private container; each call returns a separate, empty,
 * insertion-ordered instance.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbModifiableTypeDefs;

public class CmdbTypeDefFactory {

    /**
     * @return a new, empty container of type definitions
     */
    public static CmdbModifiableTypeDefs createTypeDefs() {
        return new CmdbTypeDefsImpl();
    }
}

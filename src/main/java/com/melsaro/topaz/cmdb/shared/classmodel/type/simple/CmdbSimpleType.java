package com.melsaro.topaz.cmdb.shared.classmodel.type.simple;

import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;

/**
 * A type whose values are plain Java objects (String, Integer, Date, ...). The instances are the
 * singletons held by CmdbSimpleTypes.
 */
public interface CmdbSimpleType extends CmdbType {

    /**
     * The Java class every non-null value of this type is an instance of.
     */
    Class getJavaClass();
}

/*
 * Adds to a class qualifier a setter for the deep created-by-factory flag.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier;

/**
 * A class qualifier that can be changed.
 */
public interface CmdbModifiableClassQualifier extends CmdbClassQualifier
{
    void setDeepCreatedByFactory(Boolean createdByFactory);
}

package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass;

/**
 * Classes or class definitions that can be changed.
 */
public interface CmdbModifiableClasses extends CmdbClasses
{
    /**
     * Adds the class, replacing a held one of the same name in its place.
     */
    void add(CmdbClassDefinition cmdbClass);
}

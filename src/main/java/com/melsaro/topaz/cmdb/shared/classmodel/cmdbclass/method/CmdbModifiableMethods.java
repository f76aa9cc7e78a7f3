package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method;

/**
 * Methods that can be changed.
 */
public interface CmdbModifiableMethods extends CmdbMethods
{
    /**
     * Adds the method, replacing a held one of the same name in its place.
     */
    void add(CmdbMethod method);

    /**
     * Removes the held method equal to the given one.
     */
    boolean remove(CmdbMethod method);

    /**
     * Removes the method of that name and returns it, or null.
     */
    Object removeByName(String methodName);

    /**
     * A read only view of these methods, that shows later changes.
     */
    CmdbMethods getReadOnlyMethods();
}

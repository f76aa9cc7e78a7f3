/*
 * Adds setters for the created-by-factory and modified-by-user flags to a method qualifier; they
 * take Boolean objects, not primitives.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier;

/**
 * A method qualifier that can be changed.
 */
public interface CmdbModifiableMethodQualifier extends CmdbMethodQualifier
{
    void setCreatedByFactory(Boolean createdByFactory);

    void setDeepCreatedByFactory(Boolean createdByFactory);

    void setModifiedByUser(Boolean modifiedByUser);
}

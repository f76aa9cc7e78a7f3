/*
 * Adds setters for the created by factory and modified by user flags, plus a deep form of the
 * factory flag setter.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier;

/**
 * A attribute qualifier that can be changed.
 */
public interface CmdbModifiableAttributeQualifier extends CmdbAttributeQualifier
{
    void setCreatedByFactory(Boolean createdByFactory);

    void setDeepCreatedByFactory(Boolean createdByFactory);

    void setModifiedByUser(Boolean modifiedByUser);
}

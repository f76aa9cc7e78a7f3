package com.melsaro.topaz.cmdb.shared.classmodel.base.entity;

import java.io.Serializable;

/**
 * Any part of the class model (class, attribute, qualifier, valid link, type definition and the
 * containers holding them).
 */
public interface ClassModelEntity extends Serializable
{
    /**
     * Get a read only copy of this entity and everything it holds.
     */
    ClassModelEntity getDeepReadOnlyCopy();
}

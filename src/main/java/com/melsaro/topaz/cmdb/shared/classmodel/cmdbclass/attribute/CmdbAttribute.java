/*
 * Joins the attribute definition with the resolved override view and adds the type object that the
 * type name resolves to.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute;

import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;

/**
 * An attribute of a resolved class: its definition with the type resolved and the default value
 * converted to that type.
 */
public interface CmdbAttribute extends CmdbAttributeDefinition, CmdbAttributeOverride
{
    CmdbType getResolvedType();
}

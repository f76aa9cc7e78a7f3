package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.definition;

/**
 * The method qualifier definitions of a class model.
 */
public interface CmdbMethodQualifierDefs
{
}

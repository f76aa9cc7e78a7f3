package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.group;

/**
 * The class groups of a class model.
 */
public interface CmdbClassGroups
{
}

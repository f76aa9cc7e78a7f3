/*
 * Marker interface grouping quota operations as global operations; adds no members.
 */
package com.melsaro.topaz.cmdb.shared.manage.quota.operation;

import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbGlobalOperation;

public interface QuotaOperation extends CmdbGlobalOperation
{
}

package com.melsaro.topaz.cmdb.shared.manage.quota.handler.impl;

import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperationVisitor;

/**
 * Operation visitor that records how much the visited operation would add to a quota; zero means
 * nothing to check.
 */
public interface QuotaCountHandlerVisitor extends CmdbOperationVisitor
{
    int getCountToIncrease();
}

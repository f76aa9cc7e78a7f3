/*
 * Implemented by AbstractInstancesSubQuery, whose execute returns PatternServerInstances, and by
 * TqlQueryGetNeighborsMapOverModel, which returns a TqlResult. Callers cast the Object
 * accordingly.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;

/**
 * A helper query run inside another result utils query, on the same manager, rather than sent as
 * an operation. What execute returns depends on the helper.
 */
public interface TqlQuerySubQuery
{
    Object execute(TqlResultUtilsManager manager);
}

package com.melsaro.topaz.cmdb.shared.manage.operation.query;

import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;

/**
 * An operation that reads and changes nothing; it runs under its customer's read lock.
 */
public interface CmdbQuery extends CmdbOperation
{
    /**
     * Copies the query's result from the response of its execution into this object.
     */
    void updateQueryWithResponse(CmdbResponse response);
}

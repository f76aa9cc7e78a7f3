package com.melsaro.topaz.cmdb.client.manage.api;

import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;

/**
 * Entry point for executing operations on the CMDB server. The operation runs for the customer of
 * the context; when a synchronous call returns, the operation holds its results.
 */
public interface CmdbApi
{
    /**
     * The API type whose operations run on the server of this JVM.
     */
    public static final String LOCAL_TYPE = "local";

    /**
     * Synchronous: returns when the operation has run.
     */
    CmdbResponse executeCMDBOperation(CmdbOperation operation, CmdbContext context) throws CmdbResponseException;

    /**
     * With synchronic false the call returns once the operation is queued, with an
     * acknowledgement as the response.
     */
    CmdbResponse executeCMDBOperation(CmdbOperation operation, CmdbContext context, boolean synchronic) throws CmdbResponseException;
}

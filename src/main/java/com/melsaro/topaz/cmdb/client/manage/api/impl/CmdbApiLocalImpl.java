/*
 * Implements the local API type that the factory returns. Both executeCMDBOperation variants end
 * at the server's own executeCMDBOperation, and the class keeps no state between calls.
 */
package com.melsaro.topaz.cmdb.client.manage.api.impl;

import com.melsaro.topaz.cmdb.client.manage.api.CmdbApi;
import com.melsaro.topaz.cmdb.server.manage.CmdbServer;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;

/**
 * Hands every operation to the server running in this JVM, looked up on each call, so the API
 * works with whichever server was started last.
 */
class CmdbApiLocalImpl implements CmdbApi
{
    public CmdbResponse executeCMDBOperation(CmdbOperation operation, CmdbContext context) throws CmdbResponseException
    {
        // Fixing synchronic to true means this variant returns only after the operation has run,
        // so its results can be read right after.
        return executeCMDBOperation(operation, context, true);
    }

    public CmdbResponse executeCMDBOperation(CmdbOperation operation, CmdbContext context, boolean synchronic) throws CmdbResponseException
    {
        // The operation, context and synchronic flag are handed on unchanged.
        return CmdbServer.getInstance().executeCMDBOperation(operation, context, synchronic);
    }
}

package com.melsaro.topaz.cmdb.client.manage.api;

import com.melsaro.topaz.cmdb.shared.manage.CmdbRequest;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;

/**
 * Carries requests to the server's tasks and their responses back to the waiting callers.
 */
public interface CmdbRequestHandler
{
    /**
     * A synchronic request blocks until its response comes back; a failure is thrown as
     * CmdbResponseException.
     */
    CmdbResponse handleReqest(CmdbRequest request) throws CmdbResponseException;

    /**
     * Delivers a response to the caller waiting for the request with the same ID.
     */
    void handleResponse(CmdbResponse response);
}

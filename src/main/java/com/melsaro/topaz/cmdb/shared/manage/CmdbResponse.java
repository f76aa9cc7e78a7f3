/*
 * Carries results back from an executed operation. The server side writes them with addResult and
 * the caller side reads them with getResult; both sides use the same key constant, such as
 * LOADED_CUSTOMER_IDS.
 */
package com.melsaro.topaz.cmdb.shared.manage;

import java.io.Serializable;

/**
 * The answer to a request, carrying the request's ID and context. The executing operation adds
 * its results under its own keys; the caller's copy of the operation reads them back in
 * updateWithResponse.
 */
public interface CmdbResponse extends Serializable
{
    String getID();

    CmdbContext getContext();

    void setMessage(String message);

    void addResult(String key, Serializable result);

    /**
     * Returns null when nothing was added under the key.
     */
    Serializable getResult(String key);
}

/*
 * Chooses the CmdbApi implementation for a type name; every successful call builds a new local API
 * object, which has no fields of its own.
 */
package com.melsaro.topaz.cmdb.client.manage.api.impl;

import com.melsaro.topaz.cmdb.client.manage.api.CmdbApi;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;

public class CmdbApiFactory
{
    /**
     * Returns a new API of the given type; CmdbApi.LOCAL_TYPE is the one type served. Any other
     * type throws CmdbException.
     */
    public static CmdbApi createCMDBAPI(String apiType) throws CmdbException
    {
        // equals is called on the constant, so a null type falls through to the exception instead
        // of throwing NullPointerException.
        if (CmdbApi.LOCAL_TYPE.equals(apiType)) {
            return new CmdbApiLocalImpl();
        }
        throw new CmdbException("CMDB API type [" + apiType + "] isn't supported");
    }
}

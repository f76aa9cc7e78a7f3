/*
 * Carries only a message; no cause or error code is attached.
 */
package com.melsaro.topaz.cmdb.shared.manage.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbException;

/**
 * The customer an operation names is not loaded in this server.
 */
public class CmdbCustomerNotExistException extends CmdbException
{
    public CmdbCustomerNotExistException(String message)
    {
        super(message);
    }
}

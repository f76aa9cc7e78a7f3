/*
 * A checked CmdbException subtype carrying a message and an ErrorCode; the constructor only
 * forwards both to the superclass.
 */
package com.melsaro.topaz.cmdb.shared.manage.quota.exception;

import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.base.ErrorCode;

/**
 * An update refused because it would take a count past its quota; the error code names the quota.
 */
public class CmdbQuotaException extends CmdbException
{
    public CmdbQuotaException(String message, ErrorCode errorCode)
    {
        super(message, errorCode);
    }
}

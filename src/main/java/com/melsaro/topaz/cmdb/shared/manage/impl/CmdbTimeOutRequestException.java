/*
 * Inherits the ID handling of CmdbResponseException, so a time-out is matched to its request by ID
 * like any other failure.
 */
package com.melsaro.topaz.cmdb.shared.manage.impl;

/**
 * No response came back for the request within the waiting time.
 */
public class CmdbTimeOutRequestException extends CmdbResponseException
{
    public CmdbTimeOutRequestException(String message, String ID)
    {
        super(message, ID);
    }
}

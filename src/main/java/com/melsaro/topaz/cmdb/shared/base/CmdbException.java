/*
 * Base unchecked exception that can be tagged with an ErrorCode; only the message-and-code
 * constructor sets the code.
 */
package com.melsaro.topaz.cmdb.shared.base;

/**
 * Root of the CMDB exceptions. Unchecked, so operations throw its subclasses without declaring
 * them. An error code, when given, tells what kind of failure it was.
 */
public class CmdbException extends RuntimeException
{
    /**
     * Null after every other constructor; the private setter keeps the code fixed after
     * construction.
     */
    private ErrorCode _errorCode;

    public CmdbException()
    {
        super();
    }

    public CmdbException(String message)
    {
        super(message);
    }

    public CmdbException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public CmdbException(Throwable cause)
    {
        super(cause);
    }

    public CmdbException(String message, ErrorCode errorCode)
    {
        super(message);
        setErrorCode(errorCode);
    }

    public ErrorCode getErrorCode()
    {
        return _errorCode;
    }

    private void setErrorCode(ErrorCode errorCode)
    {
        _errorCode = errorCode;
    }
}

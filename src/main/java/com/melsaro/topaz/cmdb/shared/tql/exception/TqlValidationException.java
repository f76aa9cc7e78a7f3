/*
 * An exception for a pattern that fails validation, built from a message and the error code of the
 * rule it broke, which it passes on to TqlException.
 */
package com.melsaro.topaz.cmdb.shared.tql.exception;

import com.melsaro.topaz.cmdb.shared.base.ErrorCode;

/**
 * A pattern, or a part of it, that is not valid against the class model or the rules of its
 * group. The error code tells which rule it broke.
 */
public class TqlValidationException extends TqlException
{
    public TqlValidationException(String message, ErrorCode errorCode)
    {
        super(message, errorCode);
    }
}

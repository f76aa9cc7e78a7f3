/*
 * Exception raised by the TQL operations, carrying a message and, through the second constructor,
 * an ErrorCode passed on to CmdbException.
 */
package com.melsaro.topaz.cmdb.shared.tql.exception;

import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.base.ErrorCode;

public class TqlException extends CmdbException {
    public TqlException(String message) {
        super(message);
    }

    public TqlException(String message, ErrorCode errorCode) {
        super(message, errorCode);
    }
}

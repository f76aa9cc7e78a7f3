/*
 * A class model failure type whose three constructors pass a message, a cause or both straight to
 * the CmdbException parent, adding no state of their own.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.exception;

import com.melsaro.topaz.cmdb.shared.base.CmdbException;

/**
 * Thrown when the class model cannot be read, parsed or updated.
 */
public class ClassModelException extends CmdbException {

    public ClassModelException(String message) {
        super(message);
    }

    public ClassModelException(Throwable cause) {
        super(cause);
    }

    public ClassModelException(String message, Throwable cause) {
        super(message, cause);
    }
}

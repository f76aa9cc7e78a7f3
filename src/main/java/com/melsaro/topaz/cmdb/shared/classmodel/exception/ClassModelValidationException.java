/*
 * A narrower class model failure that catching ClassModelException also catches.
 * CmdbClassModelImpl throws it for a class that names an unknown super class.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.exception;

/**
 * Thrown when data or a class model change does not agree with the class model, for example a
 * property whose attribute is missing or whose value does not fit the attribute's type.
 */
public class ClassModelValidationException extends ClassModelException {

    public ClassModelValidationException(String message) {
        super(message);
    }

    public ClassModelValidationException(Throwable cause) {
        super(cause);
    }

    public ClassModelValidationException(String message, Throwable cause) {
        super(message, cause);
    }
}

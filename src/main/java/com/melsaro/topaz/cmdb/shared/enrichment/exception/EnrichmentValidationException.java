/*
 * Carries only a message and the ErrorCode of the broken rule. It has no constructor that takes a
 * cause.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.exception;

import com.melsaro.topaz.cmdb.shared.base.ErrorCode;

/**
 * Thrown when an enrichment definition breaks one of the rules checked against its pattern and
 * the class model; the error code names the rule.
 */
public class EnrichmentValidationException extends EnrichmentException {

    public EnrichmentValidationException(String message, ErrorCode errorCode) {
        super(message, errorCode);
    }
}

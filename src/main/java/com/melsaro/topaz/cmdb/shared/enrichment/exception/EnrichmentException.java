/*
 * Enrichment failure built either around an underlying cause or with an ErrorCode; both
 * constructors pass straight through to CmdbException.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.exception;

import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.base.ErrorCode;

/**
 * Failure of an enrichment operation. Unchecked, like every CmdbException.
 */
public class EnrichmentException extends CmdbException {

    public EnrichmentException(String message, Throwable cause) {
        super(message, cause);
    }

    public EnrichmentException(String message, ErrorCode errorCode) {
        super(message, errorCode);
    }
}

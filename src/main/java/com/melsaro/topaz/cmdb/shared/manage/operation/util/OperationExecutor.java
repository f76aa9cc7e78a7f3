/*
 * Declares the contract for running CMDB operations: a regular operation either synchronously or
 * asynchronously, and a global operation, which unlike the other two declares no checked
 * exception.
 */
package com.melsaro.topaz.cmdb.shared.manage.operation.util;

import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbGlobalOperation;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;

public interface OperationExecutor
{
    void executeOperation(CmdbOperation operation) throws CmdbResponseException;

    void executeAsynchronousOperation(CmdbOperation operation) throws CmdbResponseException;

    void executeGlobalOperation(CmdbGlobalOperation operation);
}

package com.melsaro.topaz.cmdb.shared.manage.operation.update;

import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;

/**
 * An operation that changes data; it runs under its customer's write lock and is quota-checked
 * before it runs.
 */
public interface CmdbUpdate extends CmdbOperation
{
}

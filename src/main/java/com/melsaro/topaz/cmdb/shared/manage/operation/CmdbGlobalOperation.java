package com.melsaro.topaz.cmdb.shared.manage.operation;

/**
 * An operation that runs against a global subsystem manager, one per server rather than one per
 * customer (quota, server monitor, customer loading).
 */
public interface CmdbGlobalOperation extends CmdbOperation
{
}

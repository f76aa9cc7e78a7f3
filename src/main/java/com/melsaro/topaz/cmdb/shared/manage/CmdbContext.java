/*
 * Read-only view of who issued an operation. It is serializable because requests and responses
 * carry it, and the audit in AbstractCmdbOperation reads its customer.
 */
package com.melsaro.topaz.cmdb.shared.manage;

import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

import java.io.Serializable;

/**
 * Who asks for an operation: the customer it runs for and the calling application. A context
 * built without a customer answers null for getCustomerID.
 */
public interface CmdbContext extends Serializable
{
    CmdbCustomerID getCustomerID();

    String getCallerApplicationName();
}

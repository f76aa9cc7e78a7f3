/*
 * Serializable envelope that carries one operation to its task. The response repeats the request's
 * ID, and that shared ID is what links the two. isSynchronic tells the sender whether to wait for
 * the answer.
 */
package com.melsaro.topaz.cmdb.shared.manage;

import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;

import java.io.Serializable;

/**
 * One operation on its way to the task that executes it. The ID pairs the request with its
 * response; a synchronic request waits for that response, any other is only queued.
 */
public interface CmdbRequest extends Serializable
{
    String getID();

    CmdbOperation getOperation();

    CmdbContext getContext();

    /**
     * The customer of the request's context; the task looks up that customer's manager.
     */
    CmdbCustomerID getCustomerID();

    boolean isSynchronic();
}

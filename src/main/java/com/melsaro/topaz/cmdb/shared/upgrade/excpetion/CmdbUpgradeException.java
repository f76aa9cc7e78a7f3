/*
 * Adds no fields or logic to CmdbException; its four constructors forward the empty, message,
 * message-and-cause and cause-only forms unchanged to the superclass.
 */
package com.melsaro.topaz.cmdb.shared.upgrade.excpetion;

import com.melsaro.topaz.cmdb.shared.base.CmdbException;

public class CmdbUpgradeException extends CmdbException {

    //-------------------------------------------------------------------------
    //	Constructors
    //-------------------------------------------------------------------------


    public CmdbUpgradeException()
    {
        super();
    }

    public CmdbUpgradeException(String msg)
    {
        super(msg);
    }

    /**
     * Keeps the underlying failure as the cause so the chain survives rethrowing.
     */
    public CmdbUpgradeException(String msg, Throwable cause)
    {
        super(msg, cause);
    }

    public CmdbUpgradeException(Throwable cause)
    {
        super(cause);
    }





}

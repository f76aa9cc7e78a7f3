/*
 * A ModelException that carries only the message text explaining the refusal, with no fields or
 * behaviour of its own.
 */
package com.melsaro.topaz.cmdb.shared.model.exception;

import com.melsaro.topaz.cmdb.shared.base.ModelException;

/**
 * A strict model update that can't be applied as asked (existing object added, missing object
 * updated or removed, link without valid ends...). The whole update is refused.
 */
public class InvalidModelUpdateException extends ModelException
{
    public InvalidModelUpdateException(String message)
    {
        super(message);
    }
}

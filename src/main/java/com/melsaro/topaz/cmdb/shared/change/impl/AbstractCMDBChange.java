/*
 * Common superclass for concrete changes; it adds no state and leaves execute to each subclass.
 */
package com.melsaro.topaz.cmdb.shared.change.impl;

import com.melsaro.topaz.cmdb.shared.change.CmdbChange;

/**
 * Base of the changes; each subclass says in execute which listener method it calls.
 */
public abstract class AbstractCMDBChange implements CmdbChange
{
    protected AbstractCMDBChange()
    {
    }
}

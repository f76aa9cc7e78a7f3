/*
 * The only public way to make listener IDs, because their implementation class is package private.
 */
package com.melsaro.topaz.cmdb.shared.change.id.impl;

import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;

public class ChangeListenerIDFactory
{
    /**
     * A new ID, different from every other one created.
     */
    public static ChangeListenerID create()
    {
        return new ChangeListenerIDImpl();
    }
}

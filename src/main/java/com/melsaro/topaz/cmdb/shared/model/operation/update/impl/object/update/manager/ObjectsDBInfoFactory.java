/*
 * Static entry point that keeps the implementation class hidden.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update.manager;

public class ObjectsDBInfoFactory
{
    /**
     * @return new info with no objects and an empty layout
     */
    public static ObjectsDBInfo create()
    {
        return new ObjectsDBInfoImpl();
    }
}

/*
 * Static entry point that keeps the implementation class hidden.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.update.manager;

public class LinksDBInfoFactory
{
    /**
     * @return new info with no links and an empty layout
     */
    public static LinksDBInfo create()
    {
        return new LinksDBInfoImpl();
    }
}

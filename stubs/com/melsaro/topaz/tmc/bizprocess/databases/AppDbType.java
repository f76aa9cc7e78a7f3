// Replaces the maker's application database kinds (com.melsaro.topaz.tmc.bizprocess.databases.AppDbType).
package com.melsaro.topaz.tmc.bizprocess.databases;

public final class AppDbType
{
    public static final AppDbType CMDB_DB = new AppDbType("CMDB_DB");

    private String _name;

    private AppDbType(String name)
    {
        _name = name;
    }

    public String getName()
    {
        return _name;
    }

    public String toString()
    {
        return getName();
    }
}

// Replaces the maker's DB pools type (com.melsaro.infra.utils.db.pools.DBType): the database kind a context reports,
// with the H2 compatibility mode that stands in for it.
package com.melsaro.infra.utils.db.pools;

public final class DBType
{
    public static final DBType ORACLE = new DBType("Oracle", "Oracle");
    public static final DBType MSSQL = new DBType("MSSQL", "MSSQLServer");

    private static final DBType[] ALL = {ORACLE, MSSQL};

    private String _name;
    private String _h2Mode;

    private DBType(String name, String h2Mode)
    {
        _name = name;
        _h2Mode = h2Mode;
    }

    /**
     * Accepts the type name in any case; "SQLServer" and "SQL Server" also name MSSQL.
     *
     * @throws IllegalArgumentException for any other name
     */
    public static DBType getDbTypeByName(String name)
    {
        String normalized = name == null ? "" : name.replaceAll("[\\s_]", "");
        if ("SQLServer".equalsIgnoreCase(normalized) || "MSSQLServer".equalsIgnoreCase(normalized))
        {
            return MSSQL;
        }
        for (int i = 0; i < ALL.length; i++)
        {
            if (ALL[i].getName().equalsIgnoreCase(normalized))
            {
                return ALL[i];
            }
        }
        throw new IllegalArgumentException("unknown DB type [" + name + "]");
    }

    public static boolean isOracle(DBType dbType)
    {
        return ORACLE.equals(dbType);
    }

    public static boolean isMsSql(DBType dbType)
    {
        return MSSQL.equals(dbType);
    }

    public String getName()
    {
        return _name;
    }

    /**
     * @return the H2 MODE setting that makes H2 answer like this database
     */
    String getH2Mode()
    {
        return _h2Mode;
    }

    public String toString()
    {
        return getName();
    }
}

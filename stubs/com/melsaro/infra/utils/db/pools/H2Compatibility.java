// Part of the replacement of the maker's DB pools (no type of its own is replaced): what H2 lacks of the Oracle and
// SQL Server dialects the CMDB's SQL uses, supplied on each connection the pools open.
package com.melsaro.infra.utils.db.pools;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Pattern;

/**
 * When a connection is opened, the dictionary views the SQL reads are created in its schema:
 * in Oracle mode USER_TABLES, USER_TAB_COLUMNS, USER_INDEXES, USER_SEQUENCES and V$VERSION; in SQL
 * Server mode the SYSINDEXES view and the OBJECT_ID function (which gives back the name, the ID
 * SYSINDEXES uses). The connection handed out rewrites the few clauses H2's parser doesn't take:
 * the storage clause TABLESPACE name and ON COMMIT PRESERVE ROWS are dropped (H2 keeps a temporary
 * table's rows over commits), ANALYZE TABLE t COMPUTE STATISTICS and UPDATE STATISTICS t become
 * ANALYZE TABLE t, and DROP INDEX table.index becomes DROP INDEX index.
 */
public class H2Compatibility
{
    private static final String[] ORACLE_VIEWS = {
        "CREATE VIEW IF NOT EXISTS USER_TABLES AS SELECT TABLE_NAME, CAST('USERS' AS VARCHAR(30)) TABLESPACE_NAME"
            + " FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = SCHEMA() AND TABLE_TYPE <> 'VIEW'",
        "CREATE VIEW IF NOT EXISTS USER_TAB_COLUMNS AS SELECT TABLE_NAME, COLUMN_NAME, DATA_TYPE"
            + " FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = SCHEMA()",
        "CREATE VIEW IF NOT EXISTS USER_INDEXES AS SELECT INDEX_NAME, TABLE_NAME FROM INFORMATION_SCHEMA.INDEXES WHERE TABLE_SCHEMA = SCHEMA()",
        "CREATE VIEW IF NOT EXISTS USER_SEQUENCES AS SELECT SEQUENCE_NAME FROM INFORMATION_SCHEMA.SEQUENCES WHERE SEQUENCE_SCHEMA = SCHEMA()",
        "CREATE VIEW IF NOT EXISTS \"V$VERSION\" AS SELECT CAST('H2 ' || H2VERSION() AS VARCHAR(100)) BANNER"};

    private static final String[] MSSQL_VIEWS = {
        "CREATE ALIAS IF NOT EXISTS OBJECT_ID FOR 'com.melsaro.infra.utils.db.pools.H2Compatibility.objectId'",
        "CREATE VIEW IF NOT EXISTS SYSINDEXES AS SELECT INDEX_NAME NAME, TABLE_NAME ID FROM INFORMATION_SCHEMA.INDEXES WHERE TABLE_SCHEMA = SCHEMA()"};

    private static final Pattern TABLESPACE = Pattern.compile("\\s+TABLESPACE\\s+\\S+", Pattern.CASE_INSENSITIVE);
    private static final Pattern PRESERVE_ROWS = Pattern.compile("\\s+ON\\s+COMMIT\\s+PRESERVE\\s+ROWS", Pattern.CASE_INSENSITIVE);
    private static final Pattern COMPUTE_STATISTICS = Pattern.compile("^\\s*(ANALYZE\\s+TABLE\\s+\\S+)\\s+COMPUTE\\s+STATISTICS\\s*$", Pattern.CASE_INSENSITIVE);
    private static final Pattern UPDATE_STATISTICS = Pattern.compile("^\\s*UPDATE\\s+STATISTICS\\s+(\\S+)\\s*$", Pattern.CASE_INSENSITIVE);
    private static final Pattern DROP_TABLE_INDEX = Pattern.compile("^\\s*DROP\\s+INDEX\\s+\\w+\\.(\\w+)\\s*$", Pattern.CASE_INSENSITIVE);

    /**
     * @return the connection that rewrites the SQL it is given
     */
    static Connection prepare(Connection connection, DBType dbType) throws SQLException
    {
        String[] views = DBType.isOracle(dbType) ? ORACLE_VIEWS : MSSQL_VIEWS;
        Statement statement = connection.createStatement();
        try
        {
            for (int i = 0; i < views.length; i++)
            {
                statement.execute(views[i]);
            }
        }
        finally
        {
            statement.close();
        }
        return (Connection) wrap(connection, Connection.class);
    }

    /**
     * SQL Server's OBJECT_ID, as the SYSINDEXES view identifies a table: by its name.
     */
    public static String objectId(String name)
    {
        return name;
    }

    static String translate(String sql)
    {
        String translated = TABLESPACE.matcher(sql).replaceAll("");
        translated = PRESERVE_ROWS.matcher(translated).replaceAll("");
        translated = COMPUTE_STATISTICS.matcher(translated).replaceAll("$1");
        translated = UPDATE_STATISTICS.matcher(translated).replaceAll("ANALYZE TABLE $1");
        return DROP_TABLE_INDEX.matcher(translated).replaceAll("DROP INDEX $1");
    }

    private static boolean isSqlMethod(String methodName)
    {
        return methodName.startsWith("prepare") || methodName.startsWith("execute") || methodName.equals("addBatch") || methodName.equals("nativeSQL");
    }

    /**
     * A proxy that translates the SQL string a method takes first; statements it creates are
     * wrapped the same way.
     */
    private static Object wrap(final Object target, Class type)
    {
        return Proxy.newProxyInstance(H2Compatibility.class.getClassLoader(), new Class[] {type}, new InvocationHandler()
        {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
            {
                if ("equals".equals(method.getName()) && args != null && args.length == 1)
                {
                    return Boolean.valueOf(proxy == args[0]);
                }
                if ("hashCode".equals(method.getName()) && (args == null || args.length == 0))
                {
                    return Integer.valueOf(System.identityHashCode(proxy));
                }
                if (args != null && args.length > 0 && args[0] instanceof String && isSqlMethod(method.getName()))
                {
                    args[0] = translate((String) args[0]);
                }
                Object result;
                try
                {
                    result = method.invoke(target, args);
                }
                catch (InvocationTargetException e)
                {
                    throw e.getTargetException();
                }
                if ("createStatement".equals(method.getName()))
                {
                    return wrap(result, Statement.class);
                }
                return result;
            }
        });
    }
}

// Replaces the maker's DB pools context (com.melsaro.infra.utils.db.pools.DbContext): what a pool connects to,
// turned into an H2 JDBC URL.
package com.melsaro.infra.utils.db.pools;

/**
 * A context built from the CMDB settings names its database by its server, host and name. For the
 * H2 replacement a server given as a JDBC URL ("jdbc:...") is used as it is; otherwise the context
 * names an in-memory H2 database called after the database name (or the SID, or the server).
 */
public class DbContext
{
    private DBType _dbType;
    private String _hostName;
    private String _dbName;
    private String _userName;
    private String _password;
    private String _sid;
    private String _port;
    private String _url;

    public DbContext(DBType dbType, String hostName, String dbName, String userName, String password, String server,
            String sid, String port)
    {
        setDbType(dbType);
        _hostName = hostName;
        _dbName = dbName;
        _userName = userName;
        _password = password;
        _sid = sid;
        _port = port;
        setUrl(server.startsWith("jdbc:") ? server : inMemoryUrl(firstNonEmpty(dbName, sid, server)));
    }

    DbContext(DBType dbType, String url, String userName, String password)
    {
        setDbType(dbType);
        _userName = userName;
        _password = password;
        setUrl(url);
    }

    static String inMemoryUrl(String dbName)
    {
        return "jdbc:h2:mem:" + dbName + ";DB_CLOSE_DELAY=-1";
    }

    private static String firstNonEmpty(String first, String second, String third)
    {
        if (first != null && first.length() > 0)
        {
            return first;
        }
        if (second != null && second.length() > 0)
        {
            return second;
        }
        return third;
    }

    public DBType getDbTypeEnum()
    {
        return _dbType;
    }

    private void setDbType(DBType dbType)
    {
        if (dbType == null)
        {
            throw new IllegalArgumentException("DB type can't be null");
        }
        _dbType = dbType;
    }

    String getUrl()
    {
        return _url;
    }

    private void setUrl(String url)
    {
        _url = url;
    }

    /**
     * The URL given to H2: the context's URL with the compatibility mode of its DB type, unless
     * the URL sets a mode itself.
     */
    String getH2Url()
    {
        if (getUrl().toUpperCase().indexOf(";MODE=") >= 0)
        {
            return getUrl();
        }
        return getUrl() + ";MODE=" + getDbTypeEnum().getH2Mode();
    }

    String getUserName()
    {
        return _userName;
    }

    String getPassword()
    {
        return _password;
    }

    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof DbContext))
        {
            return false;
        }
        DbContext other = (DbContext) o;
        return getDbTypeEnum().equals(other.getDbTypeEnum()) && getUrl().equals(other.getUrl())
                && String.valueOf(getUserName()).equals(String.valueOf(other.getUserName()));
    }

    public int hashCode()
    {
        return getUrl().hashCode() + 29 * getDbTypeEnum().hashCode();
    }

    /**
     * The password is left out.
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer().append("DbContext[type=").append(getDbTypeEnum()).append(", url=").append(getUrl());
        buf.append(", user=").append(getUserName());
        if (_hostName != null && _hostName.length() > 0)
        {
            buf.append(", host=").append(_hostName).append(':').append(_port);
        }
        if (_sid != null && _sid.length() > 0)
        {
            buf.append(", sid=").append(_sid);
        }
        if (_dbName != null && _dbName.length() > 0)
        {
            buf.append(", db=").append(_dbName);
        }
        return buf.append(']').toString();
    }
}

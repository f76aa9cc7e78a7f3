/*
 * Wraps a JDBC ResultSet and reads columns by their 1-based index, turning SQL NULL into a Java
 * null for the Integer, Long and typed reads. getObject asks CmdbDalTypeUtil which Java class a
 * CMDB type is stored as and picks the matching JDBC getter, so reads follow the same class
 * mapping as CmdbDalTypeUtil.getSqlType. close turns the SQLException of closing into an unchecked
 * CmdbDalException.
 */
package com.melsaro.topaz.cmdb.server.dal.connectionpool.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Result of a DAL select. Columns are read by their 1-based index.
 */
public class CmdbDalResultSet
{
    /**
     * Set only by the constructor, which is package-private, so only code of this package wraps
     * result sets.
     */
    private ResultSet _resultSet;

    CmdbDalResultSet(ResultSet resultSet)
    {
        setResultSet(resultSet);
    }

    public boolean next() throws SQLException
    {
        return getResultSet().next();
    }

    public String getString(int columnIndex) throws SQLException
    {
        return getResultSet().getString(columnIndex);
    }

    public byte[] getBytes(int columnIndex) throws SQLException
    {
        return getResultSet().getBytes(columnIndex);
    }

    /**
     * A NULL column gives null.
     */
    public Integer getInteger(int columnIndex) throws SQLException
    {
        // getInt gives 0 for SQL NULL, so wasNull, which must follow the read of this same column,
        // tells a stored 0 (Integer 0) from NULL (null).
        int value = getResultSet().getInt(columnIndex);
        return getResultSet().wasNull() ? null : new Integer(value);
    }

    public Long getLong(int columnIndex) throws SQLException
    {
        long value = getResultSet().getLong(columnIndex);
        return getResultSet().wasNull() ? null : new Long(value);
    }

    /**
     * Reads the column as the java class the type is stored as; a NULL column gives null.
     */
    public Object getObject(int columnIndex, CmdbType type) throws SQLException
    {
        // Example: an enum type maps to Integer, so the column is read with getInt; a class not
        // matched below, such as String, is read as text.
        Class javaClass = CmdbDalTypeUtil.getJavaClass(type);
        Object value;
        if (Integer.class.equals(javaClass))
        {
            value = new Integer(getResultSet().getInt(columnIndex));
        }
        else if (Long.class.equals(javaClass))
        {
            value = new Long(getResultSet().getLong(columnIndex));
        }
        else if (Float.class.equals(javaClass))
        {
            value = new Float(getResultSet().getFloat(columnIndex));
        }
        else if (Double.class.equals(javaClass))
        {
            value = new Double(getResultSet().getDouble(columnIndex));
        }
        else if (Boolean.class.equals(javaClass))
        {
            value = getResultSet().getBoolean(columnIndex) ? Boolean.TRUE : Boolean.FALSE;
        }
        else if (Date.class.equals(javaClass))
        {
            // The timestamp becomes a plain Date holding the same milliseconds; a NULL column
            // already gives null here.
            Timestamp timestamp = getResultSet().getTimestamp(columnIndex);
            value = timestamp == null ? null : new Date(timestamp.getTime());
        }
        else if (byte[].class.equals(javaClass))
        {
            value = getResultSet().getBytes(columnIndex);
        }
        else
        {
            value = getResultSet().getString(columnIndex);
        }
        // wasNull reports on the column the branch just read, so primitive reads that gave 0 or
        // false for NULL return null instead.
        return getResultSet().wasNull() ? null : value;
    }

    public void close()
    {
        try
        {
            getResultSet().close();
        }
        catch (SQLException e)
        {
            // CmdbDalException must be unchecked, as close declares no exception; the SQLException
            // is kept as the cause.
            throw new CmdbDalException("Error closing result set, due to exception: " + e, e);
        }
    }

    private ResultSet getResultSet()
    {
        return _resultSet;
    }

    private void setResultSet(ResultSet resultSet)
    {
        _resultSet = resultSet;
    }
}

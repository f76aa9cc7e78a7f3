/*
 * Adapts a JDBC PreparedStatement to the DAL statement interface and keeps the SQL text only for
 * error messages. Typed setters delegate straight to JDBC. Boxed setters bind null with a fitting
 * java.sql.Types code. setObject picks a setter from the Java class a CmdbType is stored as.
 * Execution, batching and close turn SQLException into CmdbDalException, while clearBatch and
 * clearParameters still throw SQLException.
 */
package com.melsaro.topaz.cmdb.server.dal.connectionpool.impl;

import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

/**
 * The DAL statement over a JDBC prepared statement. Dates are bound as timestamps; a null wrapper
 * value binds NULL.
 */
class CmdbDalPreparedStatementImpl implements CmdbDalPreparedStatement
{
    private PreparedStatement _preparedStatement;
    /**
     * The SQL text is kept only to name the statement in CmdbDalException messages.
     */
    private String _sql;

    CmdbDalPreparedStatementImpl(PreparedStatement preparedStatement, String sql)
    {
        _preparedStatement = preparedStatement;
        _sql = sql;
    }

    public void setInt(int parameterIndex, int value) throws SQLException
    {
        getPreparedStatement().setInt(parameterIndex, value);
    }

    public void setInt(int parameterIndex, Integer value) throws SQLException
    {
        if (value == null)
        {
            // Null binds as INTEGER; a non-null value goes through the primitive setter.
            getPreparedStatement().setNull(parameterIndex, Types.INTEGER);
        }
        else
        {
            setInt(parameterIndex, value.intValue());
        }
    }

    public void setLong(int parameterIndex, long value) throws SQLException
    {
        getPreparedStatement().setLong(parameterIndex, value);
    }

    public void setLong(int parameterIndex, Long value) throws SQLException
    {
        if (value == null)
        {
            // Null binds as BIGINT, the type used for long.
            getPreparedStatement().setNull(parameterIndex, Types.BIGINT);
        }
        else
        {
            setLong(parameterIndex, value.longValue());
        }
    }

    public void setFloat(int parameterIndex, float value) throws SQLException
    {
        getPreparedStatement().setFloat(parameterIndex, value);
    }

    public void setFloat(int parameterIndex, Float value) throws SQLException
    {
        if (value == null)
        {
            // REAL is the JDBC type for a float binding; double uses DOUBLE below.
            getPreparedStatement().setNull(parameterIndex, Types.REAL);
        }
        else
        {
            setFloat(parameterIndex, value.floatValue());
        }
    }

    public void setDouble(int parameterIndex, double value) throws SQLException
    {
        getPreparedStatement().setDouble(parameterIndex, value);
    }

    public void setDouble(int parameterIndex, Double value) throws SQLException
    {
        if (value == null)
        {
            getPreparedStatement().setNull(parameterIndex, Types.DOUBLE);
        }
        else
        {
            setDouble(parameterIndex, value.doubleValue());
        }
    }

    public void setString(int parameterIndex, String value) throws SQLException
    {
        // There is no null check: a null string is handed to the driver as is.
        getPreparedStatement().setString(parameterIndex, value);
    }

    public void setDate(int parameterIndex, Date value) throws SQLException
    {
        if (value == null)
        {
            getPreparedStatement().setNull(parameterIndex, Types.TIMESTAMP);
        }
        else
        {
            // The value is bound as a Timestamp built from getTime, so the time of day and
            // milliseconds are kept, e.g. 12:30:15.250 stays 12:30:15.250 rather than being cut to
            // the date.
            getPreparedStatement().setTimestamp(parameterIndex, new Timestamp(value.getTime()));
        }
    }

    public void setBoolean(int parameterIndex, boolean value) throws SQLException
    {
        getPreparedStatement().setBoolean(parameterIndex, value);
    }

    public void setBoolean(int parameterIndex, Boolean value) throws SQLException
    {
        if (value == null)
        {
            // Null uses Types.BOOLEAN, matching setBoolean.
            getPreparedStatement().setNull(parameterIndex, Types.BOOLEAN);
        }
        else
        {
            setBoolean(parameterIndex, value.booleanValue());
        }
    }

    /**
     * The array is passed straight through, null included.
     */
    public void setBytes(int parameterIndex, byte[] value) throws SQLException
    {
        getPreparedStatement().setBytes(parameterIndex, value);
    }

    /**
     * The value is bound as the java class its type is stored as (see CmdbDalTypeUtil). The size
     * limit was applied when the column was created.
     */
    public void setObject(int parameterIndex, Object value, CmdbType type, Integer size) throws SQLException
    {
        if (value == null)
        {
            // Null is bound with the SQL type CmdbDalTypeUtil gives for the CmdbType, so the
            // driver knows the column type.
            getPreparedStatement().setNull(parameterIndex, CmdbDalTypeUtil.getSqlType(type));
            return;
        }
        // Dispatch is on the stored Java class, not on the value's runtime class.
        Class javaClass = CmdbDalTypeUtil.getJavaClass(type);
        if (Date.class.equals(javaClass))
        {
            setDate(parameterIndex, (Date) value);
        }
        else if (byte[].class.equals(javaClass))
        {
            setBytes(parameterIndex, (byte[]) value);
        }
        else if (String.class.equals(javaClass))
        {
            // A non-String value of a String-stored type is converted with type.stringValue before
            // binding.
            setString(parameterIndex, value instanceof String ? (String) value : type.stringValue(value));
        }
        else
        {
            // Any other class is left to the driver's own setObject mapping.
            getPreparedStatement().setObject(parameterIndex, value);
        }
    }

    public void setObject(int parameterIndex, Object value, CmdbType type) throws SQLException
    {
        setObject(parameterIndex, value, type, null);
    }

    public void setBlob(int parameterIndex, byte[] value) throws SQLException
    {
        // LOB values are bound like ordinary bytes and strings, without JDBC Blob or Clob objects.
        setBytes(parameterIndex, value);
    }

    public void setClob(int parameterIndex, String value) throws SQLException
    {
        setString(parameterIndex, value);
    }

    public CmdbDalResultSet executeQuery() throws CmdbDalException
    {
        try
        {
            // The JDBC result set is wrapped in a CmdbDalResultSet; the callers shown close it
            // before closing this statement.
            return new CmdbDalResultSet(getPreparedStatement().executeQuery());
        }
        catch (SQLException e)
        {
            throw new CmdbDalException("Error executing query [" + _sql + "], due to exception: " + e, e);
        }
    }

    public int executeUpdate() throws CmdbDalException
    {
        try
        {
            // Returns the driver's row count; nothing is committed here.
            return getPreparedStatement().executeUpdate();
        }
        catch (SQLException e)
        {
            throw new CmdbDalException("Error executing update [" + _sql + "], due to exception: " + e, e);
        }
    }

    public int[] executeBatch()
    {
        try
        {
            // Returns the driver's update counts, one per addBatch call and in the same order.
            return getPreparedStatement().executeBatch();
        }
        catch (SQLException e)
        {
            throw new CmdbDalException("Error executing batch [" + _sql + "], due to exception: " + e, e);
        }
    }

    public void addBatch()
    {
        try
        {
            getPreparedStatement().addBatch();
        }
        catch (SQLException e)
        {
            throw new CmdbDalException("Error adding batch to [" + _sql + "], due to exception: " + e, e);
        }
    }

    public void clearBatch() throws SQLException
    {
        // Unlike the batch methods above, clearBatch and clearParameters pass SQLException through
        // unchanged.
        getPreparedStatement().clearBatch();
    }

    public void clearParameters() throws SQLException
    {
        getPreparedStatement().clearParameters();
    }

    public void close()
    {
        try
        {
            // A failed close is reported as a CmdbDalException, unlike in executeAdhocSql, which
            // ignores it.
            getPreparedStatement().close();
        }
        catch (SQLException e)
        {
            throw new CmdbDalException("Error closing statement [" + _sql + "], due to exception: " + e, e);
        }
    }

    private PreparedStatement getPreparedStatement()
    {
        return _preparedStatement;
    }
}

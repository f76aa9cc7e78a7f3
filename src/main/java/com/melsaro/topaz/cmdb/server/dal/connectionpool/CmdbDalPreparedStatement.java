/*
 * Declares the parameter-binding and execution calls of a prepared statement in the CMDB data
 * access layer, named like java.sql.PreparedStatement but returning CmdbDalResultSet from queries.
 * Parameters are set by index, and most types come as both a primitive and a boxed overload. Batch
 * calls sit beside single execution. The setters and clear calls declare SQLException, the two
 * single executes declare CmdbDalException, and executeBatch, addBatch and close declare no
 * checked exception.
 */
package com.melsaro.topaz.cmdb.server.dal.connectionpool;

import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalResultSet;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;

import java.sql.SQLException;
import java.util.Date;

public abstract interface CmdbDalPreparedStatement
{
  public abstract void setInt(int parameterIndex, int value)
    throws SQLException;
  
  /**
   * Java overload resolution picks this boxed variant for an Integer argument and the primitive
   * one above for an int argument, so callers holding a possibly null Integer land here.
   */
  public abstract void setInt(int parameterIndex, Integer value)
    throws SQLException;
  
  public abstract void setLong(int parameterIndex, long value)
    throws SQLException;
  
  public abstract void setLong(int parameterIndex, Long value)
    throws SQLException;
  
  public abstract void setFloat(int parameterIndex, float value)
    throws SQLException;
  
  public abstract void setFloat(int parameterIndex, Float value)
    throws SQLException;
  
  public abstract void setDouble(int parameterIndex, double value)
    throws SQLException;
  
  public abstract void setDouble(int parameterIndex, Double value)
    throws SQLException;
  
  public abstract void setString(int parameterIndex, String value)
    throws SQLException;
  
  /**
   * Takes java.util.Date rather than java.sql.Date.
   */
  public abstract void setDate(int parameterIndex, Date value)
    throws SQLException;
  
  public abstract void setBoolean(int parameterIndex, boolean value)
    throws SQLException;
  
  public abstract void setBoolean(int parameterIndex, Boolean value)
    throws SQLException;
  
  public abstract void setBytes(int parameterIndex, byte[] value)
    throws SQLException;
  
  /**
   * Binds a value whose SQL mapping is given by a CmdbType, with an Integer size passed alongside
   * it.
   */
  public abstract void setObject(int parameterIndex, Object value, CmdbType type, Integer size)
    throws SQLException;
  
  public abstract void setObject(int parameterIndex, Object value, CmdbType type)
    throws SQLException;
  
  /**
   * Has the same byte[] signature as setBytes, so the method name is the only thing that tells the
   * two apart.
   */
  public abstract void setBlob(int parameterIndex, byte[] value)
    throws SQLException;
  
  /**
   * Has the same String signature as setString.
   */
  public abstract void setClob(int parameterIndex, String value)
    throws SQLException;
  
  public abstract CmdbDalResultSet executeQuery()
    throws CmdbDalException;
  
  public abstract int executeUpdate()
    throws CmdbDalException;
  
  public abstract int[] executeBatch();
  
  public abstract void addBatch();
  
  public abstract void clearBatch()
    throws SQLException;
  
  public abstract void clearParameters()
    throws SQLException;
  
  public abstract void close();
}

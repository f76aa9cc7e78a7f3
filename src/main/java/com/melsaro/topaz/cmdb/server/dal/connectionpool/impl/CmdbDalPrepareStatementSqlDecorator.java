package com.melsaro.topaz.cmdb.server.dal.connectionpool.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Records bind values and their types and rewrites string placeholders. It prepares the real
 * statement on the connection only in executeQuery. Only select queries are supported.
 */
public class CmdbDalPrepareStatementSqlDecorator
    implements CmdbDalPreparedStatement
{
  private static final String QUESTION_MARK_DELIMITER = "?";
  private static Log _logger = LogFactory.getEasyLog(CmdbDalPrepareStatementSqlDecorator.class);

  // The query
  private String _query = null;

  // The actual Prepare Statement from the DAL library itself
  private CmdbDalPreparedStatement _preparedStatement = null;

  // The dal connection for this statement
  private CmdbDalConnection _dalConnection = null;

  /**
   * These two lists run in parallel: entry i of the types list describes entry i of the values
   * list.
   */
  private List _bindVariables = null;
  private List _bindVariablesTypes = null;

  public CmdbDalPrepareStatementSqlDecorator(String query, CmdbDalConnection dalConnection)
  {
    setQuery(query);
    setDalConnection(dalConnection);
    setBindVariables(new ArrayList());
    setBindVariablesTypes(new ArrayList());
  }

  public void setInt(int parameterIndex, int value) throws SQLException
  {
    // Boxes the value and delegates, so both overloads record the same type.
    setInt(parameterIndex, new Integer(value));

  }

  public void setInt(int parameterIndex, Integer value) throws SQLException
  {
    // parameterIndex is ignored here. Values bind in call order, so parameters must be set once
    // each, in order 1..n.
    getBindVariables().add(value);
    getBindVariablesTypes().add(CmdbSimpleTypes.CmdbInteger);
  }

  public void setLong(int parameterIndex, long value) throws SQLException
  {
    setLong(parameterIndex, new Long(value));
  }

  public void setLong(int parameterIndex, Long value) throws SQLException
  {
    getBindVariables().add(value);
    getBindVariablesTypes().add(CmdbSimpleTypes.CmdbLong);
  }

  public void setFloat(int parameterIndex, float value) throws SQLException
  {
    setFloat(parameterIndex, new Float(value));
  }

  public void setFloat(int parameterIndex, Float value) throws SQLException
  {
    getBindVariables().add(value);
    getBindVariablesTypes().add(CmdbSimpleTypes.CmdbFloat);
  }

  public void setDouble(int parameterIndex, double value) throws SQLException
  {
    setDouble(parameterIndex, new Double(value));
  }

  public void setDouble(int parameterIndex, Double value) throws SQLException
  {
    getBindVariables().add(value);
    getBindVariablesTypes().add(CmdbSimpleTypes.CmdbDouble);
  }

  public void setString(int parameterIndex, String value) throws SQLException
  {
    // The cast is applied before the value is recorded. It must happen before executeQuery, which
    // prepares whatever text the query holds at that moment.
    updateQueryWithCasting(parameterIndex);
    getBindVariables().add(value);
    getBindVariablesTypes().add(CmdbSimpleTypes.CmdbString);
  }

  // Wraps the parameterIndex-th placeholder of the query in a varchar cast
  private void updateQueryWithCasting(int parameterIndex)
  {
    // The replacement text holds exactly one '?', so the placeholder count never changes and later
    // calls still find the n-th placeholder. For example, setString(2, ...) on "a = ? and b = ?"
    // gives "a = ? and b = cast(? as varchar(4000))".
    int questionMarkLocation = findDelimiterInLocation(parameterIndex, QUESTION_MARK_DELIMITER);
    String oldQuery = getQuery();
    String newQuery = new StringBuffer ().append(oldQuery.substring(0, questionMarkLocation)).
        append("cast(? as varchar(").append(4000).append("))").
        append(oldQuery.substring(questionMarkLocation + 1)).toString();
    setQuery(newQuery);
  }

  // Finds the index-th delimiter in the query, skipping quoted '?' literals
  private int findDelimiterInLocation(int index, String delimiter)
  {
    String query = getQuery();
    int questionMarkLocation = -1;
    // A '?' with a quote on each side counts as a literal and does not advance i. For index 1 on
    // "x = '?' and y = ?", the quoted '?' at position 5 is skipped and the position of the last
    // '?' is returned.
    for (int i = 0; i < index; i++)
    {
      questionMarkLocation = query.indexOf(delimiter, questionMarkLocation + 1);
      // The length check keeps the end index of the three-character window within the query.
      if(query.length() > questionMarkLocation + 1 && query.substring(questionMarkLocation  - 1, questionMarkLocation + 2).equals("'?'"))
        {
          i--;
        }

    }
    return questionMarkLocation;
  }

  public void setDate(int parameterIndex, Date value) throws SQLException
  {
    getBindVariables().add(value);
    getBindVariablesTypes().add(CmdbSimpleTypes.CmdbDate);
  }

  public void setBoolean(int parameterIndex, boolean value) throws SQLException
  {
    setBoolean(parameterIndex, value ? Boolean.TRUE : Boolean.FALSE);
  }

  public void setBoolean(int parameterIndex, Boolean value) throws SQLException
  {
    getBindVariables().add(value);
    getBindVariablesTypes().add(CmdbSimpleTypes.CmdbBoolean);
  }

  public void setBytes(int parameterIndex, byte[] value) throws SQLException
  {
    getBindVariables().add(value);
    getBindVariablesTypes().add(CmdbSimpleTypes.CmdbBytes);
  }

  public void setObject(int parameterIndex, Object value, CmdbType type) throws SQLException
  {
    setObject(parameterIndex, value, type, null);
  }

  public void setObject(int parameterIndex, Object value, CmdbType type, Integer columnSize)
      throws SQLException
  {
    // String values go through setString so they get the varchar cast. columnSize is not used by
    // this decorator.
    if (type.equals(CmdbSimpleTypes.CmdbString))
    {
      setString(parameterIndex, (String) value);
      return;
    }

    getBindVariables().add(value);
    getBindVariablesTypes().add(type);

  }

  /**
   * Not supported: this decorator is for select queries only.
   *
   * @param parameterIndex Parameter index(1 to n)
   * @param value The bytes of the blob.
   * @throws java.sql.SQLException
   */
  public void setBlob(int parameterIndex, byte[] value) throws SQLException
  {
    throw new UnsupportedOperationException("This decorator is for select queries only");
  }

  /**
   * Not supported: this decorator is for select queries only.
   *
   * @param parameterIndex Parameter index(1 to n)
   * @param value The string to use to create the clob.
   * @throws java.sql.SQLException
   */
  public void setClob(int parameterIndex, String value) throws SQLException
  {
    throw new UnsupportedOperationException("This decorator is for select queries only");
  }

  /**
   * Not supported: this decorator is for select queries only.
   */
  public int executeUpdate()
      throws CmdbDalException
  {
    throw new UnsupportedOperationException("This decorator is for select queries only");
  }

  /**
   * Not supported: this decorator is for select queries only.
   */
  public int[] executeBatch()
  {
    throw new UnsupportedOperationException("This decorator is for select queries only");
  }

  /**
   * Not supported: this decorator is for select queries only.
   */
  public void addBatch()
  {
    throw new UnsupportedOperationException("This decorator is for select queries only");
  }


  /**
   * Not supported: this decorator is for select queries only.
   *
   * @throws java.sql.SQLException
   */
  public void clearBatch() throws SQLException
  {
    throw new UnsupportedOperationException("This decorator is for select queries only");
  }

  /**
   * Not supported: this decorator is for select queries only.
   */
  public void clearParameters() throws SQLException
  {
    throw new UnsupportedOperationException("This decorator is for select queries only");
  }

  /**
   * Executes the prepared SQL query against the prepared statement.
   *
   * @return Returns the set of Data returned from the prepared query in the form of a CmdbResultSet that the user can iterate over.
   */
  public CmdbDalResultSet executeQuery()
      throws CmdbDalException
  {
    // The real statement is prepared only here, after every setter has finished rewriting the
    // query.
    CmdbDalPreparedStatement preparedStatement = getDalConnection().prepareStatement4SelectNoDecoration(getQuery());
    setPreparedStatement(preparedStatement);
    // Bindings go in before cleanUnusedMembers, which nulls the lists. The error path also reads
    // the query, so that must still be set.
    addBindingsToStatement(preparedStatement);
    // After this the decorator is single-use. Setters would hit the nulled lists, and only the
    // prepared statement is kept for close().
    cleanUnusedMembers();
    return preparedStatement.executeQuery();

  }

  private void addBindingsToStatement(CmdbDalPreparedStatement preparedStatement)
  {
    try
    {
      for (int i = 0; i < getBindVariables().size(); i++)
      {
        // JDBC parameter indexes are 1-based, so list entry i binds to parameter i + 1.
        preparedStatement.setObject(i + 1, getBindVariables().get(i), (CmdbType)getBindVariablesTypes().get(i));
      }
    }
    catch (SQLException e)
    {
      String errMsg = new StringBuffer().append("Error add bindings [").append(getBindVariables()).
          append("], from types [").append(getBindVariablesTypes()).append("] to prepare statement [").
          append(getQuery()).append("], due to exception: ").append(e).toString();
      throw new CmdbDalException(errMsg, e);
    }
  }

  /**
   * Frees resources assigned to this PreparedStatement.
   */
  public void close()
  {
    // The wrapped statement is closed once and then dropped. A second close only repeats the
    // member cleanup.
    if (getPreparedStatement() != null)
    {
      getPreparedStatement().close();
      setPreparedStatement(null);
    }
    cleanUnusedMembers();
  }

  private void cleanUnusedMembers()
  {
    setQuery(null);
    setDalConnection(null);
    setBindVariables(null);
    setBindVariablesTypes(null);
  }

  // Getters & Setters
  private String getQuery()
  {
    return _query;
  }

  private void setQuery(String query)
  {
    this._query = query;
  }

  private List getBindVariables()
  {
    return _bindVariables;
  }

  private void setBindVariables(List bindVariables)
  {
    this._bindVariables = bindVariables;
  }

  private List getBindVariablesTypes()
  {
    return _bindVariablesTypes;
  }

  private void setBindVariablesTypes(List bindVariablesTypes)
  {
    this._bindVariablesTypes = bindVariablesTypes;
  }

  private CmdbDalConnection getDalConnection()
  {
    return _dalConnection;
  }

  private void setDalConnection(CmdbDalConnection dalConnection)
  {
    this._dalConnection = dalConnection;
  }

  private CmdbDalPreparedStatement getPreparedStatement()
  {
    return _preparedStatement;
  }

  private void setPreparedStatement(CmdbDalPreparedStatement preparedStatement)
  {
    this._preparedStatement = preparedStatement;
  }

}

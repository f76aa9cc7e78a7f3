/*
 * Walks every class of the given class model and makes the database match it. A class whose table
 * is missing gets a CREATE TABLE with its id column, a customer column when needed, the root or
 * link extras and one column per stored attribute. A class whose table exists is checked column by
 * column and extended with ALTER TABLE. Column types depend on whether the connection pool uses
 * Oracle and are chosen by getColumnType. Every statement runs as ad hoc SQL on the command's
 * connection.
 */
package com.melsaro.topaz.cmdb.server.dal.command.datamodel.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandFactory;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnectionPoolConstants;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalTypeUtil;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbXmlType;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalValidationException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Date;

/**
 * Deploys the class model to the database: creates the table of every class that has none, and
 * adds to an existing table the columns of attributes it lacks. Tables and columns of classes or
 * attributes no longer in the model are kept with their data.
 */
public class CmdbDalCreateClassTablesComplexCommand extends CmdbDalDataModelComplexCommand
{
	private static Log _logger = LogFactory.getEasyLog(CmdbDalCreateClassTablesComplexCommand.class);

	private CmdbClassModel _classModel;

	public CmdbDalCreateClassTablesComplexCommand(CmdbClassModel classModel, CmdbDalCommandSession commandSession)
	{
		super(commandSession);
		_classModel = classModel;
	}

	protected void validateInput()
	{
		if (_classModel == null)
		{
			throw new CmdbDalValidationException("Can't deploy null class model");
		}
	}

	protected Object perform() throws Exception
	{
		// Read once and reused for every table and column existence check.
		String dbTypeName = getDbTypeName();
		for (ReadOnlyIterator iter = _classModel.getAllClasses().getIterator(); iter.hasNext();)
		{
			CmdbClass cmdbClass = (CmdbClass) iter.next();
			String tableName = getTableNameByClassName(cmdbClass.getName());
			// An existing table is only ever extended with new columns, so the type of a column
			// already there is not changed even if its attribute's type has.
			if (!checkTableExistence(tableName, dbTypeName))
			{
				createTable(cmdbClass, tableName);
			}
			else
			{
				addMissingColumns(cmdbClass, tableName, dbTypeName);
			}
		}
		return null;
	}

	private void createTable(CmdbClass cmdbClass, String tableName)
	{
		_logger.info("Customer [" + getCustomerID() + "]: creating table [" + tableName + "] of class [" + cmdbClass.getName() + "]");
		StringBuffer sqlString = new StringBuffer("CREATE TABLE ").append(tableName).append(" (");
		sqlString.append(CMDB_ID_COLUMN_NAME).append(" ").append(getIdColumnType()).append(" NOT NULL");
		StringBuffer primaryKey = new StringBuffer(CMDB_ID_COLUMN_NAME);
		// With class model updates disabled, each row carries the customer id and the primary key
		// is id plus customer id, so the same id can appear once per customer; with them enabled,
		// the id alone is the key.
		if (!isUpdateClassModelEnabled())
		{
			sqlString.append(", ").append(CUSTOMER_ID_COLUMN_NAME).append(" ").append(isOracle() ? "NUMBER(10)" : "INT").append(" NOT NULL");
			primaryKey.append(", ").append(CUSTOMER_ID_COLUMN_NAME);
		}
		// Matched ignoring case. Only the root table gets the class column that the count commands
		// filter and group on, and only the link table gets the two end id columns.
		boolean isRoot = ROOT_CLASS_NAME.equalsIgnoreCase(cmdbClass.getName());
		boolean isLink = LINK_CLASS_NAME.equalsIgnoreCase(cmdbClass.getName());
		if (isRoot)
		{
			sqlString.append(", ").append(CLASS_COLUMN_NAME).append(" ").append(getVarcharType(255)).append(" NOT NULL");
		}
		if (isLink)
		{
			sqlString.append(", ").append(END1_ID_COLUMN_NAME).append(" ").append(getIdColumnType()).append(" NOT NULL");
			sqlString.append(", ").append(END2_ID_COLUMN_NAME).append(" ").append(getIdColumnType()).append(" NOT NULL");
		}
		// List attributes get no column, here or in addMissingColumns.
		for (ReadOnlyIterator iter = extractPersistentAttributes(cmdbClass.getClassAttributes()).getIterator(); iter.hasNext();)
		{
			CmdbAttribute attribute = (CmdbAttribute) iter.next();
			if (!isListAttribute(attribute))
			{
				sqlString.append(", ").append(getColumnNameByAttributeName(attribute.getName())).append(" ").append(getColumnType(attribute));
			}
		}
		// Example on a non-Oracle database for the root class with class model updates disabled:
		// the id column BINARY(16) NOT NULL, the customer column INT NOT NULL, the class column
		// VARCHAR(255) NOT NULL, the attribute columns, then a primary key on id and customer.
		sqlString.append(", PRIMARY KEY (").append(primaryKey).append("))");
		getConnection().executeAdhocSql(sqlString.toString());

		// Indexes are made only when the table is created; addMissingColumns never adds them to an
		// existing table.
		if (isRoot)
		{
			createIndex(tableName, CLASS_COLUMN_NAME);
		}
		if (isLink)
		{
			createIndex(tableName, END1_ID_COLUMN_NAME);
			createIndex(tableName, END2_ID_COLUMN_NAME);
		}
	}

	private void addMissingColumns(CmdbClass cmdbClass, String tableName, String dbTypeName)
	{
		for (ReadOnlyIterator iter = extractPersistentAttributes(cmdbClass.getClassAttributes()).getIterator(); iter.hasNext();)
		{
			CmdbAttribute attribute = (CmdbAttribute) iter.next();
			if (isListAttribute(attribute))
			{
				continue;
			}
			String columnName = getColumnNameByAttributeName(attribute.getName());
			// One existence check per attribute, each run as its own command in this session.
			Boolean exists = (Boolean) CmdbDalCommandFactory.createCheckColumnExistenceSimpleCommand(tableName, columnName, dbTypeName, getSession()).execute().getResult();
			if (!exists.booleanValue())
			{
				_logger.info("Customer [" + getCustomerID() + "]: adding column [" + columnName + "] to table [" + tableName + "]");
				// Added columns carry no NOT NULL, so rows already in the table are left without a
				// value for them.
				getConnection().executeAdhocSql("ALTER TABLE " + tableName + " ADD " + columnName + " " + getColumnType(attribute));
			}
		}
	}

	private void createIndex(String tableName, String columnName)
	{
		// Example: table T and column C give the index IX_T_C.
		getConnection().executeAdhocSql("CREATE INDEX IX_" + tableName + "_" + columnName + " ON " + tableName + " (" + columnName + ")");
	}

	private boolean isOracle()
	{
		return getConnectionPool().isUsingOracleDB();
	}

	private String getIdColumnType()
	{
		// Ids are 16-byte binary on both kinds of database; this type is used for the id column
		// and both link end columns.
		return isOracle() ? "RAW(16)" : "BINARY(16)";
	}

	private String getVarcharType(int size)
	{
		return (isOracle() ? "VARCHAR2(" : "VARCHAR(") + size + ")";
	}

	/**
	 * The column type of the java class the attribute's type is stored as.
	 */
	private String getColumnType(CmdbAttribute attribute)
	{
		boolean isOracle = isOracle();
		Class javaClass = CmdbDalTypeUtil.getJavaClass(attribute.getResolvedType());
		Integer sizeLimit = attribute.getSizeLimit();
		// Checked before the java class, so an XML type always gets a large text column, whatever
		// its size limit or java class.
		if (attribute.getResolvedType() instanceof CmdbXmlType)
		{
			return isOracle ? "CLOB" : "VARCHAR(MAX)";
		}
		// The numeric, boolean and date types below ignore the size limit.
		if (Integer.class.equals(javaClass))
		{
			return isOracle ? "NUMBER(10)" : "INT";
		}
		if (Long.class.equals(javaClass))
		{
			return isOracle ? "NUMBER(19)" : "BIGINT";
		}
		if (Float.class.equals(javaClass))
		{
			return isOracle ? "FLOAT(24)" : "REAL";
		}
		if (Double.class.equals(javaClass))
		{
			return isOracle ? "FLOAT(53)" : "FLOAT";
		}
		if (Boolean.class.equals(javaClass))
		{
			return isOracle ? "NUMBER(1)" : "BIT";
		}
		if (Date.class.equals(javaClass))
		{
			return isOracle ? "TIMESTAMP" : "DATETIME";
		}
		// Binary values: a LOB attribute gets an unbounded binary column; otherwise the size
		// limit, or MAX_SIZE_BYTES_COLUMN when there is none, sets the width.
		if (byte[].class.equals(javaClass))
		{
			if (isLobAttribute(attribute))
			{
				return isOracle ? "BLOB" : "VARBINARY(MAX)";
			}
			int size = sizeLimit == null ? CmdbDalConnectionPoolConstants.MAX_SIZE_BYTES_COLUMN : sizeLimit.intValue();
			return (isOracle ? "RAW(" : "VARBINARY(") + size + ")";
		}
		// Every other java class is stored as text: a LOB attribute gets an unbounded text column,
		// otherwise a varchar of the size limit or DEFAULT_VARCHAR_SIZE. Example: a size limit of
		// 50 gives VARCHAR2(50) on Oracle and VARCHAR(50) elsewhere.
		if (isLobAttribute(attribute))
		{
			return isOracle ? "CLOB" : "VARCHAR(MAX)";
		}
		return getVarcharType(sizeLimit == null ? DEFAULT_VARCHAR_SIZE : sizeLimit.intValue());
	}
}

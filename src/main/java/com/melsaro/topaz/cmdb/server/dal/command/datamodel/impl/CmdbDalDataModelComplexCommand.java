/*
 * Base of the data model commands, which store each class's rows in a table of its own. It maps
 * class and attribute names to table and column names and builds the INSERT, UPDATE and DELETE
 * text that the writing commands bind. It reads elements back by joining the root table with the
 * table of each class that defines a requested attribute, then runs a second query for list
 * attribute values. ElementQueryPart turns an element condition into a WHERE clause and collects
 * the outer joins its columns need. SqlBindings records placeholder values in the order the text
 * is built, so every piece of SQL text and its bindings must be appended together. When
 * isUpdateClassModelEnabled is false, the customers share the tables and every statement also
 * carries CUSTOMER_ID.
 */
package com.melsaro.topaz.cmdb.server.dal.command.datamodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalComplexCommand;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnectionPoolConstants;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalResultSet;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalTypeUtil;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl.CmdbAttributeFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbXmlType;
import com.melsaro.topaz.cmdb.shared.common.expression.ExpressionElement;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalExpression;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalOperator;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.AbstractCMDBDigest;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyValuesFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementIdsCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.PropertyCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the data model commands. Every class has a table of its own (CDM_ and the class name)
 * holding a row per instance of the class or of its descendants: the CMDB_ID column, CUSTOMER_ID
 * when the customers share the tables, CLASS in the root table, END1_ID and END2_ID in the link
 * table, then a column (A_ and the attribute name) per persistent attribute the class itself
 * defines. The values of list attributes are rows of the list of attributes table.
 */
public abstract class CmdbDalDataModelComplexCommand extends CmdbDalComplexCommand
{
	/**
	 * Compared without regard to case against class names; the root table is the one every read
	 * starts from (alias r), and only its rows carry the CLASS column that conditions filter on.
	 */
	public static final String ROOT_CLASS_NAME = "root";
	/**
	 * Its table holds END1_ID and END2_ID; getConditionClassNames also uses this name to split
	 * link classes from object classes through isTypeOf.
	 */
	public static final String LINK_CLASS_NAME = "link";

	public static final String CMDB_ID_COLUMN_NAME = "CMDB_ID";
	public static final String CUSTOMER_ID_COLUMN_NAME = "CUSTOMER_ID";
	public static final String CLASS_COLUMN_NAME = "CLASS";
	public static final String END1_ID_COLUMN_NAME = "END1_ID";
	public static final String END2_ID_COLUMN_NAME = "END2_ID";

	/**
	 * One row per member value of a list attribute: the element's CMDB_ID, the attribute's name,
	 * the value as a string, and CUSTOMER_ID when the customers share the tables.
	 */
	public static final String LIST_OF_ATTRIBUTES_TABLE_NAME = "CDM_LIST_ATTR";
	public static final String LIST_OF_ATTRIBUTES_NAME_COLUMN_NAME = "ATTR_NAME";
	public static final String LIST_OF_ATTRIBUTES_VALUE_COLUMN_NAME = "ATTR_VALUE";

	/**
	 * Prefixes go in front of the toIdentifier form of a name, so the class "net.host" gets the
	 * table CDM_NET_HOST and the attribute "ip.address" gets the column A_IP_ADDRESS.
	 */
	private static final String TABLE_NAME_PREFIX = "CDM_";
	private static final String COLUMN_NAME_PREFIX = "A_";

	/** Longest string kept in a VARCHAR column; longer ones are LOBs */
	public static final int MAX_VARCHAR_SIZE = 4000;
	/** Size of a string column whose attribute has no size limit */
	public static final int DEFAULT_VARCHAR_SIZE = 2000;

	/**
	 * Fallbacks used only when the local settings give no create or update time attribute name.
	 */
	private static final String DEFAULT_CREATE_TIME_ATTRIBUTE_NAME = "root_createtime";
	private static final String DEFAULT_UPDATE_TIME_ATTRIBUTE_NAME = "root_updatetime";
	/**
	 * Number of IDs per IN list when the setting is absent; appendIdsCondition ORs further lists
	 * together when there are more IDs.
	 */
	private static final int DEFAULT_IN_CLAUSE_THRESHOLD = 1000;

	protected CmdbDalDataModelComplexCommand(CmdbDalCommandSession commandSession)
	{
		super(commandSession);
	}

	//////////////////////////////////////////
	// class model
	//////////////////////////////////////////

	protected CmdbClass getCmdbClassByName(String className)
	{
		CmdbClass cmdbClass = getSynchronizedClassModel().getClass(className);
		// A class name unknown to the synchronized class model becomes a CmdbDalException here, so
		// callers of this method never get a null class.
		if (cmdbClass == null)
		{
			throw new CmdbDalException("Class [" + className + "] doesn't exist in the class model");
		}
		return cmdbClass;
	}

	/**
	 * @return the class first, then its super class, up to the root class
	 */
	protected static List getCmdbClassAncestors(CmdbClass leafCmdbClass)
	{
		List cmdbClasses = new ArrayList();
		// Walks getResolvedSuperClass until it returns null; for a class host whose super class is
		// root, the list is [host, root].
		for (CmdbClass cmdbClass = leafCmdbClass; cmdbClass != null; cmdbClass = cmdbClass.getResolvedSuperClass())
		{
			cmdbClasses.add(cmdbClass);
		}
		return cmdbClasses;
	}

	/**
	 * The class of the ancestors (the class itself included) that defines the attribute, or null.
	 */
	protected static CmdbClass getDefiningClass(CmdbClass cmdbClass, String attributeName)
	{
		// Searches nearest first, so when a class and its ancestor both define the attribute, the
		// lower class wins and its table is the one readElements and getColumn join.
		for (CmdbClass ancestor = cmdbClass; ancestor != null; ancestor = ancestor.getResolvedSuperClass())
		{
			if (ancestor.getClassAttributes().hasAttribute(attributeName))
			{
				return ancestor;
			}
		}
		return null;
	}

	/**
	 * Static attributes keep their value in the class, not in the instances' rows.
	 */
	protected static CmdbAttributes extractPersistentAttributes(CmdbAttributes attributes)
	{
		CmdbModifiableAttributes persistentAttributes = CmdbAttributeFactory.createAttributes();
		// Keeps the input's iteration order; an empty input gives an empty attributes collection.
		for (ReadOnlyIterator iter = attributes.getIterator(); iter.hasNext();)
		{
			CmdbAttribute attribute = (CmdbAttribute) iter.next();
			if (isPersistentAttribute(attribute))
			{
				persistentAttributes.add(attribute);
			}
		}
		return persistentAttributes;
	}

	protected static boolean isPersistentAttribute(CmdbAttribute attribute)
	{
		// Any attribute without the STATIC_ATTRIBUTE qualifier counts as persistent, so it has a
		// column or list rows.
		return !attribute.hasQualifier(CmdbAttributeQualifierDefs.STATIC_ATTRIBUTE.getName());
	}

	protected static boolean isListAttribute(CmdbAttribute attribute)
	{
		return attribute.getResolvedType() instanceof CmdbSimpleList;
	}

	/**
	 * XML, strings longer than a VARCHAR and bytes longer than a RAW column are kept in LOBs.
	 */
	protected static boolean isLobAttribute(CmdbAttribute attribute)
	{
		CmdbType type = attribute.getResolvedType();
		// XML is checked before the list test and the size test, so an XML attribute is a LOB
		// whatever its size limit.
		if (type instanceof CmdbXmlType)
		{
			return true;
		}
		// List values live in CDM_LIST_ATTR rather than in a column of the class table, so a list
		// attribute is never a LOB.
		if (isListAttribute(attribute))
		{
			return false;
		}
		Class javaClass = CmdbDalTypeUtil.getJavaClass(type);
		// No size limit counts as 0, so an unlimited string or byte attribute stays a plain
		// column: a string limited to 4000 is a VARCHAR, one limited to 4001 is a LOB.
		int size = attribute.getSizeLimit() == null ? 0 : attribute.getSizeLimit().intValue();
		if (String.class.equals(javaClass))
		{
			return size > MAX_VARCHAR_SIZE;
		}
		// Byte attributes are measured against the connection pool's raw column limit rather than
		// MAX_VARCHAR_SIZE.
		if (byte[].class.equals(javaClass))
		{
			return size > CmdbDalConnectionPoolConstants.MAX_SIZE_BYTES_COLUMN;
		}
		return false;
	}

	protected static boolean isContainLobAttribute(CmdbAttributes attributes)
	{
		// Stops at the first LOB attribute found; an empty collection gives false.
		for (ReadOnlyIterator iter = attributes.getIterator(); iter.hasNext();)
		{
			if (isLobAttribute((CmdbAttribute) iter.next()))
			{
				return true;
			}
		}
		return false;
	}

	//////////////////////////////////////////
	// names
	//////////////////////////////////////////

	public static String getTableNameByClassName(String className)
	{
		return TABLE_NAME_PREFIX + toIdentifier(className);
	}

	public static String getColumnNameByAttributeName(String attributeName)
	{
		return COLUMN_NAME_PREFIX + toIdentifier(attributeName);
	}

	private static String toIdentifier(String name)
	{
		// Upper-cases the name and replaces each character outside A-Z, 0-9 and underscore with an
		// underscore; names that differ only in such characters therefore map to the same
		// identifier.
		return name.toUpperCase().replaceAll("[^A-Z0-9_]", "_");
	}

	protected String getCreateTimeAttributeName()
	{
		// Read through getLocalSettings on each call, with no value kept in the command.
		return getLocalSettings().getString(CmdbConstants.DAL.SettingsNames.CREATE_TIME_ATTRIBUTE_NAME, DEFAULT_CREATE_TIME_ATTRIBUTE_NAME);
	}

	protected String getUpdateTimeAttributeName()
	{
		return getLocalSettings().getString(CmdbConstants.DAL.SettingsNames.UPDATE_TIME_ATTRIBUTE_NAME, DEFAULT_UPDATE_TIME_ATTRIBUTE_NAME);
	}

	protected Date getCurrentTime()
	{
		return new Date();
	}

	//////////////////////////////////////////
	// update sql
	//////////////////////////////////////////

	/**
	 * Columns in bind order: CMDB_ID, CUSTOMER_ID when the customers share the tables, CLASS for
	 * the root class, END1_ID and END2_ID for the link class, then each non-list attribute.
	 */
	protected String createInsertSql(String className, CmdbAttributes attributes)
	{
		StringBuffer columns = new StringBuffer(CMDB_ID_COLUMN_NAME);
		// count follows the columns appended below, so the VALUES list gets exactly one
		// placeholder per column.
		int count = 1;
		// Shared tables put CUSTOMER_ID second, so the caller must bind it right after CMDB_ID.
		if (!isUpdateClassModelEnabled())
		{
			columns.append(", ").append(CUSTOMER_ID_COLUMN_NAME);
			count++;
		}
		// The root and link checks are separate, so a class that is neither adds only CMDB_ID, the
		// optional CUSTOMER_ID and its own attributes.
		if (ROOT_CLASS_NAME.equalsIgnoreCase(className))
		{
			columns.append(", ").append(CLASS_COLUMN_NAME);
			count++;
		}
		if (LINK_CLASS_NAME.equalsIgnoreCase(className))
		{
			columns.append(", ").append(END1_ID_COLUMN_NAME).append(", ").append(END2_ID_COLUMN_NAME);
			count += 2;
		}
		for (ReadOnlyIterator iter = attributes.getIterator(); iter.hasNext();)
		{
			CmdbAttribute attribute = (CmdbAttribute) iter.next();
			// List attributes get no column here; their values go through
			// createInsert2ListOfAttributesTableSql instead.
			if (!isListAttribute(attribute))
			{
				columns.append(", ").append(getColumnNameByAttributeName(attribute.getName()));
				count++;
			}
		}
		StringBuffer sqlString = new StringBuffer("INSERT INTO ").append(getTableNameByClassName(className));
		sqlString.append(" (").append(columns).append(") VALUES (");
		// For class root with one attribute name and shared tables: count 4 gives INSERT INTO
		// CDM_ROOT (CMDB_ID, CUSTOMER_ID, CLASS, A_NAME) VALUES (?, ?, ?, ?).
		appendPlaceholders(sqlString, count);
		return sqlString.append(")").toString();
	}

	/**
	 * Sets the given attributes (in the collection's order), then CMDB_ID and CUSTOMER_ID when the
	 * customers share the tables.
	 */
	protected String createUpdateSql(String className, Collection attributes)
	{
		StringBuffer sqlString = new StringBuffer("UPDATE ").append(getTableNameByClassName(className)).append(" SET ");
		// Every attribute in the collection gets an assignment, with no list or static filtering,
		// so the caller chooses which attributes are written.
		for (Iterator iter = attributes.iterator(); iter.hasNext();)
		{
			CmdbAttribute attribute = (CmdbAttribute) iter.next();
			sqlString.append(getColumnNameByAttributeName(attribute.getName())).append("=?");
			if (iter.hasNext())
			{
				sqlString.append(", ");
			}
		}
		// The WHERE placeholders follow all SET placeholders, so the caller binds the values
		// first, then the ID, then the customer ID when the tables are shared.
		sqlString.append(" WHERE ").append(CMDB_ID_COLUMN_NAME).append("=?");
		appendCustomerIdFilter(sqlString);
		return sqlString.toString();
	}

	/**
	 * Deletes the row of one element from the class table.
	 */
	protected String createDeleteSql(String className)
	{
		StringBuffer sqlString = new StringBuffer("DELETE FROM ").append(getTableNameByClassName(className));
		sqlString.append(" WHERE ").append(CMDB_ID_COLUMN_NAME).append("=?");
		appendCustomerIdFilter(sqlString);
		return sqlString.toString();
	}

	/**
	 * Binds: id, attribute name, value as string, customer id when the customers share the tables.
	 */
	protected String createInsert2ListOfAttributesTableSql()
	{
		StringBuffer sqlString = new StringBuffer("INSERT INTO ").append(LIST_OF_ATTRIBUTES_TABLE_NAME).append(" (");
		sqlString.append(CMDB_ID_COLUMN_NAME).append(", ").append(LIST_OF_ATTRIBUTES_NAME_COLUMN_NAME).append(", ").append(LIST_OF_ATTRIBUTES_VALUE_COLUMN_NAME);
		// Placeholder count follows the column count: four with CUSTOMER_ID, three without.
		if (!isUpdateClassModelEnabled())
		{
			sqlString.append(", ").append(CUSTOMER_ID_COLUMN_NAME).append(") VALUES (?, ?, ?, ?)");
		}
		else
		{
			sqlString.append(") VALUES (?, ?, ?)");
		}
		return sqlString.toString();
	}

	/**
	 * Binds: id, attribute name, customer id when the customers share the tables.
	 */
	protected String createDeleteListOfAttribsSql()
	{
		StringBuffer sqlString = new StringBuffer("DELETE FROM ").append(LIST_OF_ATTRIBUTES_TABLE_NAME);
		// Removes the member rows of one list attribute of one element, for example before the new
		// members are inserted.
		sqlString.append(" WHERE ").append(CMDB_ID_COLUMN_NAME).append("=? AND ").append(LIST_OF_ATTRIBUTES_NAME_COLUMN_NAME).append("=?");
		appendCustomerIdFilter(sqlString);
		return sqlString.toString();
	}

	/**
	 * Binds: id, customer id when the customers share the tables.
	 */
	protected String createDeleteAllListOfAttribsSql()
	{
		StringBuffer sqlString = new StringBuffer("DELETE FROM ").append(LIST_OF_ATTRIBUTES_TABLE_NAME);
		// Removes the member rows of every list attribute of one element.
		sqlString.append(" WHERE ").append(CMDB_ID_COLUMN_NAME).append("=?");
		appendCustomerIdFilter(sqlString);
		return sqlString.toString();
	}

	private void appendCustomerIdFilter(StringBuffer sqlString)
	{
		// Appends text only and binds nothing, unlike appendCustomerCondition; whoever runs these
		// statements binds the customer ID as the last placeholder.
		if (!isUpdateClassModelEnabled())
		{
			sqlString.append(" AND ").append(CUSTOMER_ID_COLUMN_NAME).append("=?");
		}
	}

	private static void appendPlaceholders(StringBuffer sqlString, int count)
	{
		// Comma separated: a count of 3 gives "?, ?, ?", and a count of 0 gives nothing.
		for (int i = 0; i < count; i++)
		{
			sqlString.append(i == 0 ? "?" : ", ?");
		}
	}

	//////////////////////////////////////////
	// grouping
	//////////////////////////////////////////

	/**
	 * @return type name to the list of its objects, in the order the types were met
	 */
	protected Map sortElementsToTypes(CmdbObjects objects)
	{
		// LinkedHashMap keeps the order in which each type first appeared, so commands visit the
		// types in input order, and each list keeps its elements' input order.
		Map elementsByType = new LinkedHashMap();
		for (ReadOnlyIterator iter = objects.getObjectsIterator(); iter.hasNext();)
		{
			CmdbObject object = (CmdbObject) iter.next();
			addToTypeList(elementsByType, object.getType(), object);
		}
		return elementsByType;
	}

	protected Map sortElementsToTypes(CmdbLinks links)
	{
		Map elementsByType = new LinkedHashMap();
		for (ReadOnlyIterator iter = links.getLinksIterator(); iter.hasNext();)
		{
			CmdbLink link = (CmdbLink) iter.next();
			addToTypeList(elementsByType, link.getType(), link);
		}
		return elementsByType;
	}

	protected static void addToTypeList(Map elementsByType, String type, Object element)
	{
		// The list is created on a type's first element; an element added twice appears twice,
		// since nothing checks for duplicates.
		List elements = (List) elementsByType.get(type);
		if (elements == null)
		{
			elements = new ArrayList();
			elementsByType.put(type, elements);
		}
		elements.add(element);
	}

	//////////////////////////////////////////
	// reading
	//////////////////////////////////////////

	/**
	 * Reads, type by type, the properties the layout names for the type (all the persistent
	 * attributes when the layout is null) of the elements whose IDs are listed by type.
	 *
	 * @param idsByType type name to the list of its elements' IDs
	 * @return ID to ElementRow, as readElements gives them
	 */
	protected Map readElementsByLayout(Map idsByType, ElementSimpleLayout layout, boolean isLink, IdRestorer idRestorer) throws SQLException
	{
		// Rows of every type share one HashMap keyed by ID, so an ID listed under two types keeps
		// the row read for the type visited later.
		Map rows = new HashMap();
		for (Iterator iter = idsByType.entrySet().iterator(); iter.hasNext();)
		{
			Map.Entry entry = (Map.Entry) iter.next();
			String type = (String) entry.getKey();
			CmdbClass cmdbClass = getCmdbClassByName(type);
			// keys stays null without a layout, which selectAttributes reads as every persistent
			// attribute of the type.
			List keys = null;
			if (layout != null)
			{
				keys = new ArrayList();
				// The flat layout is resolved per type, so each type reads only the keys the
				// layout gives it.
				for (ReadOnlyIterator keysIter = layout.getFlatLayout(getSynchronizedClassModel(), type).getKeysIterator(); keysIter.hasNext();)
				{
					keys.add(keysIter.next());
				}
			}
			rows.putAll(readElements(type, (List) entry.getValue(), selectAttributes(cmdbClass, keys), isLink, idRestorer));
		}
		return rows;
	}

	/**
	 * Reads the given attributes of elements of one type.
	 *
	 * @param type       the class of the elements
	 * @param ids        the elements' IDs (AbstractCMDBDigest)
	 * @param attributes the persistent attributes of the type to read
	 * @param isLink     true to read the ends of links too
	 * @return ID (as restored from the row by idRestorer) to ElementRow, in no particular order; a
	 *         column without a value gives an empty property
	 */
	protected Map readElements(String type, List ids, CmdbAttributes attributes, boolean isLink, IdRestorer idRestorer) throws SQLException
	{
		Map rows = new HashMap();
		// Returns before building any SQL; an empty list would otherwise make appendIdsCondition
		// add 1=0 and run a query that can match nothing.
		if (ids.isEmpty())
		{
			return rows;
		}
		CmdbClass cmdbClass = getCmdbClassByName(type);
		SqlBindings bindings = new SqlBindings();
		StringBuffer select = new StringBuffer("SELECT r.").append(CMDB_ID_COLUMN_NAME);
		// Every read starts from the root table, alias r, which holds a row for every element;
		// each other table is joined to it by CMDB_ID.
		StringBuffer from = new StringBuffer(" FROM ").append(getTableNameByClassName(ROOT_CLASS_NAME)).append(" r");
		if (isLink)
		{
			select.append(", l.").append(END1_ID_COLUMN_NAME).append(", l.").append(END2_ID_COLUMN_NAME);
			// An inner join, so a link ID without a row in the link table is missing from the
			// result.
			appendJoin(from, LINK_CLASS_NAME, "l", "r", false);
		}
		List columnAttributes = new ArrayList();
		List listAttributes = new ArrayList();
		// aliases maps a defining class to its table alias so each table is joined once; root and
		// link are preset so their attributes read from r and l without another join.
		Map aliases = new HashMap();
		aliases.put(ROOT_CLASS_NAME, "r");
		if (isLink)
		{
			aliases.put(LINK_CLASS_NAME, "l");
		}
		for (ReadOnlyIterator iter = attributes.getIterator(); iter.hasNext();)
		{
			CmdbAttribute attribute = (CmdbAttribute) iter.next();
			if (isListAttribute(attribute))
			{
				listAttributes.add(attribute);
				continue;
			}
			CmdbClass definingClass = getDefiningClass(cmdbClass, attribute.getName());
			// An attribute no class in the chain defines is left out of the query, so its property
			// is absent from the row rather than empty.
			if (definingClass == null)
			{
				continue;
			}
			String alias = (String) aliases.get(definingClass.getName());
			if (alias == null)
			{
				// New aliases are t plus the map's size: with only r set, the first joined class
				// gets t1 and the next t2; for a link, r and l are set, so the first gets t2.
				alias = "t" + aliases.size();
				aliases.put(definingClass.getName(), alias);
				appendJoin(from, definingClass.getName(), alias, "r", false);
			}
			select.append(", ").append(alias).append(".").append(getColumnNameByAttributeName(attribute.getName()));
			columnAttributes.add(attribute);
		}
		StringBuffer sqlString = select.append(from).append(" WHERE ");
		// The customer placeholder is bound before the ID placeholders, matching their order in
		// the text, because bindings are positional.
		appendCustomerCondition(sqlString, "r", bindings);
		sqlString.append(" AND ");
		appendIdsCondition(sqlString, "r." + CMDB_ID_COLUMN_NAME, ids, bindings);

		CmdbDalResultSet resultSet = null;
		CmdbDalPreparedStatement preparedStatement = getConnection().prepareStatement4Select(sqlString.toString());
		try
		{
			bindings.bind(preparedStatement);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next())
			{
				ElementRow row = new ElementRow();
				// Columns are read in the order selected: the ID, then END1_ID and END2_ID for a
				// link, then the column attributes in list order.
				int index = 1;
				row.setID(idRestorer.restore(resultSet.getBytes(index++)));
				if (isLink)
				{
					// Link ends are always restored as object IDs, whatever idRestorer restores
					// the element's own ID as.
					row.setEnd1((CmdbObjectID) OBJECT_ID_RESTORER.restore(resultSet.getBytes(index++)));
					row.setEnd2((CmdbObjectID) OBJECT_ID_RESTORER.restore(resultSet.getBytes(index++)));
				}
				for (Iterator iter = columnAttributes.iterator(); iter.hasNext();)
				{
					CmdbAttribute attribute = (CmdbAttribute) iter.next();
					Object value = resultSet.getObject(index++, attribute.getResolvedType());
					if (value != null)
					{
						row.getProperties().add(createProperty(attribute, value));
					}
					else
					{
						// a column read without a value still gives its property, empty (the
						// readers of a layout find every key they asked for)
						row.getProperties().add(CmdbPropertyFactory.createEmptyProperty(attribute.getName(), attribute.getResolvedType()));
					}
				}
				// The row is keyed by the restored ID, the same key readListAttributes uses to
				// find it.
				rows.put(row.getID(), row);
			}
		}
		finally
		{
			// Closes the result set before the statement, even when binding or reading throws.
			if (resultSet != null)
			{
				resultSet.close();
			}
			preparedStatement.close();
		}

		if (!listAttributes.isEmpty())
		{
			// List attributes need a second query on CDM_LIST_ATTR; it adds their properties to
			// the rows already read.
			readListAttributes(rows, ids, listAttributes, idRestorer);
		}
		return rows;
	}

	private void readListAttributes(Map rows, List ids, List listAttributes, IdRestorer idRestorer) throws SQLException
	{
		// Maps each name sent in the IN list back to its attribute, to find the member type of
		// every row read.
		Map attributesByName = new HashMap();
		SqlBindings bindings = new SqlBindings();
		StringBuffer sqlString = new StringBuffer("SELECT la.").append(CMDB_ID_COLUMN_NAME).append(", la.").append(LIST_OF_ATTRIBUTES_NAME_COLUMN_NAME);
		sqlString.append(", la.").append(LIST_OF_ATTRIBUTES_VALUE_COLUMN_NAME).append(" FROM ").append(LIST_OF_ATTRIBUTES_TABLE_NAME).append(" la WHERE ");
		appendCustomerCondition(sqlString, "la", bindings);
		// One bound string per attribute name; readElements calls this only with a non-empty list,
		// so the IN list is never empty.
		sqlString.append(" AND la.").append(LIST_OF_ATTRIBUTES_NAME_COLUMN_NAME).append(" IN (");
		for (Iterator iter = listAttributes.iterator(); iter.hasNext();)
		{
			CmdbAttribute attribute = (CmdbAttribute) iter.next();
			attributesByName.put(attribute.getName(), attribute);
			bindings.add(attribute.getName(), CmdbSimpleTypes.CmdbString);
			sqlString.append(iter.hasNext() ? "?, " : "?)");
		}
		sqlString.append(" AND ");
		appendIdsCondition(sqlString, "la." + CMDB_ID_COLUMN_NAME, ids, bindings);

		// values of each element's list attribute, in the order they were read
		Map valuesByElement = new LinkedHashMap();
		CmdbDalResultSet resultSet = null;
		CmdbDalPreparedStatement preparedStatement = getConnection().prepareStatement4Select(sqlString.toString());
		try
		{
			bindings.bind(preparedStatement);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next())
			{
				Object id = idRestorer.restore(resultSet.getBytes(1));
				String attributeName = resultSet.getString(2);
				CmdbAttribute attribute = (CmdbAttribute) attributesByName.get(attributeName);
				// The key pairs ID and attribute name and relies on List equality, so every member
				// of one attribute of one element collects in the same values object.
				List key = new ArrayList(2);
				key.add(id);
				key.add(attributeName);
				CmdbPropertyValues values = (CmdbPropertyValues) valuesByElement.get(key);
				CmdbSimpleType membersType = ((CmdbSimpleList) attribute.getResolvedType()).getMembersType();
				if (values == null)
				{
					// Integer members get an integer values holder; every other member type is
					// held as strings, each parsed through membersType.valueOf.
					values = CmdbSimpleTypes.CmdbInteger.equals(membersType) ? (CmdbPropertyValues) CmdbPropertyValuesFactory.createCmdbIntegerPropertyValues()
							: (CmdbPropertyValues) CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
					valuesByElement.put(key, values);
				}
				((Collection) values).add(membersType.valueOf(resultSet.getString(3)));
			}
		}
		finally
		{
			if (resultSet != null)
			{
				resultSet.close();
			}
			preparedStatement.close();
		}

		// Properties are attached only after the query is closed; an element with no member rows
		// gets no property for the attribute, unlike a column without a value in readElements.
		for (Iterator iter = valuesByElement.entrySet().iterator(); iter.hasNext();)
		{
			Map.Entry entry = (Map.Entry) iter.next();
			List key = (List) entry.getKey();
			ElementRow row = (ElementRow) rows.get(key.get(0));
			// Member rows for an ID the row query did not return, such as one of another type, are
			// dropped.
			if (row != null)
			{
				row.getProperties().add(CmdbPropertyFactory.createProperty((String) key.get(1), (CmdbPropertyValues) entry.getValue()));
			}
		}
	}

	/**
	 * A property of the attribute's type holding a value read from the database.
	 */
	protected static CmdbProperty createProperty(CmdbAttribute attribute, Object value)
	{
		String key = attribute.getName();
		// XML is tested first because its value arrives as a String, which would otherwise fall
		// through to a string property.
		if (attribute.getResolvedType() instanceof CmdbXmlType)
		{
			return CmdbPropertyFactory.createXmlProperty(key, (String) value);
		}
		if (value instanceof Integer)
		{
			return CmdbPropertyFactory.createProperty(key, (Integer) value);
		}
		if (value instanceof Long)
		{
			return CmdbPropertyFactory.createProperty(key, (Long) value);
		}
		if (value instanceof Float)
		{
			return CmdbPropertyFactory.createProperty(key, (Float) value);
		}
		if (value instanceof Double)
		{
			return CmdbPropertyFactory.createProperty(key, (Double) value);
		}
		if (value instanceof Boolean)
		{
			return CmdbPropertyFactory.createProperty(key, (Boolean) value);
		}
		if (value instanceof Date)
		{
			return CmdbPropertyFactory.createProperty(key, (Date) value);
		}
		if (value instanceof byte[])
		{
			return CmdbPropertyFactory.createProperty(key, (byte[]) value);
		}
		// Any other value, a String included, becomes a string property through toString.
		return CmdbPropertyFactory.createProperty(key, value.toString());
	}

	/**
	 * The persistent attributes of the type that the keys name, or all of them when keys is null.
	 */
	protected static CmdbAttributes selectAttributes(CmdbClass cmdbClass, Collection keys)
	{
		// getAllAttributes includes inherited attributes; the static ones are removed before the
		// keys are matched.
		CmdbAttributes allAttributes = extractPersistentAttributes(cmdbClass.getAllAttributes());
		if (keys == null)
		{
			return allAttributes;
		}
		CmdbModifiableAttributes attributes = CmdbAttributeFactory.createAttributes();
		for (ReadOnlyIterator iter = allAttributes.getIterator(); iter.hasNext();)
		{
			CmdbAttribute attribute = (CmdbAttribute) iter.next();
			// Matched with Collection.contains, so a key must equal the attribute name exactly,
			// case included, and keys naming no persistent attribute are ignored.
			if (keys.contains(attribute.getName()))
			{
				attributes.add(attribute);
			}
		}
		return attributes;
	}

	//////////////////////////////////////////
	// conditions
	//////////////////////////////////////////

	/**
	 * "alias JOIN table ON its CMDB_ID (and customer) equal the root alias's".
	 */
	protected void appendJoin(StringBuffer from, String className, String alias, String rootAlias, boolean isOuter)
	{
		// isOuter chooses LEFT OUTER JOIN, which ElementQueryPart uses, while readElements uses
		// the inner join.
		from.append(isOuter ? " LEFT OUTER JOIN " : " JOIN ").append(getTableNameByClassName(className)).append(" ").append(alias);
		from.append(" ON ").append(alias).append(".").append(CMDB_ID_COLUMN_NAME).append("=").append(rootAlias).append(".").append(CMDB_ID_COLUMN_NAME);
		// With shared tables the join also matches CUSTOMER_ID, so rows of another customer with
		// the same ID never pair up.
		if (!isUpdateClassModelEnabled())
		{
			from.append(" AND ").append(alias).append(".").append(CUSTOMER_ID_COLUMN_NAME).append("=").append(rootAlias).append(".").append(CUSTOMER_ID_COLUMN_NAME);
		}
	}

	/**
	 * Appends the customer filter of the alias, or a condition that always holds when every
	 * customer has tables of its own.
	 */
	protected void appendCustomerCondition(StringBuffer sqlString, String alias, SqlBindings bindings)
	{
		if (isUpdateClassModelEnabled())
		{
			// 1=1 keeps the following " AND " valid when no customer filter is needed, and binds
			// nothing.
			sqlString.append("1=1");
		}
		else
		{
			sqlString.append(alias).append(".").append(CUSTOMER_ID_COLUMN_NAME).append("=?");
			// Binds the customer ID here, at the point its placeholder is written.
			bindings.add(new Integer(getCustomerID().getID()), CmdbSimpleTypes.CmdbInteger);
		}
	}

	/**
	 * The column is one of the IDs; the IDs are split into IN lists of at most the in clause
	 * threshold. No IDs give a condition that never holds.
	 */
	protected void appendIdsCondition(StringBuffer sqlString, String column, List ids, SqlBindings bindings)
	{
		if (ids.isEmpty())
		{
			// 1=0 keeps the surrounding AND valid while matching no row, and binds nothing.
			sqlString.append("1=0");
			return;
		}
		// The threshold must be positive, because i % threshold divides by it.
		int threshold = getLocalSettings().getInt(CmdbConstants.DAL.SettingsNames.IN_CLAUSE_THRESHOLD_KEY, DEFAULT_IN_CLAUSE_THRESHOLD);
		sqlString.append("(");
		for (int i = 0; i < ids.size(); i++)
		{
			// Each multiple of the threshold opens a new IN list: with a threshold of 2 and IDs a,
			// b, c the text is (col IN (?, ?) OR col IN (?)).
			if (i % threshold == 0)
			{
				sqlString.append(i == 0 ? "" : ") OR ").append(column).append(" IN (?");
			}
			else
			{
				sqlString.append(", ?");
			}
			// IDs are bound as their digest bytes in list order; each element must be an
			// AbstractCMDBDigest.
			bindings.add(AbstractCMDBDigest.toBytes((AbstractCMDBDigest) ids.get(i)), CmdbSimpleTypes.CmdbBytes);
		}
		sqlString.append("))");
	}

	/**
	 * The query part of elements the condition takes in: link classes only when isLink, the other
	 * classes otherwise.
	 */
	protected ElementQueryPart createElementQueryPart(String rootAlias, ElementCondition condition, boolean isLink)
	{
		List classNames = getConditionClassNames(condition.getClassCondition(), isLink);
		// The class list is computed once and shared by the part's class filter and the choice of
		// the class whose columns conditions read.
		return new ElementQueryPart(rootAlias, getConditionClass(condition, classNames), classNames);
	}

	/**
	 * The names of the classes the class condition takes in, links or objects.
	 */
	protected List getConditionClassNames(ElementClassCondition classCondition, boolean isLink)
	{
		CmdbClassModel classModel = getSynchronizedClassModel();
		List classNames = new ArrayList();
		for (ReadOnlyIterator iter = classModel.getAllClasses().getIterator(); iter.hasNext();)
		{
			CmdbClass cmdbClass = (CmdbClass) iter.next();
			// A class qualifies when its being of the link type matches isLink and the class
			// condition takes it in; no match gives an empty list, which appendConditions turns
			// into 1=0.
			if (classModel.isTypeOf(LINK_CLASS_NAME, cmdbClass.getName()) == isLink && classCondition.isIn(cmdbClass.getName(), classModel))
			{
				classNames.add(cmdbClass.getName());
			}
		}
		return classNames;
	}

	/**
	 * The class whose attributes the condition's properties name: the condition's class, or the
	 * first class it takes in when it names none.
	 */
	protected CmdbClass getConditionClass(ElementCondition condition, List classNames)
	{
		String className = condition.getClassCondition().getClassName();
		// A named class missing from the class model falls back to the first class taken in,
		// rather than throwing.
		if (className != null && getSynchronizedClassModel().getClass(className) != null)
		{
			return getSynchronizedClassModel().getClass(className);
		}
		// No classes and no known name give null, which makes getAttribute and getColumn return
		// null for every attribute name.
		return classNames.isEmpty() ? null : getCmdbClassByName((String) classNames.get(0));
	}

	/**
	 * The SQL parts of one element of a query: its root table alias, its class and the tables
	 * joined for the columns its conditions read.
	 */
	protected class ElementQueryPart
	{
		private String _rootAlias;
		private CmdbClass _cmdbClass;
		private List _classNames;
		/**
		 * _aliases maps a defining class to its alias, so each class table is joined once per
		 * element part; _joins collects those joins for the caller to place after the root table.
		 */
		private Map _aliases = new HashMap();
		private StringBuffer _joins = new StringBuffer();

		/**
		 * @param cmdbClass  the class whose attributes the columns are; may be null
		 * @param classNames the classes the root alias's rows may be of
		 */
		public ElementQueryPart(String rootAlias, CmdbClass cmdbClass, List classNames)
		{
			_rootAlias = rootAlias;
			_cmdbClass = cmdbClass;
			_classNames = classNames;
		}

		public String getRootAlias()
		{
			return _rootAlias;
		}

		public List getClassNames()
		{
			return _classNames;
		}

		public CmdbClass getCmdbClass()
		{
			return _cmdbClass;
		}

		public String getJoins()
		{
			return _joins.toString();
		}

		public CmdbAttribute getAttribute(String attributeName)
		{
			return getCmdbClass() == null ? null : getCmdbClass().getAttributeByName(attributeName);
		}

		/**
		 * The column of a non-list attribute, its table joined on first use; null for an attribute
		 * the class doesn't have.
		 */
		public String getColumn(String attributeName)
		{
			// Without a class, or for an attribute no ancestor defines, no join is added and null
			// is returned.
			CmdbClass definingClass = getCmdbClass() == null ? null : getDefiningClass(getCmdbClass(), attributeName);
			if (definingClass == null)
			{
				return null;
			}
			String alias = (String) _aliases.get(definingClass.getName());
			if (alias == null)
			{
				// Aliases carry the root alias as a prefix, so two parts in one query with roots s
				// and d get distinct aliases such as st0 and dt0; no alias is preset, so even a
				// root attribute joins CDM_ROOT again.
				alias = getRootAlias() + "t" + _aliases.size();
				_aliases.put(definingClass.getName(), alias);
				// An outer join, so an element is still filtered when the defining class's table
				// has no row for it.
				appendJoin(_joins, definingClass.getName(), alias, getRootAlias(), true);
			}
			return alias + "." + getColumnNameByAttributeName(attributeName);
		}

		/**
		 * Root alias's customer, its class among the condition's classes, its ID among the
		 * condition's IDs (when it has any) and its properties condition.
		 */
		public void appendConditions(StringBuffer sqlString, ElementCondition condition, SqlBindings bindings)
		{
			appendCustomerCondition(sqlString, getRootAlias(), bindings);
			sqlString.append(" AND ");
			// No classes means nothing matches; 1=0 keeps the text valid without binding anything.
			if (getClassNames().isEmpty())
			{
				sqlString.append("1=0");
			}
			else
			{
				// Class names are bound as strings after the customer ID, in list order.
				sqlString.append(getRootAlias()).append(".").append(CLASS_COLUMN_NAME).append(" IN (");
				for (Iterator iter = getClassNames().iterator(); iter.hasNext();)
				{
					bindings.add(iter.next(), CmdbSimpleTypes.CmdbString);
					sqlString.append(iter.hasNext() ? "?, " : "?)");
				}
			}
			ElementIdsCondition idsCondition = condition.getIdsCondition();
			if (idsCondition != null)
			{
				List ids = new ArrayList();
				// Object IDs or link IDs, depending on the condition; both are passed to
				// appendIdsCondition as digests.
				ReadOnlyIterator idsIter = idsCondition.isIdsOfCmdbObjects() ? idsCondition.getIds().getIdsIterator() : idsCondition.getLinkIds().getLinkIdsIterator();
				while (idsIter.hasNext())
				{
					ids.add(idsIter.next());
				}
				sqlString.append(" AND ");
				appendIdsCondition(sqlString, getRootAlias() + "." + CMDB_ID_COLUMN_NAME, ids, bindings);
			}
			ElementPropertiesCondition propertiesCondition = condition.getPropertiesCondition();
			// An empty properties condition adds no text, leaving the class and ID filters alone.
			if (propertiesCondition != null && propertiesCondition.getNumberOfElements() > 0)
			{
				sqlString.append(" AND ").append(createExpressionSql(propertiesCondition.getIterator(), bindings));
			}
		}

		/**
		 * The same outcome as the condition's own test (ElementPropertiesConditionImpl): with no
		 * operator precedence, it decides left to right and stops at the first AND after a false
		 * result or OR after a true one, so each operator applies to its left operand and all that
		 * follows it ("A AND B OR C" is "A AND (B OR C)"). A NOT applies to the next operand only.
		 */
		private String createExpressionSql(ReadOnlyIterator elements, SqlBindings bindings)
		{
			List operands = new ArrayList();
			List operators = new ArrayList();
			// operator holds the last AND or OR seen, and not a pending NOT, until the next
			// operand uses them.
			String operator = null;
			boolean not = false;
			while (elements.hasNext())
			{
				ExpressionElement element = (ExpressionElement) elements.next();
				if (element.isOperator())
				{
					if (LogicalOperator.NOT.equals(element))
					{
						not = true;
					}
					else
					{
						operator = LogicalOperator.AND.equals(element) ? " AND " : " OR ";
					}
					continue;
				}
				String operand;
				if (element.isSubExpression())
				{
					// A sub-expression is built recursively and bracketed, so its own
					// right-to-left nesting stays inside it.
					operand = "(" + createExpressionSql(((LogicalExpression) element).getIterator(), bindings) + ")";
				}
				else
				{
					operand = createPropertyConditionSql((PropertyCondition) element, bindings);
				}
				if (not)
				{
					operand = "NOT (" + operand + ")";
					not = false;
				}
				if (!operands.isEmpty())
				{
					// Two operands with no operator between them are joined with AND; an operator
					// before the first operand is discarded.
					operators.add(operator == null ? " AND " : operator);
				}
				operands.add(operand);
				operator = null;
			}
			if (operands.isEmpty())
			{
				// An expression with no operands holds for every element.
				return "1=1";
			}
			// Folding from the right nests each operator over all that follows: operands A, B, C
			// with AND then OR give (A AND (B OR C)); the fold keeps the operands' text order, so
			// placeholders still match the bindings added while building them.
			String result = (String) operands.get(operands.size() - 1);
			for (int i = operands.size() - 2; i >= 0; i--)
			{
				result = "(" + operands.get(i) + operators.get(i) + result + ")";
			}
			return result;
		}

		/**
		 * The same outcome as the condition's own test on an element's properties: a missing value
		 * satisfies IS_NULL, and NOT_EQUEL against a present value.
		 */
		private String createPropertyConditionSql(PropertyCondition condition, SqlBindings bindings)
		{
			ConditionOperator operator = condition.getOperator();
			CmdbAttribute attribute = getAttribute(condition.getPropertyName());
			Object value = condition.getPropertyValue();
			if (attribute == null)
			{
				// The class has no such attribute, so no element has a value and the result is a
				// constant: IS_NULL holds, NOT_EQUEL against a present single value holds, every
				// other test fails.
				boolean holds = operator.equals(ConditionOperator.IS_NULL)
						|| (operator.equals(ConditionOperator.NOT_EQUEL) && value != null && !condition.isTwoPropertiesCondition());
				return holds ? "1=1" : "1=0";
			}
			if (isListAttribute(attribute))
			{
				// List attributes have no column; their conditions become EXISTS tests on
				// CDM_LIST_ATTR.
				return createListConditionSql(condition, attribute, bindings);
			}
			String column = getColumn(attribute.getName());
			CmdbType type = attribute.getResolvedType();

			if (operator.equals(ConditionOperator.IS_NULL))
			{
				return column + " IS NULL";
			}
			if (condition.isTwoPropertiesCondition())
			{
				// For a two properties condition the value is the other attribute's name; an
				// attribute the class lacks matches nothing.
				String otherColumn = getAttribute((String) value) == null ? null : getColumn((String) value);
				if (otherColumn == null)
				{
					return "1=0";
				}
				if (operator.equals(ConditionOperator.NOT_EQUEL))
				{
					// Also holds when exactly one side is NULL, which SQL's <> alone leaves
					// unknown; two NULLs fail.
					return "(" + column + " IS NULL AND " + otherColumn + " IS NOT NULL OR " + column + " IS NOT NULL AND " + otherColumn + " IS NULL OR " + column + "<>" + otherColumn + ")";
				}
				return column + getCompareOperator(operator) + otherColumn;
			}
			if (value == null)
			{
				// With a null compared value, NOT_EQUEL means the column has a value and every
				// other operator matches nothing.
				return operator.equals(ConditionOperator.NOT_EQUEL) ? column + " IS NOT NULL" : "1=0";
			}
			if (operator.equals(ConditionOperator.NOT_EQUEL))
			{
				bindings.add(typedValue(value, type), type);
				// The IS NULL branch lets an element without a value satisfy NOT_EQUEL, matching
				// the rule stated above.
				return "(" + column + " IS NULL OR " + column + "<>?)";
			}
			if (operator.equals(ConditionOperator.EQUAL_IGNORE_CASE))
			{
				bindings.add(value.toString(), CmdbSimpleTypes.CmdbString);
				// Bound as a string whatever the attribute's type, and upper-cased on both sides
				// in SQL.
				return "UPPER(" + column + ")=UPPER(?)";
			}
			if (operator.isCompare())
			{
				// A string value against a non-string attribute is bound as type.valueOf of that
				// string, so the comparison is made in the column's type.
				bindings.add(typedValue(value, type), type);
				return column + getCompareOperator(operator) + "?";
			}
			if (operator.equals(ConditionOperator.LIKE))
			{
				bindings.add(value.toString(), CmdbSimpleTypes.CmdbString);
				return column + " LIKE ?";
			}
			if (operator.equals(ConditionOperator.LIKE_IGNORE_CASE))
			{
				bindings.add(value.toString(), CmdbSimpleTypes.CmdbString);
				return "UPPER(" + column + ") LIKE UPPER(?)";
			}
			if (operator.equals(ConditionOperator.IN))
			{
				// toList accepts a collection, an array, CmdbPropertyValues or a single value; an
				// empty list matches nothing.
				List values = toList(value);
				if (values.isEmpty())
				{
					return "1=0";
				}
				StringBuffer sqlString = new StringBuffer(column).append(" IN (");
				for (Iterator iter = values.iterator(); iter.hasNext();)
				{
					bindings.add(typedValue(iter.next(), type), type);
					sqlString.append(iter.hasNext() ? "?, " : "?)");
				}
				return sqlString.toString();
			}
			if (operator.equals(ConditionOperator.IN_STR) || operator.equals(ConditionOperator.IN_STR_IGNORE_CASE))
			{
				boolean ignoreCase = operator.equals(ConditionOperator.IN_STR_IGNORE_CASE);
				String columnValue = ignoreCase ? "UPPER(" + column + ")" : column;
				// True when the column's value occurs inside the bound string, through CHARINDEX
				// on MSSQL and INSTR elsewhere; ignoring case upper-cases the bound string in Java
				// and the column in SQL.
				bindings.add(ignoreCase ? value.toString().toUpperCase() : value.toString(), CmdbSimpleTypes.CmdbString);
				return getConnectionPool().isUsingMSSqlDB() ? "CHARINDEX(" + columnValue + ", ?)>0" : "INSTR(?, " + columnValue + ")>0";
			}
			if (operator.equals(ConditionOperator.CHANGED_DURING) || operator.equals(ConditionOperator.UNCHANGED_DURING))
			{
				// The value is a period in milliseconds back from now: 3600000 binds the time one
				// hour ago, CHANGED_DURING keeps values at or after it and UNCHANGED_DURING those
				// before it; a non-numeric string makes parseLong throw.
				long period = value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
				bindings.add(new Date(System.currentTimeMillis() - period), CmdbSimpleTypes.CmdbDate);
				return column + (operator.equals(ConditionOperator.CHANGED_DURING) ? ">=?" : "<?");
			}
			// Any other operator on a column attribute is refused rather than matching nothing.
			throw new CmdbDalException("Condition operator [" + operator + "] is not supported on attribute [" + attribute.getName() + "]");
		}

		private String createListConditionSql(PropertyCondition condition, CmdbAttribute attribute, SqlBindings bindings)
		{
			ConditionOperator operator = condition.getOperator();
			StringBuffer sqlString = new StringBuffer();
			// IS_NULL on a list means that no member row exists for the attribute; IN_LIST means
			// that a member row exists whose value is one of those given.
			if (operator.equals(ConditionOperator.IS_NULL))
			{
				sqlString.append("NOT ");
			}
			else if (!operator.equals(ConditionOperator.IN_LIST))
			{
				throw new CmdbDalException("Condition operator [" + operator + "] is not supported on list attribute [" + attribute.getName() + "]");
			}
			sqlString.append("EXISTS (SELECT 1 FROM ").append(LIST_OF_ATTRIBUTES_TABLE_NAME).append(" la WHERE la.").append(CMDB_ID_COLUMN_NAME);
			sqlString.append("=").append(getRootAlias()).append(".").append(CMDB_ID_COLUMN_NAME);
			if (!isUpdateClassModelEnabled())
			{
				// With shared tables the member rows must also belong to the element's customer.
				sqlString.append(" AND la.").append(CUSTOMER_ID_COLUMN_NAME).append("=").append(getRootAlias()).append(".").append(CUSTOMER_ID_COLUMN_NAME);
			}
			sqlString.append(" AND la.").append(LIST_OF_ATTRIBUTES_NAME_COLUMN_NAME).append("=?");
			bindings.add(attribute.getName(), CmdbSimpleTypes.CmdbString);
			if (operator.equals(ConditionOperator.IN_LIST))
			{
				CmdbSimpleType membersType = ((CmdbSimpleList) attribute.getResolvedType()).getMembersType();
				List values = toList(condition.getPropertyValue());
				if (values.isEmpty())
				{
					return "1=0";
				}
				sqlString.append(" AND la.").append(LIST_OF_ATTRIBUTES_VALUE_COLUMN_NAME).append(" IN (");
				for (Iterator iter = values.iterator(); iter.hasNext();)
				{
					Object value = iter.next();
					// Members are stored as strings, so each value is compared as a string;
					// non-string values go through the members type's stringValue.
					bindings.add(value instanceof String ? value : membersType.stringValue(value), CmdbSimpleTypes.CmdbString);
					sqlString.append(iter.hasNext() ? "?, " : "?)");
				}
			}
			return sqlString.append(")").toString();
		}
	}

	private static String getCompareOperator(ConditionOperator operator)
	{
		// Serves both two-column comparisons and single-value isCompare comparisons; an operator
		// outside these six throws.
		if (operator.equals(ConditionOperator.EQUEL))
		{
			return "=";
		}
		if (operator.equals(ConditionOperator.NOT_EQUEL))
		{
			return "<>";
		}
		if (operator.equals(ConditionOperator.GREATER))
		{
			return ">";
		}
		if (operator.equals(ConditionOperator.GREATER_EQUEL))
		{
			return ">=";
		}
		if (operator.equals(ConditionOperator.LESS))
		{
			return "<";
		}
		if (operator.equals(ConditionOperator.LESS_EQUEL))
		{
			return "<=";
		}
		throw new CmdbDalException("Condition operator [" + operator + "] doesn't compare two properties");
	}

	/**
	 * A string value is read by the attribute's type when the type isn't a string.
	 */
	protected static Object typedValue(Object value, CmdbType type)
	{
		// Only strings are converted: "true" for a boolean attribute becomes type.valueOf("true"),
		// while a value already of a non-string class is bound as given.
		if (value instanceof String && !String.class.equals(CmdbDalTypeUtil.getJavaClass(type)))
		{
			return type.valueOf((String) value);
		}
		return value;
	}

	private static List toList(Object value)
	{
		// The values are copied into a new list, so the condition's own collection is never
		// changed.
		List values = new ArrayList();
		if (value instanceof Collection)
		{
			values.addAll((Collection) value);
		}
		else if (value instanceof Object[])
		{
			Object[] array = (Object[]) value;
			for (int i = 0; i < array.length; i++)
			{
				values.add(array[i]);
			}
		}
		else if (value instanceof CmdbPropertyValues)
		{
			for (ReadOnlyIterator iter = ((CmdbPropertyValues) value).valuesIterator(); iter.hasNext();)
			{
				values.add(iter.next());
			}
		}
		else if (value != null)
		{
			// A null value adds nothing, so it gives an empty list, which the callers turn into
			// 1=0.
			values.add(value);
		}
		return values;
	}

	//////////////////////////////////////////
	// helpers
	//////////////////////////////////////////

	/**
	 * The values bound to a statement's placeholders, in placeholder order.
	 */
	protected static class SqlBindings
	{
		/**
		 * Values and types are parallel lists: entry i is bound to placeholder i+1, so every add
		 * must follow its placeholder's order in the text.
		 */
		private List _values = new ArrayList();
		private List _types = new ArrayList();

		public void add(Object value, CmdbType type)
		{
			_values.add(value);
			_types.add(type);
		}

		public void bind(CmdbDalPreparedStatement preparedStatement) throws SQLException
		{
			for (int i = 0; i < _values.size(); i++)
			{
				// JDBC placeholders count from 1, hence i + 1; each value is set through the
				// statement's type-aware setObject.
				preparedStatement.setObject(i + 1, _values.get(i), (CmdbType) _types.get(i));
			}
		}
	}

	/**
	 * Turns the bytes of an ID column into the ID of an object or of a link.
	 */
	protected interface IdRestorer
	{
		/**
		 * readElements and readListAttributes call this on the bytes of each row's CMDB_ID, so the
		 * restored ID is the key rows are stored and matched under.
		 */
		Object restore(byte[] idAsBytes);
	}

	protected static final IdRestorer OBJECT_ID_RESTORER = new IdRestorer()
	{
		public Object restore(byte[] idAsBytes)
		{
			return CmdbObjectID.Factory.restoreObjectID(idAsBytes, false);
		}
	};

	protected static final IdRestorer LINK_ID_RESTORER = new IdRestorer()
	{
		public Object restore(byte[] idAsBytes)
		{
			return CmdbLinkID.Factory.restoreLinkID(idAsBytes);
		}
	};

	/**
	 * What was read of one element: its ID (CmdbObjectID or CmdbLinkID), its class, the ends and
	 * their classes for a link, and its properties.
	 */
	public static class ElementRow
	{
		private Object _id;
		private String _type;
		private CmdbObjectID _end1;
		private CmdbObjectID _end2;
		private String _end1Type;
		private String _end2Type;
		/**
		 * Starts with an empty properties collection, so readers add to it without a null check;
		 * readElements never sets the type or the end types, which stay null there.
		 */
		private CmdbProperties _properties = CmdbPropertyFactory.createProperties();

		public Object getID()
		{
			return _id;
		}

		public void setID(Object id)
		{
			_id = id;
		}

		public String getType()
		{
			return _type;
		}

		public void setType(String type)
		{
			_type = type;
		}

		public String getEnd1Type()
		{
			return _end1Type;
		}

		public void setEnd1Type(String end1Type)
		{
			_end1Type = end1Type;
		}

		public String getEnd2Type()
		{
			return _end2Type;
		}

		public void setEnd2Type(String end2Type)
		{
			_end2Type = end2Type;
		}

		public CmdbObjectID getEnd1()
		{
			return _end1;
		}

		public void setEnd1(CmdbObjectID end1)
		{
			_end1 = end1;
		}

		public CmdbObjectID getEnd2()
		{
			return _end2;
		}

		public void setEnd2(CmdbObjectID end2)
		{
			_end2 = end2;
		}

		public CmdbProperties getProperties()
		{
			return _properties;
		}
	}
}

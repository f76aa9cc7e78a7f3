/*
 * Sets the same values on many elements with one UPDATE for the class's table, built by
 * createUpdateSql and run as a batch, once per ID. perform first matches the properties against
 * the class's persistent attributes. It keeps the matched attributes and their values in two
 * parallel lists whose order fixes the SET placeholders. The ID follows them, then the customer ID
 * when class model update is off.
 */
package com.melsaro.topaz.cmdb.server.dal.command.datamodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalValidationException;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.AbstractCMDBDigest;
import com.melsaro.topaz.cmdb.shared.model.id.CmdbIDsCollection;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Writes the same property values into the class's own table for every listed object or link. The
 * update time is not touched. Properties that are not persistent, non-list attributes of the
 * class itself are skipped.
 */
public class CmdbDalUpdateElementsWithClassPropertiesAndNotUpdateTimeComplexCommand extends CmdbDalDataModelComplexCommand
{
	private CmdbIDsCollection _idsCollection;
	private CmdbProperties _properties;
	private String _className;

	public CmdbDalUpdateElementsWithClassPropertiesAndNotUpdateTimeComplexCommand(CmdbIDsCollection idsCollection, CmdbProperties properties,
			String className, CmdbDalCommandSession commandSession)
	{
		super(commandSession);
		_idsCollection = idsCollection;
		_properties = properties;
		_className = className;
	}

	protected void validateInput()
	{
		if (_idsCollection == null || _properties == null || _className == null)
		{
			throw new CmdbDalValidationException("Can't update elements: null ids, properties or class name");
		}
	}

	protected Object perform() throws Exception
	{
		CmdbClass cmdbClass = getCmdbClassByName(_className);
		// Only the attributes that getClassAttributes returns, filtered by
		// extractPersistentAttributes, can be written.
		CmdbAttributes classAttributes = extractPersistentAttributes(cmdbClass.getClassAttributes());
		List attributes = new ArrayList();
		List values = new ArrayList();
		for (ReadOnlyIterator iter = _properties.getPropertiesIterator(); iter.hasNext();)
		{
			CmdbProperty property = (CmdbProperty) iter.next();
			CmdbAttribute attribute = classAttributes.getAttributeByName(property.getKey());
			// Unknown names and list attributes are dropped silently rather than failing.
			if (attribute != null && !isListAttribute(attribute))
			{
				attributes.add(attribute);
				// A property with an empty value writes SQL NULL.
				values.add(property.isValueEmpty() ? null : property.getValue());
			}
		}
		// With nothing to set, the method returns before a statement is prepared, so no UPDATE
		// with an empty SET list is ever built.
		if (attributes.isEmpty())
		{
			return null;
		}

		CmdbDalPreparedStatement preparedStatement = getConnection().prepareStatement4Update(createUpdateSql(_className, attributes));
		try
		{
			boolean hasRows = false;
			for (ReadOnlyIterator idsIter = _idsCollection.getIdsIterator(); idsIter.hasNext();)
			{
				Object id = idsIter.next();
				// Parameters restart at 1 for each ID; e.g. with two attributes the values take 1
				// and 2, the ID takes 3 and the customer ID takes 4.
				int index = 1;
				// values advances in step with attributes, so the two lists must keep the same
				// length and order, as the loop above fills them together.
				Iterator valuesIter = values.iterator();
				for (Iterator attributesIter = attributes.iterator(); attributesIter.hasNext(); index++)
				{
					CmdbAttribute attribute = (CmdbAttribute) attributesIter.next();
					// The SQL type and size limit come from the attribute, not from the value.
					preparedStatement.setObject(index, valuesIter.next(), attribute.getResolvedType(), attribute.getSizeLimit());
				}
				preparedStatement.setBytes(index, AbstractCMDBDigest.toBytes((AbstractCMDBDigest) id));
				if (!isUpdateClassModelEnabled())
				{
					preparedStatement.setInt(index + 1, getCustomerID().getID());
				}
				preparedStatement.addBatch();
				hasRows = true;
			}
			// An empty ID collection adds no batch entry, so executeBatch is skipped.
			if (hasRows)
			{
				preparedStatement.executeBatch();
			}
		}
		finally
		{
			preparedStatement.close();
		}
		// The method returns null in every case, and the batch's update counts are not read.
		return null;
	}
}

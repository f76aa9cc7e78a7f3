/*
 * Writes changed property values of configuration objects to the database, using one table per
 * class in each object's class hierarchy. The entry point groups the objects by type name, reads
 * the current time once, and hands each group to the per-type method along with the session
 * connection. For each class, the per-type method runs one UPDATE per object over the persistent
 * attributes that object carries. List-valued properties go to a separate list-of-attributes
 * table: old rows are deleted at once, and new rows are batched until every class has been
 * processed. Every failure is rethrown as a CmdbDalException.
 */
package com.melsaro.topaz.cmdb.server.dal.command.datamodel.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnection;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalValidationException;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.AbstractCMDBDigest;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CmdbDalUpdateObjectsComplexCommand extends CmdbDalDataModelComplexCommand
{
	private static Log _logger = LogFactory.getEasyLog( CmdbDalUpdateObjectsComplexCommand.class );

	/**
	 * Set only by the constructor; validateInput rejects a null or empty collection before it is
	 * used.
	 */
	private CmdbObjects _cmdbObjects = null;

	public CmdbDalUpdateObjectsComplexCommand( CmdbObjects cmdbObjects, CmdbDalCommandSession commandSession )
	{
		super( commandSession );

		setCmdbObjects( cmdbObjects );
	}

	protected void validateInput()
	{
		if ( (getCmdbObjects() == null) || (getCmdbObjects().isEmpty() ) )
		{
			throw new CmdbDalValidationException( "Can't update objects - null or empty objects" );
		}
	}

	protected Object perform()
	{
		updateObjects( getCmdbObjects() );

		return null;
	}

	protected CmdbObjects getCmdbObjects()
	{
		return _cmdbObjects;
	}

	private void setCmdbObjects( CmdbObjects cmdbObjects )
	{
		_cmdbObjects = cmdbObjects;
	}

	/**
	 * Handles all objects of one type. currentTime is passed in by the caller, so every object in
	 * one updateObjects(CmdbObjects) call gets the same update time. Any exception is wrapped in a
	 * CmdbDalException that names the type.
	 */
	protected void updateObjects( List objectsFromSameClass, String cmdbClassName, CmdbDalConnection connection, Date currentTime )
	{
		try
		{
			if ( _logger.isDebugEnabled() )
			{
				_logger.debug( "Update objects from type: " + cmdbClassName );
			}

			CmdbClass leafCmdbClass = getCmdbClassByName( cmdbClassName );
			//1)get a list of all classes that compound the entire attributes
			List cmdbClasses = getCmdbClassAncestors( leafCmdbClass );

			//this cmdbClass will be in the current context
			CmdbClass cmdbClass = null;
			CmdbDalPreparedStatement preparedStatement = null;
			String sqlString = null;

			//List-Of-Attributes
			String listOfAttributesInsertSql = createInsert2ListOfAttributesTableSql();
			// Both list-table statements are prepared once and reused for every class and object.
			// Deletes execute immediately, while inserts only accumulate in a batch, so an
			// object's old list rows are gone before its new rows are written at the end.
			CmdbDalPreparedStatement listOfAttributesPreparedStatement = connection.prepareStatement4Update( listOfAttributesInsertSql );
			String listOfAttributesDeleteSql = createDeleteListOfAttribsSql();
			CmdbDalPreparedStatement listOfAttributesDeletePreparedStatement = connection.prepareStatement4Update( listOfAttributesDeleteSql );

			//2)Update the attributes of every class, walking the class list from its last entry to its first
			for ( int i = cmdbClasses.size() - 1; i >= 0; i-- )
			{
				cmdbClass = ( CmdbClass ) cmdbClasses.get( i );
				// Only persistent attributes declared on this class count. Each property is
				// therefore written in the iteration of a class whose persistent attributes
				// include its key and skipped in the others.
				CmdbAttributes attributes = extractPersistentAttributes( cmdbClass.getClassAttributes() );

				Iterator objectsIter = objectsFromSameClass.iterator();
				CmdbObject object = null;

				//iterate over all objects and update them in the relevant table
				while ( objectsIter.hasNext() )
				{
					object = ( CmdbObject ) objectsIter.next();
					//if the object does not hold any properties - we should not execute any update command
					if ( object.hasProperties() )
					{
						ReadOnlyIterator propertiesIter = object.getPropertiesIterator();
						// Built fresh for each object and class, so one object's columns never
						// leak into another object's UPDATE.
						Map updatedAttributes = new HashMap(); //key - name of property, value - CmdbAttribute

						// The object id is bound as raw digest bytes in every WHERE clause and
						// every list row.
						byte[] objectIdAsBytes = AbstractCMDBDigest.toBytes( ( AbstractCMDBDigest ) object.getID() );

						while ( propertiesIter.hasNext() )
						{
							CmdbProperty property = ( CmdbProperty ) propertiesIter.next();

							//only properties of persistent attributes of the current class are handled
							if ( attributes.hasAttribute( property.getKey() ) )
							{
								if ( !( property.getType() instanceof CmdbSimpleList ) )
								{
									// Keyed by property name, so a repeated key keeps a single
									// entry and becomes one column in the UPDATE.
									updatedAttributes.put( property.getKey(), attributes.getAttributeByName( property.getKey() ) );
								}
								else
								{
									//for list of attributes - we have to delete all values that associated with the object
									//and the attribute, and NOT insert empty lists.
									listOfAttributesDeletePreparedStatement.setBytes( 1, objectIdAsBytes );
									listOfAttributesDeletePreparedStatement.setString( 2, property.getKey() );
									// When updating the class model is disabled, rows are also
									// scoped by customer id, bound as the last parameter (index 3
									// for the delete, 4 for the insert).
									if ( !isUpdateClassModelEnabled() )
									{
										listOfAttributesDeletePreparedStatement.setInt( 3, getCustomerID().getID() );
									}

									listOfAttributesDeletePreparedStatement.executeUpdate();

									// An empty value leaves only the delete in effect, which
									// clears the list. Otherwise each member is turned into a
									// string by the list's member type and queued as one row.
									if (!property.isValueEmpty())
									{
										CmdbPropertyValues propertyValues = (CmdbPropertyValues) property.getValue();
										CmdbSimpleType valuesType = ( (CmdbSimpleList) property.getType() ).getMembersType();

										if ( !propertyValues.isEmpty() )
										{
											ReadOnlyIterator valuesIter = propertyValues.valuesIterator();

											while ( valuesIter.hasNext() )
											{
												Object value = valuesIter.next();
												listOfAttributesPreparedStatement.setBytes( 1, objectIdAsBytes );
												listOfAttributesPreparedStatement.setString( 2, property.getKey() );
												listOfAttributesPreparedStatement.setString( 3, valuesType.stringValue( value ) );
												if ( !isUpdateClassModelEnabled() )
												{
													listOfAttributesPreparedStatement.setInt( 4, getCustomerID().getID() );
												}
												listOfAttributesPreparedStatement.addBatch();
											}
										}
									}
								}
							}
						}

						// On the root class, the create time is never overwritten and the update
						// time is always written, even when the object did not carry it. For that
						// reason, an object with only list properties still gets an UPDATE on the
						// root table.
						if ( cmdbClass.getName().equals( "root" ) )
						{
							//we should NOT update the create date
							if ( updatedAttributes.containsKey( getCreateTimeAttributeName() ) )
							{
								updatedAttributes.remove( getCreateTimeAttributeName() );
							}

							if ( !updatedAttributes.containsKey( getUpdateTimeAttributeName() ) )
							{
								updatedAttributes.put( getUpdateTimeAttributeName() , attributes.getAttributeByName( getUpdateTimeAttributeName() ) );
							}
						}

						//if the properties map is not empty
						if ( updatedAttributes.size() > 0 )
						{
							// The map is not changed between building the SQL and the loop below,
							// so both walk values() in the same order and the columns line up with
							// the bound parameters.
							sqlString = createUpdateSql( cmdbClass.getName(), updatedAttributes.values() );
							preparedStatement = connection.prepareStatement4Update( sqlString );
							int index = 1;
							//set all properties into the relevant places (empty ones as null)
							Iterator updatedAttributesIter = updatedAttributes.values().iterator();
							while ( updatedAttributesIter.hasNext() )
							{
								CmdbAttribute attribute = ( CmdbAttribute ) updatedAttributesIter.next();
								CmdbProperty property = object.getProperty( attribute.getName() );
								// Attributes the object has no value for are bound as SQL null;
								// the update-time attribute is instead always bound to
								// currentTime.
								Object propertyValue = ((property != null) && (!property.isValueEmpty()))? property.getValue() : null;

								if ( attribute.getName().equals( getUpdateTimeAttributeName() ) )
								{
									preparedStatement.setDate( index, currentTime );
								}
								else
								{
									preparedStatement.setObject( index, propertyValue, attribute.getResolvedType(), attribute.getSizeLimit() );
								}

								index ++;
							}

							// The id follows the value parameters, then the customer id when
							// needed. For example, with two attributes the values bind at 1 and 2,
							// the id at 3 and the customer id at 4.
							preparedStatement.setBytes( index, objectIdAsBytes );
							if ( !isUpdateClassModelEnabled() )
							{
								index ++;
								preparedStatement.setInt( index, getCustomerID().getID() );
							}

							preparedStatement.executeUpdate();
							preparedStatement.close();
						}

					}
				}
			}

			//3. Execute batch in the listOfAttributesPreparedStatement
			listOfAttributesPreparedStatement.executeBatch();
			listOfAttributesPreparedStatement.close();
			listOfAttributesDeletePreparedStatement.close();
		}
		catch ( Exception e )
		{
			String errMsg = "Error update cmdb objects from type [" + cmdbClassName + "], due to exception: " + e;
			throw new CmdbDalException( errMsg, e );
		}
	}

	protected void updateObjects( CmdbObjects cmdbObjects )
	{
		if ( _logger.isDebugEnabled() )
		{
			_logger.debug( "Update [" + cmdbObjects.size() + "] objects" );
		}

		try
		{
			//clasify every object to his corresponding type, in order to iterate over
			//same type object all together.
			Map elementsFromSameTypeMap = sortElementsToTypes( cmdbObjects );

			// Read once so that every type group in this call shares one update time.
			Date currentTime = getCurrentTime();
			Iterator typesIter = elementsFromSameTypeMap.keySet().iterator();
			while ( typesIter.hasNext() )
			{
				String type = ( String ) typesIter.next();
				List objectsFromSameType = ( List ) elementsFromSameTypeMap.get( type );
				updateObjects( objectsFromSameType, type, getConnection(), currentTime );
			}
		}
		catch ( Exception e )
		{
			// The detailed message, including the objects, goes only to the log; the thrown
			// exception carries a generic text and the cause.
			String errMsg = "Error update cmdb objects [" + cmdbObjects + "], due to exception: " + e;
     		_logger.error( errMsg );
			throw new CmdbDalException( "Error update cmdb objects. Check log for details !!!", e );
		}

	}

}

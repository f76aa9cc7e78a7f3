/*
 * Writes a set of links into the data model tables. validateInput rejects null or empty input, and
 * perform calls the public addLinks, which groups the links by type through sortElementsToTypes
 * and takes one timestamp. For each type, the private addLinks inserts every link into the table
 * of each class from getCmdbClassAncestors, using one prepared insert per class. Scalar attributes
 * fill that insert's parameters. Each value of a list-typed attribute becomes a row in a separate
 * list-of-attributes table, through a second statement that is batched and executed only after all
 * class tables are written. Failures surface as CmdbDalException.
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
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CmdbDalAddLinksComplexCommand extends CmdbDalDataModelComplexCommand {

	private static Log _logger = LogFactory.getEasyLog(CmdbDalAddLinksComplexCommand.class);
	
	/**
	 * Set once by the constructor, then read by validateInput and perform.
	 */
	private CmdbLinks _cmdbLinks = null;
	
	public CmdbDalAddLinksComplexCommand(CmdbLinks cmdbLinks, CmdbDalCommandSession commandSession) {
		super(commandSession);
		setCmdbLinks(cmdbLinks);
		
	}
	
	@Override
    protected void validateInput() {
		if (getCmdbLinks() == null || getCmdbLinks().isEmpty()) {
			throw new CmdbDalValidationException("Can't add null or empty cmdb links");
		}
		
	}

	@Override
    protected Object perform() {
		addLinks(getCmdbLinks());
		
		// The command yields no result, so perform returns null.
		return null;
	}

	protected CmdbLinks getCmdbLinks() {
		return _cmdbLinks;
	}

	private void setCmdbLinks(CmdbLinks cmdbLinks) {
		_cmdbLinks = cmdbLinks;
	}

	/**
	 * Precondition: every element of links is a CmdbLink whose type is type, because one insert
	 * per class is built from the leaf class named type.
	 */
	private void addLinks(List links, String type, CmdbDalConnection connection, Date currentTime) {
		
		try {
			if (_logger.isDebugEnabled()) {
				_logger.debug(new StringBuffer().append("Add [").append(links.size())
													.append("] links from type: ").append(type).toString());
			}
			
			CmdbClass leafCmdbClass = getCmdbClassByName(type);
			List cmdbClasses = getCmdbClassAncestors(leafCmdbClass);
			
			CmdbClass cmdbClass = null;
			CmdbAttributes attributes = null;
			CmdbDalPreparedStatement preparedStatement = null;
			String sqlString = null;
			
			/* sql insert for the list of attributes table */
			String listOfAttributesInsertSql = createInsert2ListOfAttributesTableSql();
			// Shared by all classes and links of this type, so list rows build up until the single
			// executeBatch after the class loop.
			CmdbDalPreparedStatement listOfAttributesPreparedStatement = connection.prepareStatement4Update(listOfAttributesInsertSql);
			
			/* ancestor classes are inserted in reverse list order */
			for (int i = cmdbClasses.size() - 1 ; i >= 0; i--) {
				cmdbClass = (CmdbClass)cmdbClasses.get(i);
				// Only persistent attributes become columns; the parameters bound below must
				// follow the same attribute order that createInsertSql used.
				attributes = extractPersistentAttributes(cmdbClass.getClassAttributes());
				
				boolean isContainLobAttribute = isContainLobAttribute(attributes);
				
				sqlString = createInsertSql(cmdbClass.getName(), attributes);
				preparedStatement = connection.prepareStatement4Update(sqlString);
				
				/* links iterator */
				Iterator linksIter = links.iterator();
				
				CmdbLink link = null;
				while (linksIter.hasNext()) {
					link = (CmdbLink)linksIter.next();
					
					byte[] linkIdAsBytes = AbstractCMDBDigest.toBytes((AbstractCMDBDigest) link.getID());
					// Parameter positions follow the column order. With customer_id bound, the
					// link class and two scalar attributes give id=1, customer_id=2, end1=3,
					// end2=4, attributes at 5 and 6.
					int index = 1;
					preparedStatement.setBytes(index, linkIdAsBytes);
					
					// customer_id
					if (!isUpdateClassModelEnabled()) {
						index++;
						preparedStatement.setInt(index, getCustomerID().getID());
					}
					
					// The root table row records the leaf type name of the whole group.
					if (cmdbClass.getName().equalsIgnoreCase("root")) {
						// root_class
						index++;
						preparedStatement.setString(index, type);
					}
					
					// Only the class named link carries end columns, filled from the ids of the
					// two linked ends.
					if (cmdbClass.getName().equalsIgnoreCase("link")) {
						// end1
						index++;
						byte[] end1IdAsBytes = AbstractCMDBDigest.toBytes((AbstractCMDBDigest) link.getEnd1());
						preparedStatement.setBytes(index, end1IdAsBytes);
						
						// end2
						index++;
						byte[] end2IdAsBytes = AbstractCMDBDigest.toBytes((AbstractCMDBDigest) link.getEnd2());
						preparedStatement.setBytes(index, end2IdAsBytes);
					}
						
					/* attribute iterator */
					if (attributes != null && !attributes.isEmpty()) {
						ReadOnlyIterator attributesIter = attributes.getIterator();
						
						CmdbAttribute attribute = null;
						CmdbProperty property = null;
						
						while (attributesIter.hasNext()) {
							attribute = (CmdbAttribute)attributesIter.next();
							property = link.getProperty(attribute.getName());
							
							// List-typed attributes take no slot in the class insert, so index
							// advances only for scalar attributes.
							if (!(attribute.getResolvedType() instanceof CmdbSimpleList)) {
								index++;
								
								// A missing property or an empty value binds null.
								Object propertyValue = property != null && !property.isValueEmpty() ? property.getValue() : null;
								
								// create_time, update_time attributes are set to current time
								if (attribute.getName().equals(getCreateTimeAttributeName())) {
									preparedStatement.setDate(index, currentTime);
								} else if (attribute.getName().equals(getUpdateTimeAttributeName())) {
									preparedStatement.setDate(index, currentTime);
								}
								else if (attribute.getName().equals("root_class")) {
									preparedStatement.setString(index, link.getType());
								}  
								else {
									preparedStatement.setObject(index, propertyValue, attribute.getResolvedType(), attribute.getSizeLimit());
								}
							} else {
								// Each list value adds one row holding the link id, the property
								// key and the value as a string from the member type; a list
								// property with three values adds three rows.
								if (property != null && !property.isValueEmpty()) {
									CmdbPropertyValues propertyValues = (CmdbPropertyValues)property.getValue();
									CmdbSimpleType valuesType = ((CmdbSimpleList)attribute.getResolvedType()).getMembersType();
									
									if (!propertyValues.isEmpty()) {
										Object value = null;
										ReadOnlyIterator valuesIter = propertyValues.valuesIterator();
										while (valuesIter.hasNext()) {
											value = (Object)valuesIter.next();
											listOfAttributesPreparedStatement.setBytes(1, linkIdAsBytes);
											listOfAttributesPreparedStatement.setString(2, property.getKey());
											listOfAttributesPreparedStatement.setString(3, valuesType.stringValue(value));
											
											if (!isUpdateClassModelEnabled()) {
												listOfAttributesPreparedStatement.setInt(4, getCustomerID().getID());
											}
											
											listOfAttributesPreparedStatement.addBatch();
										}
									}
								}
							}
						}
					}
					
					/* when LOB attributes are handled, executeUpdate is used instead of addBatch */
					if (isContainLobAttribute) {
						preparedStatement.executeUpdate();
					} else {
						preparedStatement.addBatch();
					}
				}

				// Rows were batched only when no LOB attribute is present; otherwise each was
				// executed as it was bound.
				if (!isContainLobAttribute) {
					preparedStatement.executeBatch();
				}
				
				preparedStatement.close();
			}
			
			// The list rows are written after every class table for this type.
			listOfAttributesPreparedStatement.executeBatch();
			listOfAttributesPreparedStatement.close();
		} catch (Exception e) {
			String errMsg = new StringBuffer().append("Error adding cmdb links from type [")
												.append(type)
												.append("], due to exception: ")
												.append(e).toString();
			// Any SQL or cast failure is wrapped with the type name, and the statements opened
			// above are not closed on this path.
			throw new CmdbDalException(errMsg, e);
		}
	}

	protected void addLinks(CmdbLinks links) {
		if (_logger.isDebugEnabled()) {
			_logger.debug(new StringBuffer().append("Add [").append(links.size())
												.append("] links").toString());
		}
		
		try {
			/* for each type in links, add all its links */
			Map elementsFromSameTypeMap = sortElementsToTypes(links);
			
			// One time value for all types, so every create and update time in this call is equal.
			Date currentTime = getCurrentTime();
			
			String type = null;
			List linksFromSameTypeList = null;
			
			Iterator typesIter = elementsFromSameTypeMap.keySet().iterator();
			while (typesIter.hasNext()) {
				type = (String)typesIter.next();
				linksFromSameTypeList = (List)elementsFromSameTypeMap.get(type);
				addLinks(linksFromSameTypeList, type, getConnection(), currentTime);
			}
		} catch (Exception e) {
			String errMsg = new StringBuffer().append("Error adding cmdb links [")
												.append(links)
												.append("], due to exception: ")
												.append(e).toString();
			// Errors from the private overload arrive already wrapped; they are logged with the
			// full link set and wrapped again with a shorter message.
			_logger.error(errMsg);
			throw new CmdbDalException("Error adding cmdb links. Check log for details !!!", e);
		}
	}
}

/*
 * Writes property changes of a set of links into per-class tables and a separate list-values
 * table. The protected updateLinks groups the links by type, takes one timestamp, and passes each
 * group to the private overload together with the session connection. That overload walks the
 * ancestor classes of the type. For each link it builds one UPDATE per class table from the link's
 * persistent scalar properties. List-typed properties are handled apart: their old rows are
 * deleted at once, and the new rows go into a single batch run at the end. validateInput rejects
 * null or empty link sets.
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CmdbDalUpdateLinksComplexCommand extends
		CmdbDalDataModelComplexCommand {
	private static Log _logger = LogFactory.getEasyLog(CmdbDalUpdateLinksComplexCommand.class);
	private CmdbLinks _cmdbLinks = null;

	public CmdbDalUpdateLinksComplexCommand(CmdbLinks linksToUpdate,
			CmdbDalCommandSession commandSession) {
		super(commandSession);

		setCmdbLinks(linksToUpdate);
	}

	protected void validateInput() {
		if ((getCmdbLinks() == null) || (getCmdbLinks().isEmpty())) {
			throw new CmdbDalValidationException(
					"Can't update links - null or empty links");
		}
	}

	protected Object perform() {
		updateLinks(getCmdbLinks());
		return null;
	}

	protected CmdbLinks getCmdbLinks() {
		return this._cmdbLinks;
	}

	private void setCmdbLinks(CmdbLinks links) {
		this._cmdbLinks = links;
	}

	/**
	 * Handles links sharing the type commonType. Any exception is wrapped in a CmdbDalException
	 * that names the type.
	 */
	private void updateLinks(List linksFromCommonType, String commonType,
			CmdbDalConnection connection, Date currentTime) {
		try {
			if (_logger.isDebugEnabled()) {
				_logger.debug("Update links from type: " + commonType);
			}

			CmdbClass leafCmdbClass = getCmdbClassByName(commonType);
			List cmdbClasses = getCmdbClassAncestors(leafCmdbClass);

			CmdbClass cmdbClass = null;
			CmdbDalPreparedStatement preparedStatement = null;
			String sqlString = null;

			// Both list statements are prepared once and reused for every class and link. The
			// delete runs immediately for each property, while inserts only accumulate in a batch.
			String listOfAttributesInsertSql = createInsert2ListOfAttributesTableSql();
			CmdbDalPreparedStatement listOfAttributesPreparedStatement = connection
					.prepareStatement4Update(listOfAttributesInsertSql);

			String listOfAttributesDeleteSql = createDeleteListOfAttribsSql();
			CmdbDalPreparedStatement listOfAttributesDeletePreparedStatement = connection
					.prepareStatement4Update(listOfAttributesDeleteSql);

			// Walks the ancestor list from its last entry to its first. Each class has its own
			// table, so one link can get one UPDATE per class that owns any of its properties.
			for (int i = cmdbClasses.size() - 1; i >= 0; i--) {
				cmdbClass = (CmdbClass) cmdbClasses.get(i);
				CmdbAttributes attributes = extractPersistentAttributes(cmdbClass
						.getClassAttributes());

				Iterator linksIter = linksFromCommonType.iterator();
				CmdbLink link = null;
				while (linksIter.hasNext()) {
					link = (CmdbLink) linksIter.next();
					// Links without properties produce no statements at all, not even the
					// update-time write.
					if (!link.hasProperties()) {
						continue;
					}
					ReadOnlyIterator propertiesIter = link
							.getPropertiesIterator();
					Map updatedAttributes = new HashMap();

					// The link id bytes are the key parameter of every delete, insert and update
					// issued for this link.
					byte[] linkIdAsBytes = AbstractCMDBDigest.toBytes((AbstractCMDBDigest) link
							.getID());

					while (propertiesIter.hasNext()) {
						CmdbProperty property = (CmdbProperty) propertiesIter
								.next();
						// Keys that are not persistent attributes of this class are skipped here;
						// another class in the chain may own them.
						if (attributes.hasAttribute(property.getKey())) {
							// list values live in a separate table: delete the old rows, then batch the new ones
							if (property.getType() instanceof CmdbSimpleList) {
								listOfAttributesDeletePreparedStatement
										.setBytes(1, linkIdAsBytes);

								listOfAttributesDeletePreparedStatement
										.setString(2, property.getKey());

								// The delete binds the customer ID as parameter 3 only when
								// class-model updating is disabled, so its SQL must carry that
								// placeholder in that case only.
								if (!isUpdateClassModelEnabled()) {
									listOfAttributesDeletePreparedStatement
											.setInt(3, getCustomerID().getID());
								}

								// Old rows are removed before checking the new value, so an empty
								// list or empty value simply clears the stored list.
								listOfAttributesDeletePreparedStatement
										.executeUpdate();

								if (!property.isValueEmpty()) {
									CmdbPropertyValues propertyValues = (CmdbPropertyValues) property
											.getValue();
									CmdbSimpleType valuesType = ((CmdbSimpleList) property
											.getType()).getMembersType();
									if (!propertyValues.isEmpty()) {
										ReadOnlyIterator valuesIter = propertyValues
												.valuesIterator();

										while (valuesIter.hasNext()) {
											Object value = valuesIter.next();
											// Each list member becomes one batched row of link id,
											// key, string form of the value and, optionally,
											// customer ID; a three-member list adds three rows.
											int idsIdx = 1;
											listOfAttributesPreparedStatement
													.setBytes(idsIdx++,
															linkIdAsBytes);

											listOfAttributesPreparedStatement
													.setString(idsIdx++,
															property.getKey());

											listOfAttributesPreparedStatement
													.setString(idsIdx++,
															valuesType
																	.stringValue(value));

											if (!isUpdateClassModelEnabled()) {
												listOfAttributesPreparedStatement
														.setInt(idsIdx++,
																getCustomerID()
																		.getID());
											}

											listOfAttributesPreparedStatement
													.addBatch();
										}
									}
								}
							} else {
								// Scalar properties are collected by key to their attribute. The
								// map is not changed after this point, so both iterations of
								// values() below yield the same column order.
								updatedAttributes.put(property.getKey(),
										attributes.getAttributeByName(property
												.getKey()));
							}
						}
					}

					// For the root class, creation time is never overwritten and update time is
					// always added. Any link with properties therefore gets at least a root-table
					// update.
					if (cmdbClass.getName().equals("root")) {
						if (updatedAttributes
								.containsKey(getCreateTimeAttributeName())) {
							updatedAttributes
									.remove(getCreateTimeAttributeName());
						}
						if (!updatedAttributes
								.containsKey(getUpdateTimeAttributeName())) {
							updatedAttributes.put(
									getUpdateTimeAttributeName(),
									attributes
											.getAttributeByName(getUpdateTimeAttributeName()));
						}
					}

					if (updatedAttributes.size() > 0) {
						sqlString = createUpdateSql(cmdbClass.getName(),
								updatedAttributes.values());
						preparedStatement = connection
								.prepareStatement4Update(sqlString);

						int propertyIndex = 1;
						CmdbAttribute attribute = null;
						Iterator updatedAttributesIter = updatedAttributes
								.values().iterator();
						while (updatedAttributesIter.hasNext()) {
							attribute = (CmdbAttribute) updatedAttributesIter
									.next();
							CmdbProperty property = link.getProperty(attribute
									.getName());
							// A property that is absent, or present with an empty value, is
							// written as null.
							Object propertyValue = (property != null)
									&& (!property.isValueEmpty()) ? property
									.getValue() : null;

							// Update time comes from currentTime, which is shared by the whole
							// call, not from the link's own property.
							if (attribute.getName().equals(
									getUpdateTimeAttributeName())) {
								preparedStatement
										.setDate(propertyIndex, currentTime);
							} else {
								preparedStatement.setObject(propertyIndex,
										propertyValue,
										attribute.getResolvedType(), attribute
												.getSizeLimit());
							}
							++propertyIndex;
						}

						// After N attribute values, the link id is parameter N+1 and the customer
						// ID is N+2; for example, two attributes put the id at 3 and the customer
						// at 4.
						preparedStatement.setBytes(propertyIndex, linkIdAsBytes);

						if (!isUpdateClassModelEnabled()) {
							++propertyIndex;
							preparedStatement.setInt(propertyIndex,
									getCustomerID().getID());
						}

						preparedStatement.executeUpdate();
						preparedStatement.close();
					}
				}
			}

			// The batched inserts run only after every class and link is processed, so they always
			// follow the deletes made above.
			listOfAttributesPreparedStatement.executeBatch();
			listOfAttributesPreparedStatement.close();

			listOfAttributesDeletePreparedStatement.close();
		} catch (Exception e) {
			String errMsg = "Error update cmdb links from type [" + commonType
					+ "], due to exception: " + e;
			throw new CmdbDalException(errMsg, e);
		}
	}

	/**
	 * Entry point for a link set. Failures are logged with the full link set and rethrown with a
	 * generic message, so the detail is found only in the log.
	 */
	protected void updateLinks(CmdbLinks links) {
		if (_logger.isDebugEnabled()) {
			_logger.debug("Update [" + links.size() + "] links");
		}

		try {
			Map elementsFromSameTypeMap = sortElementsToTypes(links);
			// One timestamp for the whole call gives every link and type the same update time.
			Date currentTime = getCurrentTime();
		
			Iterator typesIter = elementsFromSameTypeMap.keySet().iterator();
			while (typesIter.hasNext()) {
				String commonType = (String)typesIter.next();
				List linksFromSameTypeList = (List)elementsFromSameTypeMap.get(commonType);
				updateLinks(linksFromSameTypeList, commonType, getConnection(), currentTime);
			}			
			
		} catch (Exception e) {
			String errMsg = "Error update cmdb links [" + links
					+ "], due to exception: " + e;
			_logger.error(errMsg);
			throw new CmdbDalException(
					"Error update cmdb links. Check log for details !!!", e);
		}
	}
}

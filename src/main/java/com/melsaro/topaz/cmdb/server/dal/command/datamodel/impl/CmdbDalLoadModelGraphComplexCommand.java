package com.melsaro.topaz.cmdb.server.dal.command.datamodel.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnection;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalResultSet;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelInternalDataSourceUpdater;
import com.melsaro.topaz.cmdb.server.model.graph.ModelGraph;
import com.melsaro.topaz.cmdb.server.model.graph.impl.ModelGraphFactory;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkAdvancedFactory;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.MutableModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Loads the whole model graph in two queries: non-link CIs first, then links, each attached to
 * both of its ends before the objects are added to a new graph.
 */
public class CmdbDalLoadModelGraphComplexCommand extends CmdbDalDataModelComplexCommand {

	/**
	 * The logger to use in this class
	 */
	private static Log _logger = LogFactory.getEasyLog(CmdbDalLoadModelGraphComplexCommand.class);

	/**
	 * Constructs the command with the given session.
	 * 
	 * @param commandSession
	 *            the session to use for the command, mustn't be <code>null</code>
	 */
	public CmdbDalLoadModelGraphComplexCommand(CmdbDalCommandSession commandSession) {
		super(commandSession);

	}

	protected void validateInput() {
		// no input parameters to validate
	}

	protected Object perform() {

		return getModelGraph();

	}

	/**
	 * Creates sql string for getting all objects
	 * 
	 * @return <code>String</code> with sql
	 */
	private String createObjectsSql() {
		StringBuffer sqlString = new StringBuffer();
		// Every link also has a row in the root table, so the "not in" subquery keeps only plain
		// objects.
		sqlString.append("select r.").append("CMDB_ID").append(", r.").append("CLASS").append(" from ").append(
			getTableNameByClassName("root")).append(" r").append(" where r.").append("CMDB_ID").append(
			" not in ").append("(select ").append("CMDB_ID").append(" from ").append(
			getTableNameByClassName("link")).append(")");
		// The "?" is added only when class model updates are disabled; queryObjects binds
		// parameter 1 under the same condition, so both checks must stay in step.
		if (!isUpdateClassModelEnabled()) {
			// add filter by customer id
			sqlString.append(" AND r.").append("CUSTOMER_ID").append("=?");
		}
		return sqlString.toString();
	}

	/**
	 * Creates sql string for getting all links
	 * 
	 * @return <code>String</code> with sql
	 */
	private String createLinksSql() {
		StringBuffer sqlString = new StringBuffer();

		// The link's class comes from its root row, so the join on CMDB_ID is needed to read
		// r.CLASS.
		sqlString.append("select l.").append("CMDB_ID").append(", r.").append("CLASS").append(", l.").append(
			"END1_ID").append(", l.").append("END2_ID");
		sqlString.append(" from ").append(getTableNameByClassName("root")).append(" r, ").append(
			getTableNameByClassName("link")).append(" l");
		sqlString.append(" where r.").append("CMDB_ID").append("=l.").append("CMDB_ID");
		// With the customer filter on, root and link rows must also share the customer, and the
		// single "?" binds the customer for the link table.
		if (!isUpdateClassModelEnabled()) {
			// add filter by customer id
			sqlString.append(" AND r.").append("CUSTOMER_ID").append("=l.").append("CUSTOMER_ID");
			sqlString.append(" AND l.").append("CUSTOMER_ID").append("=?");
		}
		return sqlString.toString();
	}

	/**
	 * Querying all objects from DB
	 * 
	 * @param objectsToLinks
	 *            map the found objects are added to
	 */
	private void queryObjects(Map objectsToLinks) throws SQLException {
		CmdbDalConnection connection = null;
		CmdbDalResultSet result = null;
		CmdbDalPreparedStatement preparedStatement = null;
		try {
			// Only the result set and statement are closed in the finally block.
			connection = getConnection();
			String objectsSql = createObjectsSql();
			preparedStatement = connection.prepareStatement4Select(objectsSql);
			if (!isUpdateClassModelEnabled()) {
				// Binds the "?" that createObjectsSql appends under the same condition.
				preparedStatement.setInt(1, getCustomerID().getID());
			}
			result = preparedStatement.executeQuery();

			// add the found objects to map
			addObjectsFromResultSet(result, objectsToLinks);

		} finally {
			if (result != null) {
				result.close();
			}
			if (preparedStatement != null) {
				preparedStatement.close();
			}
		}

	}

	/**
	 * Querying all links from DB
	 * 
	 * @param objectsToLinks
	 *            map whose object details receive the found links
	 */
	private void queryLinks(Map objectsToLinks) throws SQLException {
		CmdbDalConnection connection = null;
		CmdbDalResultSet result = null;
		CmdbDalPreparedStatement preparedStatement = null;
		try {
			connection = getConnection();
			String linksSql = createLinksSql();
			preparedStatement = connection.prepareStatement4Select(linksSql);
			if (!isUpdateClassModelEnabled()) {
				// Binds the "?" that createLinksSql appends under the same condition.
				preparedStatement.setInt(1, getCustomerID().getID());
			}
			result = preparedStatement.executeQuery();
			addLinksFromResultSet(result, objectsToLinks);
		} finally {
			if (result != null) {
				result.close();
			}
			if (preparedStatement != null) {
				preparedStatement.close();
			}
		}

	}

	/**
	 * Get objects from DB and get links from DB
	 * 
	 * @return the loaded model graph
	 */
	private ModelGraph getModelGraph() {
		Map objectsToLinks = new HashMap();
		try {
			// Objects must be loaded first: queryLinks only attaches links to ends already in the
			// map.
			queryObjects(objectsToLinks);

			queryLinks(objectsToLinks);

			ModelGraph modelGraph = buildModelGraphFromObjectToLinksMap(objectsToLinks);

			if (_logger.isInfoEnabled()) {
				_logger.info("Load model graph: " + modelGraph.getObjectsAmount() + " objects and "
					+ modelGraph.getLinksAmount() + " links were loaded");
			}
			return modelGraph;
		} catch (Exception e) {

			String errMsg = "Error loading model graph due to exception: " + e;
			// Any failure, including SQLException or a link list error, reaches the caller as
			// CmdbDalException.
			throw new CmdbDalException(errMsg, e);

		}
	}

	/**
	 * Got the result set of links and add each link to the details of both its ends in the passed map
	 * 
	 * @param resultSet
	 *            the result set of links, must not be <code>null</code>
	 * @param objectsToLinks
	 *            pair ID of object and details
	 * @throws SQLException
	 */
	private void addLinksFromResultSet(CmdbDalResultSet resultSet, Map objectsToLinks) throws SQLException {
		// One factory serves the whole result set, built on the synchronized class model.
		ModelLinkAdvancedFactory modelLinkAdvancedFactory = new ModelLinkAdvancedFactory(getSynchronizedClassModel());
		while (resultSet.next()) {
			byte[] idAsBytes = resultSet.getBytes(1);
			String type = resultSet.getString(2);
			byte[] end1IDAsBytes = resultSet.getBytes(3);
			byte[] end2IDAsBytes = resultSet.getBytes(4);

			CmdbLinkID linkID = CmdbLinkID.Factory.restoreLinkID(idAsBytes);
			CmdbObjectID end1ID = CmdbObjectID.Factory.restoreObjectID(end1IDAsBytes, false);
			CmdbObjectID end2ID = CmdbObjectID.Factory.restoreObjectID(end2IDAsBytes, false);

			ModelObjectDetails end1Details = (ModelObjectDetails) objectsToLinks.get(end1ID);
			ModelObjectDetails end2Details = (ModelObjectDetails) objectsToLinks.get(end2ID);
			// A link whose end is absent from the map is logged and skipped, not failed. This
			// covers an end whose object failed to build.
			if (end1Details == null) {
				_logger.error("Attempt to add [link=" + linkID + " " + type + "] that end1 "
					+ "[id=" + end1ID + "] doesn't exist in model topology");
				continue;
			}
			if (end2Details == null) {
				_logger.error("Attempt to add [link=" + linkID + " " + type + "] that end2 "
					+ "[id=" + end2ID + "] doesn't exist in model topology");
				continue;
			}
			ModelObject end1 = end1Details.getModelObject();
			ModelObject end2 = end2Details.getModelObject();
			ModelLink link = buildModelLink(linkID, type, end1, end2, modelLinkAdvancedFactory);

			// A link the factory rejects is already logged in buildModelLink and is attached to
			// neither end.
			if (link != null) {
				end1Details.addModelLink(link);
				end2Details.addModelLink(link);
			}
		}
	}

	/**
	 * Got the result set of objects and add pair object - details to the passed map
	 * 
	 * @param resultSet
	 *            the result set of objects, must not be <code>null</code>
	 * @param objectsToLinks
	 *            pair ID of object and details
	 * @throws SQLException
	 */
	private void addObjectsFromResultSet(CmdbDalResultSet resultSet, Map objectsToLinks) throws SQLException {
		while (resultSet.next()) {
			byte[] idAsBytes = resultSet.getBytes(1);
			String type = resultSet.getString(2);

			CmdbObjectID objectID = CmdbObjectID.Factory.restoreObjectID(idAsBytes, false);

			ModelObject object = buildModelObject(objectID, type);
			// A row whose object cannot be built is dropped, so links to it are later skipped as
			// missing ends.
			if (object != null) {
				objectsToLinks.put(object, new ModelObjectDetails(object));
			}
		}
	}

	/**
	 * Builds model graph from object to links map
	 * 
	 * @param objectsToLinks
	 *            map from object to details
	 * @return model graph constructed
	 */
	protected ModelGraph buildModelGraphFromObjectToLinksMap(Map objectsToLinks) throws Exception {
		// Create model graph from query result and provide it
		ModelGraph modelGraph = ModelGraphFactory.createModelGraph(getSynchronizedClassModel());
		Iterator it = objectsToLinks.values().iterator();
		while (it.hasNext()) {
			ModelObjectDetails details = (ModelObjectDetails) it.next();
			// Links are put on the object before it is added to the graph.
			details.addLinksToObject();
			((ModelInternalDataSourceUpdater) modelGraph).addObject(details.getModelObject());
		}

		return modelGraph;
	}

	/**
	 * Creates a model object using passed values
	 * 
	 * @param objectID
	 *            the object ID value, must not be <code>null</code>
	 * @param type
	 *            the class name
	 * @return the model object, <code>null</code> if it couldn't be created
	 */
	private ModelObject buildModelObject(CmdbObjectID objectID, String type) {
		ModelObject object = null;
		try {
			// Any exception is logged and turned into a null return, so one bad row doesn't stop
			// the load.
			object = ModelObjectFactory.create(objectID, type);
		} catch (Exception e) {
			_logger.error("Couldn't create object with id [" + objectID + "], type [" + type + "] due to " + e);
		}
		return object;
	}

	/**
	 * Creates a model link using passed values
	 * 
	 * @param linkID
	 *            the link ID
	 * @param type
	 *            the link class name
	 * @param end1
	 *            the first end of the link
	 * @param end2  the second end of the link           
	 * @param modelLinkAdvancedFactory the advanced factory to create the model link 
	 * @return the model link, <code>null</code> if it couldn't be created
	 */
	private ModelLink buildModelLink(CmdbLinkID linkID, String type, ModelObject end1, ModelObject end2,
			ModelLinkAdvancedFactory modelLinkAdvancedFactory) {
		ModelLink link = null;
		try {
			// Same rule as buildModelObject: failure is logged and yields null.
			link = modelLinkAdvancedFactory.create(type, end1, end2, linkID);
		} catch (Exception e) {
			_logger.error("Couldn't create link with id [" + linkID + "], type [" + type + "], end1 [" + end1
				+ "], end2 [" + end2 + "] due to " + e);
		}
		return link;
	}

	/**
	 * The class is for internal use, improves the process of model graph creating
	 * Handles the correct way of adding links to the associated object. 
	 */
	class ModelObjectDetails {

		/** The model object */
		private ModelObject _modelObject;

		/** The links list of the object */
		private ModelLinks _modelLinks;

		/** The first link that is added to avoid creation of extra lists */
		private ModelLink _firstModelLink;

		/**
		 * Constructor
		 * 
		 * @param modelObject
		 *            See {@link #setModelObject(ModelObject)} for details
		 */
		public ModelObjectDetails(ModelObject modelObject) {
			setModelObject(modelObject);
		}

		/**
		 * Add the links to the associated object Try to avoid extra list creation
		 */
		public void addLinksToObject() {
			// At most one of the single link and the list is set. A set single link therefore
			// means exactly one link. An object with no links gets nothing added.
			if (getFirstModelLink() != null) {
				// only one link, lets add it
				((MutableModelObject) getModelObject()).addLink(getFirstModelLink());

			} else if (getModelLinks() != null && getModelLinks().size() > 0) {
				// more than one link, take the created list
				((MutableModelObject) getModelObject()).addLinks(getModelLinks());
			}
		}

		/**
		 * Add the model link to the list of links Don't create a list unless there is more than one single link
		 */
		public void addModelLink(ModelLink link) {
			// Once the list exists it holds every link, including the first one.
			if (getModelLinks() != null) {
				// I have the list, just add the link
				getModelLinks().add(link);
			} else if (getFirstModelLink() == null) {
				// got the first link, keeping it
				setFirstModelLink(link);
			} else { // got the second link, I need the list
				// Example: links A then B. After A only the single field holds A. On B a list [A,
				// B] is made and the single field is cleared.
				setModelLinks(ModelLinkFactory.createLinksList());
				getModelLinks().add(getFirstModelLink());
				getModelLinks().add(link);
				// Clearing is required: addLinksToObject checks the single link first and would
				// otherwise add only A.
				setFirstModelLink(null);
			}

		}

		/**
		 * Get the final list of model links, put the first link to the list if needed
		 * 
		 * @return <code>not null</code> list of model links
		 */
		public ModelLinks getFinalModelLinks() {
			if (getModelLinks() != null) {
				// got already list
				return getModelLinks();
			}
			// there is no list, but there can be one link
			ModelLinks modelLinks = ModelLinkFactory.createLinksList();

			if (getFirstModelLink() != null) {
				// got one link
				modelLinks.add(getFirstModelLink());
			}
			return modelLinks;
		}

		/**
		 * Gets the model links if any otherwise <code>null</code>
		 * 
		 * @return the model links, may be <code>null</code>
		 */
		private ModelLinks getModelLinks() {
			return _modelLinks;
		}

		/**
		 * Set the model links
		 * 
		 * @param modelLinks
		 *            must not be <code>null</code>
		 */
		private void setModelLinks(ModelLinks modelLinks) {
			// A null list would break the rule that a null list means at most one link.
			if (modelLinks == null) {
				throw new IllegalArgumentException("model links is null");
			}
			_modelLinks = modelLinks;
		}

		/**
		 * Gets the model object associated with the object
		 * 
		 * @return the model object <code>not null</code>
		 */
		public ModelObject getModelObject() {
			return _modelObject;
		}

		/**
		 * Set the model object
		 * 
		 * @param modelObject
		 *            must not be <code>null</code>
		 */
		private void setModelObject(ModelObject modelObject) {
			_modelObject = modelObject;
		}

		/**
		 * @return the firstModelLink
		 */
		private ModelLink getFirstModelLink() {
			return _firstModelLink;
		}

		/**
		 * @param firstModelLink the firstModelLink to set
		 */
		private void setFirstModelLink(ModelLink firstModelLink) {
			_firstModelLink = firstModelLink;
		}

	}

}

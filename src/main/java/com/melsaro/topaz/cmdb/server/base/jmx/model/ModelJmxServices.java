/*
 * Exposes model-data administration of one customer as MBean methods. Object IDs arrive as text
 * and are restored with CmdbObjectID.Factory.restoreObjectID. The methods chain queries and
 * updates through executeOperation, reading each query's result before building the next
 * operation. Removals pass a changer from createChanger; deleteByClassType and removeCMDBLink
 * first query for what to remove and then remove it in one update.
 */
package com.melsaro.topaz.cmdb.server.base.jmx.model;

import com.melsaro.topaz.cmdb.server.base.jmx.AbstractCmdbJmxServices;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetInstancesCount;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetObjectsLayout;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryGetObjectsByIDs;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryGetObjectsByType;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.remove.ModelUpdateRemoveLinksStrict;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.remove.ModelUpdateRemoveObjectsIfExist;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.remove.ModelUpdateRemoveObjectsStrict;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetNeighborsGraph;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The administrators' operations on the model data of a customer. Objects are named by the text
 * form of their IDs (CmdbObjectID.toString).
 */
public class ModelJmxServices extends AbstractCmdbJmxServices implements ModelJmxServicesMBean
{
    /**
     * Removes the objects of the class (with their links) and returns how many objects were
     * removed.
     */
    public int deleteByClassType(int customerId, String classType, boolean includeSubclasses) throws Exception
    {
        // The single class name is wrapped in a one-element ReadOnlyIterator because the type
        // query takes an iterator of class names.
        ReadOnlyIterator classNames = new ReadOnlyIteratorImpl(Collections.singletonList(classType).iterator());
        ModelTopologyQueryGetObjectsByType getObjects = new ModelTopologyQueryGetObjectsByType(classNames, includeSubclasses);
        executeOperation(getObjects, customerId);

        List objects = getObjects.getResultObjects();
        // When nothing matches, no removal update is sent and 0 is returned.
        if (objects.isEmpty()) {
            return 0;
        }
        CmdbObjectIds ids = CmdbObjectIdsFactory.create();
        for (Iterator itr = objects.iterator(); itr.hasNext();) {
            // The returned ModelObjects are converted to CmdbObjectIDs for the removal update.
            ids.add(((ModelObject) itr.next()).toCmdbObjectID());
        }
        // The if-exist removal is used here, whereas removeCMDBObject uses the strict removal.
        executeOperation(new ModelUpdateRemoveObjectsIfExist(ids, createChanger()), customerId);
        _infoLogger.info("CMDB JMX: " + ids.size() + " objects of class [" + classType + "] were removed for customer [" + customerId + "]");
        // The returned number is the size of the ID collection built above, not a count reported
        // by the update; e.g. 4 matched objects give 4.
        return ids.size();
    }

    public void removeCMDBObject(int customerId, String objectId)
    {
        // The text ID is restored and passed to the strict removal update for that customer.
        executeOperation(new ModelUpdateRemoveObjectsStrict(CmdbObjectID.Factory.restoreObjectID(objectId), createChanger()), customerId);
    }

    /**
     * Removes the links from the first object to the second.
     */
    public void removeCMDBLink(int customerId, String end1Id, String end2Id) throws IllegalArgumentException
    {
        CmdbObjectID end1 = CmdbObjectID.Factory.restoreObjectID(end1Id);
        CmdbObjectID end2 = CmdbObjectID.Factory.restoreObjectID(end2Id);
        // The links found at depth 1 around the first object, with a type layout, are the
        // candidates for removal.
        TqlQueryGetNeighborsGraph getNeighbors = new TqlQueryGetNeighborsGraph(end1, 1, PatternLayoutFactory.createTypeLayout());
        executeOperation(getNeighbors, customerId);

        CmdbGraph neighbors = getNeighbors.getResultGraph();
        CmdbLinks links = CmdbLinkFactory.createLinks();
        for (ReadOnlyIterator itr = neighbors.getLinksIterator(); itr.hasNext();) {
            CmdbLink link = (CmdbLink) itr.next();
            // Direction matters here. Only links whose end1 is the first object and whose end2 is
            // the second are kept, so a link from the second object to the first stays. If several
            // such links exist, all of them are removed.
            if (link.getEnd1().equals(end1) && link.getEnd2().equals(end2)) {
                links.add(link);
            }
        }
        executeOperation(new ModelUpdateRemoveLinksStrict(links, createChanger()), customerId);
    }

    /**
     * The type of the object and its persistent properties, one "name = value" a line.
     */
    public String retriveObjectProperties(int customerId, String objectId) throws Exception
    {
        CmdbObjectIds ids = CmdbObjectIdsFactory.create();
        // A one-element ID collection carries the restored ID into the by-IDs query.
        ids.add(CmdbObjectID.Factory.restoreObjectID(objectId));
        ModelTopologyQueryGetObjectsByIDs getObjects = new ModelTopologyQueryGetObjectsByIDs(ids);
        executeOperation(getObjects, customerId);
        // The objects found are passed to the layout query, whose outgoing objects supply the type
        // and properties printed below.
        ModelQueryGetObjectsLayout getLayout = new ModelQueryGetObjectsLayout(null, getObjects.getResultObjects());
        executeOperation(getLayout, customerId);

        StringBuffer text = new StringBuffer();
        for (ReadOnlyIterator objects = getLayout.getOutgoingObjects().getObjectsIterator(); objects.hasNext();) {
            CmdbObject object = (CmdbObject) objects.next();
            text.append("object [").append(object.getID()).append("] of type [").append(object.getType()).append("]\n");
            for (ReadOnlyIterator properties = object.getPropertiesIterator(); properties.hasNext();) {
                CmdbProperty property = (CmdbProperty) properties.next();
                // An empty value prints as nothing after the equals sign, e.g. "name = ", instead
                // of the text of its value.
                text.append(property.getKey()).append(" = ").append(property.isValueEmpty() ? "" : String.valueOf(property.getValue())).append('\n');
            }
        }
        return text.toString();
    }

    public int retriveObjectCounts(int customerId, String classType, boolean includeSubclasses) throws Exception
    {
        // The count comes straight from the instances-count query, and includeSubclasses is passed
        // through unchanged.
        ModelQueryGetInstancesCount getCount = new ModelQueryGetInstancesCount(classType, includeSubclasses);
        executeOperation(getCount, customerId);
        return getCount.getInstancesCount();
    }
}

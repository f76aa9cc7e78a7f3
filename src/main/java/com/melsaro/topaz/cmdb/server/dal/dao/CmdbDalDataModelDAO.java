/*
 * Declares the data model store and its queries: single and bulk writes of objects and links, ID
 * and link lookups by condition, join_f pairs and whole-graph loads, on top of the queries of
 * ModelDataSourceQuery.
 */
package com.melsaro.topaz.cmdb.server.dal.dao;

import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalDataModelTransaction;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceQuery;
import com.melsaro.topaz.cmdb.server.model.graph.ModelGraph;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.id.CmdbIDsCollection;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinfParameter;

import java.util.List;

/**
 * Persistency of the data model: the objects and links with their properties. Each write runs in
 * a transaction of its own; startTransaction groups writes into one.
 */
public interface CmdbDalDataModelDAO extends CmdbDalDAO, ModelDataSourceQuery
{
    CmdbDalDataModelTransaction startTransaction();

    /**
     * The topology of the whole model: objects and links without properties.
     */
    ModelGraph loadModelTopology();

    /**
     * Each write has a bulk form taking CmdbObjects or CmdbLinks.
     */
    void addObject(CmdbObject object);

    void addObjects(CmdbObjects objects);

    /**
     * An object is removed either by its ID or by the object itself.
     */
    void removeObject(CmdbObjectID id);

    void removeObject(CmdbObject object);

    void removeObjects(CmdbObjects objects);

    void updateObjects(CmdbObjects objects);

    void addLink(CmdbLink link);

    void addLinks(CmdbLinks links);

    void removeLink(CmdbLink link);

    void removeLinks(CmdbLinks links);

    void updateLinks(CmdbLinks links);

    /**
     * One call carries one set of properties and one class name for every ID in the collection.
     */
    void updateElementsWithClassPropertiesAndNotUpdateUpdateTime(CmdbIDsCollection idsCollection, CmdbProperties properties, String className);

    /**
     * Searches the whole model; the overload below narrows the search to the given objects.
     */
    CmdbObjectIds getObjectsIDs(ElementCondition condition);

    /**
     * The IDs of the given objects that satisfy the condition.
     */
    CmdbObjectIds getObjectsIDs(ElementCondition condition, ModelObjects objects);

    /**
     * The links that satisfy the condition, with their ends and without properties.
     */
    CmdbLinks getCmdbLinks(LinkCondition condition);

    /**
     * @return list of CmdbObjectIDPair: the source and destination objects the join_f link joins
     */
    List getJoinObjectIDPairs(ElementCondition src, ElementCondition dst, PatternLinkJoinfParameter joinfLinkParameter, LinkCondition linkCondition);

    /**
     * Same as the overload above, narrowed to the given source and destination objects; the raw
     * list holds CmdbObjectIDPair elements as documented there.
     */
    List getJoinObjectIDPairs(ElementCondition src, ElementCondition dst, ModelObjects srcObjects, ModelObjects dstObjects,
            PatternLinkJoinfParameter joinfLinkParameter, LinkCondition linkCondition);

    /**
     * Every object and link with all their properties.
     */
    CmdbGraph getCmdbGraph();
}

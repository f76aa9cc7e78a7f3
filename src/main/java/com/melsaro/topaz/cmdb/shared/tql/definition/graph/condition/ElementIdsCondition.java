package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition;

import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;

/**
 * The part of an element's condition that constrains the element by object or link ids.
 */
public interface ElementIdsCondition
{
    
    /**
     * @return the objects ids contained within the element.
     */
    CmdbObjectIds getIds();
    
    /**
     * @return the link ids contained within the element.
     */
    CmdbLinkIds getLinkIds();
    
    /**
     * @return true if the given link id is in the condition.
     */
    boolean isIn(CmdbLinkID aLinkId);

    /**
     * @return true if the given object id is in the condition.
     */
    boolean isIn(CmdbObjectID aObjId);
    
    /**
     * @return true if the condition values are a cmdb obj ids.
     */
    boolean isIdsOfCmdbObjects();
    
}

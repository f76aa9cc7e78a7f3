/*
 * Declares the configuration-item contract as one type combining CmdbData, CmdbImmutableBean and
 * Vertex, so the same instance serves as data and as a graph vertex, with getID narrowing its
 * identity to CmdbObjectID.
 */
package com.melsaro.topaz.cmdb.shared.model.object;

import com.melsaro.topaz.cmdb.shared.bean.CmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.Vertex;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

/**
 * A configuration item: an ID, a type (class name) and properties. Objects are the vertexes of a
 * CmdbGraph. Created through CmdbObjectFactory.
 */
public interface CmdbObject extends CmdbData, CmdbImmutableBean, Vertex
{
    CmdbObjectID getID();
}

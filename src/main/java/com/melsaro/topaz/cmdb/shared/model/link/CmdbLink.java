/*
 * Declares the identity and ends of a link. The ends are object IDs, not objects, so a graph
 * resolves them against its vertexes, as CmdbGraphIteratorImpl does with internalGetVertex.
 */
package com.melsaro.topaz.cmdb.shared.model.link;

import com.melsaro.topaz.cmdb.shared.bean.CmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.common.graph.edge.Edge;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

/**
 * A directed relation of a type between two objects (end1 to end2), with properties. Links are the
 * edges of a CmdbGraph. Created through CmdbLinkFactory.
 */
public interface CmdbLink extends CmdbData, CmdbImmutableBean, Edge
{
    CmdbLinkID getID();

    CmdbObjectID getEnd1();

    CmdbObjectID getEnd2();
}

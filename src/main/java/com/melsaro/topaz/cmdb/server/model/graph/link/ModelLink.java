/*
 * A read-only view of one topology link: its ID, its type, its two end objects, and a conversion
 * to a CMDB link.
 */
package com.melsaro.topaz.cmdb.server.model.graph.link;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;

/**
 * A link of the in-memory model topology between two model objects.
 */
public interface ModelLink
{
    /**
     * The explicit ID given at creation, or one derived from the type and the end IDs.
     */
    CmdbLinkID getID();

    /**
     * The link type name, which is used together with the ends when the ID is derived.
     */
    String getType();

    ModelObject getEnd1();

    ModelObject getEnd2();

    /**
     * The end that is not the given one; the given object must be one of the ends.
     */
    ModelObject getOtherEnd(ModelObject modelObject);

    /**
     * True when the link holds an explicit ID.
     */
    boolean isCalculatedID();

    /**
     * Builds the shared CMDB form of this link.
     */
    CmdbLink toCmdbLink();
}

/*
 * Extends the read view of a TQL result map with writes keyed by pattern element number. Objects
 * and links can be added singly or in bulk. An object is removed by ID, and a whole entry can be
 * cleared or removed, each separately for objects and links.
 */
package com.melsaro.topaz.cmdb.server.tql.result;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * allows modification of the internal maps
 */
public interface InternalModifiableMap extends InternalResultMap {
    public void addObject(PatternElementNumber patternElementNumber, ModelObject object);
    public void addObjects(PatternElementNumber patternElementNumber, ModelObjects objects);
    public void addLink(PatternElementNumber patternElementNumber, ModelLink link);
    public void addLinks(PatternElementNumber patternElementNumber, ModelLinks links);

    public void removeObject(PatternElementNumber patternElementNumber, CmdbObjectID objectID);

    public void clearObjectEntry(PatternElementNumber patternElementNumber);
    public void clearLinkEntry(PatternElementNumber patternElementNumber);

    public void removeObjectEntry(PatternElementNumber patternElementNumber);
    public void removeLinkEntry(PatternElementNumber patternElementNumber);
    /**
     * Two overloads let callers remove a link either by its ID or by passing the link instance
     * itself.
     */
    public void removeLink(PatternElementNumber patternElementNumber, CmdbLinkID linkID);
    public void removeLink(PatternElementNumber patternElementNumber, ModelLink link);
}

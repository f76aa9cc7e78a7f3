/*
 * Extends CmdbDalTransaction with object and link operations, so a batch of additions, updates and
 * removals is finished by a single execute or rollback. Removal of a single object takes either
 * its id or the object itself.
 */
package com.melsaro.topaz.cmdb.server.dal.command;

import com.melsaro.topaz.cmdb.shared.model.id.CmdbIDsCollection;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;

/**
 * A transaction over the data model: objects and links added, updated and removed together.
 */
public interface CmdbDalDataModelTransaction extends CmdbDalTransaction
{
    void addObject(CmdbObject object);

    void addObjects(CmdbObjects objects);

    void removeObject(CmdbObjectID id);

    void removeObject(CmdbObject object);

    void removeObjects(CmdbObjects objects);

    void addLink(CmdbLink link);

    void addLinks(CmdbLinks links);

    void removeLink(CmdbLink link);

    void removeLinks(CmdbLinks links);

    void updateObjects(CmdbObjects objects);

    void updateLinks(CmdbLinks links);

    /**
     * Sets the given properties of the class on the listed objects or links, leaving their update
     * time as it is.
     */
    void updateElementsWithClassPropertiesAndNotUpdateUpdateTime(CmdbIDsCollection idsCollection, CmdbProperties properties, String className);
}

/*
 * Declares one bulk in a singly linked chain. A bulk records the objects and links it adds,
 * updates or removes, answers membership queries about them, and exposes its update operations and
 * sequence number. AbstractModelUpdateBulks walks the chain with getNextBulk until it returns
 * null, and uses getAddedObject to find the type of an object that is not yet in the model.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.io.Serializable;
import java.util.Collection;

public interface ModelUpdateBulk extends Serializable
{
    boolean containsObject(CmdbObject object);
    boolean containsObjectID(CmdbObjectID id);
    boolean containsLink(CmdbLink link);
    boolean isObjectAdded(CmdbObjectID objectID);
    boolean isObjectUpdated(CmdbObjectID objectID);
    boolean isObjectRemoved(CmdbObjectID objectID);
    boolean isLinkAdded(CmdbLink linkToCheck);
    boolean isLinkUpdated(CmdbLink linkToCheck);
    boolean isLinkRemoved(CmdbLink linkToCheck);

    boolean hasNextBulk();

    ModelUpdateBulk getNextBulk();
    Collection getModelUpdateOperations();
   
    int getBulkSequenceNum();
    CmdbObject getAddedObject(CmdbObjectID objectId);

    /**
     * Appends a following bulk to the chain; the bulk that is appended is then reached through
     * getNextBulk.
     */
    void addNextBulk();
	void addAddedObject(CmdbObject object);
	void addAddedLink(CmdbLink link);
    void addUpdatedObject(CmdbObject object);
	void addUpdatedLink(CmdbLink link);
	void addRemovedLink(CmdbLink link);
    void addRemovedObject(CmdbObjectID objectId);

}
